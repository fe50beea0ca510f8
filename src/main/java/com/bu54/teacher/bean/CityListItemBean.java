/*
 * Serializable list entry pairing a display name with a pcode string, both read and written
 * through plain accessors.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

public class CityListItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
