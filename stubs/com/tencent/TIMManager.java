// Stand-in for the Tencent IM SDK's TIMManager (client of the Tencent IM server, which can't be had here):
// login and logout succeed and keep the logged-in identifier; group conversations are those of the groups
// this app created, joined or opened; messages the app sends are handed to its own message listeners, and its C2C
// messages are kept for a run to read. A run hands in a group or C2C message from another user (receiveGroupMessage,
// receiveC2CMessage): it reaches the listeners as the server delivers it, a group sender joining the group's members.
// Callbacks are posted on the main looper like the real SDK.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private String loginUser = "";
    private final Set<String> groupConversations = new LinkedHashSet<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessage> sentC2C = new CopyOnWriteArrayList<>();
    private Context context;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; nothing else needs setting up without a server. */
    public synchronized void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** The conversation of the given type with the given peer (group ID or user identifier), made locally. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        if (type == TIMConversationType.Group && peer != null) {
            addGroupConversation(peer);
        }
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Hands a message to the registered listeners on the main looper, until one of them uses it up. */
    void deliver(TIMMessage msg) {
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : messageListeners) {
                    if (l.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
    }

    /** A message of another user to the group; the logged-in user gets it when a member of the group. */
    public void receiveGroupMessage(String groupId, String sender, String nickName, String faceUrl, TIMElem... elems) {
        if (TIMGroupManager.getInstance().addMember(groupId, sender)) {
            receive(getConversation(TIMConversationType.Group, groupId), sender, nickName, faceUrl, elems);
        }
    }

    /** A message of another user to the logged-in user. */
    public void receiveC2CMessage(String sender, String nickName, String faceUrl, TIMElem... elems) {
        receive(getConversation(TIMConversationType.C2C, sender), sender, nickName, faceUrl, elems);
    }

    private void receive(TIMConversation conversation, String sender, String nickName, String faceUrl, TIMElem[] elems) {
        if (getLoginUser().isEmpty()) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        for (TIMElem elem : elems) {
            msg.addElement(elem);
        }
        msg.sentIn(conversation, sender, new TIMUserProfile(sender, nickName, faceUrl));
        deliver(msg);
    }

    /** The C2C messages the app sent, oldest first; a message's conversation peer is its addressee. */
    public List<TIMMessage> getSentC2CMessages() {
        return new ArrayList<>(sentC2C);
    }

    void keepSentC2C(TIMMessage msg) {
        sentC2C.add(msg);
    }

    /** The identifier logged in, "" when nobody is. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = user != null && user.getIdentifier() != null ? user.getIdentifier() : "";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
            groupConversations.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** Removes the local conversation; true when there was one. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return type == TIMConversationType.Group && groupConversations.remove(peer);
    }

    synchronized void addGroupConversation(String groupId) {
        groupConversations.add(groupId);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
