/*
 * Read-only search item with a name, a level id and a search id, all strings exposed through
 * getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SearchItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String searchName;
	private String levelId;
	private String searchId;

	public String getSearchName() {
		return searchName;
	}

	public String getLevelId() {
		return levelId;
	}

	public String getSearchId() {
		return searchId;
	}
}
