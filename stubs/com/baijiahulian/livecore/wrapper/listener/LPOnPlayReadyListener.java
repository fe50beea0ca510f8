// Stand-in for the Baijiayun live SDK's LPOnPlayReadyListener (player readiness of a live-class engine that can't be had here).
package com.baijiahulian.livecore.wrapper.listener;

public interface LPOnPlayReadyListener {
    void ready(int i);
}
