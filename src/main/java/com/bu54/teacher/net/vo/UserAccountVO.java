/*
 * Account and remark are set through setters; avatar_new, user_id and nickname are public fields
 * with no accessors, read and written directly.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserAccountVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_account;
	private String remark;
	public String avatar_new;
	public String user_id;
	public String nickname;

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
