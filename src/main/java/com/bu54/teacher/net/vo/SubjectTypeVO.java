/*
 * Read-only subject type of seven strings (id, gradetype, institutionprice, code, description,
 * name and remark), each behind a getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SubjectTypeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String gradetype;
	/**
	 * institutionprice is text, so any price calculation must parse it first and handle null.
	 */
	private String institutionprice;
	private String subjectcode;
	private String subjectdesc;
	private String subjectname;
	private String remark;

	public String getId() {
		return id;
	}

	public String getGradetype() {
		return gradetype;
	}

	public String getInstitutionprice() {
		return institutionprice;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public String getSubjectdesc() {
		return subjectdesc;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getRemark() {
		return remark;
	}
}
