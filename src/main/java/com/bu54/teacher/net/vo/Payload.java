package com.bu54.teacher.net.vo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content of a ChatMessageVO: the ext attributes and the message bodies.
 */
public class Payload implements Serializable {
	private static final long serialVersionUID = 1L;

	private Ext ext;
	private List<Body> bodies;

	public Payload() {
	}

	/**
	 * Takes the attributes and the body of an Easemob message: text for TXT, the remote file for
	 * IMAGE and VOICE.
	 */
	public Payload(EMMessage msg) {
		ext = new Ext(msg);
		bodies = new ArrayList<Body>();
		Body body = new Body();
		body.setType(msg.getType().name());
		MessageBody messageBody = msg.getBody();
		if (messageBody instanceof TextMessageBody) {
			body.setMsg(((TextMessageBody) messageBody).getMessage());
		} else if (messageBody instanceof FileMessageBody) {
			FileMessageBody fileBody = (FileMessageBody) messageBody;
			body.setUrl(fileBody.getRemoteUrl());
			body.setSecret(fileBody.getSecret());
			body.setFilename(fileBody.getFileName());
		}
		bodies.add(body);
	}

	public Ext getExt() {
		return ext;
	}

	public List<Body> getBodies() {
		return bodies;
	}
}
