/*
 * Provides the schedule rules the teacher screens rely on. It derives a class state from schedule
 * statuses, turns start/end slot values into durations, and joins student ids. It decides whether
 * a schedule or a day part is overdue by comparing `Bu54Application`'s current date, truncated by
 * `WeekDate.formatDate`, with a target day and the schedule's start hour. It also builds per-day
 * `StudentCourseItemVO` request items, looks up a stored per-day status, and falls back to the
 * overdue check when no item matches. It also finds time-overlapping schedules and matches
 * homework or plans by study-date text.
 */
package com.bu54.teacher.util;

import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Day;
import com.bu54.teacher.net.vo.CourseScheduleVO;
import com.bu54.teacher.net.vo.HomeworkInformationVo;
import com.bu54.teacher.net.vo.StudentCourseItemVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusinessUtil {
	/***
	 * 获取某个班级状态
	 * 规则：
	 * 若存在已删除(5)的课程，则为5；否则若存在状态为1的课程，则为1；否则为2
	 */
	public static int getSceduleListState(ArrayList<CourseScheduleVO> classSchedules) {
		boolean isUnfinish = false;
		for (CourseScheduleVO scheduleVO : classSchedules) {
			// `getStatus()` is unboxed, so a null status throws NullPointerException. The first
			// status 5 returns at once without scanning the rest, and an empty list skips the loop
			// and yields 2.
			int theState = scheduleVO.getStatus().intValue();
			if (theState == 5) {
				return 5;
			}
			if (theState == 1) {
				isUnfinish = true;
			}
		}

		if (isUnfinish) {
			return 1;
		}
		return 2;
	}

	public static float getHourDuration(int start, int end) {
		int timeLength = end - start;
		// Integer division drops the remainder before conversion to float, and any positive
		// remainder adds 0.5. For example, start 80 and end 95 gives 15, so 1.0 plus 0.5 gives
		// 1.5. With end before start the remainder is negative, so -15 yields -1.0.
		float timeDur = timeLength / 10;
		if (timeLength%10 >0) {
			return timeDur + 0.5f;
		} else {
			return timeDur;
		}
	}
	
	/**
	 * 生成给予指定分隔符 联接的字符串
	 * @param schedules
	 * @param splitStr
	 * @return
	 */
	public static String formatListToString(List<CourseScheduleVO> schedules,String splitStr) {
		// A null or empty list and an empty separator all give "" rather than null.
		if(schedules==null||schedules.size()<=0||TextUtils.isEmpty(splitStr)){
			return "";
		}else{
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < schedules.size(); i++) {
				// The separator follows every id except the last, so ids 3, 7, 9 with "," give
				// "3,7,9". A null student id is appended as the text "null".
				if(i==(schedules.size()-1)){
					sb.append(schedules.get(i).getStudentId());
				}else{
					sb.append(schedules.get(i).getStudentId()+splitStr);
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * 当日课程是否过期
	 * @param schedules
	 * @param day
	 * @return
	 */
	public static boolean isDayPartSchedulesOverDue(ArrayList<CourseScheduleVO> schedules,Day day){
		Date targetDate = day.date;
		//当前真实时间
		Date currentDate = Bu54Application.getInstance().getCurrentDate();
		
		// `currentDay` is compared with `day.date` by milliseconds, so the equality test below
		// only holds when `day.date` is truncated the same way as `WeekDate.formatDate` truncates.
		Date currentDay=WeekDate.formatDate(currentDate);
		
		if(currentDay.getTime()<targetDate.getTime()){
			return false;
		}
		if (currentDay.getTime() >= targetDate.getTime()) {		
			if(currentDay.getTime()==targetDate.getTime()){
				//当天的上午、下午、晚上
				for (CourseScheduleVO schedule : schedules) {
					Integer ss = schedule.getStartHour();
					Integer es = schedule.getEndHour();
					
					
					Date startHourDate = WeekDate.fomatScheduleHour2Date(ss, targetDate);
					Date endHourDate = WeekDate.fomatScheduleHour2Date(es, targetDate);
					
					long cs =startHourDate.getTime();
					long ce =endHourDate.getTime();
					
					// On the target day, the first schedule whose start time has been reached
					// makes the whole day overdue. An empty list, or a list where no start has
					// been reached yet, falls through to false.
					if(currentDate.getTime()>=cs){
						return true;
					}
					
				}
			}else{
				// Any day earlier than today counts as overdue whatever the schedules contain.
				return true;
			}
		}
		return false;
		
	}
	/**
	 * 从班级状态详情中生成上传班级状态请求参数
	 * @param classSchedules
	 * @return
	 */
	public static ArrayList<StudentCourseItemVO> generateParams4ClassStateOfSchedules(ArrayList<CourseScheduleVO> classSchedules){
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if(classSchedules==null||classSchedules.size()<=0){
			return null;
		}else{
			ArrayList<StudentCourseItemVO> totals = new ArrayList<>();
			for (CourseScheduleVO scheduleVO : classSchedules) {				
				ArrayList<StudentCourseItemVO> studentCourseItemVOs = generateParams4ClassStateOfSchedule(scheduleVO);
				// Schedules rejected by the single-schedule method, because they have no student
				// id or have status 1, add no items.
				if(studentCourseItemVOs!=null){
					totals.addAll(studentCourseItemVOs);
				}
			}
			return totals;
		}
	}
	
	/**
	 * 为单个课程生成其有效期内每天的请求参数
	 * @param scheduleVO
	 * @return
	 */
	public static ArrayList<StudentCourseItemVO> generateParams4ClassStateOfSchedule(CourseScheduleVO scheduleVO){
		// Status is unboxed here, so a null status throws. A missing student id or status 1 yields
		// null.
		if(scheduleVO.getStudentId()==null||scheduleVO.getStatus().intValue()==1){
			return null;
		}else{
			ArrayList<StudentCourseItemVO> result = new ArrayList<>();
			// Builds one item per date that `getDateList` returns between start and end, each
			// carrying the schedule id and the `getDateTextType3` text. No status is set here.
			ArrayList<Date> daylist = WeekDate.getDateList(scheduleVO.getStartDate(), scheduleVO.getEndDate());	
			for (int i = 0; i < daylist.size(); i++) {
				Date date = daylist.get(i);
				StudentCourseItemVO studentCourseItemVO = new StudentCourseItemVO();
				studentCourseItemVO.setSchedule_id(scheduleVO.getId().toString());
				studentCourseItemVO.setStudy_date(WeekDate.getDateTextType3(date));
				result.add(studentCourseItemVO);
			}
			return result;
		}		
	}
	/**
	 * 获取某个课程在某天的学生状态
	 * @param compareItem
	 * @param schedule
	 * @param date
	 * @return
	 */
	public static int getStuScheduleStatus(ArrayList<StudentCourseItemVO> compareItem, CourseScheduleVO schedule,Date date){
		// An empty or null list returns 0 at once, without the overdue fallback used below.
		if(compareItem==null||compareItem.size()<=0){
			return 0;
		}else{
			String scheduleId = schedule.getId().toString();
			for (int i = 0; i < compareItem.size(); i++) {
				StudentCourseItemVO studentCourseItemVO = compareItem.get(i);
				String targetDate = studentCourseItemVO.getStudy_date();
				String targetId = studentCourseItemVO.getSchedule_id();
				// Both dates are trimmed and compared case-insensitively, and the stored id is
				// trimmed while the schedule's own id is not. The first matching item's status
				// wins.
				if(targetDate.trim().equalsIgnoreCase(WeekDate.getDateTextType3(date).trim())&&targetId.trim().equalsIgnoreCase(scheduleId)){
					return new Integer(studentCourseItemVO.getStatus());
				}
			}
			//compareItem集合中未找到相应的item，则独立判断
			if(isScheduleOverDateOnOneDay(schedule, date)){
				return 1;
			}else{
				return 0;
			}			
		}
	}
	/**
	 *单独判断某课程某天是否过期 
	 * @param schedule
	 * @param date
	 * @return
	 */
	public static boolean isScheduleOverDateOnOneDay(CourseScheduleVO schedule,Date date){
		Date startDate = schedule.getStartDate();
		Date endDate = schedule.getEndDate();
	
		// targetDate晚于课程结束时间  targetDate早于课程开始时间
		if(date.getTime()>WeekDate.getNextDay(endDate, 1).getTime()||date.getTime()<startDate.getTime()){
			// Only in debug mode does an out-of-range date write a report file and throw.
			// Otherwise execution continues with the time check below.
			if(LogUtil.DEBUG_MODE){
				StringBuilder sb = new StringBuilder();
				sb.append(WeekDate.getDateTextType3(Bu54Application.getInstance().getCurrentDate())).append("\n").append("被判断日期不在课程有效期之内 ").append("scheduleId:")
				.append(schedule.getId()).append(" ").append("targetDate:")
				.append(WeekDate.getDateTextType3(date)).append(" ")
				.append("startDate:").append(WeekDate.getDateTextType3(startDate))
				.append(" ").append("endDate:").append(WeekDate.getDateTextType3(endDate));
				SystemUtils.saveTextToSdcard(sb.toString(), "schedule_data_error.txt");
				throw new RuntimeException(sb.toString());			
			}		
		}
		
		Integer ss = schedule.getStartHour();
		Integer es = schedule.getEndHour();
		
		//当前真实时间
		Date currentDate = Bu54Application.getInstance().getCurrentDate();
		
		Date currentDay=WeekDate.formatDate(currentDate);
		
		// Same rule as `isDayPartSchedulesOverDue`, but for one schedule: a future day is false, a
		// past day is true, and today depends only on the start hour, not the end hour.
		if(currentDay.getTime()<date.getTime()){
			return false;
		}
		if (currentDay.getTime() >= date.getTime()) {		
			if(currentDay.getTime()==date.getTime()){
						
				long cs =WeekDate.fomatScheduleHour2Date(ss, date).getTime();
				if(currentDate.getTime()>=cs){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取schedule同一时间段的其它schedule
	 * @param classSchedules
	 * @param schedule
	 * @return
	 */
	public static CourseScheduleVO getCrossSchedule(ArrayList<CourseScheduleVO> classSchedules,CourseScheduleVO schedule){
		if(classSchedules==null||classSchedules.size()<=0){
			return null;
		}else{
			if(schedule==null){
				return null;
			}
			// Candidates must share exactly the same week and day part as `schedule`.
			ArrayList<CourseScheduleVO> fitlerLists = new ArrayList<>();
			int week = schedule.getWeek();
			int dayPart = schedule.getDayPart();
			for (CourseScheduleVO item : classSchedules) {
				if(item.getWeek()==week&&item.getDayPart()==dayPart){
					fitlerLists.add(item);
				}else{
					continue;
				}
			}
			if(fitlerLists.size()<=0){
				return null;
			}else{
				for (CourseScheduleVO itemV2 : fitlerLists) {
					// Returns the first candidate, in list order, whose date ranges and hour
					// ranges both cross. `schedule` itself is not excluded, so if it is in
					// `classSchedules` it is a candidate too.
					boolean dateCross = WeekDate.isTwoDateDurationCross(schedule.getStartDate(), schedule.getEndDate(), itemV2.getStartDate(), itemV2.getEndDate());
					boolean timeCross = WeekDate.isTwoHourDurationCross(schedule.getStartHour(), schedule.getEndHour(), itemV2.getStartHour(), itemV2.getEndHour());
					if(dateCross&&timeCross){
						return itemV2;
					}else{
						continue;
					}					
				}
				return null;
			}			 		
		}
	}
	
	/**
	 * 判断日期是否存在作业
	 * @param homeLists
	 * @param schedule
	 * @param date
	 * @return
	 */
	public static boolean hasHomeWork(ArrayList<HomeworkInformationVo> homeLists,CourseScheduleVO schedule,Date date){
		if(homeLists==null||homeLists.size()<=0){
			return false;
		}else{
			// The study-date text built from the schedule and date is compared case-insensitively
			// with each item's `schooltime`, and the first match returns true.
			String schoolTime = WeekDate.getStudyDateText(schedule, date);
			for (HomeworkInformationVo item : homeLists) {
				if(schoolTime.equalsIgnoreCase(item.getSchooltime())){
					return true;
				}else{
					continue;
				}
			}
			return false;
		}
	}
	/**
	 * 判断日期是否存在教学计划
	 * @param plans
	 * @param schedule
	 * @param date
	 * @return
	 */
	public static boolean hasTeacherPlan(ArrayList<HomeworkInformationVo> plans,CourseScheduleVO schedule,Date date){
		if(plans==null||plans.size()<=0){
			return false;
		}else{
			// Same matching as `hasHomeWork`, applied to the plan list.
			String schoolTime = WeekDate.getStudyDateText(schedule, date);
			for (HomeworkInformationVo item : plans) {
				if(schoolTime.equalsIgnoreCase(item.getSchooltime())){
					return true;
				}else{
					continue;
				}
			}
			return false;
		}
	}
}
