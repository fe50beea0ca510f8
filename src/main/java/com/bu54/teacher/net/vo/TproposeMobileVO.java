/*
 * Holds one record for the mobile app about a consultation between a teacher and a student: ids,
 * names, phones, avatars, prices, amounts, times, location and status, with status labels that
 * describe a paid call-back flow. Nearly every field is a String read and written through plain
 * getters and setters, so values arrive and leave as text and nothing here parses, checks or links
 * them. The only logic is getServeiceStatusName, which turns service_status into a display label.
 * Because the class is Serializable, its fields are also its serialized form.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TproposeMobileVO implements Serializable{
	/**
	 * Fixed stream id: keeping it lets instances serialized earlier still deserialize after fields
	 * change, while altering it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2364424371783824141L;
	/**
	 * Separate from id, consult_id and order_id; nothing here ties these identifiers together, so
	 * callers must keep them consistent.
	 */
	private String record_id;
	/**
	 * 咨询ID
	 */
	private String consult_id;
	private String title;
	/**
	 * 咨询介绍描述
	 */
	private String consult_desc;
	
	public String getConsult_id() {
		return consult_id;
	}


	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * 老师标签
	 */
	public List<TeacherMostGoodVO> mostGoods;

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	/**
	 * 老师身份
	 */
	private String price_teacher_type;

	/**
	 * Returns the stored list itself, so changes the caller makes to it show in this object; it is
	 * null until set.
	 */
	public List<TeacherMostGoodVO> getMostGoods() {
		return mostGoods;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it; the field is also public, so it
	 * can be assigned without going through this setter.
	 */
	public void setMostGoods(List<TeacherMostGoodVO> mostGoods) {
		this.mostGoods = mostGoods;
	}

	public String getPrice_teacher_type() {
		return price_teacher_type;
	}

	public void setPrice_teacher_type(String price_teacher_type) {
		this.price_teacher_type = price_teacher_type;
	}

	/**
	 * 级别
	 */
	private String price_level_id;

	public String getPrice_level_id() {
		return price_level_id;
	}

	public void setPrice_level_id(String price_level_id) {
		this.price_level_id = price_level_id;
	}

	/**
	 * Like the other price fields, held as text with no unit or format enforced by this class.
	 */
	private String unit_long;

	public String getUnit_long() {
		return unit_long;
	}

	public void setUnit_long(String unit_long) {
		this.unit_long = unit_long;
	}

	private String rate;

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	private String city_id;

	private String province_id;

	public String getCity_id() {
		return city_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	private String real_time;

	public String getReal_time() {
		return real_time;
	}

	public void setReal_time(String real_time) {
		this.real_time = real_time;
	}

	/**
	 * Amounts here are strings, so any arithmetic needs parsing by the caller, and that parsing
	 * fails on null or non-numeric text.
	 */
	private String real_amount;

	public String getReal_amount() {
		return real_amount;
	}

	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}

	private String gender;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Stored beside real_amount and amount; this class does not derive one from another, so
	 * whoever fills the object must keep them in agreement.
	 */
	private String refund_amount;

	public String getRefund_amount() {
		return refund_amount;
	}

	public void setRefund_amount(String refund_amount) {
		this.refund_amount = refund_amount;
	}

	// 职级
	private String rank_name;
	// 职称
	private String title_name;
	// 专业
	private String major_name;
	// 机构
	private String agency_name;

	/**
	 * Another identifier next to record_id and consult_id; each is set on its own with no check
	 * that they refer to the same record.
	 */
	private String id;

	// 金额
	private String amount;

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getAgency_name() {
		return agency_name;
	}

	public void setAgency_name(String agency_name) {
		this.agency_name = agency_name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	// 时间段
	private String mobile_time_start;
	
	/**
	 * Start and end are stored independently, and nothing here checks that both are set or that
	 * start comes before end.
	 */
	public String getMobile_time_start() {
		return mobile_time_start;
	}

	public void setMobile_time_start(String mobile_time_start) {
		this.mobile_time_start = mobile_time_start;
	}

	public String getMobile_time_end() {
		return mobile_time_end;
	}

	public void setMobile_time_end(String mobile_time_end) {
		this.mobile_time_end = mobile_time_end;
	}

	private String mobile_time_end;

	// 老师手机号
	private String teacher_mobile;

	public String getTeacher_mobile() {
		return teacher_mobile;
	}

	public void setTeacher_mobile(String teacher_mobile) {
		this.teacher_mobile = teacher_mobile;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	// 老师姓名
	private String teacher_name;
	// 老师头像
	private String teacher_avatar;
	// 学生姓名
	private String student_name;
	// 学生头像
	private String student_avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getStudent_mobile() {
		return student_mobile;
	}

	public void setStudent_mobile(String student_mobile) {
		this.student_mobile = student_mobile;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getAppoint_long() {
		return appoint_long;
	}

	public void setAppoint_long(String appoint_long) {
		this.appoint_long = appoint_long;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getReject_reasion() {
		return reject_reasion;
	}

	public void setReject_reasion(String reject_reasion) {
		this.reject_reasion = reject_reasion;
	}

	/**
	 * Accepts any text, but only the values "0" to "7" map to a label in getServeiceStatusName.
	 */
	public String getService_status() {
		return service_status;
	}

	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getConsult_desc() {
		return consult_desc;
	}

	public void setConsult_desc(String consult_desc) {
		this.consult_desc = consult_desc;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	// 学生ID
	private String student_id;
	// 学生手机号
	private String student_mobile;
	private String teacher_id;
	// 价格
	private String unit_price;

	// 课长-时长
	private String appoint_long;
	// 地点
	private String area_id;
	// 拒绝原因
	private String reject_reasion;
	// 服务状态
	private String service_status;
	// 申请时间
	private String apply_time;
	// 生成时间
	private String create_time;
	// 更新时间
	private String update_time;
	// 订单ID
	private String order_id;
	// 开始时间
	private java.util.Date time_start;
	// 雪豆
	private String xuedou_amount;

	private String day_of_time;

	/**
	 * Flag kept as text; this class does not define its allowed values.
	 */
	private String teacher_refund;// 退款标志

	private String type;

	/**
	 * Static, so it belongs to the class rather than to an instance and only exposes the fixed
	 * serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The only Date field: the getter returns the stored instance, and Date is mutable, so
	 * changing the result changes this object.
	 */
	public java.util.Date getTime_start() {
		return time_start;
	}

	/**
	 * Stores the caller's Date by reference, so later changes to that Date show here too.
	 */
	public void setTime_start(java.util.Date time_start) {
		this.time_start = time_start;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getDay_of_time() {
		return day_of_time;
	}

	public void setDay_of_time(String day_of_time) {
		this.day_of_time = day_of_time;
	}

	public String getTeacher_refund() {
		return teacher_refund;
	}

	public void setTeacher_refund(String teacher_refund) {
		this.teacher_refund = teacher_refund;
	}

	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// 老师头像
	public String getTeacher_avatar() {
		return teacher_avatar;
	}

	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}

	// 学生姓名
	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	// 学生头像
	public String getStudent_avatar() {
		return student_avatar;
	}

	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}

	/**
	 * 按服务状态返回名称
	 */
	public CharSequence getServeiceStatusName() {
		// The literal is the receiver of equalsIgnoreCase, so a null service_status matches
		// nothing and falls through to the empty label. Example: "3" returns the completed label
		// and "4" the in-call label.
		if ("0".equalsIgnoreCase(service_status)) {
			return "待支付";
		} else if ("1".equalsIgnoreCase(service_status)) {
			return "待回拨";
		} else if ("2".equalsIgnoreCase(service_status)) {
			return "拒单";
		} else if ("3".equalsIgnoreCase(service_status)) {
			return "已完成";
		} else if ("4".equalsIgnoreCase(service_status)) {
			return "正在通话";
		} else if ("5".equalsIgnoreCase(service_status)) {
			return "已失效";
		} else if ("6".equalsIgnoreCase(service_status)) {
			return "已取消";
		} else if ("7".equalsIgnoreCase(service_status)) {
			return "已退费";
		}
		// Any value outside "0" to "7", including null or padded text like " 3", yields an empty
		// string rather than an error.
		return "";
	}
}
