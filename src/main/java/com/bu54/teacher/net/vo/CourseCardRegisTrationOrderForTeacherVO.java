/*
 * Describes a course card registration order from the teacher's side: student details, order and
 * user ids, status, hours, area, visit time, and grade and subject codes with their names. Some
 * fields have both a getter and a setter, some only a getter and some only a setter, so a caller
 * must check which way a value can move. Every value is a String except list, which is a nested
 * CourseCardTempVO.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CourseCardRegisTrationOrderForTeacherVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String student_id;
	private String role;
	private String userId;
	private String orderid;
	/**
	 * The only field that is not a string; it can be read but has no setter here, so within Java
	 * it is filled only by deserialization or reflection.
	 */
	private CourseCardTempVO list;
	private String student_nick_name;
	private String address;
	/**
	 * There are two avatar fields, student_avatar_new and student_avatar, each with only a getter;
	 * neither falls back to the other when null.
	 */
	private String student_avatar_new;
	private String status;
	/**
	 * unit_hours and total_hours are strings, so any arithmetic on hours needs parsing by the
	 * caller; total_hours can be set but not read here.
	 */
	private String unit_hours;
	private String flag;
	private String teacher_id;
	private String student_avatar;
	private String student_gender;
	private String total_hours;
	private String area_id;
	private String door_time;
	private String grade_code;
	private String subject_code;
	private String subject_name;
	private String fdsubject;
	private String rank;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public CourseCardTempVO getList() {
		return list;
	}

	public String getStudent_nick_name() {
		return student_nick_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStudent_avatar_new() {
		return student_avatar_new;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnit_hours() {
		return unit_hours;
	}

	public void setUnit_hours(String unit_hours) {
		this.unit_hours = unit_hours;
	}

	public String getFlag() {
		return flag;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getStudent_avatar() {
		return student_avatar;
	}

	public String getStudent_gender() {
		return student_gender;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setDoor_time(String door_time) {
		this.door_time = door_time;
	}

	public String getGrade_code() {
		return grade_code;
	}

	public void setGrade_code(String grade_code) {
		this.grade_code = grade_code;
	}

	public String getSubject_code() {
		return subject_code;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getFdsubject() {
		return fdsubject;
	}

	public void setFdsubject(String fdsubject) {
		this.fdsubject = fdsubject;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
