/*
 * Serializable pair of an agency name and id with getters and setters. The id is an Integer, so it
 * can be null when unset.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AgencyVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String agencyName;
	private Integer agencyId;

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public Integer getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(Integer agencyId) {
		this.agencyId = agencyId;
	}
}
