// Stand-in for the Easemob chat SDK's EMConversation: the messages exchanged with one user, kept in
// memory in the order they were added.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** A message already in the conversation (same id) is not added twice. */
    public synchronized void addMessage(EMMessage message) {
        if (message == null || getMessage(message.getMsgId()) != null) {
            return;
        }
        messages.add(message);
    }

    /** Received messages not yet read. */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.direct == EMMessage.Direct.RECEIVE && m.unread) {
                count++;
            }
        }
        return count;
    }

    /** Marks every message read. */
    public synchronized void resetUnreadMsgCount() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId() != null && m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    synchronized void clear() {
        messages.clear();
    }
}
