/*
 * Request of six String fields (hours, teacher, order and student ids, ids, type). Each field is
 * set through its own setter, and there are no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class MakeSureCourseCardVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Hours are kept as text, so no numeric check or range applies here.
	 */
	private String hours;
	private String teacher_id;
	private String order_id;
	private String student_id;
	private String ids;
	private String type;

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setType(String type) {
		this.type = type;
	}
}
