/*
 * Describes a question posed in a live session: a time, q_id, the selected topic, the question
 * type, the user id, o_id, a type number and a remark.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveQuestionTypeVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Integer fields may be null when unset, but type is a plain int that reads 0 when never
	 * set.
	 */
	private Integer time;
	private String q_id;
	private Integer selected_topic;
	private Integer question_type;
	private String user_id;
	private String o_id;
	private int type;
	/**
	 * remark can only be read; there is no setter for it here.
	 */
	private String remark;

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public Integer getSelected_topic() {
		return selected_topic;
	}

	public void setSelected_topic(Integer selected_topic) {
		this.selected_topic = selected_topic;
	}

	public Integer getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(Integer question_type) {
		this.question_type = question_type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}
}
