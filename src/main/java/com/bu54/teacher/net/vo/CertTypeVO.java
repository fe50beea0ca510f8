/*
 * Pairs a certificate type's id with its protection and remark text, all strings with getter and
 * setter pairs; any field never set stays null.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CertTypeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String protection;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProtection() {
		return protection;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
