/*
 * Pairs an Integer pid with an order_id string; both start null, and the class is Serializable
 * with a fixed serial version.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayOrderInvoicesVO implements Serializable{
	private static final long serialVersionUID = 7694957897254183695L;
	private Integer pid;
    private String order_id;
    public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
}
