/*
 * Read-only teacher summary: head picture URL, famous tag, name, gender text, school name, teacher
 * id and a list of GoodVO entries. The list may be null when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class TeacherVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String headUrl;
	private String famousTag;
	private String name;
	private String genderStr;
	private String schoolName;
	private List<GoodVO> mostGoods;
	private String teacherId;

	public String getHeadUrl() {
		return headUrl;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public String getName() {
		return name;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public List<GoodVO> getMostGoods() {
		return mostGoods;
	}

	public String getTeacherId() {
		return teacherId;
	}
}
