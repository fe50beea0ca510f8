/*
 * Gathers a room id and the user's type, avatar, name and number as strings for a live room
 * request; values go in through setters and the class has no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class BJYLiveRoomRequestVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String room_id;
	private String user_type;
	private String user_avatar;
	private String user_name;
	private String user_number;

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}
}
