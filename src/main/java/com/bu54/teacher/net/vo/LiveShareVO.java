/*
 * Read-only share content for a live room: a title, text, an image link, a target link and a room
 * id, all strings without setters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveShareVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String imgUrl;
	private String linkUrl;
	private String roomId;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getRoomId() {
		return roomId;
	}
}
