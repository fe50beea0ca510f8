/*
 * Records one answer to a live question: the selected value, the answering user's name and id, a
 * remark and the question id q_id.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveQuestionResultVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only selected_value and user_name can be read back; the ids and the remark are set but have
	 * no getters here.
	 */
	private String selected_value;
	private String user_name;
	private String user_id;
	private String remark;
	private String q_id;

	public String getSelected_value() {
		return selected_value;
	}

	public void setSelected_value(String selected_value) {
		this.selected_value = selected_value;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
}
