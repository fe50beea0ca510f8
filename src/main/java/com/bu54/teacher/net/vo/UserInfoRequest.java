/*
 * Query parameters set through setters: user id, page, page size, payOrderId, payOrderIds, statue
 * and type. No getters are provided.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserInfoRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * Paging values are ints, so unset ones stay 0.
	 */
	private int currentPage;
	private int pageSize;
	private String payOrderId;
	private String statue;
	private String payOrderIds;
	private String type;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public void setPayOrderIds(String payOrderIds) {
		this.payOrderIds = payOrderIds;
	}

	public void setType(String type) {
		this.type = type;
	}
}
