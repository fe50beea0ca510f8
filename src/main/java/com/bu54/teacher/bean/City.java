package com.bu54.teacher.bean;

import java.io.Serializable;

/**
 * One row of the bundled city table (see CityDbHelper).
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	public String areaName;
	public String pinyin;
	public String areaCode;
	public String fristWord;
	public String abc;
}
