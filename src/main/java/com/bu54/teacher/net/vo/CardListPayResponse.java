package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CardListPayResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String card_num;
	private String card_name;
	private String cname;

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
