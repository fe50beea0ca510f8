/*
 * Profile edit request filled through setters: nickname, gender, birth date, teaching range,
 * advertisement text, province, area and city ids, a display address, and coordinates. It offers
 * no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TeacherProfileEditRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an id that is never set stays 0 rather than null.
	 */
	private int userId;
	private String nickname;
	private String gender;
	private String birthdate;
	/**
	 * Unlike the string ids, the teaching range is an Integer and may be left null.
	 */
	private Integer tech_range_id;
	private String ad_content;
	private String province_id;
	private String area_id;
	private String city_id;
	private String displayAddr;
	/**
	 * BigDecimal keeps the exact decimal digits it is given, with none of the rounding of float or
	 * double.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setTech_range_id(Integer tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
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

	public void setDisplayAddr(String displayAddr) {
		this.displayAddr = displayAddr;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}
}
