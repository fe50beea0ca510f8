/*
 * Share content reply of six strings (title, info, avater, URL, content and button text), each
 * exposed through a getter only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ShareResponseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields stay null until filled, so any getter here can return null.
	 */
	private String share_title;
	private String share_info;
	private String avater;
	private String share_url;
	private String content;
	private String button;

	public String getShare_title() {
		return share_title;
	}

	public String getShare_info() {
		return share_info;
	}

	public String getAvater() {
		return avater;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getContent() {
		return content;
	}

	public String getButton() {
		return button;
	}
}
