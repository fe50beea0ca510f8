/*
 * Carries the summary of a finished live session as one serializable value object. Every field is
 * a String with a plain getter and setter, and nothing is computed, converted or checked. Callers
 * fill it field by field and read it back. Counts and amounts such as person_num, amount and
 * xuedou_amount arrive as text, so any sum or comparison needs parsing first. Any field never set
 * reads back as null.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * Implements Serializable with only String fields plus the constant, so default Java serialization
 * writes the whole state with no custom handling.
 */
public class LiveEndResponseVO implements Serializable{

	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1999779608498924064L;
	/**老师被打赏学豆数量*/
	private String amount_num;
	/**用户id*/
	private String user_id;
	/**usrName*/
	private String nickname;
	/**headUrl*/
	private String headUrl;
	/**直播标题*/
	private String title;
	/**直播订单标题*/
	private String o_title;
	/**订单id*/
	private String o_id;
	/**房间id*/
	private String room_id;
	/**在线人数*/
	private String person_num;
	/**解答人数*/
	private String amount;
	/**老师获得学豆*/
	private String xuedou_amount;
	/**schoolName*/
	private String schoolName;
	/**famousTag*/
	private String famousTag;
	/**保存时间*/
	private String save_time;
	/**创建时间*/
	private String create_time;
	/**单价*/
	private String price_record;
	/**涨粉数*/
	private String add_follower;
	/**
	 * Has no field comment; like every field here it stays null until setLive_identification is
	 * called, and the class attaches no format to it.
	 */
	private String live_identification;

	public String getO_title() {
		return o_title;
	}

	public void setO_title(String o_title) {
		this.o_title = o_title;
	}

	public String getAdd_follower() {
		return add_follower;
	}

	public void setAdd_follower(String add_follower) {
		this.add_follower = add_follower;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public void setFamousTag(String famousTag) {
		this.famousTag = famousTag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPrice_record() {
		return price_record;
	}

	public void setPrice_record(String price_record) {
		this.price_record = price_record;
	}

	/**
	 * Returns the text exactly as stored, without trimming or number conversion: a stored "15"
	 * comes back as the string "15", and an unset value as null.
	 */
	public String getAmount_num() {
		return amount_num;
	}

	public void setAmount_num(String amount_num) {
		this.amount_num = amount_num;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getPerson_num() {
		return person_num;
	}

	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Same raw-text rule as getAmount_num; this value and amount_num are independent fields, and
	 * nothing here keeps them consistent.
	 */
	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLive_identification() {
		return live_identification;
	}

	public void setLive_identification(String live_identification) {
		this.live_identification = live_identification;
	}
	
}
