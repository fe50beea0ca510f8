// Stand-in for the Tencent IM SDK's TIMConversation (a conversation on the Tencent IM server, which can't be had here):
// remembers its type and peer. A message sent succeeds; a group message is then handed to the app's own message
// listeners (TIMManager.addMessageListener), a C2C message only when it is addressed to the logged-in user; C2C
// messages are kept (TIMManager.getSentC2CMessages), the addressee being the conversation's peer.
// Callbacks are posted on the main looper like the real SDK.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (msg == null || msg.getElementCount() == 0) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(6004, "message has no element");
                    }
                }
            });
            return;
        }
        TIMManager manager = TIMManager.getInstance();
        String me = manager.getLoginUser();
        msg.sentIn(this, me, TIMFriendshipManager.getInstance().profileOf(me));
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
        if (type == TIMConversationType.C2C) {
            manager.keepSentC2C(msg);
        }
        if (type == TIMConversationType.Group || (peer != null && peer.equals(me))) {
            manager.deliver(msg);
        }
    }
}
