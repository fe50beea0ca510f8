package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * A teacher's teaching experience (tech_range_id, a number of years) and its display text, e.g. 5
 * gives "5年", the same text the lists build from the id.
 */
public class TeachRange implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String value;

	private TeachRange(Integer id, String value) {
		this.id = id;
		this.value = value;
	}

	public static TeachRange fromId(Integer id) {
		return new TeachRange(id, id == null ? "" : id + "年");
	}

	public String getValue() {
		return value;
	}
}
