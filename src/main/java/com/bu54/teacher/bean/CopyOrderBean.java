/*
 * Serializable holder of three strings, teacherType, teacherName and subjcetName, each read and
 * written through a plain getter and setter with no checks. A new instance holds null in all
 * three.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

public class CopyOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String teacherType;
	private String teacherName;
	private String subjcetName;

	public String getTeacherType() {
		return teacherType;
	}

	public void setTeacherType(String teacherType) {
		this.teacherType = teacherType;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSubjcetName() {
		return subjcetName;
	}

	public void setSubjcetName(String subjcetName) {
		this.subjcetName = subjcetName;
	}
}
