/*
 * Serializable holder for a service switch status, an authentication status and a unit price, all
 * kept as strings, with status codes "1" to "4" declared as String constants.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AuthServiceVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These codes are Strings, so compare them with equals, not ==.
	 */
	public static final String NOT_AUTH = "1"; // 没有认证
	public static final String IN_AUTH = "2"; // 认证中
	public static final String AUTHED  = "3"; // 认证成功
	public static final String NOT_PASSED  =  "4" ; // 认证未通过
	private String service_status; // 服务开关状态
	private String auth_status;
	
	private String unitPrice;
	
	public String getService_status() {
		return service_status;
	}
	public void setService_status(String service_status) {
		this.service_status = service_status;
	}
	public String getAuth_status() {
		return auth_status;
	}
	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
}
