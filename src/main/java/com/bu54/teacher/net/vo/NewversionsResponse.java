/*
 * Version check reply of six String fields, exposed only through getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class NewversionsResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * compel and exist are kept as raw strings, so callers compare their text values themselves;
	 * no boolean parsing happens here.
	 */
	private String compel;
	private String exist;
	private String versionNum;
	private String description;
	private String path;
	private String version;

	public String getCompel() {
		return compel;
	}

	public String getExist() {
		return exist;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public String getDescription() {
		return description;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}
}
