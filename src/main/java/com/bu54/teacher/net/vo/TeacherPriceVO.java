/*
 * Price query filled through setters from an area id, a level and a grade; grade is an Integer, so
 * it can be left null.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherPriceVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String area_id;
	private String level;
	private Integer grade;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}
}
