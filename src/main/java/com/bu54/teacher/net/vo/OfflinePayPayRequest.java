/*
 * Holds the string fields of an offline payment request: student and teacher ids, order number,
 * bursary, balance type, the bursary, balance and total amounts, beforeorderNum and couponIds.
 * Keeping amounts as strings means a value such as "9.55" is carried exactly as typed, with no
 * parsing or rounding. Accessors only store and return values. The main method is a standalone
 * demo that fills most fields, wraps the object in a ZJsonResponse and prints its JSON form.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class OfflinePayPayRequest {

	private  String userId ;  //user_id 学生ID
	private  String teacherId; //teacher_id 老师ID
	private  String orderid ;//订单号
	private  String bursary ;//奖学金id
	private  String balance ; //余额使用类型
	private  String  bursaryMoney; 
	private  String balanceMoney;
	private String  money;
	
	private  String  beforeorderNum;


	
	
	
	
	public String getBeforeorderNum() {
		return beforeorderNum;
	}



	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}



	public String getUserId() {
		return userId;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}



	public String getTeacherId() {
		return teacherId;
	}



	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}



	public String getOrderid() {
		return orderid;
	}



	public void setOrderid(String orderid) {
		this.orderid = orderid;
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



	public String getBursaryMoney() {
		return bursaryMoney;
	}



	public void setBursaryMoney(String bursaryMoney) {
		this.bursaryMoney = bursaryMoney;
	}



	public String getBalanceMoney() {
		return balanceMoney;
	}



	public void setBalanceMoney(String balanceMoney) {
		this.balanceMoney = balanceMoney;
	}
	


	
	public String getMoney() {
		return money;
	}



	public void setMoney(String money) {
		this.money = money;
	}



	/**
	 * Declared after the accessors but still an ordinary instance field; the demo in main leaves
	 * it null, as it does beforeorderNum.
	 */
	private String couponIds;
	
	
	
	/**
	 * Builds a sample request from literal values and prints ZJsonResponse.toJson() for it, so the
	 * serialized field names and values can be checked by eye; the arguments are not read.
	 */
	public static void main(String[] args) {

		OfflinePayPayRequest param = new OfflinePayPayRequest();	
		
		param.setUserId("10");	
		param.setTeacherId("11");
		param.setOrderid("11");
		param.setBursary("100");
		param.setBalance("5555.00");		
		param.setBursaryMoney("9.55");
		param.setBalanceMoney("54.55");		
		param.setMoney("10.00");
		
		
		
		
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
