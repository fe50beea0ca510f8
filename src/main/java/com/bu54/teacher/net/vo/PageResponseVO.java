package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * One page of a paged server list; T is the type of the items collection.
 */
public class PageResponseVO<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private T items;

	public T getItems() {
		return items;
	}

	public void setItems(T items) {
		this.items = items;
	}
}
