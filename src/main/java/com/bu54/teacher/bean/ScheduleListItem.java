package com.bu54.teacher.bean;

import com.bu54.teacher.net.vo.CourseScheduleVO;

import java.io.Serializable;

/**
 * One row of the flat schedule list: a lesson schedule on a given day.
 */
public class ScheduleListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public Day day;
	public CourseScheduleVO schedule;

	public ScheduleListItem(Day day, CourseScheduleVO schedule) {
		this.day = day;
		this.schedule = schedule;
	}
}
