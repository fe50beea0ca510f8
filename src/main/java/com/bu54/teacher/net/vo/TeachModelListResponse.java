/*
 * Read-only model entry: an int id, which is 0 when unset, and a model string.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeachModelListResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String model;

	public int getId() {
		return id;
	}

	public String getModel() {
		return model;
	}
}
