/*
 * Coupon entry with the counts yy_num and fyy_num, description, money as text, title, remark,
 * yxday and type. These can only be read, while coupon_id, from_id and user_id can only be set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserCouponVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int yy_num;
	private int fyy_num;
	private String description;
	/**
	 * Money is a string, so any arithmetic needs parsing first.
	 */
	private String money;
	/**
	 * The only field with both a getter and a setter; false until set.
	 */
	private boolean selected;
	private String id;
	private String coupon_id;
	private String from_id;
	private String user_id;
	private String title;
	private String remark;
	private String yxday;
	private String type;

	public int getYy_num() {
		return yy_num;
	}

	public int getFyy_num() {
		return fyy_num;
	}

	public String getDescription() {
		return description;
	}

	public String getMoney() {
		return money;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getYxday() {
		return yxday;
	}

	public String getType() {
		return type;
	}
}
