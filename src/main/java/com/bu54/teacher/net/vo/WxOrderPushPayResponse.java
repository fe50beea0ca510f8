/*
 * Read-only payment parameters appid, partnerid, prepayid, noncestr, timestamp, packages and sign,
 * all strings exposed through getters only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class WxOrderPushPayResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * Named packages; package itself is a reserved word in Java and cannot name a field.
	 */
	private String packages;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackages() {
		return packages;
	}

	public String getSign() {
		return sign;
	}
}
