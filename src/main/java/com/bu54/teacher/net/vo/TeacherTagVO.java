/*
 * Read-only tag entry with a string id and a tag name, each exposed through a getter only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherTagVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String tag_name;

	public String getId() {
		return id;
	}

	public String getTag_name() {
		return tag_name;
	}
}
