/*
 * Read-only record of one card entry: nickname, order, teacher and student ids, contact details,
 * visit time, address, subject, status values, tags, a link and three hour counts. There are
 * getters and no setters. Its package is one of those ZJsonConstants.getClasz searches, so an
 * envelope objId of "TeacherCardRecordVO" resolves to this class.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherCardRecordVO implements Serializable {
	/**
	 * Kept at 1 so that, as fields are added, serialized copies still load; a field missing from
	 * the stream reads as its default.
	 */
	private static final long serialVersionUID = 1L;

	private String nickname;
	/**
	 * order_id, total_hours and avatar_new are public, so they can be written directly as well as
	 * read through their getters.
	 */
	public String order_id;
	private String teacher_id;
	/**
	 * The hour counts are plain ints and read 0 when never set, never null.
	 */
	public int total_hours;
	private String student_id;
	private String phone;
	private String status_code;
	private String door_time;
	private String address;
	private String subject;
	private String status;
	private String issuccess;
	public String avatar_new;
	private String gender;
	private String contact;
	private String grade;
	private String type;
	private String teacher_card_id;
	private int sy_hours;
	private String tag;
	private String fdsubject;
	private String url_link;
	private int confirmed_hours;

	public String getNickname() {
		return nickname;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public int getTotal_hours() {
		return total_hours;
	}

	public String getStudent_id() {
		return student_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public String getSubject() {
		return subject;
	}

	public String getStatus() {
		return status;
	}

	public String getIssuccess() {
		return issuccess;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getGender() {
		return gender;
	}

	public String getContact() {
		return contact;
	}

	public String getGrade() {
		return grade;
	}

	public String getType() {
		return type;
	}

	public String getTeacher_card_id() {
		return teacher_card_id;
	}

	public int getSy_hours() {
		return sy_hours;
	}

	public String getTag() {
		return tag;
	}

	public String getFdsubject() {
		return fdsubject;
	}

	public String getUrl_link() {
		return url_link;
	}

	public int getConfirmed_hours() {
		return confirmed_hours;
	}
}
