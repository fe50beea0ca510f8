/*
 * Carries the values of a view history request: o_id, the user id, a status, a type and an area
 * id, all strings set by setters with no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveOnlineViewHistoryVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String o_id;
	private String user_id;
	private String status;
	private String type;
	private String area_id;

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
}
