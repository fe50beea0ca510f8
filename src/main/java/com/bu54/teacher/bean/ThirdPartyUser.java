/*
 * Serializable set of public fields with no methods: openid, unionid, access and refresh tokens,
 * nickname, headimgurl, place fields and an int sex.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

public class ThirdPartyUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public int sex;
	public String headimgurl;
	public String openid;
	public String nickname;
	public String access_token;
	public String refresh_token;
	public String province;
	public String city;
	public String country;
	public String privilege;
	public String unionid;
}
