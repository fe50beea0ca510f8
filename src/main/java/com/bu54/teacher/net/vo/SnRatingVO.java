/*
 * Read-only rating entry with two nicknames, stu_cname, a create time, message text and avg_score,
 * all strings with getters only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SnRatingVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickname;
	private String create_dt;
	private String stu_nickname;
	private String stu_cname;
	private String msg_content;
	/**
	 * avg_score is text, so sorting or averaging by it needs parsing by the caller.
	 */
	private String avg_score;

	public String getNickname() {
		return nickname;
	}

	public String getCreate_dt() {
		return create_dt;
	}

	public String getStu_nickname() {
		return stu_nickname;
	}

	public String getStu_cname() {
		return stu_cname;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getAvg_score() {
		return avg_score;
	}
}
