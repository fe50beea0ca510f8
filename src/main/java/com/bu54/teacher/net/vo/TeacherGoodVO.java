/*
 * Holds four String properties for one item: id, level, sort and name. Only good_name is private.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so Java derives one from the class structure.
 */
public class TeacherGoodVO implements Serializable  {

	public String good_id;
	
	public String good_level;
	
	private String good_name;
	
	public String getGood_id() {
		return good_id;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public String getGood_level() {
		return good_level;
	}

	public void setGood_level(String good_level) {
		this.good_level = good_level;
	}

	public String getGood_sort() {
		return good_sort;
	}

	public void setGood_sort(String good_sort) {
		this.good_sort = good_sort;
	}

	public String good_sort;

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
}
