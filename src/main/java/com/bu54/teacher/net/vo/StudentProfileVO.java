/*
 * Read-only student profile of six strings (nickname, current grade, purpose_class, user id,
 * gender and avatar_new), each with a getter only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class StudentProfileVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickname;
	private String current_grade;
	private String purpose_class;
	/**
	 * user_id here is a String, while StudentProfileSVO holds it as an Integer.
	 */
	private String user_id;
	private String gender;
	private String avatar_new;

	public String getNickname() {
		return nickname;
	}

	public String getCurrent_grade() {
		return current_grade;
	}

	public String getPurpose_class() {
		return purpose_class;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}
}
