/*
 * Serializable bean for one reward record, carrying amount, time, status, payer and teacher
 * details, plus order and avatar values, all as Strings. Most fields are public and also reachable
 * through accessors, while order_id and avatar_new are private and reachable only through theirs.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ExceptionalVO implements Serializable {

	/**
	 * The explicit serialVersionUID keeps serialized instances readable after compatible field
	 * changes. Altering it makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4209306629801510184L;

	public String id;

	public String record_id;

	/**
	 * reward_total and reward_time are Strings, so any arithmetic or date comparison needs parsing
	 * by the caller. A null or malformed value surfaces there, not here.
	 */
	public String reward_total;

	public String reward_time;

	public String reward_status;

	public String reward_desc;

	public String service_type;

	public String type;

	public String rewardor_id;

	public String reward_name;

	public String reward_mobile;

	public String area_code;

	/**
	 * The name teacher_d is also the base of its accessor names, so renaming it changes
	 * getTeacher_d and setTeacher_d and every caller.
	 */
	public String teacher_d;

	public String teacher_name;

	public String teacher_mobile;

	/**
	 * This field is private, unlike the fields above, so code that reads public fields directly
	 * cannot see order_id or avatar_new.
	 */
	private String order_id;

	private String avatar_new;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getReward_total() {
		return reward_total;
	}

	public void setReward_total(String reward_total) {
		this.reward_total = reward_total;
	}

	public String getReward_time() {
		return reward_time;
	}

	public void setReward_time(String reward_time) {
		this.reward_time = reward_time;
	}

	public String getReward_status() {
		return reward_status;
	}

	public void setReward_status(String reward_status) {
		this.reward_status = reward_status;
	}

	public String getReward_desc() {
		return reward_desc;
	}

	public void setReward_desc(String reward_desc) {
		this.reward_desc = reward_desc;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRewardor_id() {
		return rewardor_id;
	}

	public void setRewardor_id(String rewardor_id) {
		this.rewardor_id = rewardor_id;
	}

	public String getReward_name() {
		return reward_name;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public String getReward_mobile() {
		return reward_mobile;
	}

	public void setReward_mobile(String reward_mobile) {
		this.reward_mobile = reward_mobile;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getTeacher_d() {
		return teacher_d;
	}

	public void setTeacher_d(String teacher_d) {
		this.teacher_d = teacher_d;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getTeacher_mobile() {
		return teacher_mobile;
	}

	public void setTeacher_mobile(String teacher_mobile) {
		this.teacher_mobile = teacher_mobile;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

}
