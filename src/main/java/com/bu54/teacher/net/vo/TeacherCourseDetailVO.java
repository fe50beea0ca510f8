/*
 * Pairs one course with a list of its schedule entries; setSchedules stores the given list itself,
 * so later changes made by the caller show through.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherCourseDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private TeacherCourseVO course;
	private ArrayList<CourseScheduleVO> schedules;

	public TeacherCourseVO getCourse() {
		return course;
	}

	public ArrayList<CourseScheduleVO> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<CourseScheduleVO> schedules) {
		this.schedules = schedules;
	}
}
