/*
 * Read-only image entry with a title, url_new and a boxed Integer id that is null when absent.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeachAchieveImgSVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String url_new;
	private Integer id;

	public String getTitle() {
		return title;
	}

	public String getUrl_new() {
		return url_new;
	}

	public Integer getId() {
		return id;
	}
}
