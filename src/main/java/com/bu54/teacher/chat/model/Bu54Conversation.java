package com.bu54.teacher.chat.model;

import android.text.TextUtils;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's view of a chat conversation: the chat service's conversation with its messages
 * wrapped as Bu54Message (one wrapper per message, kept so its send timers survive row reuse).
 */
public class Bu54Conversation {

    private final EMConversation conversation;
    private final Map<String, Bu54Message> wrappers = new HashMap<String, Bu54Message>();

    public Bu54Conversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public EMConversation getEMConversation() {
        return conversation;
    }

    /** The other party's chat user name. */
    public String getUserName() {
        return conversation.getUserName();
    }

    /** The other party's user id from the newest received message, else the chat user name. */
    public String getName() {
        List<EMMessage> messages = conversation.getAllMessages();
        synchronized (conversation) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                EMMessage m = messages.get(i);
                if (m.direct == EMMessage.Direct.RECEIVE) {
                    String userId = wrap(m).getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        return userId;
                    }
                }
            }
        }
        return getUserName();
    }

    public int getUnreadMsgCount() {
        return conversation.getUnreadMsgCount();
    }

    public void resetUnreadMsgCount() {
        conversation.resetUnreadMsgCount();
    }

    public int getMsgCount() {
        return conversation.getMsgCount();
    }

    /** Null when the conversation is empty. */
    public Bu54Message getLastMessage() {
        return wrap(conversation.getLastMessage());
    }

    /** The message at position (0 = oldest). */
    public Bu54Message getMessage(int position) {
        synchronized (conversation) {
            return wrap(conversation.getAllMessages().get(position));
        }
    }

    /**
     * Puts the new message into the conversation; it is sent when its row is shown (its status
     * is still CREATE), as the other message types are.
     */
    public void sendMessage(Bu54Message message) {
        conversation.addMessage(message.getMessage());
        synchronized (wrappers) {
            wrappers.put(message.getMsgId(), message);
        }
    }

    public void removeMessage(Bu54Message message) {
        if (message == null) {
            return;
        }
        synchronized (conversation) {
            conversation.getAllMessages().remove(message.getMessage());
        }
        synchronized (wrappers) {
            wrappers.remove(message.getMsgId());
        }
    }

    private Bu54Message wrap(EMMessage message) {
        if (message == null) {
            return null;
        }
        synchronized (wrappers) {
            Bu54Message wrapped = wrappers.get(message.getMsgId());
            if (wrapped == null || wrapped.getMessage() != message) {
                wrapped = MessageFactory.getMessage(message);
                if (wrapped != null) {
                    wrappers.put(message.getMsgId(), wrapped);
                }
            }
            return wrapped;
        }
    }
}
