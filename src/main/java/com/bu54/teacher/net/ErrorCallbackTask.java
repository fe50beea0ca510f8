/*
 * Runnable that hands a stored error code and message to a BaseRequestCallback, calling onError
 * first and then onFinshed with the same values.
 */
package com.bu54.teacher.net;

final class ErrorCallbackTask implements Runnable {
    final BaseRequestCallback callback;
    final int code;
    final String msg;

    ErrorCallbackTask(BaseRequestCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        callback.onError(code, msg);
        callback.onFinshed(code, msg);
    }
}
