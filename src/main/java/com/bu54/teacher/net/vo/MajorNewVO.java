/*
 * Read-only major entry: an int id, a name and an isHaveChild flag kept as a String, exposed only
 * through getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class MajorNewVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int majorId;
	private String majorName;
	private String isHaveChild;

	public int getMajorId() {
		return majorId;
	}

	public String getMajorName() {
		return majorName;
	}

	public String getIsHaveChild() {
		return isHaveChild;
	}
}
