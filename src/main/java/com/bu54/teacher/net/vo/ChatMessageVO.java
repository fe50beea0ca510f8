/*
 * Converts chat messages between the Easemob EMMessage type and a Serializable form. The EMMessage
 * constructor copies the sender, recipient, id, chat type name and time, and builds a Payload from
 * the message. toEMMessage goes the other way: it picks send or receive by comparing the sender
 * with the cached account's chat username, then rebuilds the body from the payload's first body
 * through getMessageType and one of the three handle methods. toEMMessage needs a logged-in
 * account in GlobalCache, a non-null from, and a payload with at least one body and an ext.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.util.GlobalCache;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.io.Serializable;

public class ChatMessageVO implements Serializable {
	private String from;
	private String to;// 聊天对方用户id
	private String msg_id;// 消息唯一ID
	/**
	 * These defaults apply to instances made by either constructor; the EMMessage constructor does
	 * not overwrite type or client_type.
	 */
	private String type = "chatmessage";
	private String chat_type;// chat
	private String client_type = "teacher";
	private Payload payload;
	private long timestamp;
	
	public ChatMessageVO(){
		
	}
	
	/**
	 * 适配环信EMMessage
	 * @param msg
	 */
	public ChatMessageVO(EMMessage msg) {
		this.from = msg.getFrom();
		this.to = msg.getTo();
		this.msg_id = msg.getMsgId();
		// Stores the enum constant's name as text, for example "Chat"; toEMMessage does not read
		// it back and always sets ChatType.Chat.
		this.chat_type = msg.getChatType().name();
		this.setTimestamp(msg.getMsgTime());
		payload = new Payload(msg);
	}
	
	public EMMessage toEMMessage() {
		// Without a cached account there is no username to decide the message direction, so the
		// conversion returns null and callers must check for it.
		if(GlobalCache.getInstance().getAccount() == null){
			return null;
		}
		EMMessage message = null;
		// A message whose sender is the current user's chat username becomes an outgoing message,
		// and any other sender makes it an incoming one; both are marked as read.
		if (from.equals(GlobalCache.getInstance().getAccount()
				.getChatUsername())) {
			message = EMMessage.createSendMessage(getMessageType(payload
					.getBodies().get(0).getType()));
			message.direct = EMMessage.Direct.SEND;
			message.setUnread(false);
		} else {
			message = EMMessage.createReceiveMessage(getMessageType(payload
					.getBodies().get(0).getType()));
			message.setUnread(false);
			message.direct = EMMessage.Direct.RECEIVE;
		}
		
		message.setReceipt(to);
		message.setFrom(from);
		message.setTo(to);
		message.setMsgId(msg_id);
		 
		message.setChatType(EMMessage.ChatType.Chat);
		message.setMsgTime(timestamp);
		// Each ext attribute is copied only when it is non-null, so a missing value leaves the
		// attribute unset instead of storing null. type is the exception and is set
		// unconditionally.
		if(payload.getExt().getAskId() != null){
			message.setAttribute("askId", payload.getExt().getAskId());
		}
		if(payload.getExt().getAvatar() != null){
			message.setAttribute("avatar", payload.getExt().getAvatar());
		}
		if(payload.getExt().getGender() != null){
			message.setAttribute("gender", payload.getExt().getGender());
		}
		if(payload.getExt().getNickname() != null){
			message.setAttribute("nickname", payload.getExt().getNickname());
		}
		if(payload.getExt().getAvatar_new() != null){
			message.setAttribute("avatar_new", payload.getExt().getAvatar_new());
		}
		if(payload.getExt().getRole() != null){
			message.setAttribute("role", payload.getExt().getRole());
		}
		if(payload.getExt().getTag_avatar() != null){
			message.setAttribute("tag_avatar", payload.getExt().getTag_avatar());
		}
		if(payload.getExt().getTag_gender() != null){
			message.setAttribute("tag_gender", payload.getExt().getTag_gender());
		}
		if(payload.getExt().getTag_nickname() != null){
			message.setAttribute("tag_nickname", payload.getExt().getTag_nickname());
		}
		if(payload.getExt().getTag_avatar_new() != null){
			message.setAttribute("tag_avatar_new", payload.getExt().getTag_avatar_new());
		}
		if(payload.getExt().getTag_role() != null){
			message.setAttribute("tag_role", payload.getExt().getTag_role());
		}
		if(payload.getExt().getExtEvaluate() != null){
			message.setAttribute("extEvaluate", payload.getExt().getExtEvaluate());
		}
		if(payload.getExt().getExtContent() != null){
			message.setAttribute("extContent", payload.getExt().getExtContent());
		}
		message.setAttribute("type", payload.getExt().getType());
		if(payload.getExt().getUser_id() != null){
			message.setAttribute("user_id", payload.getExt().getUser_id());
		}
		
		message.setType(getMessageType(payload.getBodies().get(0).getType()));
		
		// getMessageType returns only TXT, IMAGE or VOICE, so exactly one branch always runs and
		// adds one body. Image and voice messages start as INPROGRESS, and text messages start as
		// SUCCESS.
		if (EMMessage.Type.IMAGE == message.getType()) {
			message.status = EMMessage.Status.INPROGRESS;
			message.addBody(handleImageMessage(payload.getBodies().get(0)));
		} else if (EMMessage.Type.VOICE == message.getType()) {
			message.status = EMMessage.Status.INPROGRESS;
			message.addBody(handleVoiceMessage(payload.getBodies().get(0)));
		} else if (EMMessage.Type.TXT == message.getType()) {
			message.status = EMMessage.Status.SUCCESS;
			message.addBody(handleTextMessage(payload.getBodies().get(0)));
		}
		return message;
	}

	private MessageBody handleVoiceMessage(Body body) {
		// The voice body gets a local File with an empty path and the given length. The remote URL
		// is read from the payload's first body, which is the same object passed in when
		// toEMMessage calls this method.
		VoiceMessageBody voiceBody = new VoiceMessageBody(new File(""),
				body.getLength());
		voiceBody.setRemoteUrl(payload.getBodies().get(0).getUrl());
		voiceBody.setSecret(body.getSecret());
		voiceBody.setFileName(body.getFilename());
		return voiceBody;
	}

	private MessageBody handleImageMessage(Body body) {

		ImageMessageBody imageBody = new ImageMessageBody();
		imageBody.setFileName(body.getFilename());
		imageBody.setRemoteUrl(body.getUrl());
		imageBody.setSecret(body.getSecret());
		return imageBody;
	}

	private MessageBody handleTextMessage(Body body) {
		return new TextMessageBody(body.getMsg());
	}

	/**
	 * Matches the payload's type string exactly against the enum names; anything else, such as
	 * null or "LOCATION", falls back to TXT.
	 */
	private EMMessage.Type getMessageType(String type) {
		if (EMMessage.Type.TXT.name().equals(type))
			return EMMessage.Type.TXT;
		if (EMMessage.Type.IMAGE.name().equals(type))
			return EMMessage.Type.IMAGE;
		if (EMMessage.Type.VOICE.name().equals(type))
			return EMMessage.Type.VOICE;
		return EMMessage.Type.TXT;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getChat_type() {
		return chat_type;
	}

	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Payload getPayload() {
		return payload;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
