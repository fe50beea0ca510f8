// Stand-in for the Easemob chat SDK's EMChatManager (the chat client and its server can't be had
// here): everything stays in memory on this device. Login and logout succeed through their
// callbacks; a sent message lands in the conversation with its receiver, marked sent; nothing is
// delivered to anyone and nothing ever arrives, so no new-message broadcast is sent.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** Conversations per logged-in user, keyed by the other user's name. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;
    private String currentNick;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** Any non-empty user name and password log in. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError(-1, "invalid user name or password");
            }
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentNick = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The conversations are in memory already. */
    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentNick = nick;
        return true;
    }

    /** No notifications are shown, so there are none to clear. */
    public void activityResumed() {
    }

    /**
     * Puts the message into the conversation with its receiver and reports success; without a
     * logged-in user or a receiver it fails.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = null;
        synchronized (this) {
            if (currentUser == null) {
                error = "not logged in";
            } else if (message == null || TextUtils.isEmpty(message.getTo())) {
                error = "no receiver";
            } else {
                if (message.getFrom() == null) {
                    message.setFrom(currentUser);
                }
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                getConversation(message.getTo()).addMessage(message);
            }
        }
        if (error != null) {
            if (message != null) {
                message.status = EMMessage.Status.FAIL;
            }
            if (callback != null) {
                callback.onError(-1, error);
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /** There is no server to fetch from: the message stays as it is. */
    public void asyncFetchMessage(EMMessage message) {
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage m = conversation.getMessage(msgId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /** The conversation with that user, made empty if there was none. */
    public synchronized EMConversation getConversation(String username) {
        if (username == null) {
            return new EMConversation(null);
        }
        Map<String, EMConversation> all = conversations();
        EMConversation conversation = all.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            all.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations());
    }

    public synchronized void deleteConversation(String username) {
        conversations().remove(username);
    }

    /** Removes the messages but keeps the conversation. */
    public synchronized void clearConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation != null) {
            conversation.clear();
        }
    }

    private Map<String, EMConversation> conversations() {
        String key = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = store.get(key);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            store.put(key, map);
        }
        return map;
    }
}
