/*
 * Response with a single tn string, exposed only through its getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class OrderPushPayResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tn;

	public String getTn() {
		return tn;
	}
}
