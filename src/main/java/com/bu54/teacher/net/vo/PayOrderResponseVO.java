/*
 * Order detail reply of thirty String fields covering ids, money amounts, hours, status codes,
 * times, address, and teacher and student details. Every field has a getter, and interaction_type
 * alone also has a setter, so it is the only value that can change after the object is filled.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayOrderResponseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String total_hours;
	/**
	 * amount, unit_price, bursary, coupon_money and money are separate strings, so any sum between
	 * them needs the caller to parse each one first; nothing here checks that they agree.
	 */
	private String amount;
	/**
	 * status, status_code and yystatus are kept apart; nothing here links or checks one against
	 * another.
	 */
	private String status;
	private String teacherName;
	private String subjectName;
	private String type;
	private String door_time;
	private String address;
	private String teacherId;
	private String interaction_type;
	private String newgrade;
	private String status_code;
	/**
	 * create_time, update_time, door_time, start_date and end_date stay as unparsed text in the
	 * form they were filled in.
	 */
	private String create_time;
	/**
	 * isxxzf, issuccess and iskexuke are flags held as strings, so callers compare text rather
	 * than test a boolean.
	 */
	private String isxxzf;
	private String unit_price;
	private String bursary;
	private String coupon_money;
	private String money;
	private String issuccess;
	private String yystatus;
	private String teacher_phone_alias;
	private String studentUserId;
	private String avatar_new;
	private String update_time;
	private String bodyStr;
	private String start_date;
	private String end_date;
	private String course_type;
	private String iskexuke;

	public String getOrderId() {
		return orderId;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getType() {
		return type;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getInteraction_type() {
		return interaction_type;
	}

	/**
	 * Replaces the value with no check; null is accepted and is then returned by the getter.
	 */
	public void setInteraction_type(String interaction_type) {
		this.interaction_type = interaction_type;
	}

	public String getNewgrade() {
		return newgrade;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getIsxxzf() {
		return isxxzf;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public String getBursary() {
		return bursary;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public String getMoney() {
		return money;
	}

	public String getIssuccess() {
		return issuccess;
	}

	public String getYystatus() {
		return yystatus;
	}

	public String getTeacher_phone_alias() {
		return teacher_phone_alias;
	}

	public String getStudentUserId() {
		return studentUserId;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getIskexuke() {
		return iskexuke;
	}
}
