/*
 * Holds a publish request with a type, url, user id and content, plus a share title, text, image
 * and link that have only getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class FocusPublishVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String url;
	private String wxtitle;
	private String wxcontent;
	private String wximgUrl;
	private String wxlinkUrl;
	private String user_id;
	private String content;
	/**
	 * A list of the same type, so one object can nest further FocusPublishVO entries; the setter
	 * keeps the caller's list as given.
	 */
	private List<FocusPublishVO> data;

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWxtitle() {
		return wxtitle;
	}

	public String getWxcontent() {
		return wxcontent;
	}

	public String getWximgUrl() {
		return wximgUrl;
	}

	public String getWxlinkUrl() {
		return wxlinkUrl;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setData(List<FocusPublishVO> data) {
		this.data = data;
	}
}
