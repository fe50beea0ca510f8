/*
 * Serializable bean with three string fields, each read and written unchanged through its getter
 * and setter; all stay null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SMSVO implements Serializable{

	/**
	 * A serialVersionUID of 1L fixes the serialized form's identity.
	 */
	private static final long serialVersionUID = 1L;

    //手机号
    private String primobile;
    //验证码
    private String vericode;
    //图形验证码ID
    private String yid;

	public String getPrimobile() {
		return primobile;
	}

	public void setPrimobile(String primobile) {
		this.primobile = primobile;
	}

	public String getVericode() {
		return vericode;
	}

	public void setVericode(String vericode) {
		this.vericode = vericode;
	}

	public String getYid() {
		return yid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}
    
    
}
