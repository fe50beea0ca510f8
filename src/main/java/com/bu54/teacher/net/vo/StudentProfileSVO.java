/*
 * Student profile of twelve fields, eleven strings and an Integer user_id. user_id has only a
 * setter, introduction has both a getter and a setter, and the rest have only getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class StudentProfileSVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gender;
	private String avatar_new;
	/**
	 * user_id is a boxed Integer that starts null; StudentProfileVO keeps its user_id as a String
	 * instead.
	 */
	private Integer user_id;
	private String nickname;
	private String pri_mobile;
	private String introduction;
	private String source_uri_new;
	private String grade_name;
	private String subjectname;
	/**
	 * geo_hash and birthdate are kept as unparsed strings.
	 */
	private String geo_hash;
	private String birthdate;
	private String chatUsername;

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSource_uri_new() {
		return source_uri_new;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getChatUsername() {
		return chatUsername;
	}
}
