/*
 * Describes a present in a live room: its name, id and type, a learn_beans amount, a user id, and
 * avatar images in three sizes. Every field is a string with a getter and a setter, so the object
 * can be both filled and read from Java.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LivePresentVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String p_name;
	/**
	 * The three avatar fields, min, max and mid, are kept apart; none falls back to another when
	 * null.
	 */
	private String avatar_min;
	private String avatar_max;
	private String p_id;
	/**
	 * learn_beans is a string, so any comparison or sum needs parsing first.
	 */
	private String learn_beans;
	private String avatar_mid;
	private String type;
	private String user_id;

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getAvatar_min() {
		return avatar_min;
	}

	public void setAvatar_min(String avatar_min) {
		this.avatar_min = avatar_min;
	}

	public String getAvatar_max() {
		return avatar_max;
	}

	public void setAvatar_max(String avatar_max) {
		this.avatar_max = avatar_max;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getLearn_beans() {
		return learn_beans;
	}

	public void setLearn_beans(String learn_beans) {
		this.learn_beans = learn_beans;
	}

	public String getAvatar_mid() {
		return avatar_mid;
	}

	public void setAvatar_mid(String avatar_mid) {
		this.avatar_mid = avatar_mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
