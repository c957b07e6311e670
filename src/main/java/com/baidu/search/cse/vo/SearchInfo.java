/*
 * Plain holder for page-level search statistics. The total and the elapsed time are kept as
 * strings exactly as given, while the template id and current page are ints.
 */
package com.baidu.search.cse.vo;

public class SearchInfo {
	//总数目
	private String totalNum;
	//模板类型
	private int tplId;
	//当前页码
	private int curPage;
	//查询耗时
	private String searchTime;
	
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public int getTplId() {
		return tplId;
	}
	public void setTplId(int tplId) {
		this.tplId = tplId;
	}
	public int getCurPage() {
		return curPage;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public String getSearchTime() {
		return searchTime;
	}
	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}
	
}
