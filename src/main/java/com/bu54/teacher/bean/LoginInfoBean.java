/*
 * Serializable record of a user name, an int statue and a password, each with a plain getter and
 * setter. statue starts at 0 and the strings start at null.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private int statue;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
