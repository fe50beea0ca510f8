/*
 * Holds one live room message: its content, the sender's name and id, a system flag, a command
 * number, parameters and a user id.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveBJMsgVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String fromName;
	private String fromId;
	/**
	 * The getter is isSYS() and the setter setSYS(), so JavaBeans tools see a property named SYS
	 * rather than isSYS.
	 */
	private boolean isSYS;
	private int cmd;
	private String params;
	/**
	 * userid can be set but has no getter here.
	 */
	private String userid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public boolean isSYS() {
		return isSYS;
	}

	public void setSYS(boolean isSYS) {
		this.isSYS = isSYS;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
