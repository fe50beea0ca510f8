/*
 * Read-only bundle of a user id, a token, chat username and password, the values tls_sign,
 * file_sign and buketname, and a nested TeacherDetail. Only getters exist; any of these may be
 * null when the source left it out.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tls_sign;
	private String file_sign;
	private String buketname;
	private TeacherDetail teacherDetail;
	private String token;
	private String user_id;
	private String chatUsername;
	private String chatPassword;

	public String getTls_sign() {
		return tls_sign;
	}

	public String getFile_sign() {
		return file_sign;
	}

	public String getBuketname() {
		return buketname;
	}

	public TeacherDetail getTeacherDetail() {
		return teacherDetail;
	}

	public String getToken() {
		return token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public String getChatPassword() {
		return chatPassword;
	}
}
