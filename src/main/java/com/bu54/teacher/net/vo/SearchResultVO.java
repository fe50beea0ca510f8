/*
 * Groups one search response: pageInfo holds a SearchVO, and resultList and luboList hold two
 * separate lists of LiveOnlineVO. Unlike the other value classes here, it is not Serializable.
 */
package com.bu54.teacher.net.vo;

import java.util.List;

public class SearchResultVO {
	
	private SearchVO pageInfo;
	private List<LiveOnlineVO> resultList;
	private List<LiveOnlineVO> luboList;
	public SearchVO getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(SearchVO pageInfo) {
		this.pageInfo = pageInfo;
	}
	/**
	 * The list getters return the stored list itself, so changes a caller makes to it are seen
	 * through this object.
	 */
	public List<LiveOnlineVO> getResultList() {
		return resultList;
	}
	public void setResultList(List<LiveOnlineVO> resultList) {
		this.resultList = resultList;
	}
	public List<LiveOnlineVO> getLuboList() {
		return luboList;
	}
	public void setLuboList(List<LiveOnlineVO> luboList) {
		this.luboList = luboList;
	}
	
	
	

}
