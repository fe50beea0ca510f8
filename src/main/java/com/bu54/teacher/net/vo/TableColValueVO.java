/*
 * Id and value pair of strings, filled through setters and not readable back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TableColValueVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
