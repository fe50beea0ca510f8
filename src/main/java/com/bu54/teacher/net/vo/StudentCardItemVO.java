/*
 * Request carrying only an order_id string, set through its setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class StudentCardItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String order_id;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
