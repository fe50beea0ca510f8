/*
 * Holds a live session's free viewing times for live and recorded playback, flags for is_user and
 * is_try_see, and a remark.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String is_user;
	/**
	 * The free times are ints and read 0 when never set; the flags is_user and is_try_see are
	 * strings, not booleans.
	 */
	private int record_free_time;
	private String remark;
	private int live_free_time;
	private String is_try_see;

	public String getIs_user() {
		return is_user;
	}

	public void setIs_user(String is_user) {
		this.is_user = is_user;
	}

	public int getRecord_free_time() {
		return record_free_time;
	}

	public void setRecord_free_time(int record_free_time) {
		this.record_free_time = record_free_time;
	}

	public String getRemark() {
		return remark;
	}

	public int getLive_free_time() {
		return live_free_time;
	}

	public String getIs_try_see() {
		return is_try_see;
	}
}
