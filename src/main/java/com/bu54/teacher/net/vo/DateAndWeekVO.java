/*
 * Bundles a list of start dates with a weekday number, an address, an order id and a grade.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class DateAndWeekVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Dates are held as Long values in an ArrayList, and the setter stores the caller's list
	 * itself, so later changes to that list show here.
	 */
	private ArrayList<Long> start_date;
	private Integer week;
	private String addr;
	private String orderId;
	private String grade;

	public ArrayList<Long> getStart_date() {
		return start_date;
	}

	public void setStart_date(ArrayList<Long> start_date) {
		this.start_date = start_date;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public String getAddr() {
		return addr;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGrade() {
		return grade;
	}
}
