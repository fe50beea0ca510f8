package com.bu54.teacher.bean;

import com.bu54.teacher.net.vo.CourseScheduleVO;
import com.bu54.teacher.util.WeekDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The seven days of one week, keyed by the millisecond stamp of its Monday. Days are numbered
 * Monday=1 .. Sunday=7, as WeekDate.getDayOfWeek and CourseScheduleVO.getWeek count them.
 */
public class Week implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mondayDate;
	private Day[] days = new Day[7];

	public Week(long mondayDate) {
		this.mondayDate = mondayDate;
	}

	/**
	 * The week starting at mondayDate from weeks; a missing one is created and put into the map.
	 */
	public static Week getWeek(long mondayDate, HashMap<Long, Week> weeks) {
		Week week = weeks.get(mondayDate);
		if (week == null) {
			week = new Week(mondayDate);
			weeks.put(mondayDate, week);
		}
		return week;
	}

	/**
	 * Day dayOfWeek (1..7) of week, created with its date on first use.
	 */
	public static Day getDay(Week week, Integer dayOfWeek) {
		int index = dayOfWeek - 1;
		if (week.days[index] == null) {
			Day day = new Day();
			day.date = new Date(week.mondayDate + index * WeekDate.ONE_DAY_STAMP);
			week.days[index] = day;
		}
		return week.days[index];
	}

	/**
	 * Every schedule of the week, day by day from Monday, each day in start-hour order.
	 */
	public ArrayList<ScheduleListItem> getScheduleListItems() {
		ArrayList<ScheduleListItem> items = new ArrayList<ScheduleListItem>();
		for (Day day : days) {
			if (day == null) {
				continue;
			}
			for (CourseScheduleVO schedule : day.getAllSchedules()) {
				items.add(new ScheduleListItem(day, schedule));
			}
		}
		return items;
	}
}
