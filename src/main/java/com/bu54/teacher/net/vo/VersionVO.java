package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class VersionVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String versionId;
	private String versionName;

	public String getVersionId() {
		return versionId;
	}

	public String getVersionName() {
		return versionName;
	}
}
