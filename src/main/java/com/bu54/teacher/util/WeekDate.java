/*
 * Computes Monday-to-Sunday weeks and formats dates for course schedules. An instance holds a
 * current date, mCDate, which nextWeek and preWeek move by whole weeks and which the week-listing
 * methods read. The static helpers first cut a date to local midnight with formatDate. getMonday
 * and getSunday then step from that midnight in fixed 24-hour spans. Schedule hours are passed as
 * hour times ten, where any nonzero last digit means half past, and the text helpers render dates
 * with Chinese month and day patterns.
 */
package com.bu54.teacher.util;

import com.bu54.teacher.net.vo.CourseScheduleVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekDate {
	
	/**
	 * Indexed by Date.getDay(), where 0 is Sunday, as getDateTextType2 uses it.
	 */
	public static String[]dayOfWeekText={"周日","周一","周二","周三","周四","周五","周六"};
	/**
	 * Indexed by getDayOfWeek(date) - 1, so Monday is index 0, as getStudyDateText uses it.
	 */
	public static String[]weekText={"周一","周二","周三","周四","周五","周六","周日"};
	
	/**
	 * 当前日期
	 */
	private Date mCDate;
	
	/**
	 * 一天的毫秒数
	 */
	public static long ONE_DAY_STAMP=1000*60*60*24;
	
	public WeekDate(Date date) {
		mCDate = date;
	}
	
	public List<Date> getWeekDays() {
		List<Date> list = new ArrayList<Date>();
		// 今天是星期几
		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mCDate);
		// Steps back to the Sunday before mCDate's Monday-to-Sunday week; a Wednesday gives offset 3.
		// Adding a day before each add makes the list run Monday to the following Sunday, keeping
		// mCDate's time of day.
		int offset = dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - Calendar.SUNDAY;
		calendar.add(Calendar.DAY_OF_WEEK, -offset);
		for (int i = 0; i < 7; i++) {
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			list.add(calendar.getTime());
		}
		
		return list;
	}
	
	/**
	 * Whole weeks from mCDate to date, truncated toward zero on the raw millisecond gap, so the
	 * time of day counts; 13 days ahead gives 1 and 13 days behind gives -1.
	 */
	public int getWeekLenght(Date date) {
		long stamp=date.getTime()-mCDate.getTime();
		return (int)(stamp/1000/60/60/24/7);
	}
	
	/**
	 * Returns mCDate moved by weekIndex calendar weeks without changing mCDate, unlike
	 * nextWeek(int).
	 */
	public Date getWeekEndTime(int weekIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mCDate);
		calendar.add(Calendar.WEEK_OF_YEAR, weekIndex);
		
		return calendar.getTime();
	}
	
	/**
	 * The list starts with mCDate, then holds |weekCount| more dates one week apart;
	 * weekCount/positive is +1 or -1, so -2 gives mCDate, one week back, and two weeks back.
	 * mCDate itself is not changed.
	 */
	public List<Date> getDay_WeekList(int weekCount) {
		List<Date> list=new ArrayList<Date>();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(mCDate);
		list.add(mCDate);
		if(weekCount==0){
			return list;
		}
		
		int positive=Math.abs(weekCount);
		for(int i=0;i<positive;i++){
			calendar.add(Calendar.WEEK_OF_YEAR, weekCount/positive);
			list.add(calendar.getTime());
		}
		return list;
	}
	
	public List<Date> getDay_WeekList(Date endDate) {
		List<Date> list=new ArrayList<Date>();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(mCDate);
		list.add(mCDate);
		// Compares day numbers counted from the epoch in UTC, not local calendar days.
		if((endDate.getTime()/1000/60/60/24)==(mCDate.getTime()/1000/60/60/24)){
			return list;
		}
		int weekCount=getWeekLenght(endDate);
		// An endDate on another day but under seven days away gives weekCount 0; the loop then
		// never runs, so the division by positive is never reached.
		int positive=Math.abs(weekCount);
		for(int i=0;i<positive;i++){
			calendar.add(Calendar.WEEK_OF_YEAR, weekCount/positive);
			list.add(calendar.getTime());
		}
		return list;
	}
	
	public Date nextWeek() {
		return nextWeek(1);
	}

	/**
	 * Moves mCDate itself, so every later instance call such as getWeekDays works from the new
	 * date.
	 */
	public Date nextWeek(int count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mCDate);
		calendar.add(java.util.Calendar.WEEK_OF_YEAR, count);
		mCDate = calendar.getTime();
		return mCDate;
	}

	public Date preWeek() {
		return preWeek(1);
	}

	/**
	 * Moves mCDate back by count weeks; a negative count moves it forward.
	 */
	public Date preWeek(int count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mCDate);
		calendar.add(java.util.Calendar.WEEK_OF_YEAR, -count);
		mCDate = calendar.getTime();
		return mCDate;
	}

	/**
	 * Adds fixed 24-hour spans rather than calendar days; count * ONE_DAY_STAMP is computed as
	 * long, so large counts do not overflow int.
	 */
	public static Date getNextDay(Date from, int count){
		long millSeconds = from.getTime();
		millSeconds += (count*ONE_DAY_STAMP);
		return new Date(millSeconds);
	}
	
	/**
	 * Midnight of the Monday of from's week, plus count whole weeks.
	 */
	public static Date getNextWeekMonday(Date from, int count) {
		Date currentMonday = getMonday(from);
		long millSeconds = currentMonday.getTime();
		millSeconds += (count*7*ONE_DAY_STAMP);
		return new Date(millSeconds);
	}
	
	public static Date getPreWeekMonday(Date from, int count) {
		Date currentMonday = getMonday(from);
		long millSeconds = currentMonday.getTime();
		millSeconds -= (count*7*ONE_DAY_STAMP);
		return new Date(millSeconds);
	}
	
	public static Date getNextWeek(Date from, int count) {
		long millSeconds = from.getTime();
		millSeconds += (count*7*ONE_DAY_STAMP);
		return new Date(millSeconds);
	}
	
	public static Date getPreWeek(Date from, int count) {
		long millSeconds = from.getTime();
		millSeconds -= (count*7*ONE_DAY_STAMP);
		return new Date(millSeconds);
	}
	
	public static long getWeekStartStamp(Date date) {
		Date d1 = getMonday(date);
		
		return d1.getTime();
	}
	
	/**
	 * Same result as getNextWeekMonday(date, 1).
	 */
	public static Date getNextWeekMonday(Date date) {
		Date d1 = getMonday(date);
		long msc = d1.getTime();
		msc += (7*ONE_DAY_STAMP);
		
		return new Date(msc);
	}

	/**
	 * Start stamps of every week from dS's week through dE's week; either date null gives an empty
	 * list.
	 */
	public static ArrayList<Long> getWeekStartStamp(Date dS, Date dE) {
		ArrayList<Long> starts = new ArrayList<Long>();
				
		if (dS == null || dE == null) {
			return starts;
		}
		
		Date d1 = getMonday(dS);
		Date d2 = getSunday(dE);
		
		long msc1 = d1.getTime();
		long msc2 = d2.getTime();
		
		starts.add(msc1);
		
		// When dE falls in the week after dS, the span from Monday to the later Sunday is 13 days,
		// so 13/7 = 1, plus 1, gives two starts; when dE's week precedes dS's, only dS's Monday is
		// kept.
		int c = (int)((msc2 - msc1)/(ONE_DAY_STAMP*7)) + 1;
		for(int i=1; i<c; i++) {
			long msc = msc1 + (ONE_DAY_STAMP*7)*i;
			starts.add(msc);
		}
		
		return starts;
	}
	
	/**
	 * getDayOfWeek gives 1 for Monday, so a Thursday (4) steps back 3 days from its midnight.
	 */
	public static Date getMonday(Date date) {
		Date date_1 = formatDate(date);
		int weekDay = getDayOfWeek(date_1);
		long monDayMSC = date_1.getTime() - (long)(weekDay - 1)*ONE_DAY_STAMP;
		return new Date(monDayMSC);
	}
	
	/**
	 * Returns the start of Sunday, not its end; a Thursday (4) steps forward 3 days.
	 */
	public static Date getSunday(Date date) {
		Date date_1 = formatDate(date);
		int weekDay = getDayOfWeek(date_1);
		long sundayDayMSC = date_1.getTime() + ((long)(7 - weekDay))*ONE_DAY_STAMP;
		return new Date(sundayDayMSC);
	}
	
	/**
	 * Formatting to yyyyMMdd and parsing back drops the time of day in the default time zone; on
	 * ParseException it logs and returns null.
	 */
	public static Date formatDate(Date date) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		String date_f = format1.format(date);
		Date date_1 = null;
		try {
			date_1 = format1.parse(date_f);
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}
		return date_1;
	}
	
	/**
	 * Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7; Calendar's Tuesday (3) becomes
	 * 2.
	 */
	public static int getDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int weekDay = cal.get(Calendar.DAY_OF_WEEK);
		int day = weekDay;
		switch (weekDay) {
			case 1:
				day = 7;
				break;
			default:
				day = weekDay - 1;
				break;
		}
		
		return day;
	}
	
	public static String getDateTextType1(Date date) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
		return format1.format(date);
	}
	
	public static String getDateTextType2(Date date) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
		String d2 = format1.format(date);
		@SuppressWarnings("deprecation")
		int day = date.getDay();
		
		return dayOfWeekText[day] + " " + d2;
	}
	
	public static String getDateTextType3(Date date) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		return format1.format(date);
	}
	
	public static String getDateDurationText(Date d1, Date d2) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
		return format1.format(d1) + " - " + format1.format(d2);
	}

	public static String getDateText(Date date) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		return format1.format(date);
	}
	
	public static String getDateDurationText(Date date) {
		Date d1 = getMonday(date);
		Date d3 = getSunday(date);
		SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
		return format1.format(d1) + " - " + format1.format(d3);
	}
	
	/**
	 * Counts weeks between the two dates' Mondays, inclusive and in either order: the same week
	 * gives 1, adjacent weeks give 2.
	 */
	public static int getWeekNum(Date d1, Date d2) {
		d1 = getMonday(d1);
		d2 = getMonday(d2);
		long differLong = Math.abs(d1.getTime() - d2.getTime());
		return (int)(differLong/(ONE_DAY_STAMP*7)) + 1;
	}
	
	/**
	 * 判断两个日期区间是否相交
	 * @param date1 第一个区间开始
	 * @param date2 第一个区间结束
	 * @param start 第二个区间开始
	 * @param end 第二个区间结束
	 * @return
	 */
	public static boolean isTwoDateDurationCross(Date date1, Date date2, Date start, Date end) {
		// Both ends are inclusive, so ranges that meet at one instant count as crossing.
		if (start.getTime() > date2.getTime() || end.getTime() < date1.getTime()) {
			return false;
		}
		return true;
	}
	
	/**
	 * True when both dates fall on the same local calendar day.
	 */
	public static boolean isTwoDateInOneDay(Date d1, Date d2) {
		d1 = formatDate(d1);
		d2 = formatDate(d2);
		if (d1.getTime() == d2.getTime()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 设置schedule开始或结束时间
	 * @param hour 小时数*10
	 * @return
	 */
	public static Date fomatScheduleHour2Date(int hour, Date date) {
		// For example hour 85 gives 8 hours plus 30 minutes, so 8:30 on date's local midnight; any
		// nonzero last digit adds exactly 30 minutes.
		long hourDur = (hour/10)* 60 * 60 * 1000;
		if (hour%10 != 0) {
			hourDur += (long)(60 * 30 * 1000);
		}
		
		Date day = formatDate(date);
		Date finalDate = new Date(day.getTime() + hourDur);
		
		return finalDate;
	}
	/**
	 * @param hour 小时数*10
	 * @return
	 */
	public static String formatHourText(int hour) {
		// 90 gives "9:00" and 85 gives "8:30"; the hour is not zero-padded.
		if (hour%10 == 0) {
			return (hour/10)+":00";
		}
		
		return (hour/10)+":30";
	}
	
	/**
	 * Dates one week apart, starting at d1 and keeping its time of day, one for each week counted
	 * by getWeekNum; even if d1 is after d2, it still steps forward from d1.
	 */
	public static ArrayList<Date> getDateList(Date d1, Date d2) {
		ArrayList<Date> list = new ArrayList<Date>(); 
		int weekCount = getWeekNum(d1, d2);
		for(int i=0; i<weekCount; i++) {
			Date d = getNextWeek(d1, i);
			list.add(d);
		}
		
		return list;
	}

	public static String getStudyDateText(CourseScheduleVO vo, Date date) {
		String text = "";
		
		String dt = getDateText(date);
		int dayOfWeek = getDayOfWeek(date);
		String weekText2 = weekText[dayOfWeek - 1];
		String hourText = formatHourText(vo.getStartHour()) + "-" + formatHourText(vo.getEndHour());
		
		text = dt + " " + weekText2 + " " + hourText;
		
		return text;
	}

	/**
	 * The end points are exclusive, so 80-90 and 90-100 do not cross, unlike the inclusive check
	 * in isTwoDateDurationCross.
	 */
	public static boolean isTwoHourDurationCross(int start, int end, int hour1, int hour2) {
		if (hour1 < end && hour2 > start) {
			return true;
		}
		return false;
	}
	
	public static boolean isTwoHourDurationEqual(int start, int end, int hour1, int hour2) {
		if (start == hour1 && end == hour2) {
			return true;
		}
		return false;
	}

	/**
	 * 1, 2 and 3 map to morning, afternoon and evening; any other value maps to the unknown text.
	 */
	public static String getDayPartText(int dayPart) {
		if (dayPart == 1) {
			return "上午";
		}
		else if (dayPart == 2) {
			return "下午";
		}
		else if (dayPart == 3) {
			return "晚上";
		}
		return "未知"+"";
	}
}
