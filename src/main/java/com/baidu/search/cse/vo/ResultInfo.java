/*
 * Holds one search result for display. Each string setter turns null and the literal text "null"
 * into an empty string, so those getters never return null once their setter has run. Before that
 * they return null, as does summaryWords until it is set.
 */
package com.baidu.search.cse.vo;

import java.util.HashMap;

public class ResultInfo {
	private String title;
	private String linkurl;
	private String content;
	private String image;
	private String dispurl;
	private String timeshow;
	private HashMap<String, String> summaryWords;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// The text "null" is treated like a real null, so a value that arrives as that word is
		// stored as empty; the five setters below follow the same rule.
		if (title == null || "null".equals(title))
			title = "";
		this.title = title;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		if (linkurl == null || "null".equals(linkurl))
			linkurl = "";
		this.linkurl = linkurl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		if (content == null || "null".equals(content))
			content = "";		
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		if (image == null || "null".equals(image))
			image = "";		
		this.image = image;
	}
	public String getDispurl() {
		return dispurl;
	}
	public void setDispurl(String dispurl) {
		if (dispurl == null || "null".equals(dispurl))
			dispurl = "";		
		this.dispurl = dispurl;
	}
	public String getTimeshow() {
		return timeshow;
	}
	public void setTimeshow(String timeshow) {
		if (timeshow == null || "null".equals(timeshow))
			timeshow = "";		
		this.timeshow = timeshow;
	}
	public HashMap<String, String> getSummaryWords() {
		return summaryWords;
	}
	public void setSummaryWords(HashMap<String, String> summaryWords) {
		// The map is stored by reference with no null check.
		this.summaryWords = summaryWords;
	}
	
}
