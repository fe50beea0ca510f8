// Stand-in for the Easemob chat SDK's EMMessage: a one-to-one chat message with its body and
// attributes, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private String msgId;
    private long msgTime;
    boolean unread;
    private final List<MessageBody> bodies = new ArrayList<MessageBody>();
    private final Map<String, Object> attributes = new Hashtable<String, Object>();

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    /**
     * Only one-to-one chat exists in this stub, while the SDK's ChatType also has a group chat
     * value.
     */
    public enum ChatType {
        Chat
    }

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /** From the logged-in user, read. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** To the logged-in user, unread. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public void addBody(MessageBody body) {
        bodies.add(body);
    }

    /** The first body added. */
    public MessageBody getBody() {
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** Milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /** The receiver of the message. */
    public void setReceipt(String receipt) {
        this.to = receipt;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    /** Throws when the attribute is missing or was not set as a string. */
    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof String) {
            return (String) value;
        }
        throw new EaseMobException("attribute " + name + " not found or not a string");
    }

    /** Throws when the attribute is missing or was not set as an int. */
    public int getIntAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new EaseMobException("attribute " + name + " not found or not an int");
    }
}
