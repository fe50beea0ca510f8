/*
 * Describes a gift to a teacher in a room: the teacher and room ids, the amount and the gift name,
 * all strings set by setters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class GiftVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String teacher_id;
	private String room_id;
	private String amount;
	private String name;

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}
}
