/*
 * Read-only teacher profile as received: identity, avatar, follow and block flags, role, grade,
 * counts, scores, location, school, tags, subject, level and names of area, major and title. Most
 * values are strings, including the flags and the coordinates. user_id, is_follow, avatar_new,
 * nickname and is_myblack also have setters; every other field can only be read.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherProfileVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	/**
	 * Follow and block flags are strings, not booleans, so their meaning depends on the text
	 * values used.
	 */
	private String is_follow;
	private String avatar_new;
	private String gender;
	private String nickname;
	private String is_myblack;
	private String role;
	private String grade;
	private String follower;
	private String xuedou_amount;
	/**
	 * Coordinates are strings here, unlike the BigDecimal values in TeacherProfileEditRequest.
	 */
	private String latitude;
	private String longitude;
	private String schoolName;
	/**
	 * famousTag and famous_tag are two separate fields with their own getters; setting one does
	 * not fill the other.
	 */
	private String famousTag;
	private String page_view;
	private String satisfaction;
	private String myfollow;
	/**
	 * An Integer, so it may be null, while comments is an int and reads 0 when never set.
	 */
	private Integer tech_range_id;
	private String famous_tag;
	private String avg_score;
	private String hot;
	private String subject;
	private String newLevel;
	private int comments;
	private String area_name;
	private String major_name;
	private String title_name;
	private String is_follow_me;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIs_myblack() {
		return is_myblack;
	}

	public void setIs_myblack(String is_myblack) {
		this.is_myblack = is_myblack;
	}

	public String getRole() {
		return role;
	}

	public String getGrade() {
		return grade;
	}

	public String getFollower() {
		return follower;
	}

	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public String getPage_view() {
		return page_view;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public String getMyfollow() {
		return myfollow;
	}

	public Integer getTech_range_id() {
		return tech_range_id;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getHot() {
		return hot;
	}

	public String getSubject() {
		return subject;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public int getComments() {
		return comments;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getMajor_name() {
		return major_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public String getIs_follow_me() {
		return is_follow_me;
	}
}
