/*
 * Read-only course card option with a tag, total hours, a selection flag and a reward amount; only
 * reward_money is numeric, held as a BigDecimal.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CourseCardVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tag;
	private String total_hours;
	private BigDecimal reward_money;
	private String isselect;

	public String getTag() {
		return tag;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public BigDecimal getReward_money() {
		return reward_money;
	}

	public String getIsselect() {
		return isselect;
	}
}
