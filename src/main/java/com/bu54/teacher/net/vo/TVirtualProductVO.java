/*
 * Read-only virtual product with a price and a name, both strings.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TVirtualProductVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String price;
	private String name;

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}
}
