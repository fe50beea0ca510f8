/*
 * Student level entry: an int id and a name, both read-only, plus a selected flag with a getter
 * and a setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class StudentLevelVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int studentLevelId;
	private String studentLevelName;
	/**
	 * selected starts false on each new instance and is the only field callers can change.
	 */
	private boolean selected;

	public int getStudentLevelId() {
		return studentLevelId;
	}

	public String getStudentLevelName() {
		return studentLevelName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
