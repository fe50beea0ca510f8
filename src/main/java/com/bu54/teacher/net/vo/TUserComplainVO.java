/*
 * Complaint request of five strings (student and teacher user ids, contents, hours and an order
 * id), each set through a setter with no getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TUserComplainVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String student_user_id;
	private String teacher_user_id;
	private String contents;
	/**
	 * hours is text, so no numeric check or rounding applies here.
	 */
	private String hours;
	private String order_id;

	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}

	public void setTeacher_user_id(String teacher_user_id) {
		this.teacher_user_id = teacher_user_id;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
