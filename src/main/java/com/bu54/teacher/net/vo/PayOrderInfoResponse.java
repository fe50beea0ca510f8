/*
 * Holds a pay-order reply: user id, amount, bursary, order id, teacher id, order amount, subject
 * name and body text, all as strings. Each setter stores its argument and each getter returns it,
 * with no conversion or checks. It implements Serializable with a fixed serial version, so
 * instances can be written and read back while that constant is unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayOrderInfoResponse implements Serializable {
	
	private static final long serialVersionUID = 8513662332131333942L;

	private String user_id;
	private String amount;
	private String bursary;
	private String orderId;
	private String teacherId;
	private String orderAmount;
	private String subjectName;
	private String bodyStr;
	
	
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	/**
	 * Accessor names follow the field user_id, giving a bean property named user_id, unlike the
	 * camel-case orderId.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBursary() {
		return bursary;
	}

	public void setBursary(String bursary) {
		this.bursary = bursary;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}


	
}
