/*
 * Course schedule item with schedule_id, study_date and status strings; the first two have getters
 * and setters, and status has only a getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class StudentCourseItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schedule_id;
	/**
	 * study_date is raw text in whatever form it was filled with.
	 */
	private String study_date;
	private String status;

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getStudy_date() {
		return study_date;
	}

	public void setStudy_date(String study_date) {
		this.study_date = study_date;
	}

	public String getStatus() {
		return status;
	}
}
