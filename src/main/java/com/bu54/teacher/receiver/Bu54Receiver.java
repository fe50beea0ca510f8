package com.bu54.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.NetUtil;

/**
 * MainActivity's network-change receiver (CONNECTIVITY_ACTION): when the network comes back for a
 * logged-in teacher, the chat login is redone if it was lost, and the unread badges are refreshed.
 */
public class Bu54Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!NetUtil.isNetConnected(context) || !GlobalCache.getInstance().isLogin()) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (!ChatLoginUtil.isLogin && account != null) {
            ChatLoginUtil.chatLogin(context.getApplicationContext(), "" + account.getUserId());
        }
        PushManager.getInstance().updateUnreadMsgCount();
    }
}
