/*
 * A name and value pair of strings, both readable and writable; either one stays null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String itemValue;
	private String itemName;

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
