package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * One body of a chat message as the server stores it: type is the Easemob type name (TXT, IMAGE,
 * VOICE), msg the text, url/secret/filename the remote file, length a voice clip's seconds.
 */
public class Body implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String msg;
	private String url;
	private String secret;
	private String filename;
	private int length;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getLength() {
		return length;
	}
}
