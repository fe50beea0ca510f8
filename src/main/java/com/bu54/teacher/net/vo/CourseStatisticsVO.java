/*
 * Holds three course statistics as Strings in public fields with matching accessors, so callers
 * must parse them and handle null or non-numeric text.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CourseStatisticsVO implements Serializable {
	/**
	 * The fixed serialVersionUID keeps older serialized copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -901100295722366509L;

	public String studentCount;
	public String courseHourCount;
	public String flowerCount;

	public String getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(String studentCount) {
		this.studentCount = studentCount;
	}

	public String getCourseHourCount() {
		return courseHourCount;
	}

	public void setCourseHourCount(String courseHourCount) {
		this.courseHourCount = courseHourCount;
	}

	public String getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(String flowerCount) {
		this.flowerCount = flowerCount;
	}

}
