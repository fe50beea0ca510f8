/*
 * Gives each share target the platform code string that toString returns in place of the
 * constant's name.
 */
package com.bu54.teacher.live.model;

public enum SHARE_PLATFORM {
    QQ("QQSHARE"),
    WEIXIN("WEIXIN"),
    WEIBO("SINA"),
    PENGYOUQUAN("WEIXINPENGYOUQUAN");

    private String platform;
    SHARE_PLATFORM(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return platform;
    }
}
