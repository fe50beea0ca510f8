/*
 * Bundles a callback, a result code and a payload into one object that ResultHandler reads from a
 * Message.
 */
package com.bu54.teacher.net;

public class ResultProcess {
    public BaseRequestCallback callback;
    public int code;
    public Object data;

    public ResultProcess(BaseRequestCallback callback, int code, Object data) {
        this.callback = callback;
        this.code = code;
        this.data = data;
    }
}
