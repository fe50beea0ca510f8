/*
 * Groups one recording of a live session: its ids, duration, image, status and the list of
 * LiveOnlinePlayDetailVO streams it can be played from. All members are plain accessors. The list
 * is kept by reference, so changes made through getPlaySet show up in this object.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveOnlinePlayVO implements Serializable{
	private static final long serialVersionUID = 8943148122070054280L;

	// 视频回放id
	private String play_id;
	private String record_id;
	
	// 时长
	private String play_duration;
	// 图片
	private String play_img;
	private String status;
	// 视频地址集合
	private List<LiveOnlinePlayDetailVO> playSet;
	
	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getPlay_id() {
		return play_id;
	}

	public void setPlay_id(String play_id) {
		this.play_id = play_id;
	}
	
	public String getPlay_duration() {
		return play_duration;
	}

	public void setPlay_duration(String play_duration) {
		this.play_duration = play_duration;
	}

	public String getPlay_img() {
		return play_img;
	}

	public void setPlay_img(String play_img) {
		this.play_img = play_img;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<LiveOnlinePlayDetailVO> getPlaySet() {
		return playSet;
	}

	/**
	 * Stores the given list itself, not a copy; passing null makes getPlaySet return null.
	 */
	public void setPlaySet(List<LiveOnlinePlayDetailVO> playSet) {
		this.playSet = playSet;
	}
}
