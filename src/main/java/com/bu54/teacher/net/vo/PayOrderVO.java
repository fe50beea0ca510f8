/*
 * Request holding an order id, a user id and a status as strings, each set through a setter with
 * no getter to read it back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayOrderVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String order_id;
	private String user_id;
	private String status;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
