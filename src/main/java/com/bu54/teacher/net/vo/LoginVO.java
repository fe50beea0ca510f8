/*
 * Holds one login request's account, password, device details and token as plain strings. Each
 * setter stores its argument unchanged and each getter returns it, with no validation, so any
 * field never set stays null. Being Serializable, an instance can be passed whole between
 * components.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LoginVO implements Serializable {
	
	private String useraccount;
	
	private String pwd;
	
	private String device_name;//vivo x5f
	private String screen;//像素 分辨率  1280*720
	private String system_ver;//4.3
	private String system_type;// 终端 类别
	private String wifi_mac;
	
	/**
	 * Stored apart from useraccount and pwd; nothing here requires the token or the password to be
	 * set, or prevents both from being set.
	 */
	private String token;

	public String getWifi_mac() {
		return wifi_mac;
	}

	public void setWifi_mac(String wifi_mac) {
		this.wifi_mac = wifi_mac;
	}

	public String getSystem_type() {
		return system_type;
	}

	public void setSystem_type(String system_type) {
		this.system_type = system_type;
	}

	public String getSystem_ver() {
		return system_ver;
	}

	public void setSystem_ver(String system_ver) {
		this.system_ver = system_ver;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	
}
