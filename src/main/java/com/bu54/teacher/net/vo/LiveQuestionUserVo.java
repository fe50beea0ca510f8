/*
 * Holds a single nickname string with a getter and a setter; it is null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveQuestionUserVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
