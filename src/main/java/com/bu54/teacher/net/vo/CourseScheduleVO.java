/*
 * Describes one course schedule entry: teacher and student, course and order, the date range, the
 * hours, weekday and part of the day, a status and a deleted flag, plus creation, update and last
 * study times. Numeric fields are Integer rather than int, so each one is null when it was never
 * set. Dates are mutable java.util.Date objects stored as the caller passes them.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;

public class CourseScheduleVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * startHour and endHour are plain Integers; nothing here checks that the end comes after the
	 * start or that either lies within a day.
	 */
	private Integer startHour;
	private Integer endHour;
	private Date startDate;
	private Date endDate;
	private Integer studentId;
	private Integer id;
	private Integer week;
	private Integer status;
	private Integer dayPart;
	private Integer courseId;
	private Integer teacherId;
	/**
	 * createTime has a setter but no getter, unlike the other dates, so it can be written but not
	 * read through this class.
	 */
	private Date createTime;
	private Integer del;
	private Date lastStudyDate;
	private String orderId;
	private Date updateTime;

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getDayPart() {
		return dayPart;
	}

	public void setDayPart(Integer dayPart) {
		this.dayPart = dayPart;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public Integer getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(Integer teacherId) {
		this.teacherId = teacherId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getDel() {
		return del;
	}

	public void setDel(Integer del) {
		this.del = del;
	}

	public Date getLastStudyDate() {
		return lastStudyDate;
	}

	public void setLastStudyDate(Date lastStudyDate) {
		this.lastStudyDate = lastStudyDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
