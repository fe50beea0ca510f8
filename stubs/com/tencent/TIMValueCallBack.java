// Stand-in for the Tencent IM SDK's TIMValueCallBack (callback with a result, of the IM server client that can't be had here).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
