/*
 * Holds a teacher's user id, name, grade, subject and tag values as strings, each written through
 * its own setter and carried as a Serializable object; the class has no getters, so nothing here
 * reads the values back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AuthTeacherVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String c_name;
	private String grade;
	private String subject;
	/**
	 * Kept as a string like the other flags here, so any yes or no meaning is left to whoever
	 * reads it.
	 */
	private String is_finish_class;
	private String famous_tag;
	private String tag;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setIs_finish_class(String is_finish_class) {
		this.is_finish_class = is_finish_class;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
