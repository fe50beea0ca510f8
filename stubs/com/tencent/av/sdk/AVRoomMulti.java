// Stand-in for the Tencent AV SDK's AVRoomMulti (a multi-person audio/video room of an engine that can't be had here):
// keeps the parameters it was entered with and the authority and role changed since; requesting members' video and
// changing authority or role answer success through their callbacks, posted on the main looper. No video arrives.
package com.tencent.av.sdk;

public class AVRoomMulti {
    private final EnterParam param;
    private long authBits;
    private String role;

    AVRoomMulti(EnterParam param) {
        this.param = param;
        if (param != null) {
            authBits = param.authBits;
            role = param.role;
        }
    }

    public static class RequestViewListCompleteCallback {
        protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result) {
        }
    }

    /** 0: the request is taken; the outcome (success, for the views asked) comes through the callback. */
    public int requestViewList(final String[] identifierList, final AVView[] viewList, final int count,
                               final RequestViewListCompleteCallback callback) {
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnComplete(identifierList, viewList, count, 0);
                }
            }
        });
        return 0;
    }

    /** 0: the request is taken; the outcome (success) comes through the callback. */
    public int changeAuthority(long authBits, byte[] authBuffer, AVCallback callback) {
        synchronized (this) {
            this.authBits = authBits;
        }
        succeed(callback);
        return 0;
    }

    /** 0: the request is taken; the outcome (success) comes through the callback. */
    public int changeAVControlRole(String role, AVCallback callback) {
        synchronized (this) {
            this.role = role;
        }
        succeed(callback);
        return 0;
    }

    private static void succeed(final AVCallback callback) {
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(0, "");
                }
            }
        });
    }

    /** The room's settings as text (no network statistics: there is no media). */
    public synchronized String getQualityTips() {
        if (param == null) {
            return "";
        }
        return "room:" + param.roomId + " role:" + role + " auth:" + authBits + " mic:" + param.enableMic
                + " speaker:" + param.enableSpeaker + "\n";
    }

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();

        void onRoomDisconnect(int reason);

        void onEndpointsUpdateInfo(int eventid, String[] updateList);

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] identifierList);

        void onCameraSettingNotify(int width, int height, int fps);

        void onRoomEvent(int type, int subtype, Object data);
    }

    public static class EnterParam {
        final int roomId;
        final long authBits;
        final byte[] authBuffer;
        final String role;
        final boolean autoCreateRoom;
        final boolean enableMic;
        final boolean enableSpeaker;
        final int audioCategory;
        final int videoRecvMode;

        EnterParam(Builder b) {
            roomId = b.roomId;
            authBits = b.authBits;
            authBuffer = b.authBuffer;
            role = b.role;
            autoCreateRoom = b.autoCreateRoom;
            enableMic = b.enableMic;
            enableSpeaker = b.enableSpeaker;
            audioCategory = b.audioCategory;
            videoRecvMode = b.videoRecvMode;
        }

        public static class Builder {
            private final int roomId;
            private long authBits;
            private byte[] authBuffer;
            private String role;
            private boolean autoCreateRoom;
            private boolean enableMic;
            private boolean enableSpeaker;
            private int audioCategory;
            private int videoRecvMode;

            public Builder(int roomId) {
                this.roomId = roomId;
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                this.authBits = authBits;
                this.authBuffer = authBuffer;
                return this;
            }

            public Builder avControlRole(String role) {
                this.role = role;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreateRoom) {
                this.autoCreateRoom = autoCreateRoom;
                return this;
            }

            public Builder isEnableMic(boolean enableMic) {
                this.enableMic = enableMic;
                return this;
            }

            public Builder isEnableSpeaker(boolean enableSpeaker) {
                this.enableSpeaker = enableSpeaker;
                return this;
            }

            public Builder audioCategory(int audioCategory) {
                this.audioCategory = audioCategory;
                return this;
            }

            public Builder videoRecvMode(int videoRecvMode) {
                this.videoRecvMode = videoRecvMode;
                return this;
            }

            public EnterParam build() {
                return new EnterParam(this);
            }
        }
    }
}
