/*
 * Pay request with an order id and total hours; the hours are a String, so no numeric check
 * applies before sending.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayOrderRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String order_id;
	private String total_hours;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}
}
