/*
 * Carries the settings for starting a live consultation: start_from, type, title, price,
 * long_time, the user id and num, each a string set by its setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveStartConsultVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String start_from;
	private String type;
	private String title;
	/**
	 * price, long_time and num are strings, so the caller formats them; nothing here checks their
	 * ranges.
	 */
	private String price;
	private String long_time;
	private String user_id;
	private String num;

	public void setStart_from(String start_from) {
		this.start_from = start_from;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLong_time(String long_time) {
		this.long_time = long_time;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
