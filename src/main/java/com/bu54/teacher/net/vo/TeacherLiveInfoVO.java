/*
 * Pairs a user id and an amount string with a list of LiveOnlineVO. The list field is
 * package-private.
 */
package com.bu54.teacher.net.vo;

import java.util.ArrayList;

public class TeacherLiveInfoVO {

	private String user_id;

	/**
	 * Returns the stored ArrayList itself, or null if the list was never set.
	 */
	public ArrayList<LiveOnlineVO> getList() {
		return list;
	}

	public void setList(ArrayList<LiveOnlineVO> list) {
		this.list = list;
	}

	ArrayList<LiveOnlineVO> list;

	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}

	private String xuedou_amount;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
