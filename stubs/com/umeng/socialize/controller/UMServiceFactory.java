// Stand-in for the Umeng Social SDK's UMServiceFactory (the share platforms' apps can't be had here): the service it gives
// never opens a share board. A share posted to a platform starts and then, on the main looper, completes (code 200) when
// the account of the property bu54.social.account (com.bu54.stub.SocialAccount) is signed in; with none it ends as
// cancelled (code 40000), as when the platform app is not installed or the user backs out.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_CANCEL = 40000;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new PlatformService();
    }

    private static class PlatformService implements UMSocialService {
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
            final int code = SocialAccount.name() != null ? CODE_SUCCESS : CODE_CANCEL;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, code, new SocializeEntity());
                }
            });
        }
    }
}
