// Stand-in for the Baijiayun AV SDK's MediaPlayerListener (events of a native media player that can't be had here).
package com.baijiahulian.avsdk.mediaplayer;

public interface MediaPlayerListener {
    void onErrorReport(int code, int extra);

    void onPrepared();

    void onComplete();

    void onVideoSizeChanged(int width, int height);

    void onCatonAnalysis(String info);

    void onBufferingUpdate(int percent);

    void onBufferingSize(int size);

    void onDecodeTypeChange(int type);

    void onOpenSucess();

    void onBufferingStart(boolean isSeek);

    void onBufferingEnd(boolean isSeek);

    void onWillPlay();

    void onUpdatePlayPosition(int msec);

    void onUpdateDuration(int msec);

    void onSeekComplete();

    void onUpdateSegments(int index, int size);

    void onUpdateSegmentInfo(int speed, String serverIp);
}
