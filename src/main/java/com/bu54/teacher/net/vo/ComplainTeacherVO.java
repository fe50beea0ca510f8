/*
 * Describes a complaint about a teacher: an entity code, the complaint text, the user and schedule
 * ids, and the study date.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;

public class ComplainTeacherVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String entity_code;
	private String content;
	private String user_id;
	private String schedule_id;
	/**
	 * A mutable java.util.Date, and the setter stores the caller's own object, so later changes to
	 * that object show here.
	 */
	private Date study_date;

	public void setEntity_code(String entity_code) {
		this.entity_code = entity_code;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public void setStudy_date(Date study_date) {
		this.study_date = study_date;
	}
}
