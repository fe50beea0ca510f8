/*
 * Rating query of a type and a user id, both strings set through setters and not readable back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SnRatingParamVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String userId;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
