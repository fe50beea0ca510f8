/*
 * Carries one online question record: answer, consult and teacher details, area codes, timing and
 * status, almost all as strings, plus boxed paging fields. Each setter stores its argument
 * unchanged and each getter returns it. Fields declared below the accessors, such as
 * childBirthday, recordStatus, page and pageSize, are still in scope everywhere because a Java
 * field's scope is the whole class body.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class OnlineVO implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable by this class only while this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 5599852639602190850L;
	
	// KEY_RECORD_COUNT
	private String recordCount;
	
	/**
	 * Teacher display fields, read and written only through the accessors at the end of the class
	 * and left out of toString.
	 */
	private String teacherSchoolName;
	private String teacherFamousTag;
	
	
	// KEY_AREA_CODE 地区码
	private String areaCode;
	
	// KEY_COUNTRY_CODE
	private String countryCode;
	
	// KEY_CITY_CODE
	private String cityCode;
	
	//KEY_RECORD_ID
	private String recordId;
	
	//KEY_ANSWER_ID
	private String answerId;
	
	//KEY_ANSWER_TYPE 答疑类型
	private String answerType;
	
	//KEY_ANSWER_DESC 答疑描述
	private String answerDesc;
		
	// KEY_APPLY_TIME 申请咨询时间
	private String applyTime;
	
	//KEY_CHANGE_TIME 转解答老师时间
	private String changeTime;
	
	//是否回复
	private String isReply;
	
	//KEY_CHANGE_AGING 转解答老师时效
	private String changeAging;
		
	// 老师id
	private String teacherId;
		
	// KEY_CONSULT_ID 学生id
	private String consultId;	
	
	// KEY_CONSULT_NICK_NAME 学生昵称
	private String consultNickName;
	
	// KEY_TEACHER_NICK_NAME 老师昵称
	private String teacherNickName;
	
	
	// KEY_CONSULT_NAME 学生姓名
	private String consultName;
	
	/** 用户年龄 */
	private String consultAge;
		
	/** 1：男；2：女 */
	private String consultSex;
	
	/**
	 * Picture address for the consulting user, kept apart from teacherHeadUrl below; neither
	 * appears in toString.
	 */
	private String headUrl;
	
	private String teacherHeadUrl;
	
	// KEY_AREA_NAME 地区名称
	private String areaName;
		
	/** 退回原因 */
	private String rejectReason;
	
	public String getTeacherHeadUrl() {
		return teacherHeadUrl;
	}

	public void setTeacherHeadUrl(String teacherHeadUrl) {
		this.teacherHeadUrl = teacherHeadUrl;
	}

	/**
	 * 用户性别 0 保密,1 男,2 女
	 */
	public String gender;

	/**
	 * gender is public, so it can be read and written directly as well as through these accessors;
	 * it is separate from consultSex, and no code here keeps the two in step.
	 */
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getConsultNickName() {
		return consultNickName;
	}

	public void setConsultNickName(String consultNickName) {
		this.consultNickName = consultNickName;
	}

	public String getTeacherNickName() {
		return teacherNickName;
	}

	public void setTeacherNickName(String teacherNickName) {
		this.teacherNickName = teacherNickName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getChangeAging() {
		return changeAging;
	}

	public void setChangeAging(String changeAging) {
		this.changeAging = changeAging;
	}

	/**
	 * Returns the boxed page field, null when unset; its setter sits further down next to the
	 * pageSize accessors.
	 */
	public Integer getPage() {
		return page;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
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

	public String getAnswerDesc() {
		return answerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	public String getConsultName() {
		return consultName;
	}

	public void setConsultName(String consultName) {
		this.consultName = consultName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getConsultSex() {
		return consultSex;
	}

	public void setConsultSex(String consultSex) {
		this.consultSex = consultSex;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getConsultAge() {
		return consultAge;
	}

	public void setConsultAge(String consultAge) {
		this.consultAge = consultAge;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	/**
	 * recordStatus is a String here, unlike the Integer in OnlineRecord, so a numeric comparison
	 * needs parsing first.
	 */
	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	/**
	 * Birthday kept as a raw string; no date parsing or format check happens here.
	 */
	public String getChildBirthday() {
		return childBirthday;
	}

	public void setChildBirthday(String childBirthday) {
		this.childBirthday = childBirthday;
	}

	//KEY_CHILD_BIRTHDAY
	private String childBirthday; // 宝宝生日
	
	/** 记录状态 */
	private String recordStatus;
	
	/**
	 * Paging inputs, boxed so that an unset page or size reads as null rather than 0.
	 */
	private Integer page;
	
	private Integer pageSize;
	
	

	/**
	 * Prints only recordId, answerId, paging, answer type and description, applyTime, consultName,
	 * areaCode, consultSex, recordStatus, childBirthday, consultAge and areaName; ids, nicknames,
	 * head urls, gender, change and reply fields, goodName and the nested list are omitted, so two
	 * differing objects can print alike. Null fields print as the word null through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "OnlineVO [recordId=" + recordId + ", answerId=" + answerId + ", page=" + page + ", pageSize=" + pageSize
				+ ", answerType=" + answerType + ", answerDesc=" + answerDesc + ", applyTime=" + applyTime
				+ ", consultName=" + consultName + ", areaCode=" + areaCode + ", consultSex=" + consultSex
				+ ", recordStatus=" + recordStatus + ", childBirthday=" + childBirthday + ", consultAge=" + consultAge
				+ ", areaName=" + areaName  + "]";
	}

	/**
	 * Declared after toString and absent from its output; a plain nullable string.
	 */
	private String goodName;

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	
	public String getTeacherFamousTag() {
		return teacherFamousTag;
	}

	public void setTeacherFamousTag(String teacherFamousTag) {
		this.teacherFamousTag = teacherFamousTag;
	}

	public String getTeacherSchoolName() {
		return teacherSchoolName;
	}

	public void setTeacherSchoolName(String teacherSchoolName) {
		this.teacherSchoolName = teacherSchoolName;
	}

	/** The items of one page of a list response. */
	private java.util.List<OnlineVO> onlineVos;

	/**
	 * Returns the stored list reference rather than a copy, so it is null when none is held and
	 * changes made through it alter this object.
	 */
	public java.util.List<OnlineVO> getOnlineVos() {
		return onlineVos;
	}
}
