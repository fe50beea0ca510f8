package com.bu54.teacher.liveplayer.util;

/**
 * 播放器的状态与错误回调。状态值见 VideoRootFrame 的 STATE_* 常量
 */
public interface PlayerListener {

    void onError(Exception e);

    void onStateChanged(int state);
}
