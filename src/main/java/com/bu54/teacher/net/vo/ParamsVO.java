/*
 * Request of three strings, ids, replation and status, that can only be set; ids is one String, so
 * any list of ids is passed as text.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ParamsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ids;
	private String replation;
	private String status;

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setReplation(String replation) {
		this.replation = replation;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
