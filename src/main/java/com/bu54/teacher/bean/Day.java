/*
 * One calendar day of course schedules. Items are sorted into morning, afternoon and evening lists
 * by the tens part of their start hour, and each list keeps ascending start-hour order as items
 * arrive. getAllSchedules merges the three lists and caches the result.
 */
package com.bu54.teacher.bean;

import com.bu54.teacher.net.vo.CourseScheduleVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Day implements Serializable {
	/**
	 * 上午时间段
	 */
	public ArrayList<CourseScheduleVO> schedule1 = new ArrayList<CourseScheduleVO>();
	/**
	 * 下午上课时间段
	 */
	public ArrayList<CourseScheduleVO> schedule2 = new ArrayList<CourseScheduleVO>();
	/**
	 * 晚间时间段
	 */
	public ArrayList<CourseScheduleVO> schedule3 = new ArrayList<CourseScheduleVO>();

	public Date date;
	/**
	 * 一天的所有的课程安排
	 */
	private ArrayList<CourseScheduleVO> mOrderSchedules;

	public void addItem(CourseScheduleVO item) {
		if (item == null) {
			return;
		}
		// formatHour splits the value by tens: a start hour of 145 gives 14 and 5, so the item
		// lands in the afternoon list. A tens part below 6, or of 23 and above, matches no band
		// and the item is dropped.
		Hour hour = formatHour(item.getStartHour());
		if (hour.shiwei >= 6 && hour.shiwei < 12) {
			fillListWithData(schedule1, item);
		} else if (hour.shiwei >= 12 && hour.shiwei < 18) {
			fillListWithData(schedule2, item);
		} else if (hour.shiwei >= 18 && hour.shiwei < 23) {
			fillListWithData(schedule3, item);
		}
	}

	public Hour formatHour(int hour) {
		int shiwei = hour / 10;
		int gewei = hour % 10;
		return new Hour(shiwei, gewei);
	}

	class Hour {
		int shiwei;
		int gewei;

		public Hour(int shiwei, int gewei) {
			super();
			this.shiwei = shiwei;
			this.gewei = gewei;
		}
	}

	/**
	 * Inserts before the first entry with a larger start hour, so equal hours keep arrival order;
	 * e.g. inserting 140 into [120, 140, 160] gives [120, 140, 140, 160].
	 */
	private void fillListWithData(ArrayList<CourseScheduleVO> schedule,
			CourseScheduleVO item) {
		if (schedule == null || item == null) {
			return;
		}
		if (schedule.size() == 0) {
			schedule.add(item);
			return;
		}
		for (int i = 0; i < schedule.size(); i++) {
			CourseScheduleVO scheduleVO = schedule.get(i);
			if (item.getStartHour() < scheduleVO.getStartHour()) {
				schedule.add(i, item);
				return;
			}
		}
		schedule.add(item);
		return;

	}

	private ArrayList<CourseScheduleVO> getSchedules() {
		// Concatenates morning, afternoon and evening lists in that order.
		ArrayList<CourseScheduleVO> courseScheduleVOs = new ArrayList<CourseScheduleVO>();
		if (schedule1 != null) {
			courseScheduleVOs.addAll(schedule1);
		}
		if (schedule2 != null) {
			courseScheduleVOs.addAll(schedule2);
		}
		if (schedule3 != null) {
			courseScheduleVOs.addAll(schedule3);
		}
		return courseScheduleVOs;
	}

	public ArrayList<CourseScheduleVO> getAllSchedules() {
		// Built on the first call and reused, so items added later through addItem are not
		// reflected.
		if (mOrderSchedules != null) {
			return mOrderSchedules;
		}
		ArrayList<CourseScheduleVO> courseScheduleVOs = getSchedules();
		// sort all schedules
		for (int i = 0; i < courseScheduleVOs.size(); i++) {
			for (int j = i; j < courseScheduleVOs.size() - 1; j++) {
				int current = courseScheduleVOs.get(j).getStartHour();
				if (current > courseScheduleVOs.get(j + 1).getStartHour()) {
					CourseScheduleVO scheduleVO = courseScheduleVOs.get(j);
					int index = i;
					courseScheduleVOs.set(index, courseScheduleVOs.get(j + 1));
					courseScheduleVOs.set(index + 1, scheduleVO);
				}
			}
		}
		mOrderSchedules = courseScheduleVOs;
		return mOrderSchedules;
	}
}
