/*
 * Mixed record in which no field has both a getter and a setter. type_name, create_time, amount_n,
 * remark and liushui can only be read, while user_id and amount can only be set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class XuedouAccountVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type_name;
	private String create_time;
	private String amount_n;
	private String remark;
	private String user_id;
	private String amount;
	private String liushui;

	public String getType_name() {
		return type_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAmount_n() {
		return amount_n;
	}

	public String getRemark() {
		return remark;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLiushui() {
		return liushui;
	}
}
