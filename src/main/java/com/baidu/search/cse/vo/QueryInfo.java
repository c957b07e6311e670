/*
 * Collects the parameters of one search request and stores most of them already URL-encoded as
 * UTF-8, so the getters return strings ready to join into a query string. Flags and numbers are
 * kept as given. setQuery, setWeight, setSearchRange and setOpenSchemafl encode their text once.
 * The three map-taking setters build key=value lists whose separators are encoded once and whose
 * values are encoded twice. Range-checked setters ignore bad input, and the map setters keep the
 * earlier value when given an empty map.
 */
package com.baidu.search.cse.vo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryInfo {
	//接口版本号
	private String version = "2.0";
	//查询关键词
	private String query = "";
	//返回结果类型
	private int resultType=0;
	//每页显示最大个数  1-10个
	private int showCount=10; 
	//返回的页面索引号
	private int pageNo=1;
	//是否标题过滤
	private boolean titleFilter=false;
	//时间过滤，单位：分钟
	private double timeFilter = 0.0;
	//字段过滤
	private String fieldFilter = "";
	//时间排序
	private boolean timeOrder = false;
	//字段排序
	private String fieldOrder = "";
	//搜索范围类型  2：多个范围内容以"&"连接
	private int searchRangeType = 0;
	//范围内容
	private String searchRangeContent = "";
	//Wap内容排除
	private boolean wapUrl = false;
	//权重
	private String weight = "";
	//自定义参数
	private String customParaKey = "";
	private String customParaVal = "";
	//身份标识
	private String identyVal = "";
	//是否开启相似查询
	private boolean similiarQuery = false;
	//是否开启错误恢复
	private boolean errRecovery = true;
	
	//open schema相关属性
	private String openSchemaqf = "";
	private String openSchemafl = "";
	private String openSchemabf = "";
	private String openSchemafa = "";
	
	
	//getters and setters
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		//UTF-8转义
		try {
			// UTF-8 is a charset every Java platform must support, so this catch, like the others
			// in the class, is not expected to run; if it did, the raw text would be stored.
			query = URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("url转义错误：" + e);
		}
		this.query = query;
	}
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	public int getShowCount() {
		return showCount;
	}
	public void setShowCount(int showCount) {
		// Out-of-range counts are ignored, so setShowCount(0) or setShowCount(20) leaves the
		// previous value, which is 10 by default.
		if (showCount < 1 || showCount > 10){
			return;
		}
		this.showCount = showCount;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		// Zero and negative page numbers are dropped, and the earlier page, 1 by default, stays.
		if (pageNo > 0){
			this.pageNo = pageNo;
		}		
	}
	public boolean getTitleFilter() {
		return titleFilter;
	}
	public void setTitleFilter(boolean titleFilter) {
		this.titleFilter = titleFilter;
	}
	public double getTimeFilter() {
		return timeFilter;
	}
	/**
	 * Converts num units into minutes: ('d', 2) gives 2 * 1440 = 2880, ('w', 1) gives 10080, and a
	 * month counts as 30 days (43200). The product is computed in int and only then widened to
	 * double. Any other letter, including an upper-case one, resets the filter to 0.
	 */
	public void setTimeFilter(char timeType, int num) {
		//计算对应的时间量，单位：分钟
		switch(timeType)
		{
		case 'm'://月
			timeFilter = num * 43200;
			break;
		case 'w'://周
			timeFilter = num * 10080;
			break;
		case 'd'://天
			timeFilter = num * 1440;
			break;
		case 'h'://小时
			timeFilter = num * 60;
			break;	
			default:
				timeFilter = 0;
		}	
	}
	public String getFieldFilter() {
		return fieldFilter;
	}
	public void setFieldFilter(HashMap<String, String> fieldFilter) {
		String strEq = "";
		try {
			// These three constants come out as %3D, %26 and %5B%5D, so the separators are encoded
			// once while the values below are encoded twice.
			strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strAn = "";
		try {
			strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strBr = "";
		try {
			strBr = URLEncoder.encode("[]", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Comparing count with mapSize puts %26 between entries but not after the last one; entry
		// order follows HashMap iteration, which is not fixed.
		int mapSize = fieldFilter.size();
		int count = 1;
		StringBuilder field = new StringBuilder();
		Iterator iter = fieldFilter.entrySet().iterator(); 
		while (iter.hasNext()) {  
			Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next(); 
			String strValue = "";
			// Only a value with an inner '&' takes the multi-value path: {price: "1&2"} gives
			// price%5B%5D%3D1%26price%5B%5D%3D2. split drops trailing empty strings, so "a&" is
			// treated as a single value and its '&' is encoded into that value. A null value
			// throws NullPointerException here.
			String[] tempValue = entry.getValue().split("&");
			
			if (tempValue.length > 1) {  //多值
				StringBuilder tempKV = new StringBuilder();
				for(int i = 0; i < tempValue.length; i++) {
					tempKV.append(entry.getKey() + strBr + strEq);
					try {
						// With double encoding a space becomes + and then %2B, and a literal %
						// becomes %25 and then %2525.
						tempKV.append(URLEncoder.encode(URLEncoder.encode(tempValue[i], "utf-8"), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						System.out.println("url转义错误：" + e);
					}
					if(i < tempValue.length - 1) {						
						tempKV.append(strAn);
					}					
				}
				field.append(tempKV);
			}
			else {  //单值
				field.append(entry.getKey() + strEq);
				try {
					strValue = URLEncoder.encode(URLEncoder.encode(entry.getValue(), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					System.out.println("url转义错误：" + e);
				}
				field.append(strValue);
			}
			
			if (count < mapSize){
				field.append(strAn);
			}
			
			count++;
		}  
		
		// An empty map builds nothing, so the earlier filter is kept rather than cleared.
		if (field.length() > 0)
			this.fieldFilter = field.toString();
	}
	public boolean getTimeOrder() {
		return timeOrder;
	}
	public void setTimeOrder(boolean timeOrder) {
		this.timeOrder = timeOrder;
	}
	public String getFieldOrder() {
		return fieldOrder;
	}
	/**
	 * The field name is stored unencoded. Any nonzero OrderType, not just 1, gives descending
	 * order: ("time", 1) stores "-time".
	 */
	public void setFieldOrder(String fieldOrder, int OrderType) {
		//OrderType为0时按顺向排序，否则在字段前加"-"按逆向排序
		if (OrderType == 0){
			this.fieldOrder = fieldOrder;
		}
		else{
			this.fieldOrder = "-" + fieldOrder;
		}
	}
	public void setSearchRange(int searchRangeType, String[] searchRangeContentArr) {
		// The type is stored even when the array is empty; in that case the old content remains.
		this.searchRangeType = searchRangeType;
		if (searchRangeContentArr.length > 0)
		{
			// Type 2 joins every entry with '&' and trims the last one, then the whole string is
			// encoded once, so {"a.com", "b.com"} becomes a.com%26b.com. Other types use only the
			// first entry.
			if (searchRangeType == 2){
				searchRangeContent = "";
				for (int i = 0; i < searchRangeContentArr.length; i++)
					searchRangeContent += searchRangeContentArr[i] + "&";
				searchRangeContent = searchRangeContent.substring(0, searchRangeContent.length() - 1);
			}
			else{
				searchRangeContent = searchRangeContentArr[0];
			}
			//UTF-8 url格式转义
			try {
				this.searchRangeContent = URLEncoder.encode(searchRangeContent, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
	    }
	}
	public int getSearchRangeType() {
		return searchRangeType;
	}
	public String getSearchRangeContent() {
		return searchRangeContent;
	}
	
	public boolean getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(boolean wapUrl) {
		this.wapUrl = wapUrl;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		//权重需要进行转义
		try {
			// Encoded once, unlike the map values, which are encoded twice.
			weight = URLEncoder.encode(weight, "utf-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("url转义错误：" + e);
		}
		this.weight = weight;
	}
	public String getOpenSchemaqf() {
		return openSchemaqf;
	}
	/**
	 * Uses the same list format as setFieldFilter, but every value is treated as a single value
	 * even if it contains '&', and no [] suffix is added.
	 */
	public void setOpenSchemaqf(HashMap<String, String> qfFilter) {
		String strEq = "";
		try {
			strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strAn = "";
		try {
			strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		int mapSize = qfFilter.size();
		int count = 1;
		StringBuilder field = new StringBuilder();
		Iterator iter = qfFilter.entrySet().iterator(); 
		while (iter.hasNext()) {  
			Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next(); 
			field.append(entry.getKey() + strEq);
			String strValue = "";
			try {
				strValue = URLEncoder.encode(URLEncoder.encode(entry.getValue(), "utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("url转义错误：" + e);
			}
			field.append(strValue);
			
			if (count < mapSize){
				field.append(strAn);
			}
			
			count++;
		}  
		
		if (field.length() > 0)
			this.openSchemaqf = field.toString();
	}
	public String getOpenSchemafl() {
		return openSchemafl;
	}
	public void setOpenSchemafl(String[] searchfl) {
		String flContent = "";
		if (searchfl.length > 0)
		{
			for (int i = 0; i < searchfl.length; i++)
				flContent += searchfl[i] + "&";
			// Unlike the map setters, an empty array still overwrites the field and stores an
			// empty string.
			flContent = flContent.substring(0, flContent.length() - 1);			
	    }
		//UTF-8 url格式转义
		try {
			this.openSchemafl = URLEncoder.encode(flContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	public String getOpenSchemabf() {
		return openSchemabf;
	}
	/**
	 * Stored as given, with no encoding; the request encodes it once.
	 */
	public void setOpenSchemabf(String openSchemabf) {
		this.openSchemabf = openSchemabf;
	}
	public String getOpenSchemafa() {
		return openSchemafa;
	}
	public void setOpenSchemafa(HashMap<String, String> faFilter) {
		String strEq = "";
		try {
			strEq = URLEncoder.encode("=", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strAn = "";
		try {
			strAn = URLEncoder.encode("&", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strBr = "";
		try {
			strBr = URLEncoder.encode("[]", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		int mapSize = faFilter.size();
		int count = 1;
		StringBuilder field = new StringBuilder();
		Iterator iter = faFilter.entrySet().iterator(); 
		while (iter.hasNext()) {  
			Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next(); 
			String strValue = "";
			String[] tempValue = entry.getValue().split("&");
			
			// The key, not the value count, picks the path: fields="a" still gives
			// fields%5B%5D%3Da, while a key other than fields or pivot stays single-valued even
			// with '&' in its value.
			if(("fields".equals(entry.getKey())) || ("pivot".equals(entry.getKey()))) {  //多值
				StringBuilder tempKV = new StringBuilder();
				for(int i = 0; i < tempValue.length; i++) {
					tempKV.append(entry.getKey() + strBr + strEq);
					try {
						tempKV.append(URLEncoder.encode(URLEncoder.encode(tempValue[i], "utf-8"), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						System.out.println("url转义错误：" + e);
					}
					if(i < tempValue.length - 1) {						
						tempKV.append(strAn);
					}					
				}
				field.append(tempKV);
			}
			else {  //单值
				field.append(entry.getKey() + strEq);
				try {
					strValue = URLEncoder.encode(URLEncoder.encode(entry.getValue(), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					System.out.println("url转义错误：" + e);
				}
				field.append(strValue);
			}
			
			if (count < mapSize){
				field.append(strAn);
			}
			
			count++;
		}  
		
		// As in setFieldFilter, an empty map leaves the previous value in place.
		if (field.length() > 0)
			this.openSchemafa = field.toString();
	}
	public String getCustomParaKey() {
		return customParaKey;
	}
	public String getCustomParaVal() {
		return customParaVal;
	}
	/**
	 * Key and value are stored as given, with no encoding; the request encodes each once.
	 */
	public void setCustomPara(String customParaKey, String customParaVal) {
		this.customParaKey = customParaKey;
		this.customParaVal = customParaVal;
	}
	public String getIdentyVal() {
		return identyVal;
	}
	public void setIdentyVal(String identyVal) {
		this.identyVal = identyVal;
	}
	public boolean getSimiliarQuery() {
		return similiarQuery;
	}
	public void setSimiliarQuery(boolean similiarQuery) {
		this.similiarQuery = similiarQuery;
	}
	public boolean getErrRecovery() {
		return errRecovery;
	}
	public void setErrRecovery(boolean errRecovery) {
		this.errRecovery = errRecovery;
	}
	
		
}
