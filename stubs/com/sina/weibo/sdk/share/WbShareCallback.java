// Stand-in for the Sina Weibo SDK's WbShareCallback: the outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
