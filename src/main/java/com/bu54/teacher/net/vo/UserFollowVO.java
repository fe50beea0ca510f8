/*
 * Request naming a user, a creating user and a status, all strings, set through setters and
 * offering no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserFollowVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String createUserId;
	private String status;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
