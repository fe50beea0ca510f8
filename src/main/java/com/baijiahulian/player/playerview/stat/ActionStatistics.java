/*
 * Turns player callbacks into playback analytics events and sends them through
 * HubbleStatisticsSDK. State-setting callbacks record the current video, play positions and buffer
 * range. Action callbacks (play, pause, seek, CDN, rate and resolution changes, error, completion,
 * exit) each report the span from playBeginTime to playEndTime and then move playBeginTime up, so
 * the next event covers only later playback. Public methods share this state under the instance
 * lock. A timer started by onPlay sends periodic "normal" events until error, completion or
 * destroy cancels it. Events are dropped until onVideoInited supplies a video item.
 */
package com.baijiahulian.player.playerview.stat;

import android.content.Context;
import android.util.Log;

import com.baijiahulian.player.bean.VideoItem;
import com.bjhl.hubble.sdk.HubbleStatisticsSDK;
import com.bjhl.hubble.sdk.model.AppInfo;
import com.bjhl.hubble.sdk.model.DevicePlatform;
import com.bjhl.hubble.sdk.model.ReportMode;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ActionStatistics {
    /**
     * Sent as "clientype" with every event.
     */
    private final int mClientType = 3;
    private int videoDefinition;
    private int videoRate;
    private int duration;

    private int mNetType;
    private String cdn;
    private VideoItem mVideoItem;
    private long playBeginTime = 0;
    private long playEndTime = 0;
    private long filesize;
    private int contentType = 0;
    private String userinfo;
    private String filetype;
    private long bufbegintime;
    private long bufendtime;
    /**
     * Volatile because onUpdateCdnIP writes it without taking the instance lock.
     */
    private volatile String cdnIP = "";

    private String APP_TAG = "BJVideoPlayer";
    private Context mContext;
    private Subscription subscriptionCounting;
    private boolean bufblock = false;
    private long bufblocktime = 0;

    public ActionStatistics(Context context) {
        this.mContext = context;

        AppInfo appInfo = new AppInfo();
        appInfo.channel = "bjcloud";
        appInfo.version = "1.1.0";
        appInfo.devicePlatform = DevicePlatform.AndroidPhone;
        appInfo.type = APP_TAG;
        // The SDK is set up once per instance here; onDestroy releases it.
        HubbleStatisticsSDK.initSDK(mContext, APP_TAG, appInfo, ReportMode.wifiRealTime);
    }

    /**
     * Leaves filesize, mNetType, bufblocktime and any running timer as they are; onVideoInited
     * sets filesize right after calling this.
     */
    synchronized void reset() {
        mVideoItem = null;
        playEndTime = 0;
        playBeginTime = 0;
        bufendtime = 0;
        bufbegintime = 0;
        videoRate = 0;
        videoDefinition = 0;
        duration = 0;
        cdn = null;
        filetype = null;
        userinfo = "";
        bufblock = false;
        contentType = 0;
        cdnIP = "";
    }

    /**
     * Starts a new video's session; until this runs, mVideoItem is null and the private onEvent
     * sends nothing.
     */
    public synchronized void onVideoInited(VideoItem videoItem, int definition, int rate, String cdn, long filesize) {
        reset();
        this.mVideoItem = videoItem;
        this.videoDefinition = definition;
        this.videoRate = rate;
        this.cdn = cdn;
        this.filesize = filesize;
    }

    public synchronized void onUserInfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public synchronized void onDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Every position update moves the end of the current span; playBeginTime only moves when an
     * action event is reported.
     */
    public synchronized void onUpdatePlayPosition(int position) {
        if (playBeginTime < 0) {
            playBeginTime = position;
        }
        playEndTime = position;
    }

    /**
     * A percent of 0 marks the buffer start at position; any other value gives an end of start
     * plus percent, capped at duration, e.g. start 100, percent 20, duration 110 gives 110.
     */
    public synchronized void onBufferingUpdate(int position, int percent) {
        if (percent == 0) {
            bufbegintime = position;
        } else {
            bufendtime = bufbegintime + percent;
            if (bufendtime > duration) {
                bufendtime = duration;
            }
        }
    }


    /**
     * Only records the time; the "block" event is sent by the next onPlay, with the stall length
     * in milliseconds.
     */
    public synchronized void onBufferingBlock() {
        bufblocktime = System.currentTimeMillis();
        Log.d("MediaPlayer", "ActionStatistics, onBufferingBlock");
        bufblock = true;
    }


    public synchronized void onSwitchCDN(String next) {
        // Reported before the switch so the event carries the CDN that served the span.
        onEvent("changecdn", playBeginTime, playEndTime,
                this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
        this.cdn = next;
    }

    public synchronized void onSetVideoRate(int videoRate) {
        // The rate is stored first, so the "speedup" event reports the new rate.
        this.videoRate = videoRate;
        onEvent("speedup", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
    }

    public synchronized void onSelectVideoUrl(String videoUrl) {
        if (videoUrl != null) {
            // Takes the text after the last dot as the file type, e.g. "a/b.m3u8" gives "m3u8"; a
            // URL with no dot past index 0 keeps the old value.
            int index = videoUrl.lastIndexOf(".");
            if (index > 0) {
                this.filetype = videoUrl.substring(index + 1);
            }
        }
    }

    public synchronized void onSetDefinition(int definition, long filesize) {
        this.videoDefinition = definition;
        // The event carries the new definition but the old filesize, since filesize is updated
        // afterwards.
        onEvent("resolution", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
        this.filesize = filesize;
    }

    public synchronized void onPlay(int netType) {
        if (playBeginTime < 0) {
            playBeginTime = 0;
        }
        if (playEndTime < 0) {
            playEndTime = 0;
        }
        // A pending stall is reported as a zero-length span at the current position before the
        // "play" event.
        if (bufblock) {
            bufblock = false;
            onEvent("block", playEndTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        }
        onEvent("play", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);

        if (subscriptionCounting == null) {
            // First tick after 120 seconds, then every 120 seconds, until destroyCounting cancels
            // it; the null check keeps repeated onPlay calls from starting a second timer.
            subscriptionCounting = Observable.interval(120, 2 * 60, TimeUnit.SECONDS).
                    subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The interval runs on an RxJava scheduler thread, so it takes the
                            // same lock as the callbacks before reading shared fields.
                            synchronized (ActionStatistics.this) {
                                // Does not advance playBeginTime, so each tick covers everything
                                // since the last action event.
                                onEvent("normal", playBeginTime, playEndTime, cdn, mNetType,
                                        videoDefinition, videoRate);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }

        // Stored after the events above, so they still report the previous network type.
        mNetType = netType;

        playBeginTime = playEndTime;
    }


    public synchronized void onPause() {
        onEvent("pause", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
    }

    public synchronized void onSeekTo(int position) {
        onEvent("seek", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        // Both ends jump to the target, so the next span starts at the seek position.
        playBeginTime = (playEndTime = position);
    }

    public synchronized void onError(int what, int extra) {
        destroyCounting();
        onEvent("playerror", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
    }

    public synchronized void onComplete() {
        destroyCounting();
        onEvent("endplay", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        playBeginTime = playEndTime;
    }

    public synchronized void onDestroy() {
        onEvent("userexit", playBeginTime, playEndTime, this.cdn, this.mNetType, this.videoDefinition, this.videoRate);
        destroyCounting();
        HubbleStatisticsSDK.release();
    }

    private void destroyCounting() {
        // Nulling the field lets a later onPlay start a new timer.
        if (subscriptionCounting != null && !subscriptionCounting.isUnsubscribed()) {
            subscriptionCounting.unsubscribe();
            subscriptionCounting = null;
        }
    }

    public synchronized void onChangeContentType(int type) {
        contentType = type;
    }

    /**
     * A null IP is stored as an empty string.
     */
    public void onUpdateCdnIP(String IP) {
        this.cdnIP = IP == null ? "" : IP;
    }

    /**
     * Positions and durations are multiplied by 1000 before sending, e.g. begin 30, end 45 gives
     * playbegintime "30000" and duration "15000".
     */
    protected synchronized void onEvent(String type, long playBeginTime, long playEndTime, String cdn, int net, int videoDefinition,int videoRate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "video_vod");
        params.put("event", type);
        params.put("playbegintime", String.valueOf(playBeginTime*1000));
        params.put("playendtime", String.valueOf(playEndTime*1000));
        params.put("duration", String.valueOf((playEndTime-playBeginTime) * 1000));
        params.put("cdn", cdn);
        // Uses the field mNetType; the net parameter is ignored.
        params.put("net", String.valueOf(mapNetType(mNetType)));

        params.put("resolution", String.valueOf(videoDefinition + 1));

        params.put("playfiletype", String.valueOf(filetype));
        params.put("filesize", String.valueOf(filesize));

        params.put("bufbegintime", String.valueOf(bufbegintime*1000));
        params.put("bufendtime", String.valueOf(bufendtime*1000));

        // The next event's buffer range starts where this one ended.
        bufbegintime = bufendtime;

        params.put("contenttype", Integer.toString(contentType));

        params.put("cdnIP", cdnIP);
        if (type.equalsIgnoreCase("speedup")) {
            params.put("extern", mapSpeedUp(videoRate));
        }
        if (type.equalsIgnoreCase("block")) {
            // Milliseconds since onBufferingBlock last ran.
            params.put("extern", String.valueOf(System.currentTimeMillis() - bufblocktime));
        }

        onEvent(type, params);
    }

    private void onEvent(String type, HashMap<String, String> params) {
        // Events before onVideoInited, or after reset without a new video, are silently dropped.
        if (mVideoItem == null) return;
        params.put("clientype", String.valueOf(mClientType));
        params.put("partner_id", String.valueOf(mVideoItem.videoInfo.partnerId));
        params.put("totaltime", String.valueOf(duration * 1000));
        params.put("fid", String.valueOf(mVideoItem.videoId));
        params.put("guid", String.valueOf(mVideoItem.guid));
        params.put("version", "1.1.0");
        params.put("customstr", userinfo);
        params.put("env", "test");
        Log.i("Habo", params.toString());
        HubbleStatisticsSDK.onEvent(mContext, APP_TAG, "2", "video_" + type, null, params);

    }

    /**
     * Maps the player's network code to the reported one, e.g. 2 or 4 give 3; unlisted codes give
     * 0.
     */
    private int mapNetType(int net) {
        switch (net)
        {
            case 3:
                return 2;
            case 2:
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Maps the stored rate code to a speed label, e.g. 15 gives "1.5"; unlisted codes give "1.0".
     */
    private String mapSpeedUp(int rate)
    {
        String result = "1.0";
        switch (rate)
        {
            case 0:
                result = "1.0";
                break;
            case 2:
                result = "2.0";
                break;
            case 11:
                result = "1.1";
                break;
            case 12:
                result = "1.2";
                break;
            case 15:
                result = "1.5";
                break;
            case 18:
                result = "1.8";
                break;
        }
        return result;
    }
}
