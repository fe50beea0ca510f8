/*
 * Holds one chat-list row with no logic of its own: sender name and id, the content, and the type
 * code listed in the class comment. The content is a CharSequence, so it can carry styled text as
 * well as plain strings, and every field is null or 0 until it is set.
 */
package com.bu54.teacher.live.model;

/**
 * 聊天列表中的一条消息。type: 0 聊天文字, 1 进入直播间, 3 系统消息, 4 礼物/分享/关注
 */
public class ChatEntity {
    private String senderName;
    private CharSequence context;
    private int type;
    private String sendId;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public CharSequence getContext() {
        return context;
    }

    public void setContext(CharSequence context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }
}
