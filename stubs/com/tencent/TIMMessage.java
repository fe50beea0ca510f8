// Stand-in for the Tencent IM SDK's TIMMessage (an IM message; the IM server can't be had here): keeps its elements;
// once sent or received it knows its conversation, its sender with the sender's profile, and whether it is the app's
// own (sent by the logged-in identifier).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private boolean self;
    private TIMUserProfile senderProfile;
    private TIMConversation conversation;

    /** 0 when the element is added, 1 when there is none to add. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    /** The i-th element, null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Marks the message as sent by the given user in the given conversation. */
    void sentIn(TIMConversation conversation, String sender, TIMUserProfile profile) {
        this.conversation = conversation;
        this.sender = sender;
        this.senderProfile = profile;
        this.self = sender.equals(TIMManager.getInstance().getLoginUser());
    }
}
