/*
 * The caller sets the account, gender, content, avatar, nickname, openid and type, and reads back
 * token and isbind. None of the set fields has a getter, and neither of the read fields has a
 * setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ThirdServerVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_account;
	private String token;
	private String gender;
	private String isbind;
	private String content;
	private String avatar;
	private String nickname;
	private String openid;
	private String type;

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getToken() {
		return token;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIsbind() {
		return isbind;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setType(String type) {
		this.type = type;
	}
}
