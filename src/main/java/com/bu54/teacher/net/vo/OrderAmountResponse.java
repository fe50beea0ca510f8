/*
 * Read-only reply with an order amount and an hour count, both kept as unparsed strings.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class OrderAmountResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String amount;
	private String hour;

	public String getAmount() {
		return amount;
	}

	public String getHour() {
		return hour;
	}
}
