package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TrsGradeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gradeId;
	private String gradeName;

	public String getGradeId() {
		return gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}
}
