// Stand-in for the Baijiayun playback SDK's OnPlayerListener (events of a recorded-class player that can't be had here).
package com.baijia.player.playback.mocklive;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

public interface OnPlayerListener {
    void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem sectionItem);

    void onSeekComplete(BJPlayerView playerView, int position);

    void onUpdatePosition(BJPlayerView playerView, int position);

    void onVideoDefinition(BJPlayerView playerView, int definition);

    void onError(BJPlayerView playerView, int code);

    void onSpeedUp(BJPlayerView playerView, float speed);

    void onVideoPrepared(BJPlayerView playerView);

    void onVideoInfoInitialized(BJPlayerView playerView, long videoId, HttpException e);
}
