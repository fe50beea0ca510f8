/*
 * Carries a user's account figures as text: account ids and type, a current and previous balance,
 * a second such pair, wages, bursary, total, ranking and a payment password. It is a Serializable
 * bean with plain getters and setters; nothing is computed here, so values such as total_amount
 * are only as consistent as whoever sets them.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * 类说明：用户账户信息 VO
 */
public class UserAccountInfoResponse implements Serializable {

	/**
	 * Fixed serialization id; changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = -993515692849473261L;
	// 帐户ID
	private String account_no;
	private String account_type;
	// 帐号ID
	private String user_id;
	// 雪豆金额
	private String amount;
	// 原雪豆金额
	private String preamount;
	// 支付密码
	private String pay_pwd;
	private String confirm_status;
	private String remark;

	/**
	 * Defaults to "0" so it reads as zero before any setter call, while most other fields start as
	 * null.
	 */
	private String gross_wages="0";

	public String getGross_wages() {
		return gross_wages;
	}


	public void setGross_wages(String gross_wages) {
		this.gross_wages = gross_wages;
	}
	
	/**
	 * Defaults to a placeholder label meaning no ranking yet, returned until a real rank is set.
	 */
	private String ranking = "暂无排名";

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	private String count;
	private String jixiao;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	

	public String getJixiao() {
		return jixiao;
	}


	public void setJixiao(String jixiao) {
		this.jixiao = jixiao;
	}


	public String getBursary() {
		return bursary;
	}


	public void setBursary(String bursary) {
		this.bursary = bursary;
	}


	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getPay_pwd() {
		return pay_pwd;
	}

	public void setPay_pwd(String pay_pwd) {
		this.pay_pwd = pay_pwd;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * The previous balance is kept beside amount, and this class never updates it when amount
	 * changes.
	 */
	public String getPreamount() {
		return preamount;
	}

	public void setPreamount(String preamount) {
		this.preamount = preamount;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getConfirm_status() {
		return confirm_status;
	}

	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	//绩效雪豆金额
	private String xuedou_amount;
	//原 绩效雪豆金额
	private String xuedou_pream;
	//奖学金
	private String bursary;
	

	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}

	public String getXuedou_pream() {
		return xuedou_pream;
	}

	public void setXuedou_pream(String xuedou_pream) {
		this.xuedou_pream = xuedou_pream;
	}
	
	/**
	 * Stored as given, not derived from amount, xuedou_amount or bursary.
	 */
	private String total_amount;
	
	public String getTotal_amount() {
		return total_amount;
	}


	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	
	
}
