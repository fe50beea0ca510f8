/*
 * A tag entry with a name, an id and a type, all strings with getter and setter pairs, so it can
 * be both built and read from Java.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class FamousTeacherTagSVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String id;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
