/*
 * Request body holding one order number. Its main method fills it with a fixed order number, sets
 * it as the data of a ZJsonResponse and prints the resulting JSON.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class DelPayRequest {
	
	private String orderNum;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
	public static void main(String[] args) {
		DelPayRequest delPayRequest = new DelPayRequest();
		delPayRequest.setOrderNum("20141031101127746925");
		ZJsonResponse<DelPayRequest> zJsonResponse = new ZJsonResponse<DelPayRequest>();
		zJsonResponse.setData(delPayRequest);
		System.out.println(zJsonResponse.toJson());
	}
}
