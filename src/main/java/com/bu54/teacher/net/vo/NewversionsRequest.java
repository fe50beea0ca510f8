/*
 * Version check request: a type and the current version string, set through setters and not
 * readable back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class NewversionsRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String version;

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
