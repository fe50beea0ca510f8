package com.bu54.teacher.net;

/**
 * Answer of HttpUtils_2.httpPost: status is the server's code, object the converted data.
 */
public interface HttpRequestCallback {
    void onSuccess(int status, Object object);

    void onError(int status, String msg);

    void onFinshed(int status, Object object);
}
