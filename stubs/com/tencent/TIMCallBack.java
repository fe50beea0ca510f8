// Stand-in for the Tencent IM SDK's TIMCallBack (callback of the IM server client, which can't be had here).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
