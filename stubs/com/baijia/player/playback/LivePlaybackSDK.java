// Stand-in for the Baijiayun playback SDK's LivePlaybackSDK (entry to a recorded-class playback service that can't be had
// here): the room keeps its class, token, player view and listener; entering answers through the launch listener, posted
// on the main looper (one launch step, then success). A playback room has no user, recorder or live player; its event
// streams emit nothing (see LiveRoom). The player listener goes to the bound player view, which plays (see BJPlayerView).
package com.baijia.player.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.player.BJPlayerView;

public class LivePlaybackSDK {

    public static PBRoom newPlayBackRoom(Context context, long classId, String token, LPConstants.LPDeployType deployType) {
        return new Room(classId, token, deployType);
    }

    private static class Room implements PBRoom {
        final long classId;
        final String token;
        final LPConstants.LPDeployType deployType;
        BJPlayerView playerView;
        OnPlayerListener onPlayerListener;
        OnLiveRoomListener onLiveRoomListener;
        volatile boolean quit;

        Room(long classId, String token, LPConstants.LPDeployType deployType) {
            this.classId = classId;
            this.token = token;
            this.deployType = deployType;
        }

        @Override
        public void enterRoom(final LPLaunchListener listener) {
            quit = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !quit) {
                        listener.onLaunchSteps(1, 1);
                        listener.onLaunchSuccess(Room.this);
                    }
                }
            });
        }

        @Override
        public void bindPlayerView(BJPlayerView playerView) {
            this.playerView = playerView;
            playerView.setOnPlayerListener(onPlayerListener);
        }

        @Override
        public void setOnPlayerListener(OnPlayerListener listener) {
            this.onPlayerListener = listener;
            if (playerView != null) {
                playerView.setOnPlayerListener(listener);
            }
        }

        @Override
        public LPRecorder getRecorder() {
            return null;
        }

        @Override
        public LPPlayer getPlayer() {
            return null;
        }

        @Override
        public IUserModel getCurrentUser() {
            return null;
        }

        @Override
        public void setOnLiveRoomListener(OnLiveRoomListener listener) {
            this.onLiveRoomListener = listener;
        }

        @Override
        public void quitRoom() {
            quit = true;
            if (playerView != null) {
                playerView.setOnPlayerListener(null);
            }
            playerView = null;
            onPlayerListener = null;
        }
    }
}
