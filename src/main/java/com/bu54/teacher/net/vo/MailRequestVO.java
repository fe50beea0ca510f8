/*
 * Request holding a receiver mail address and a note URL, filled through two setters; it offers no
 * getters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class MailRequestVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String receiverMail;
	private String noteUrl;

	public void setReceiverMail(String receiverMail) {
		this.receiverMail = receiverMail;
	}

	public void setNoteUrl(String noteUrl) {
		this.noteUrl = noteUrl;
	}
}
