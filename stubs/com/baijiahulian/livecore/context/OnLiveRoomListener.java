// Stand-in for the Baijiayun live SDK's OnLiveRoomListener (room errors of a live-class service that can't be had here).
package com.baijiahulian.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
