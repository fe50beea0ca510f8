/*
 * Serializable holder of an ad area's id, type, code and style strings, with setters only and no
 * getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AdImgVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String area_id;
	private String type;
	private String code;
	private String style;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
