// Stand-in for the Umeng Social SDK's SHARE_MEDIA: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
