/*
 * Read-only view of a teacher's profile: agency, major and title as id and name pairs, a price,
 * and a list of TeacherGoodVO entries. It has no setters, so within Java the fields can be filled
 * only by deserialization or reflection.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class CmsTeacherSimpleVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TeacherGoodVO> list;
	private String agency_name;
	private String major_name;
	private String agency_id;
	private String major_id;
	private String title_id;
	private String price;
	private String title_name;

	public List<TeacherGoodVO> getList() {
		return list;
	}

	public String getAgency_name() {
		return agency_name;
	}

	public String getMajor_name() {
		return major_name;
	}

	public String getAgency_id() {
		return agency_id;
	}

	public String getMajor_id() {
		return major_id;
	}

	public String getTitle_id() {
		return title_id;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle_name() {
		return title_name;
	}
}
