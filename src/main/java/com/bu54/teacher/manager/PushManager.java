package com.bu54.teacher.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.chat.controller.HXSDKHelper;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.model.MessageFactory;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.util.Utils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat push: receives the chat service's new-message broadcast, keeps the unread count and tells
 * the screens that show it (badges) or list messages.
 */
public class PushManager {

    /** Listeners of the total unread count; override the callbacks you need. */
    public static abstract class UnreadMsgCountChangeListener {
        /** The total unread count as a decimal string, e.g. "3". */
        public void onUnreadMsgCountUpdate(String unreadMsgCount) {
        }

        /** Called before onUnreadMsgCountUpdate on every update. */
        public void refreshUnreadMsg() {
        }
    }

    /** Screens that list conversations: reload when messages arrive or are cleared. */
    public interface RefreshMsgCountChangeListener {
        void refreshMsg();
    }

    public static HXSDKHelper hxSDKHelper = HXSDKHelper.getInstance();
    /** Cleared after each chat login (ChatLoginUtil). */
    public static boolean isSended;

    private static PushManager instance;

    private final List<UnreadMsgCountChangeListener> unreadListeners = new ArrayList<UnreadMsgCountChangeListener>();
    private final List<RefreshMsgCountChangeListener> refreshListeners = new ArrayList<RefreshMsgCountChangeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver newMessageReceiver;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Registers for the chat service's new-message broadcast with low priority, so an open chat
     * (which registers with a high priority and aborts it) gets it first.
     */
    public void onInit() {
        Context context = Bu54Application.getInstance();
        if (context == null || newMessageReceiver != null) {
            return;
        }
        newMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNewMessage(intent.getStringExtra("msgid"));
            }
        };
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(3);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(newMessageReceiver, filter);
        }
    }

    private void onNewMessage(String msgId) {
        Bu54Message message = MessageFactory.getMessage(EMChatManager.getInstance().getMessage(msgId));
        if (message != null && !Utils.isAppOnForeground()) {
            Bu54NotificationManager.notifyNewMessage(message);
        }
        updateUnreadMsgCount();
        notifyRefresh();
    }

    public void setUserName(String userName) {
        hxSDKHelper.setHXId(userName);
    }

    public void setPassword(String password) {
        hxSDKHelper.setPassword(password);
    }

    /** Sums the unread messages of all conversations and hands the total to the listeners. */
    public void updateUnreadMsgCount() {
        int count = 0;
        if (ChatLoginUtil.isLogin) {
            for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        final String unread = String.valueOf(count);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<UnreadMsgCountChangeListener> copy;
                synchronized (unreadListeners) {
                    copy = new ArrayList<UnreadMsgCountChangeListener>(unreadListeners);
                }
                for (UnreadMsgCountChangeListener listener : copy) {
                    listener.refreshUnreadMsg();
                    listener.onUnreadMsgCountUpdate(unread);
                }
            }
        });
    }

    private void notifyRefresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<RefreshMsgCountChangeListener> copy;
                synchronized (refreshListeners) {
                    copy = new ArrayList<RefreshMsgCountChangeListener>(refreshListeners);
                }
                for (RefreshMsgCountChangeListener listener : copy) {
                    listener.refreshMsg();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void addUnreadMsgCountChangeListener(UnreadMsgCountChangeListener listener) {
        synchronized (unreadListeners) {
            if (listener != null && !unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        }
    }

    public void removeUnreadMsgCountChangeListener(UnreadMsgCountChangeListener listener) {
        synchronized (unreadListeners) {
            unreadListeners.remove(listener);
        }
    }

    public void addRefreshMsgCountChangeListener(RefreshMsgCountChangeListener listener) {
        synchronized (refreshListeners) {
            if (listener != null && !refreshListeners.contains(listener)) {
                refreshListeners.add(listener);
            }
        }
    }

    public void removeRefreshMsgCountChangeListener(RefreshMsgCountChangeListener listener) {
        synchronized (refreshListeners) {
            refreshListeners.remove(listener);
        }
    }

    /** Logs out of the chat service and resets the message state and badges. */
    public void Logout() {
        if (ChatLoginUtil.isLogin || hxSDKHelper.isLogined()) {
            hxSDKHelper.logout(null);
        }
        ChatLoginUtil.isLogin = false;
        clearMessage();
    }

    /** Forgets the loaded message lists and notification, and shows no unread messages. */
    public void clearMessage() {
        MessageManager.getInstance().clear();
        if (Bu54Application.getInstance() != null) {
            Bu54NotificationManager.clearNotification();
        }
        updateUnreadMsgCount();
        notifyRefresh();
    }
}
