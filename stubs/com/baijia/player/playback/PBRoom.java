// Stand-in for the Baijiayun playback SDK's PBRoom (a recorded-class playback room of a service that can't be had here).
package com.baijia.player.playback;

import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.player.BJPlayerView;

public interface PBRoom extends LiveRoom {
    void enterRoom(LPLaunchListener listener);

    void bindPlayerView(BJPlayerView playerView);

    void setOnPlayerListener(OnPlayerListener listener);
}
