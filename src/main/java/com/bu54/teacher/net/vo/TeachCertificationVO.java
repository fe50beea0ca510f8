/*
 * Read-only certification entry holding annex_new and cert_type strings behind getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeachCertificationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String annex_new;
	private String cert_type;

	public String getAnnex_new() {
		return annex_new;
	}

	public String getCert_type() {
		return cert_type;
	}
}
