/*
 * Read-only contact with gender, avatar, nickname and chatUserName strings; chatUserName here
 * differs in case from chatUsername in StudentProfileSVO.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TContact implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gender;
	private String avatar;
	private String nickname;
	private String chatUserName;

	public String getGender() {
		return gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getChatUserName() {
		return chatUserName;
	}
}
