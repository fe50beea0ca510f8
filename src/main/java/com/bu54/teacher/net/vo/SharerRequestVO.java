/*
 * Share request of five strings (type, and user, area, from and login ids), set through setters
 * with no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SharerRequestVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String user_id;
	private String area_id;
	/**
	 * Unset fields stay null; nothing here checks that any of them is filled.
	 */
	private String from_id;
	private String login_id;

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}
}
