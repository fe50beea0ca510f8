// Stand-in for the Tencent AV SDK's TIMAvManager (push-stream and recording service of a live engine that can't be had here):
// starting a push stream answers success with no URLs (nothing is pushed anywhere), starting a recording answers
// success; both posted on the main looper.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The single instance ignores the room and parameter objects, which the real service sends to its
 * server; each answer runs later on the main thread, never inside the request call, and a null
 * callback gets nothing.
 */
public class TIMAvManager {
    private static final TIMAvManager INSTANCE = new TIMAvManager();

    private TIMAvManager() {
    }

    public static TIMAvManager getInstance() {
        return INSTANCE;
    }

    public static class StreamRes {
        private final List<LiveUrl> urls = new ArrayList<>();

        public List<LiveUrl> getUrls() {
            return urls;
        }
    }

    public static class LiveUrl {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class RoomInfo {
        private int roomId;
        private int relationId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }
    }

    public enum StreamEncode {
        HLS
    }

    public static class StreamParam {
        private String channelName;
        private StreamEncode encode;

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setEncode(StreamEncode encode) {
            this.encode = encode;
        }
    }

    public static class RecordParam {
        private String filename;

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }

    public void requestMultiVideoStreamerStart(RoomInfo room, StreamParam param, final TIMValueCallBack<StreamRes> cb) {
        final StreamRes res = new StreamRes();
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(res);
                }
            }
        });
    }

    public void requestMultiVideoRecorderStart(RoomInfo room, RecordParam param, final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
