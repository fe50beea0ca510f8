/*
 * Read-only pair of an int version id and a version name; the id is 0 when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class VersionVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int versionId;
	private String versionName;

	public int getVersionId() {
		return versionId;
	}

	public String getVersionName() {
		return versionName;
	}
}
