/*
 * One course card row for a teacher, holding student, order, address, visit time, hours and tip
 * values as strings read through getters, except status, which is a public field.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CourseCardItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public and without accessors, unlike every other field here, so code reads and writes it
	 * directly.
	 */
	public String status;
	private String student_mobile;
	private String txxkcontents;
	private String door_time;
	private String address;
	private String hours;
	private String istip;
	private String student_name;
	private String student_id;
	private String teacher_id;
	private String order_id;

	public String getStudent_mobile() {
		return student_mobile;
	}

	public String getTxxkcontents() {
		return txxkcontents;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public String getHours() {
		return hours;
	}

	public String getIstip() {
		return istip;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getStudent_id() {
		return student_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getOrder_id() {
		return order_id;
	}
}
