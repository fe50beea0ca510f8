// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: the content of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
