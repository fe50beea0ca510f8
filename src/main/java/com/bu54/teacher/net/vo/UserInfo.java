/*
 * Avatar and gender strings, each with a getter and a setter; both are null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String avatar_new;
	private String gender;

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
