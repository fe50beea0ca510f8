/*
 * Serializable city record with a name, a code, a parent id and the strings cityQP and cityJP.
 * Only name and code have getters; the other three fields have setters alone.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cityName;
	private String cityCode;
	private String parentId;
	private String cityQP;
	private String cityJP;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setCityQP(String cityQP) {
		this.cityQP = cityQP;
	}

	public void setCityJP(String cityJP) {
		this.cityJP = cityJP;
	}
}
