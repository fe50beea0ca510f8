/*
 * Read-only pair of an int title id and a title name; the id is 0 when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TitleVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String titleName;
	private int titleId;

	public String getTitleName() {
		return titleName;
	}

	public int getTitleId() {
		return titleId;
	}
}
