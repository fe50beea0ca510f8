/*
 * Wraps a list of CourseCardVO with a unit price string. Both fields are public and also have
 * accessors, so a write through either path is seen by the other.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class CourseCardTempVO implements Serializable {

	private static final long serialVersionUID = -5696649582117783709L;
	
	public List<CourseCardVO> list;
	
	/**
     * 单价
     */
	public String unit_price;

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public List<CourseCardVO> getList() {
		return list;
	}

	public void setList(List<CourseCardVO> list) {
		this.list = list;
	}
	
}
