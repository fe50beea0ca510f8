// Stand-in for the Umeng Social SDK's UMSocialService: the share service and its share board.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {
    boolean isOpenShareBoard();

    void dismissShareBoard();

    SocializeConfig getConfig();

    void setShareContent(String content);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
