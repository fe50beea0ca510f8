/*
 * Dispatches ResultProcess payloads on the handler's thread. what 0 calls onSuccess, and what 1
 * calls onError with the data cast to String; each then calls onFinshed, and other what values are
 * ignored.
 */
package com.bu54.teacher.net;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ResultProcess postResult = (ResultProcess) msg.obj;
        switch (msg.what) {
            case 0: // success
                postResult.callback.onSuccess(postResult.code, postResult.data);
                postResult.callback.onFinshed(postResult.code, postResult.data);
                break;
            case 1: // error
                postResult.callback.onError(postResult.code, (String) postResult.data);
                postResult.callback.onFinshed(postResult.code, postResult.data);
                break;
        }
    }
}
