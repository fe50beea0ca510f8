/*
 * Carries one praise record as a plain bean: each private field has a getter and setter that store
 * and return the value unchanged, with no checks or conversions. Besides the praise, praiser and
 * level fields, it holds page and pageSize, so the same object can also serve as a paged query.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and older serialized copies then fail to deserialize.
 */
public class CmsPraiseVO implements Serializable{
	
	
	private String praise_type ;
	private String praiseId ;
	private String praiserName ;
	private String praiserId ;
	private String praiseTime ;
	private String levelName ;
	private String praiseContent ;
	/**
	 * hasPraised is a String, not a boolean, so callers compare its text and must allow for null
	 * when it was never set.
	 */
	private String hasPraised ;
	/**
	 * page and pageSize are Integer, so they stay null until set, and unboxing them into int
	 * before that throws NullPointerException.
	 */
	private Integer page ;
	private Integer pageSize ;
	private String headUrl ;
	private String levelId ;
	private String teacherId ;
	private String praiseLabels ;
	private String item ;
	public String getPraise_type() {
		return praise_type;
	}
	public void setPraise_type(String praise_type) {
		this.praise_type = praise_type;
	}
	public String getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(String praiseId) {
		this.praiseId = praiseId;
	}
	public String getPraiserName() {
		return praiserName;
	}
	public void setPraiserName(String praiserName) {
		this.praiserName = praiserName;
	}
	public String getPraiserId() {
		return praiserId;
	}
	public void setPraiserId(String praiserId) {
		this.praiserId = praiserId;
	}
	public String getPraiseTime() {
		return praiseTime;
	}
	public void setPraiseTime(String praiseTime) {
		this.praiseTime = praiseTime;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public String getPraiseContent() {
		return praiseContent;
	}
	public void setPraiseContent(String praiseContent) {
		this.praiseContent = praiseContent;
	}
	public String getHasPraised() {
		return hasPraised;
	}
	public void setHasPraised(String hasPraised) {
		this.hasPraised = hasPraised;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getPraiseLabels() {
		return praiseLabels;
	}
	public void setPraiseLabels(String praiseLabels) {
		this.praiseLabels = praiseLabels;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	

	
	
}
