/*
 * Turns lists of course details from the server into calendars of Week objects keyed by the
 * epoch-millisecond timestamp of each week's Monday, with separate maps and course-id lookups for
 * the teacher and student views. The static factories place every schedule into each week whose
 * start stamp WeekDate derives from the schedule's date range. The instance then offers lazily
 * built, cached sorted views of the teacher weeks. A date cursor, mDate, lets getWeekAt, nextWeek
 * and preWeek look weeks up by their Monday.
 */
package com.bu54.teacher.bean;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.net.vo.CourseScheduleVO;
import com.bu54.teacher.net.vo.TeacherCourseDetailVO;
import com.bu54.teacher.net.vo.TeacherCourseVO;
import com.bu54.teacher.util.WeekDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CourseSchedule implements Serializable {
	public HashMap<Long, Week> getTeacherData() {
		return teachertData;
	}

	public ArrayList<TeacherCourseDetailVO> getmStudentCourses() {
		return mStudentCourses;
	}

	public HashMap<Long, Week> getStudentData() {
		return studentData;
	}

	public HashMap<Integer, TeacherCourseVO> getStudentCourseMap() {
		return studentCourseMap;
	}

	/**
	 * Teacher calendar keyed by Monday timestamp and filled by fromTeacherCourseDetails;
	 * getOrderWeeks caches its sorted form, so entries added after that call are not seen there.
	 */
	private HashMap<Long, Week> teachertData = new HashMap<Long, Week>();
	public HashMap<Integer, TeacherCourseVO> teacherCourseMap = new HashMap<Integer, TeacherCourseVO>();
	private ArrayList<TeacherCourseDetailVO> teacherCourseDetailVO;
	// 本地用的
	private ArrayList<CourseScheduleVO> teacherAllSchedules = new ArrayList<CourseScheduleVO>();

	public ArrayList<CourseScheduleVO> getTeacherAllSchedules() {
		return teacherAllSchedules;
	}

	private ArrayList<Week> mOrderWeeks = null;
	private ArrayList<ScheduleListItem> mScheduleListItems;
	/**
	 * 学生排课时用的
	 */
	private ArrayList<TeacherCourseDetailVO> mStudentCourses;
	private HashMap<Long, Week> studentData = new HashMap<Long, Week>();
	public HashMap<Integer, TeacherCourseVO> studentCourseMap = new HashMap<Integer, TeacherCourseVO>();
	/**
	 * Starts at the server-aligned current time, so Bu54Application.getInstance must already
	 * return the application when an instance is created.
	 */
	private Date mDate = Bu54Application.getInstance().getCurrentDate();

	public static CourseSchedule fromTeacherCourseDetails(
			ArrayList<TeacherCourseDetailVO> courseDetails) {
		// A null list gives null, while an empty list gives an empty schedule object.
		if (courseDetails == null) {
			return null;
		}
		CourseSchedule cs = new CourseSchedule();
		if (courseDetails != null && courseDetails.size() > 0) {
			cs.teacherCourseDetailVO = courseDetails;
			for (TeacherCourseDetailVO teacherCourseDetailVO : courseDetails) {
				// Courses are indexed by id, so a repeated id keeps the last course seen.
				cs.teacherCourseMap.put(teacherCourseDetailVO.getCourse()
						.getId(), teacherCourseDetailVO.getCourse());
				ArrayList<CourseScheduleVO> courseScheduleVOs = teacherCourseDetailVO
						.getSchedules();
				// A course without schedules gets an empty list written back into the caller's
				// object and is then skipped, so later readers of that detail find a list instead
				// of null.
				if (courseScheduleVOs == null) {
					teacherCourseDetailVO
							.setSchedules(new ArrayList<CourseScheduleVO>());
					continue;
				}
				// Only the teacher path keeps this flat list of every schedule.
				cs.getTeacherAllSchedules().addAll(courseScheduleVOs);
				for (CourseScheduleVO cso : courseScheduleVOs) {
					fillWeeksWithSchedule(cs.getTeacherData(), cso);
				}

			}
		}
		return cs;
	}

	public static CourseSchedule fromStudentCourseDetailVOS(
			ArrayList<TeacherCourseDetailVO> teacherCourseDetailVOs) {
		if (teacherCourseDetailVOs == null) {
			return null;
		}
		CourseSchedule cs = new CourseSchedule();
		if (teacherCourseDetailVOs != null && teacherCourseDetailVOs.size() > 0) {
			// Mirrors the teacher factory but fills studentData and studentCourseMap and keeps no
			// flat schedule list.
			cs.mStudentCourses = teacherCourseDetailVOs;
			for (TeacherCourseDetailVO teacherCourseDetailVO : teacherCourseDetailVOs) {
				cs.studentCourseMap.put(teacherCourseDetailVO.getCourse()
						.getId(), teacherCourseDetailVO.getCourse());
				ArrayList<CourseScheduleVO> courseScheduleVOs = teacherCourseDetailVO
						.getSchedules();
				if (courseScheduleVOs == null) {
					teacherCourseDetailVO
							.setSchedules(new ArrayList<CourseScheduleVO>());
					continue;
				}
				for (CourseScheduleVO cso : courseScheduleVOs) {
					fillWeeksWithSchedule(cs.getStudentData(), cso);
				}

			}
		}
		return cs;
	}

	private static void fillWeeksWithSchedule(
			HashMap<Long, Week> weeks, CourseScheduleVO vo) {
		Date startTime = vo.getStartDate();
		Date endTime = vo.getEndDate();
		// 相当于星期
		Integer week = vo.getWeek();
		// For each week start stamp WeekDate returns, the schedule is added to the Day that its
		// week value selects inside the Week that Week.getWeek gives for that stamp.
		ArrayList<Long> startStamp = WeekDate.getWeekStartStamp(startTime,
				endTime);
		for (int i = 0; i < startStamp.size(); i++) {// i相当于index，是第几个week
			long week_i = startStamp.get(i);
			Week tweek = Week.getWeek(week_i, weeks);
			Week.getDay(tweek, week).addItem(vo);
		}
	}

	public Week getFristWeekFromToday() {
		if (teachertData.size() > 0) {
			// 本周一
			Date currentDate = Bu54Application.getInstance().getCurrentDate();
			Date weekDate = WeekDate.getMonday(currentDate);
			ArrayList<Week> orderWeeks = getOrderWeeks();
			for (int i = 0; i < orderWeeks.size(); i++) {
				// Weeks are sorted ascending, so the first whose Monday is not before this week's
				// Monday is the nearest current or future week; if all lie in the past, null is
				// returned.
				if (weekDate.getTime() <= orderWeeks.get(i).mondayDate) {
					return orderWeeks.get(i);
				}
			}
		}
		return null;
	}

	public ArrayList<Week> getOrderWeeks() {
		// Sorted once and then reused for the life of the object.
		if (mOrderWeeks == null) {
			mOrderWeeks = sortWeeksByOrder();
		}
		return mOrderWeeks;
	}

	public ArrayList<ScheduleListItem> getOrderScheduleListItems() {
		// Also built once: the items of each week, concatenated in week order.
		if (mScheduleListItems != null)
			return mScheduleListItems;
		ArrayList<Week> mOrderWeeks = getOrderWeeks();
		ArrayList<ScheduleListItem> listItems = new ArrayList<ScheduleListItem>();
		for (Week week : mOrderWeeks) {
			listItems.addAll(week.getScheduleListItems());
		}
		mScheduleListItems = listItems;
		return mScheduleListItems;
	}

	public int getFristWeekIndexFromToday() {
		Date monday = WeekDate.getMonday(Bu54Application.getInstance().getCurrentDate());
		Week fristWeekFromToday = getFristWeekFromToday();
		// With no current or future week the index is 0.
		if (fristWeekFromToday == null) {
			return 0;
		}
		Date mod = new Date(fristWeekFromToday.mondayDate);
		// The offset is WeekDate's week count between this Monday and the found week's Monday,
		// less one.
		return WeekDate.getWeekNum(monday, mod) - 1;
	}

	private ArrayList<Week> sortWeeksByOrder() {
		if (teachertData == null) {
			return null;
		}
		ArrayList<Week> listOrdedWeeks = new ArrayList<Week>();
		for (Map.Entry<Long, Week> entry : teachertData.entrySet()) {
			insertByOrder(listOrdedWeeks, entry.getValue());
		}
		return listOrdedWeeks;
	}

	/**
	 * Insertion step of an ascending order by mondayDate. With Mondays [100, 300], inserting 200
	 * stops at index 1 giving [100, 200, 300], and inserting 400 finds no later Monday and is
	 * appended. An equal Monday goes before the existing one.
	 */
	private void insertByOrder(ArrayList<Week> listOrdedWeeks, Week orderWeek) {
		if (orderWeek == null || listOrdedWeeks == null) {
			return;
		}
		if (listOrdedWeeks.size() == 0) {
			listOrdedWeeks.add(orderWeek);
			return;
		}
		for (int i = 0; i < listOrdedWeeks.size(); i++) {
			Week week = listOrdedWeeks.get(i);
			long mondayDate = orderWeek.mondayDate;
			long mondayDate2 = week.mondayDate;
			if (mondayDate <= mondayDate2) {
				listOrdedWeeks.add(i, orderWeek);
				return;
			}
		}
		listOrdedWeeks.add(orderWeek);
	}

	public void setCurrentDate(Date date) {
		// A null date is ignored and the cursor keeps its value.
		if (date != null) {
			mDate = date;
		}
	}

	public Date getCurrentDate() {
		return mDate;
	}

	public Week getCurrentWeek() {
		Date monday = WeekDate.getMonday(mDate);
		// Null when no Week is stored under that Monday's timestamp.
		return teachertData.get(monday.getTime());
	}

	public Week getWeekAt(int index) {
		WeekDate week = new WeekDate(mDate);

		// Index counts weeks from the cursor: 0 is its own week, and a positive value goes to
		// getNextWeekMonday. A negative value goes to getPreWeekMonday unchanged, and the cursor
		// itself does not move.
		if (index == 0) {
			return getCurrentWeek();
		} else if (index > 0) {
			Date nextWeekMonday = WeekDate.getNextWeekMonday(mDate, index);
			return teachertData.get(nextWeekMonday.getTime());
		} else {
			Date preWeekMonday = WeekDate.getPreWeekMonday(mDate, index);
			return teachertData.get(preWeekMonday.getTime());
		}

	}

	/**
	 * Same lookup as getWeekAt but against the student calendar.
	 */
	public Week getStudentWeekAt(int index) {
		WeekDate week = new WeekDate(mDate);
		if (index == 0) {
			return studentData.get(WeekDate.getMonday(mDate).getTime());
		} else if (index > 0) {
			Date nextWeekMonday = WeekDate.getNextWeekMonday(mDate, index);
			return studentData.get(nextWeekMonday.getTime());
		} else {
			Date preWeekMonday = WeekDate.getPreWeekMonday(mDate, index);
			return studentData.get(preWeekMonday.getTime());
		}

	}

	public Week nextWeek() {
		WeekDate week = new WeekDate(mDate);
		Date nextWeek = week.nextWeek();
		// Unlike getWeekAt, this moves the cursor to the Monday of the following week before the
		// lookup.
		mDate = WeekDate.getMonday(nextWeek);
		return teachertData.get(mDate.getTime());
	}

	public Week preWeek() {
		WeekDate week = new WeekDate(mDate);
		Date nextWeek = week.preWeek();
		// Moves the cursor back to the Monday of the previous week and returns the teacher week
		// stored there.
		mDate = WeekDate.getMonday(nextWeek);
		return teachertData.get(mDate.getTime());
	}

	public static CourseScheduleVO generateScheduleFromOld(
			CourseScheduleVO schedule) {
		// Builds a fresh VO from the old one's fields, except that createTime becomes the current
		// server-aligned date instead of the old value.
		CourseScheduleVO tempVO = new CourseScheduleVO();
		tempVO.setId(schedule.getId());
		tempVO.setCourseId(schedule.getCourseId());
		tempVO.setCreateTime(Bu54Application.getInstance().getCurrentDate());
		tempVO.setDayPart(schedule.getDayPart());
		tempVO.setDel(schedule.getDel());
		tempVO.setEndDate(schedule.getEndDate());
		tempVO.setStartDate(schedule.getStartDate());
		tempVO.setEndHour(schedule.getEndHour());
		tempVO.setLastStudyDate(schedule.getLastStudyDate());
		tempVO.setOrderId(schedule.getOrderId());
		tempVO.setStartHour(schedule.getStartHour());
		tempVO.setStatus(schedule.getStatus());
		tempVO.setStudentId(schedule.getStudentId());
		tempVO.setTeacherId(schedule.getTeacherId());
		tempVO.setUpdateTime(schedule.getUpdateTime());
		tempVO.setWeek(schedule.getWeek());
		return tempVO;

	}

	public static ArrayList<CourseScheduleVO> generateScheduleListFromOld(
			ArrayList<CourseScheduleVO> courseSchedules) {
		// Null or empty input gives null, not an empty list.
		if (courseSchedules != null && courseSchedules.size() > 0) {
			ArrayList<CourseScheduleVO> scheduleVOs = new ArrayList<CourseScheduleVO>();
			for (CourseScheduleVO courseScheduleVO : courseSchedules) {
				CourseScheduleVO schedule = generateScheduleFromOld(courseScheduleVO);
				scheduleVOs.add(schedule);
			}
			return scheduleVOs;
		}
		return null;
	}
}
