/*
 * Gathers the filter and sort settings of a search: live and sell status, sort type, category,
 * keyword, room type, reset type and a user id, each a string set by its setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class KeyDicVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String liveStatus;
	private String sortType;
	private String sellStatus;
	private String userId;
	private String category;
	/**
	 * No field is required by this class; any value left unset stays null.
	 */
	private String keyword;
	private String room_type;
	private String reset_type;

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public void setSellStatus(String sellStatus) {
		this.sellStatus = sellStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public void setReset_type(String reset_type) {
		this.reset_type = reset_type;
	}
}
