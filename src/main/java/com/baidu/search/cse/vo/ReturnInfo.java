/*
 * Groups everything a search returns: an error number, page-level SearchInfo, a list of ResultInfo
 * entries, and the raw JSON results and facet. Setters only assign references, with no copying or
 * null checks, so later changes to a passed list show through the getters.
 */
package com.baidu.search.cse.vo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReturnInfo {
	//查询错误号
	private int erroNo;
	//搜索信息
	private SearchInfo serachInfo;
	//结果列表
	private ArrayList<ResultInfo> resultInfoList;
	//原生结果
	private ArrayList<JSONObject> openSchemaResults;
	//字段分簇
	private JSONObject openSchemaFacet;
	
	public JSONObject getOpenSchemaFacet() {
		return openSchemaFacet;
	}
	public void setOpenSchemaFacet(JSONObject openSchemaFacet) {
		this.openSchemaFacet = openSchemaFacet;
	}
	public ArrayList<JSONObject> getOpenSchemaResults() {
		return openSchemaResults;
	}
	public void setOpenSchemaResults(ArrayList<JSONObject> openSchemaResults) {
		this.openSchemaResults = openSchemaResults;
	}
	public int getErroNo() {
		return erroNo;
	}
	public void setErroNo(int erroNo) {
		this.erroNo = erroNo;
	}
	public SearchInfo getSerachInfo() {
		return serachInfo;
	}
	public void setSerachInfo(SearchInfo serachInfo) {
		this.serachInfo = serachInfo;
	}
	public ArrayList<ResultInfo> getResultInfoList() {
		return resultInfoList;
	}
	public void setResultInfoList(ArrayList<ResultInfo> resultInfoList) {
		this.resultInfoList = resultInfoList;
	}
	
}
