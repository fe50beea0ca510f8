// Stand-in for the Tencent AV SDK's AVContext (a live audio/video engine that can't be had here):
// starting answers success through its AVCallback; entering and leaving a room answer success through the room's
// EventListener; both posted on the main looper. No media is captured or played.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private AVRoomMulti room;
    private AVRoomMulti.EventListener listener;
    private StartParam startParam;

    /** The account the engine starts with. */
    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
    }

    public static AVContext createInstance(Context context, boolean isTestEnv) {
        return new AVContext();
    }

    /** 0: the request is taken; the outcome (success) comes through the callback. 1 when there is no param. */
    public int start(StartParam param, final AVCallback callback) {
        if (param == null) {
            return 1;
        }
        synchronized (this) {
            startParam = param;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(0, "");
                }
            }
        });
        return 0;
    }

    /** Stops the engine: the room, if any, is left without notice. */
    public synchronized int stop() {
        startParam = null;
        room = null;
        listener = null;
        return 0;
    }

    /** Nothing is held beyond this object. */
    public void destroy() {
        stop();
    }

    /** 0: the request is taken; the outcome comes through onEnterRoomComplete. */
    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        synchronized (this) {
            this.listener = listener;
            this.room = new AVRoomMulti(param);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoomComplete(0);
                }
            }
        });
        return 0;
    }

    /** 0 when a room was left (the outcome comes through onExitRoomComplete), 1 when not in a room. */
    public int exitRoom() {
        final AVRoomMulti.EventListener l;
        synchronized (this) {
            if (room == null) {
                return 1;
            }
            room = null;
            l = listener;
            listener = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onExitRoomComplete();
                }
            }
        });
        return 0;
    }

    /** The room entered, null when not in one. */
    public synchronized AVRoomMulti getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
