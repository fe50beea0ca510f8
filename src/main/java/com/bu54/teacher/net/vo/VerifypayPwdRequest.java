/*
 * Request holding paypwd and userid strings set through setters, with no getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class VerifypayPwdRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String paypwd;
	private String userid;

	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
