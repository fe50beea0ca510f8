/*
 * Read-only pair of an int grade id and a grade name; the id is 0 when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TrsGradeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int gradeId;
	private String gradeName;

	public int getGradeId() {
		return gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}
}
