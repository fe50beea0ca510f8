/*
 * Request body carrying a user id, advertisement text and a protection value, all strings; the
 * caller fills it through setters, and it offers no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherAdContentRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String adContent;
	private String protection;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}
}
