/*
 * Teacher details set through setters only: user id, gender, teaching range, province, area and
 * city ids, and advertisement text. All are strings, so the ids keep whatever text form the caller
 * passes. No getters are provided.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String gender;
	private String tech_range_id;
	private String province_id;
	private String area_id;
	private String city_id;
	private String ad_content;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}
}
