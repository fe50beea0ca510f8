// Stand-in for the Baijiayun live SDK's LPPlayer (stream player of a live-class engine that can't be had here).
// The room's player keeps which user's stream it was asked to play; nothing is played or drawn.
package com.baijiahulian.livecore.wrapper;

import android.view.TextureView;

import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;

public interface LPPlayer {
    void setVideoView(TextureView view);

    void setOnPlayReadyListener(LPOnPlayReadyListener listener);

    void playVideo(String userId);

    void playAudio(String userId);

    void playAVClose(String userId);
}
