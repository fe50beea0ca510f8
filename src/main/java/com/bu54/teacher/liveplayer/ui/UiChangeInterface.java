/*
 * Callback that VideoRootFrame invokes from toggleFullScreen after requesting the new orientation.
 */
package com.bu54.teacher.liveplayer.ui;

/**
 * 播放器在全屏与半屏之间切换后回调
 */
public interface UiChangeInterface {
    void OnChange();
}
