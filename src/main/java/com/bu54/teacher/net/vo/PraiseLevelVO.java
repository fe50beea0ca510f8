/*
 * Read-only praise level with an id, a name, an isDefault flag as a string and a list of tag
 * strings.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PraiseLevelVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String levelId;
	private ArrayList<String> praiseTags;
	private String isDefault;
	private String levelName;

	public String getLevelId() {
		return levelId;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<String> getPraiseTags() {
		return praiseTags;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getLevelName() {
		return levelName;
	}
}
