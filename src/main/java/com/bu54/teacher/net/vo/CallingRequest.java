/*
 * Carries a teacher's user id, the phone number to call and an order id for a calling request, all
 * strings set through setters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CallingRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String teacherUserId;
	private String calledPhone;
	private String order_id;

	public void setTeacherUserId(String teacherUserId) {
		this.teacherUserId = teacherUserId;
	}

	public void setCalledPhone(String calledPhone) {
		this.calledPhone = calledPhone;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
