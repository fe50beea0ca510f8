/*
 * Read-only grade entry with an id, a group, a name and a rank, all strings, so any ordering by
 * rank needs parsing.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class GradeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String group;
	private String name;
	private String rank;

	public String getId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public String getRank() {
		return rank;
	}
}
