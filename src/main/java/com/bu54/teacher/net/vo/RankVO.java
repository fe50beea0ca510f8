/*
 * Read-only rank entry with an id and a name, both strings.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class RankVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rankId;
	private String rankName;

	public String getRankId() {
		return rankId;
	}

	public String getRankName() {
		return rankName;
	}
}
