/*
 * Runnable that reports a finished GET to an HttpGetCallBack: the captured success flag picks
 * onSuccess or onError, and the same result string goes to either one.
 */
package com.bu54.teacher.net;

import com.bu54.teacher.interfaces.HttpGetCallBack;

final class GetCallbackTask implements Runnable {
    final boolean success;
    final HttpGetCallBack callback;
    final String result;

    GetCallbackTask(boolean success, HttpGetCallBack callback, String result) {
        this.success = success;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (success) {
            callback.onSuccess(result);
        } else {
            callback.onError(result);
        }
    }
}
