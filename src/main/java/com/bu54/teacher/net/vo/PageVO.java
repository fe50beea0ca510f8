/*
 * Paging request: page and pageSize have getters and setters, while user id, params, order id,
 * direction and param_name can only be set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PageVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * With no initializer, page starts at 0 on a new instance, unlike SearchVO, which starts at 1.
	 */
	private int page;
	private String userId;
	private int pageSize;
	private String params;
	private String orderId;
	/**
	 * direction is a plain int with no range check.
	 */
	private int direction;
	private String param_name;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setParam_name(String param_name) {
		this.param_name = param_name;
	}
}
