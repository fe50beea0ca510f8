// Stand-in for the Umeng Social SDK's UMServiceFactory (the share platforms' apps can't be had
// here): the service it gives never opens a share board, and a share posted to a platform starts
// and then ends as cancelled (code 40000), on the main looper, as when the platform app is not
// installed or the user backs out.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {
    private static final int CODE_CANCEL = 40000;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new NoPlatformService();
    }

    private static class NoPlatformService implements UMSocialService {
        private String shareContent;

        @Override
        public boolean isOpenShareBoard() {
            return false;
        }

        @Override
        public void dismissShareBoard() {
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public void setShareContent(String content) {
            shareContent = content;
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.SnsPostListener listener) {
            if (listener == null) {
                return;
            }
            listener.onStart();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, CODE_CANCEL, new SocializeEntity());
                }
            });
        }
    }
}
