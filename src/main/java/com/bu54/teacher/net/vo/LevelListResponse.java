/*
 * Read-only level entry with an id, a level code, its display name and a remark, all strings
 * without setters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LevelListResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String level_code;
	private String level_name;
	private String remark;

	public String getId() {
		return id;
	}

	public String getLevel_code() {
		return level_code;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getRemark() {
		return remark;
	}
}
