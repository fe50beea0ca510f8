/*
 * Read-only line of an account detail: amounts, balance and type name as text plus a numeric type
 * code, a nickname, subject names, an order number, a payment way and a grade. There are no
 * setters, so within Java the fields are filled only by deserialization or reflection.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class DetailPayAccountsResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String amountVersion4;
	private String typeName;
	private String update_time_zh;
	private String remark;
	/**
	 * type is the only int and reads 0 when unset; the amounts and balance are strings, so any sum
	 * needs parsing first.
	 */
	private int type;
	private String accountBalance;
	private String nickname;
	private String subjectName;
	private String subject_name_tag;
	private String id;
	private String total_amount;
	private String order_num;
	private String wayName;
	private String grade;

	public String getAmountVersion4() {
		return amountVersion4;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getUpdate_time_zh() {
		return update_time_zh;
	}

	public String getRemark() {
		return remark;
	}

	public int getType() {
		return type;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSubject_name_tag() {
		return subject_name_tag;
	}

	public String getId() {
		return id;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getWayName() {
		return wayName;
	}

	public String getGrade() {
		return grade;
	}
}
