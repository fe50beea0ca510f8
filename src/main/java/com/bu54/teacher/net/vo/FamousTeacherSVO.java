/*
 * Serializable bean describing one listed teacher. Raw grade and subject values sit beside
 * preformatted grade, subject and level strings, plus tag, alias, gender, score, range, area, chat
 * username and avatar values. The accessors store and return values unchanged, so nothing keeps
 * gradeFormat or subjectFormat in step with grade or subject; whoever sets a raw value must set
 * its formatted one too.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class FamousTeacherSVO implements Serializable {
	/**
	 * The fixed serialVersionUID lets serialized copies survive compatible changes such as adding
	 * a field.
	 */
	private static final long serialVersionUID = -5095934138178937185L;
	/**
	 * 已解决数量
	 */
	private Integer askedNum;
	/**
	 * 老师头像
	 */
	private String avatar;
	/**
	 * 老师的年级
	 */
	private String grade;
	/**
	 * id
	 */
	private Integer id;
	/**
	 * 老师id
	 */
	private Integer teacher_id;
	/**
	 * 老师学科
	 */
	private String subject;
	/**
	 * 老师回答问题数量
	 */
	private Integer ask_num;
	/**
	 * 老师年级格式化之后的显示
	 */
	private String gradeFormat;
	/**
	 * 老师学科格式化之后的显示
	 */
	private String subjectFormat;

	/**
	 * 老师等级格式化之后的显示
	 */
	private String levelFormat;
	/**
	 * 名师标签
	 */
	private String famous_tag;
	/**
	 * 老师称号
	 */
	private String teacher_alias;
	/**
	 * 老师性别
	 */
	private String gender;
	/**
	 * 评分
	 */
	private String avg_score;
	/**
	 * 年级和学科
	 */
	private String tech_range_id;
	/**
	 * 名师地区
	 */
	private String area_id;

	private String chatUsername;


	public Integer getAskedNum() {
		return askedNum;
	}

	public void setAskedNum(Integer askedNum) {
		this.askedNum = askedNum;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(Integer teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getAsk_num() {
		return ask_num;
	}

	public void setAsk_num(Integer ask_num) {
		this.ask_num = ask_num;
	}

	public String getGradeFormat() {
		return gradeFormat;
	}

	public void setGradeFormat(String gradeFormat) {
		this.gradeFormat = gradeFormat;
	}

	public String getSubjectFormat() {
		return subjectFormat;
	}

	public void setSubjectFormat(String subjectFormat) {
		this.subjectFormat = subjectFormat;
	}

	public String getLevelFormat() {
		return levelFormat;
	}

	public void setLevelFormat(String levelFormat) {
		this.levelFormat = levelFormat;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns the score as text, so a caller sorting or averaging teachers must parse it and
	 * handle null.
	 */
	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	/**
	 * This field is declared after the methods, which Java allows. It behaves like the fields
	 * above and starts null.
	 */
	private String avatar_new;

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

}
