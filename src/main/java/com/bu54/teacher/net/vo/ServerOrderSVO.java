/*
 * Serializable bean holding start and end dates, start and end hours as Integers with separate
 * formatted string forms, plus week, day_part, cycle and a unit price string. Each accessor stores
 * or returns its field unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;

public class ServerOrderSVO implements Serializable {
	private static final long serialVersionUID = 1557436170466632322L;
	
	/**
	 * The Date getters and setters pass the same Date object in and out, so mutating a returned or
	 * supplied Date changes this object's state too.
	 */
	private Date start_date;
    private Date end_date;
    /**
     * start_hour and end_hour are independent of start_hour_format and end_hour_format; setting
     * one does not update the other, so callers must set both.
     */
    private Integer start_hour;
    private Integer end_hour;
    private Integer week;
    
    private Integer day_part;
    private Integer cycle;

    public String getEnd_hour_format() {
		return end_hour_format;
	}
	public void setEnd_hour_format(String end_hour_format) {
		this.end_hour_format = end_hour_format;
	}
	public String getStart_hour_format() {
		return start_hour_format;
	}
	public void setStart_hour_format(String start_hour_format) {
		this.start_hour_format = start_hour_format;
	}
	private String end_hour_format;
	private String start_hour_format;
	
	public Integer getCycle() {
		return cycle;
	}
	public void setCycle(Integer cycle) {
		this.cycle = cycle;
	}
	public Integer getDay_part() {
		return day_part;
	}
	public void setDay_part(Integer day_part) {
		this.day_part = day_part;
	}
	public Integer getWeek() {
		return week;
	}
	public void setWeek(Integer week) {
		this.week = week;
	}
	public Integer getStart_hour() {
		return start_hour;
	}
	public void setStart_hour(Integer start_hour) {
		this.start_hour = start_hour;
	}
	public Integer getEnd_hour() {
		return end_hour;
	}
	public void setEnd_hour(Integer end_hour) {
		this.end_hour = end_hour;
	}
	public Date getStart_date() {
		return start_date;
	}
	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}
	public Date getEnd_date() {
		return end_date;
	}
	public void setEnd_date(Date end_date) {
		this.end_date = end_date;
	}
	public String getUnit_price() {
        return unit_price;
    }
    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }
    /**
     * Kept as a String, so any arithmetic on the price needs parsing by the caller.
     */
    private String unit_price;
   
    
    
}
