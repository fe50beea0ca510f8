/*
 * Registration request of seventeen strings covering account details, invite code, device and
 * channel details, and province, city and area ids. Every field is set through its own setter, and
 * none can be read back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class RegisterVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickname;
	private String primobile;
	private String passpwd;
	private String role;
	/**
	 * gender and role are free text; no set of allowed values is enforced.
	 */
	private String gender;
	private String invitecode;
	private String content;
	/**
	 * The fields from system_type to screen accept any string, including null, with no format
	 * check.
	 */
	private String system_type;
	private String device_name;
	private String system_ver;
	private String wifi_mac;
	private String screen;
	private String channel;
	/**
	 * The location ids are independent strings; nothing here checks that the city and area belong
	 * to the province.
	 */
	private String province_id;
	private String area_id;
	private String city_id;
	/**
	 * wap_params is a single string, so any extra parameters travel packed into one value.
	 */
	private String wap_params;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPrimobile(String primobile) {
		this.primobile = primobile;
	}

	public void setPasspwd(String passpwd) {
		this.passpwd = passpwd;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSystem_type(String system_type) {
		this.system_type = system_type;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setSystem_ver(String system_ver) {
		this.system_ver = system_ver;
	}

	public void setWifi_mac(String wifi_mac) {
		this.wifi_mac = wifi_mac;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setWap_params(String wap_params) {
		this.wap_params = wap_params;
	}
}
