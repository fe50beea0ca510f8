// Stand-in for the Tencent AV SDK's AVCallback (completion callback of a live audio/video engine that can't be had here).
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errMsg);
}
