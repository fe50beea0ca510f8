/*
 * Holds everything known about one live session: order and room ids, stream addresses in three
 * formats, schedule dates, prices, counters, the host's profile and a number of is_ fields, plus
 * the LiveOnlinePlayVO recordings attached to it. It is pure storage, and no method computes or
 * validates anything. Every value is text except the Date fields, the two lists and
 * live_free_time. Some text fields start as empty strings and the rest as null, so readers must
 * handle both depending on the field. Dates and lists are stored and returned by reference.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LiveOnlineVO implements Serializable {
	 private String live_cover;
	 private String student_user_id;
	 /**
	  * Declared public, so it can be read or written directly as well as through its accessors; as
	  * an int it reads 0 until set, never null.
	  */
	 public int live_free_time;
	/**
	 * Stream identifier for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 8943148122070054280L;
	// 视频直播开启立刻开始的等待时长
	private String waiting_duration = "";
	// 订单编号
	private String o_id;
	// 订单标题
	private String o_title;
	/**
	 * Like most fields without an initializer, this reads null until its setter is called.
	 */
	private String o_content;
	// 直播间编号
	private String room_id;
	// 推流方式
	private String push_flow_mode;
	// hls格式地址
	private String hls;
	// rtmp格式地址
	private String rtmp;
	// flv格式地址
	private String flv;
	/**
	 * Stored and returned as given; nothing in this class builds or checks it.
	 */
	private String signature;
	// 录制创建时间
	private Date record_create_time;
	//直播片地址
	private List<String> videoIds;
	// 直播开始时间
	private Date start_time;
	// 直播结束时间
	private Date end_time;
	// 预计进入教室时间
	private String predict_enter_time;
	// 直播类型
	private String type;
	// 订单编号(直播)
	private String forder_num;
	// 订单编号(直播回放)
	private String rorder_num;
	// 订单编号(直播讲义)
	private String lorder_num;
	// 订单状态
	private String status;
	// 赠送学豆数量
	private String gain_xuedou_amount = "";
	// 直播回放类型
	private List<LiveOnlinePlayVO> fileSet;
	// 视频回放时长
	private String video_duration = "";
	// 人数
	private String person_num = "";
	// 点亮数
	private String light_num = "";
	// 价格
	private String price_online;
	/**
	 * Text like the other amounts; any arithmetic needs parsing first.
	 */
	private String amount;
	// 用户Id
	private String user_id;
	// 用户昵称
	private String user_nickname;
	/**
	 * From here to city_name every field is null until set, except schoolName, famousTag, headUrl
	 * and genderStr, which start as empty strings.
	 */
	private String is_sells;
	private String area_id;
	private String topic_grade;
	private String topic_subject;
	private String views_num;
	private String live_length;
	private String time_status;
	private String price_record;
	/**
	 * These four profile fields start as "", so their getters return an empty string rather than
	 * null until set; a setter can still store null.
	 */
	private String schoolName = "";
	private String famousTag = "";
	private String headUrl = "";
	private String genderStr = "";
	private String is_exception;
	private String city_code;
	private String city_name;
	private String  room_type; //直播间类型
	private String room_pwd; //直播间密码
	// 是否超管
	private String is_admin_tb;
	// 是否禁言
	private String is_no_speak;
	// 连麦次数
	private String interact_num;
    // 连麦付费金额
	private String interact_money;
	// 预告开始时间
	private Date yugao_start_time;
	//连麦标签
	private String is_call_m;
	//直播参与标签
	private String is_observe;
	//预告模式
	private String pre_live_count;
	//是否已关注
	private String is_follow;
	
	private String canComplain;
	
	/**
	 * A Date, while predict_enter_time is text, so the two cannot be compared without converting
	 * one of them first.
	 */
	private Date predict_end_time;
	
	private String is_try_see;
	private String hasinteract;
	
	/**
	 * Public like live_free_time, as is is_try_look below, so code can change either without going
	 * through the setters.
	 */
	public String is_user;
	public String is_try_look;
	
	//平台类型
	private String platform_type;

	public String getTopic_grade() {
		return topic_grade;
	}

	public void setTopic_grade(String topic_grade) {
		this.topic_grade = topic_grade;
	}

	public String getTopic_subject() {
		return topic_subject;
	}

	public void setTopic_subject(String topic_subject) {
		this.topic_subject = topic_subject;
	}

	public String getViews_num() {
		return views_num;
	}

	public void setViews_num(String views_num) {
		this.views_num = views_num;
	}

	public String getPlatform_type() {
		return platform_type;
	}

	public void setPlatform_type(String platform_type) {
		this.platform_type = platform_type;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getPre_live_count() {
		return pre_live_count;
	}

	public void setPre_live_count(String pre_live_count) {
		this.pre_live_count = pre_live_count;
	}

	public String getCanComplain() {
		return canComplain;
	}

	public void setCanComplain(String canComplain) {
		this.canComplain = canComplain;
	}

	public String getO_content() {
		return o_content;
	}

	public void setO_content(String o_content) {
		this.o_content = o_content;
	}

	public String getLive_cover() {
		return live_cover;
	}

	public void setLive_cover(String live_cover) {
		this.live_cover = live_cover;
	}

	public String getStudent_user_id() {
		return student_user_id;
	}

	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPredict_enter_time() {
		return predict_enter_time;
	}

	public void setPredict_enter_time(String predict_enter_time) {
		this.predict_enter_time = predict_enter_time;
	}

	public String getForder_num() {
		return forder_num;
	}

	public void setForder_num(String forder_num) {
		this.forder_num = forder_num;
	}

	public String getRorder_num() {
		return rorder_num;
	}

	public void setRorder_num(String rorder_num) {
		this.rorder_num = rorder_num;
	}

	public String getLorder_num() {
		return lorder_num;
	}

	public void setLorder_num(String lorder_num) {
		this.lorder_num = lorder_num;
	}

	/**
	 * Reads show_num, which is declared after these accessors; declaration order does not affect
	 * access, and with no initializer the field reads null until set.
	 */
	public String getShow_num() {
		return show_num;
	}

	public void setShow_num(String show_num) {
		this.show_num = show_num;
	}

	/** 在线人数 **/
	private String show_num;

	public String getTime_status() {
		return time_status;
	}

	public void setTime_status(String time_status) {
		this.time_status = time_status;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getRoom_pwd() {
		return room_pwd;
	}

	public void setRoom_pwd(String room_pwd) {
		this.room_pwd = room_pwd;
	}

	public String getInteract_num() {
		return interact_num;
	}

	public void setInteract_num(String interact_num) {
		this.interact_num = interact_num;
	}

	public String getInteract_money() {
		return interact_money;
	}

	public void setInteract_money(String interact_money) {
		this.interact_money = interact_money;
	}

	public String getIs_call_m() {
		return is_call_m;
	}

	public void setIs_call_m(String is_call_m) {
		this.is_call_m = is_call_m;
	}

	public String getIs_observe() {
		return is_observe;
	}

	public void setIs_observe(String is_observe) {
		this.is_observe = is_observe;
	}

	public String getIs_try_see() {
		return is_try_see;
	}

	public void setIs_try_see(String is_try_see) {
		this.is_try_see = is_try_see;
	}

	public String getHasinteract() {
		return hasinteract;
	}

	public void setHasinteract(String hasinteract) {
		this.hasinteract = hasinteract;
	}

	public String getIs_user() {
		return is_user;
	}

	public void setIs_user(String is_user) {
		this.is_user = is_user;
	}

	public String getIs_try_look() {
		return is_try_look;
	}

	public void setIs_try_look(String is_try_look) {
		this.is_try_look = is_try_look;
	}

	/**
	 * Returns 0 when never set, because the int field has no other default.
	 */
	public int getLive_free_time() {
		return live_free_time;
	}

	public void setLive_free_time(int live_free_time) {
		this.live_free_time = live_free_time;
	}

	/**
	 * Returns the stored Date itself, so calling setTime on the result also changes this object's
	 * start time; the same holds for every Date getter here.
	 */
	public Date getStart_time() {
		return start_time;
	}

	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}

	public Date getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Date end_time) {
		this.end_time = end_time;
	}

	/**
	 * Returns the stored list or null if none was set, so callers iterating it need a null check
	 * first.
	 */
	public List<LiveOnlinePlayVO> getFileSet() {
		return fileSet;
	}

	public void setFileSet(List<LiveOnlinePlayVO> fileSet) {
		this.fileSet = fileSet;
	}

	public String getPush_flow_mode() {
		return push_flow_mode;
	}

	public void setPush_flow_mode(String push_flow_mode) {
		this.push_flow_mode = push_flow_mode;
	}

	/**
	 * The hls, rtmp and flv addresses are independent fields; nothing here chooses between them or
	 * checks that any is set.
	 */
	public String getHls() {
		return hls;
	}

	public void setHls(String hls) {
		this.hls = hls;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getFlv() {
		return flv;
	}

	public void setFlv(String flv) {
		this.flv = flv;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Date getRecord_create_time() {
		return record_create_time;
	}

	public void setRecord_create_time(Date record_create_time) {
		this.record_create_time = record_create_time;
	}

	public List<String> getVideoIds() {
		return videoIds;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list are seen through getVideoIds.
	 */
	public void setVideoIds(List<String> videoIds) {
		this.videoIds = videoIds;
	}

	public String getPrice_record() {
		return price_record;
	}

	public void setPrice_record(String price_record) {
		this.price_record = price_record;
	}

	public Date getPredict_end_time() {
		return predict_end_time;
	}

	public void setPredict_end_time(Date predict_end_time) {
		this.predict_end_time = predict_end_time;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public void setFamousTag(String famousTag) {
		this.famousTag = famousTag;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public void setGenderStr(String genderStr) {
		this.genderStr = genderStr;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

    public String getUser_nickname() {
		return user_nickname;
	}
	

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getIs_exception() {
		return is_exception;
	}

	public void setIs_exception(String is_exception) {
		this.is_exception = is_exception;
	}

	

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	
	public String getO_title() {
		return o_title;
	}

	public void setO_title(String o_title) {
		this.o_title = o_title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * Returned as stored text; price_online and price_record are separate fields, and nothing here
	 * keeps them in step.
	 */
	public String getPrice_online() {
		return price_online;
	}

	public void setPrice_online(String price_online) {
		this.price_online = price_online;
	}

	public String getLive_length() {
		return live_length;
	}

	public void setLive_length(String live_length) {
		this.live_length = live_length;
	}

	/**
	 * Returns "" rather than null unless a caller has set some other value, null included.
	 */
	public String getWaiting_duration() {
		return waiting_duration;
	}

	public void setWaiting_duration(String waiting_duration) {
		this.waiting_duration = waiting_duration;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getIs_sells() {
		return is_sells;
	}

	public void setIs_sells(String is_sells) {
		this.is_sells = is_sells;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Starts as ""; e.g. after setGain_xuedou_amount("20") it returns "20", and after
	 * setGain_xuedou_amount(null) it returns null.
	 */
	public String getGain_xuedou_amount() {
		return gain_xuedou_amount;
	}

	public void setGain_xuedou_amount(String gain_xuedou_amount) {
		this.gain_xuedou_amount = gain_xuedou_amount;
	}

	public String getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}

	/**
	 * Starts as "" like light_num and video_duration, so an unset count reads as empty text, not
	 * "0".
	 */
	public String getPerson_num() {
		return person_num;
	}

	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}

	public String getLight_num() {
		return light_num;
	}

	public void setLight_num(String light_num) {
		this.light_num = light_num;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setYugao_start_time(Date yugao_start_time){
		this.yugao_start_time=yugao_start_time;
	}
	
	public Date getYugao_start_time(){
		return yugao_start_time;
	}

	public String getIs_admin_tb() {
		return is_admin_tb;
	}

	public void setIs_admin_tb(String is_admin_tb) {
		this.is_admin_tb = is_admin_tb;
	}

	public String getIs_no_speak() {
		return is_no_speak;
	}

	public void setIs_no_speak(String is_no_speak) {
		this.is_no_speak = is_no_speak;
	}
	

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	/**
	 * Returns the raw definition text; this class derives no label or stream type from it.
	 */
	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
	
	/**
	 * Declared next to its accessors rather than with the other fields; it has no initializer, so
	 * it reads null until setDefinition is called.
	 */
	private String definition;

	public String getBjSign() {
		return bjSign;
	}

	public void setBjSign(String bjSign) {
		this.bjSign = bjSign;
	}
	
	/**
	 * Declared after its accessors; null until setBjSign is called.
	 */
	private String bjSign;
	

}
