/*
 * Response holding a single status String, readable only through its getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class MdrStatusResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;

	public String getStatus() {
		return status;
	}
}
