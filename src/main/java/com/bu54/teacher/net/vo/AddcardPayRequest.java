/*
 * Serializable request bean for adding a card, filled through five string setters and offering no
 * getters. The setter for cName is named setcName, keeping the field's lower-case first letter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AddcardPayRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cardNum;
	private String userId;
	private String cardName;
	private String cName;
	private String type;

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
