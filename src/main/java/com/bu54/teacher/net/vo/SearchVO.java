package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * Paged search query (search/data and the list requests) and the page info the server returns
 * with the results. type selects what is searched; paging starts at page 1.
 */
public class SearchVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer type;
	private int page = 1;
	private int pageSize;
	private KeyDicVO params;
	private String tag;
	private int total;

	public SearchVO() {
	}

	public SearchVO(int type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setParams(KeyDicVO params) {
		this.params = params;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getTotal() {
		return total;
	}
}
