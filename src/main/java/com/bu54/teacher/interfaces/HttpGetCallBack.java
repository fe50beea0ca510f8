package com.bu54.teacher.interfaces;

/**
 * Answer of HttpUtils_2.httpGet, on the main thread: the body on success, else the error text.
 */
public interface HttpGetCallBack {
    void onSuccess(String result);

    void onError(String result);
}
