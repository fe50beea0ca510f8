/*
 * Carries the fields of an Alipay order request as plain strings, with one getter and one setter
 * per field and no checks, so each field stays null until it is set. The main method fills four
 * fields, wraps the object as the data of a ZJsonResponse and prints its toJson output to show the
 * serialized form.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class AlipayOrderRequest {
	private String userid;
	private String orderid;
	private String body;
	private String bursary;
	private String balance;
	/**
	 * Amounts are held as decimal text such as "100.00" rather than as numbers, so this class does
	 * no rounding or parsing.
	 */
	private String orderamount;
	private String subjectName;
	private String teacheraId;
	private String  beforeorderNum;
	
	private String couponIds;

	public String getBeforeorderNum() {
		return beforeorderNum;
	}
	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTeacheraId() {
		return teacheraId;
	}
	public void setTeacheraId(String teacheraId) {
		this.teacheraId = teacheraId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getOrderamount() {
		return orderamount;
	}
	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}
	
	public String getBursary() {
		return bursary;
	}
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	/**
	 * Leaves orderid, bursary, balance, teacheraId, beforeorderNum and couponIds unset, so the
	 * printed output shows how toJson treats fields that were never set.
	 */
	public static void main(String[] args){
		AlipayOrderRequest vo = new AlipayOrderRequest();
		vo.setUserid("10");
		vo.setBody("商品详情");
		vo.setOrderamount("100.00");
		vo.setSubjectName("商品名称");
		ZJsonResponse zjo = new ZJsonResponse();
		zjo.setData(vo);
		System.out.println(zjo.toJson());
	}
	public String getCouponIds() {
		return couponIds;
	}
	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}
	
}
