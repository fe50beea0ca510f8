/*
 * Read-only pair of an int unit id and a unit name; the id is 0 when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UnitVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int unitId;
	private String unitName;

	public int getUnitId() {
		return unitId;
	}

	public String getUnitName() {
		return unitName;
	}
}
