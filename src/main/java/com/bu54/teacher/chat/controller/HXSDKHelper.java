package com.bu54.teacher.chat.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Keeps the chat account (user name and password) the app logged into the chat service with,
 * and logs it out again.
 */
public class HXSDKHelper {

    private static HXSDKHelper instance;

    private String hxId;
    private String password;

    private HXSDKHelper() {
    }

    public static synchronized HXSDKHelper getInstance() {
        if (instance == null) {
            instance = new HXSDKHelper();
        }
        return instance;
    }

    /** The chat user name last logged in with; kept after a logout. */
    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** True once a login has stored both user name and password, until logout. */
    public boolean isLogined() {
        return hxId != null && password != null;
    }

    /** Logs out of the chat service and forgets the password; callback may be null. */
    public void logout(final EMCallBack callback) {
        password = null;
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
