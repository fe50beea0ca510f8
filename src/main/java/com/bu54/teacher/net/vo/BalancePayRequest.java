/*
 * Carries the fields of a balance payment request as unchecked strings, with one getter and one
 * setter each, so each field stays null until it is set. Besides bursary and balance it keeps
 * separate bursaryMoney and balanceMoney fields. The main method fills seven fields, wraps the
 * object as the data of a ZJsonResponse and prints its toJson output.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class BalancePayRequest {
	
	
	private String userId;
	private String teacherId;
	private String orderid;
	private String bursary;
	private String balance;
	/**
	 * Money values are kept as decimal text such as "9.55"; nothing here parses them, rounds them
	 * or checks that they are non-negative.
	 */
	private String bursaryMoney;
	private String balanceMoney;
	private String  beforeorderNum;
	private String couponIds;
	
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
	/**
	 * beforeorderNum and couponIds are left unset here, so the printed output shows how toJson
	 * treats null fields.
	 */
	public static void main(String[] args){
		BalancePayRequest vo = new BalancePayRequest();
		vo.setUserId("10");
		vo.setTeacherId("11");
        vo.setOrderid("11");
        vo.setBursary("100");
        vo.setBalance("5555.00");
        vo.setBursaryMoney("9.55");
        vo.setBalanceMoney("54.55");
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
