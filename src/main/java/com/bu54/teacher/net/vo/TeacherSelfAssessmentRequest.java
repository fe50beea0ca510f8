/*
 * Request pairing a user id with self-assessment text; both are set through setters, and no
 * getters are provided.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherSelfAssessmentRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String selfAssessment;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSelfAssessment(String selfAssessment) {
		this.selfAssessment = selfAssessment;
	}
}
