/*
 * Holds the string fields of an order payment request: student and teacher ids, transaction type,
 * order number, description, amount, bursary, balance type, beforeorderNum and couponIds.
 * Accessors only store and return values, and nothing checks that required fields are present. The
 * main method is a standalone demo that serializes a partly filled request.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class OrderPushPayRequest {

	private String userid;// user_id 学生ID
	private String teacheraId;// teacher_id 老师ID
	private String transtype; // 支付类型
	private String orderid; // 订单号
	private String orderdescription;// 订单描述
	private String orderamount; // 订单金额
	private String bursary;// 奖学金id
	private String balance; // 余额使用类型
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

	/**
	 * The bean property name follows this getter as teacheraId, so any mapper that goes by
	 * accessor names sees that spelling.
	 */
	public String getTeacheraId() {
		return teacheraId;
	}

	public void setTeacheraId(String teacheraId) {
		this.teacheraId = teacheraId;
	}

	public String getTranstype() {
		return transtype;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderdescription() {
		return orderdescription;
	}

	public void setOrderdescription(String orderdescription) {
		this.orderdescription = orderdescription;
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
	 * Sets only userid, description, amount and the transaction type string, leaving teacheraId,
	 * orderid, bursary, balance, beforeorderNum and couponIds null, then prints
	 * ZJsonResponse.toJson() so the output can be checked by eye.
	 */
	public static void main(String[] args) {
		
		
		OrderPushPayRequest param = new OrderPushPayRequest();
		param.setUserid("10");
		param.setOrderdescription("订单描述");
		param.setOrderamount("12.00"); 
		param.setTranstype("01"); 
		
		
		
		
		ZJsonResponse response = new ZJsonResponse();// zJSON
		response.setData(param);
		System.out.println(response.toJson());
		
		
	}

	public String getCouponIds() {
		return couponIds;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}
	

}
