/*
 * Models one consultation record: who asked (the consult fields), which teacher took it, when it
 * was applied for and received, and its status. Most String setters trim their input and keep null
 * as null, while Date, Integer, teacher_nick_name and isPay values are stored as given. The
 * answer, student and teacher objects start as fresh instances, so their getters return non-null
 * until a caller stores null. getStatus and setStatus read and write the same recordStatus field
 * as the record-status accessors.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;

public class OnlineRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Status constants 1, 2 and 3; recordStatus is a plain Integer, so nothing in this class
	 * limits it to these values.
	 */
	public static final int TYPE_WAIT = 1;
	public static final int TYPE_ING = 2;
	public static final int TYPE_END = 3;

	private Integer recordId;

	private String consultId;

	private String consultName;

	private String consultMobile;

	private Date applyTime;

	private Integer answerId;

	private String areaCode;

	private String teacherId;

	private String teacherMobile;

	private Date receiveTime;

	private String rejectReason;

	private Integer dataFrom;

	private Integer recordStatus;

	private String recommendReason;
	
	/**
	 * Created eagerly, so getAnswer() can be chained without a null check; setAnswer(null) removes
	 * that guarantee.
	 */
	private Answer answer = new Answer();
	
	private String teacher_nick_name;
	
	private String isPay;

	
	/**
	 * Both profiles start as empty objects rather than null, so getStudent and getTeacher return
	 * non-null until set to null.
	 */
	private UserInfo student = new UserInfo();
	private UserInfo teacher = new UserInfo();

	public UserInfo getStudent() {
		return student;
	}

	public void setStudent(UserInfo student) {
		this.student = student;
	}

	public UserInfo getTeacher() {
		return teacher;
	}

	public void setTeacher(UserInfo teacher) {
		this.teacher = teacher;
	}

	public Integer getRecordId() {
		return recordId;
	}

	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		// Trims surrounding whitespace, so " 1024 " is stored as "1024"; a null argument stays
		// null instead of throwing.
		this.consultId = consultId == null ? null : consultId.trim();
	}

	public String getConsultName() {
		return consultName;
	}

	public void setConsultName(String consultName) {
		this.consultName = consultName == null ? null : consultName.trim();
	}

	public String getConsultMobile() {
		return consultMobile;
	}

	public void setConsultMobile(String consultMobile) {
		this.consultMobile = consultMobile == null ? null : consultMobile
				.trim();
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Integer getAnswerId() {
		return answerId;
	}

	public void setAnswerId(Integer answerId) {
		this.answerId = answerId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode == null ? null : areaCode.trim();
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId == null ? null : teacherId.trim();
	}

	public String getTeacherMobile() {
		return teacherMobile;
	}

	public void setTeacherMobile(String teacherMobile) {
		this.teacherMobile = teacherMobile == null ? null : teacherMobile
				.trim();
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason == null ? null : rejectReason.trim();
	}

	public Integer getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(Integer dataFrom) {
		this.dataFrom = dataFrom;
	}

	public Integer getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(Integer recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getRecommendReason() {
		return recommendReason;
	}

	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason == null ? null : recommendReason
				.trim();
	}

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public String getTeacher_nick_name() {
		return teacher_nick_name;
	}

	/**
	 * Unlike most string setters in this class, stores the value without trimming.
	 */
	public void setTeacher_nick_name(String teacher_nick_name) {
		this.teacher_nick_name = teacher_nick_name;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	/**
	 * Exposes the serialization constant through a static getter; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

	/** Status as the status query returns it: the same value as recordStatus. */
	public Integer getStatus() {
		return recordStatus;
	}

	/**
	 * Writes recordStatus, so a later getRecordStatus returns the same value.
	 */
	public void setStatus(Integer status) {
		this.recordStatus = status;
	}

	/**
	 * Boxed, so an unset count reads as null rather than 0.
	 */
	private Integer readCount;

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}
}
