package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CardListPayResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The bound card's id: the withdrawal names the card by it ("bank_id"). */
	private int id;
	private String card_num;
	private String card_name;
	private String cname;

	public int getId() {
		return id;
	}

	public String getCard_num() {
		return card_num;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getCname() {
		return cname;
	}
}
