/*
 * Carries a user id, a student id and an order id for a detail request, each set through a setter
 * and never read back here.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class DetailRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String studentId;
	private String orderId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
