/*
 * Request carrying user id, money, balance and bank id. All are strings, so amounts keep whatever
 * text the caller formats. They are set through setters only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class WithdrawPayRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String money;
	private String balance;
	private String bankId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
}
