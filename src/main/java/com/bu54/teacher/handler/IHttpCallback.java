package com.bu54.teacher.handler;

/**
 * Answer of a plain post (HttpUtils_2.postAndParse2/3, postPic): status is the HTTP status, or 2
 * when the request failed, 3 when the first call threw, 5555 when the server asks for an image
 * code; result is the response body (null for 2, 3 and 5555).
 */
public interface IHttpCallback {
    void httpCallback(int status, String result);
}
