/*
 * Read-only sale tier with min_hours, unit_reward, ifbig and max_hours as strings, plus a separate
 * int min_hour.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TSale implements Serializable {
	private static final long serialVersionUID = 1L;

	private String min_hours;
	private String unit_reward;
	/**
	 * min_hour is an int kept apart from the String min_hours; the two are filled independently
	 * and may differ.
	 */
	private int min_hour;
	private String ifbig;
	private String max_hours;

	public String getMin_hours() {
		return min_hours;
	}

	public String getUnit_reward() {
		return unit_reward;
	}

	public int getMin_hour() {
		return min_hour;
	}

	public String getIfbig() {
		return ifbig;
	}

	public String getMax_hours() {
		return max_hours;
	}
}
