/*
 * Serializable bean for one courseware detail entry with id, cw_id, s_type and url Strings. Each
 * field is private, with a getter and setter that store and return the value unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveCoursewareDetailVO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6542789076223330525L;

	/**
	 * 明细id
	 */
	private String id;

	/**
	 * 课件id
	 */
	private String cw_id;

	/**
	 * 课件类型
	 */
	private String s_type;

	/**
	 * 路径url
	 */
	private String url;

	/**
	 * No value is validated, so url may be null or empty, and callers that load it must check
	 * first.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCw_id() {
		return cw_id;
	}

	public void setCw_id(String cw_id) {
		this.cw_id = cw_id;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
