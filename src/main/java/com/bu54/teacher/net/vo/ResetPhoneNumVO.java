/*
 * Holds user_id, origphoneno, newphoneno, vercode, useraccount and phonetype as strings for one
 * serializable request; each accessor reads or writes its field unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ResetPhoneNumVO implements Serializable {
	/**
	 * An explicit id, so the serialized form stays stable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5925995285018669041L;

	/**
	 * All fields are public and also have accessors, so they can be set directly or through
	 * setters; no setter validates or trims its input.
	 */
	public String user_id;
	public String origphoneno;
	public String newphoneno;
	public String vercode;
	public String useraccount;//userid
	public String phonetype;//login or other
	
	
	
	public String getPhonetype() {
		return phonetype;
	}


	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	
	public String getUseraccount() {
		return useraccount;
	}


	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}


	public String getVercode() {
		return vercode;
	}


	public void setVercode(String vercode) {
		this.vercode = vercode;
	}


	public String getUser_id() {
		return user_id;
	}
	
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrigphoneno() {
		return origphoneno;
	}
	public void setOrigphoneno(String origphoneno) {
		this.origphoneno = origphoneno;
	}
	public String getNewphoneno() {
		return newphoneno;
	}
	public void setNewphoneno(String newphoneno) {
		this.newphoneno = newphoneno;
	}
	
	
}
