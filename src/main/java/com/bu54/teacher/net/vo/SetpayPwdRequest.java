/*
 * Holds a user id and a new pay password as strings; main shows an instance wrapped in
 * ZJsonResponse and printed as JSON.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.net.zjson.ZJsonResponse;

public class SetpayPwdRequest {
	private String userid;
	private String newpaypwd;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNewpaypwd() {
		return newpaypwd;
	}
	public void setNewpaypwd(String newpaypwd) {
		this.newpaypwd = newpaypwd;
	}
	
	/**
	 * Runs standalone: builds a request with fixed values, sets it as the response data and prints
	 * the string toJson returns.
	 */
	public static void main(String[] args){
		SetpayPwdRequest req = new SetpayPwdRequest();
		req.setNewpaypwd("611a");
		req.setUserid("10");
		ZJsonResponse<SetpayPwdRequest> response = new ZJsonResponse<SetpayPwdRequest>();
		response.setData(req);
		System.out.println(response.toJson());
		
	}
	
	

}
