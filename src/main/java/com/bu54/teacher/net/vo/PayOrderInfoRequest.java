/*
 * Collects a pay-order request's user and teacher ids, subject name, body text and amount as
 * strings, plus a list of course schedules. The schedule list starts null and is created on the
 * first addSchedule call, so getCourseScheduleVOList returns null until a schedule is added or a
 * list is set. main builds a sample with two schedules and prints it through ZJsonResponse.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.net.zjson.ZJsonResponse;

import java.util.ArrayList;
import java.util.List;

public class PayOrderInfoRequest {

	private String userId;
	private String subjectName;
	private String bodyStr;
	private String teacherId;
	private String amount;
	
	/**
	 * Package-private and initially null; setCourseScheduleVOList replaces it outright, and
	 * addSchedule then appends to the list it was given.
	 */
	List<CourseScheduleVO> courseScheduleVOList = null;
	
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<CourseScheduleVO> getCourseScheduleVOList() {
		return courseScheduleVOList;
	}

	public void setCourseScheduleVOList(List<CourseScheduleVO> courseScheduleVOList) {
		this.courseScheduleVOList = courseScheduleVOList;
	}
	
	
	/**
	 * Creates an ArrayList when none is held: the first call makes a one-element list and the
	 * second grows it to two. A null vo is added as an element, not rejected.
	 */
	public void addSchedule(CourseScheduleVO vo) {
        if (null == courseScheduleVOList) {
        	courseScheduleVOList = new ArrayList<CourseScheduleVO>();
        }
        courseScheduleVOList.add(vo);
		
	}

	
	
	
	/**
	 * The two schedules differ only in that the second sets id 1; both take their dates from
	 * getCurrentDate, so Bu54Application.getInstance() must return an instance.
	 */
	public static void main(String[] args) {

		PayOrderInfoRequest param = new PayOrderInfoRequest();	
		
		param.setAmount("10.10");
		param.setTeacherId("11");
		param.setUserId("11");
		param.setSubjectName("订单名称");
		param.setBodyStr("订单详情");
		
		
		CourseScheduleVO vo = new CourseScheduleVO();
		vo.setCourseId(11);
		vo.setDayPart(1);
		vo.setEndDate(Bu54Application.getInstance().getCurrentDate());
		vo.setEndHour(1);
		vo.setStartDate(Bu54Application.getInstance().getCurrentDate());
		vo.setStartHour(1);
		vo.setStudentId(1);
		vo.setTeacherId(2);
		vo.setWeek(1);
		param.addSchedule(vo);
		
		CourseScheduleVO vo1 = new CourseScheduleVO();
		vo1.setId(1);
		vo1.setCourseId(11);
		vo1.setDayPart(1);
		vo1.setEndDate(Bu54Application.getInstance().getCurrentDate());
		vo1.setEndHour(1);
		vo1.setStartDate(Bu54Application.getInstance().getCurrentDate());
		vo1.setStartHour(1);
		vo1.setStudentId(1);
		vo1.setTeacherId(2);
		vo1.setWeek(1);
		param.addSchedule(vo1);
		
		
		ZJsonResponse response = new ZJsonResponse();// zJSON
		response.setData(param);
		System.out.println(response.toJson());
	}
}
