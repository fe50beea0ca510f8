/*
 * Read-only payment method entry holding a value and a type, both as strings.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PayMethodVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	private String type;

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
