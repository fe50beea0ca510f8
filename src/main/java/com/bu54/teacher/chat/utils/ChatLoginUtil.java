/*
 * Logs the current account into the chat client, reconciling any existing connection first, then
 * loads groups and conversations, marks the login and notifies registered listeners. chatLogin
 * reads credentials from GlobalCache. If the client is not connected it calls loginHX; if it is
 * connected as the same user it goes straight to loginHuanxin; otherwise logoutHX logs out and
 * then logs in. A failed login notifies listeners of failure and schedules another chatLogin three
 * seconds later, so each failure brings a new attempt. The listener list is static state guarded
 * by its own monitor, and callbacks run on whatever thread the chat client's callback uses.
 */
package com.bu54.teacher.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UtilSharedPreference;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatLoginUtil {

    /**
     * Only loginHuanxin sets this to true, and it is never reset to false here.
     */
    public static boolean isLogin;

    /** Told when a chat login finishes; callbacks come on the chat client's thread. */
    public interface ChatLoginListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Synchronized on itself by every method that touches it.
     */
    private static final List<ChatLoginListener> loginListeners = new ArrayList<ChatLoginListener>();

    public static void addChatLoginListenerListener(ChatLoginListener listener) {
        synchronized (loginListeners) {
            // Null listeners and listeners already in the list are ignored, so each listener is
            // told at most once per notification.
            if (listener != null && !loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
    }

    public static void removeChatLoginListenerListener(ChatLoginListener listener) {
        synchronized (loginListeners) {
            loginListeners.remove(listener);
        }
    }

    private static void notifyLoginListeners(boolean success) {
        List<ChatLoginListener> copy;
        synchronized (loginListeners) {
            // Iterating over a copy lets listeners add or remove themselves during a callback
            // without a ConcurrentModificationException, and keeps the lock from being held while
            // calling them.
            copy = new ArrayList<ChatLoginListener>(loginListeners);
        }
        for (ChatLoginListener listener : copy) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }

    public static void chatLogin(final Context context, final String userId) {

        // Returning here notifies no listener and schedules no retry, so without an account or
        // credentials nothing happens at all.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        final String chatUsername = GlobalCache.getInstance().getAccount().getChatUsername();
        final String chatPassword = GlobalCache.getInstance().getAccount().getChatPassword();
        if (TextUtils.isEmpty(chatUsername) || TextUtils.isEmpty(chatPassword)) {
            return;
        }
        if (!EMChatManager.getInstance().isConnected()) {
            loginHX(chatUsername, chatPassword, context, userId);
        } else {
            String hxid = PushManager.hxSDKHelper.getHXId();
            // Being connected under a different ID, or with no known ID, forces a logout before
            // logging in with these credentials.
            if (hxid != null && hxid.equals(chatUsername)) {
                loginHuanxin(chatUsername, chatPassword, context, userId);
            } else {
                logoutHX(chatUsername, chatPassword, context, userId);
            }
        }
    }

    private static void logoutHX(final String chatUsername, final String chatPassword, final Context context, final String userId) {
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                loginHX(chatUsername, chatPassword, context, userId);
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // After a failed logout, nothing more happens if the client is no longer
                // connected. If it is still connected, the same check as chatLogin decides between
                // finishing the login and trying the logout again.
                if (EMChatManager.getInstance().isConnected()) {
                    PushManager.getInstance();
                    String hxid = PushManager.hxSDKHelper.getHXId();
                    if (hxid != null && hxid.equals(chatUsername)) {
                        loginHuanxin(chatUsername, chatPassword, context, userId);
                    } else {
                        logoutHX(chatUsername, chatPassword, context, userId);
                    }
                }
            }
        });
    }

    private static void loginHX(final String chatUsername, final String chatPassword, final Context context, final String userId) {
        EMChatManager.getInstance().login(chatUsername, chatPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                loginHuanxin(chatUsername, chatPassword, context, userId);
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // Listeners hear of the failure before the retry is scheduled, so they may get
                // several onFail calls before an onSuccess.
                notifyLoginListeners(false);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        chatLogin(context, userId);
                        // Cancelling after the single run ends the timer's thread; each failure
                        // creates a fresh Timer.
                        timer.cancel();
                    }
                }, 3000);
            }
        });
    }

    private static void loginHuanxin(String username, String password, Context context, final String userId) {
        PushManager.getInstance().setPassword(password);
        PushManager.getInstance().setUserName(username);
        // 加载群列表
        EMGroupManager.getInstance().loadAllGroups();
        EMChatManager.getInstance().loadAllConversations();
        // Auto-login is switched off, so reconnecting relies on calls to chatLogin.
        EMChat.getInstance().setAutoLogin(false);
        isLogin = true;
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
            if (!EMChatManager.getInstance().updateCurrentUserNick(GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname())) {
                Log.e("LoginActivity", "update current user nick fail");
            }
        }
        //接收离线消息
        String password_ = UtilSharedPreference.getStringValue(context, username);
        PushManager.isSended = false;
        if (password_ == null) {
            getMsg(context, userId);
            UtilSharedPreference.saveString(context, username, password);
            EventBus.getDefault().post(new EventMessage(8, 0));
        } else {
            EventBus.getDefault().post(new EventMessage(8, 0));
        }
        notifyLoginListeners(true);
    }

    private static void getMsg(Context context, String userId) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(userId);
        // The response is ignored because no callback is given.
        HttpUtils_2.httpPost(context, "/ubus/services/msg", request, null);
    }
}
