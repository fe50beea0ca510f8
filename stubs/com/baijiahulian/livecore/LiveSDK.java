// Stand-in for the Baijiayun live SDK's LiveSDK (entry to a live-class service that can't be had here):
// entering a room answers through the launch listener, posted on the main looper: one launch step, then success with the
// room. The room's user is the one given; its recorder and player keep the state they are told and capture, send and
// play nothing; its event streams emit nothing (see LiveRoom).
package com.baijiahulian.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.baijiahulian.avsdk.liveplayer.CameraGLTextureView;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;

public class LiveSDK {

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String userAvatar, String sign,
                                     final LPLaunchListener listener) {
        final Room room = new Room(roomId, new User(userNumber, userName, userAvatar, userType));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !room.quit) {
                    listener.onLaunchSteps(1, 1);
                    listener.onLaunchSuccess(room);
                }
            }
        });
        return room;
    }

    private static class Room implements LiveRoom {
        final long roomId;
        final IUserModel currentUser;
        final Recorder recorder = new Recorder();
        final Player player = new Player();
        OnLiveRoomListener onLiveRoomListener;
        volatile boolean quit;

        Room(long roomId, IUserModel currentUser) {
            this.roomId = roomId;
            this.currentUser = currentUser;
        }

        @Override
        public LPRecorder getRecorder() {
            return recorder;
        }

        @Override
        public LPPlayer getPlayer() {
            return player;
        }

        @Override
        public IUserModel getCurrentUser() {
            return currentUser;
        }

        @Override
        public void setOnLiveRoomListener(OnLiveRoomListener listener) {
            onLiveRoomListener = listener;
        }

        @Override
        public void quitRoom() {
            quit = true;
            recorder.stopPublishing();
            player.playAVClose(player.playingUserId);
        }
    }

    /** The user given on entering; with no server to hand out an id, the user number serves as id. */
    private static class User implements IUserModel {
        final String number;
        final String name;
        final String avatar;
        final LPConstants.LPUserType type;

        User(String number, String name, String avatar, LPConstants.LPUserType type) {
            this.number = number;
            this.name = name;
            this.avatar = avatar;
            this.type = type;
        }

        @Override
        public String getUserId() {
            return number;
        }

        @Override
        public String getNumber() {
            return number;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public LPConstants.LPUserType getType() {
            return type;
        }
    }

    private static class Recorder implements LPRecorder {
        CameraGLTextureView preview;
        LPConstants.LPResolutionType definition;
        boolean frontCamera = true;
        boolean beautyFilter;
        boolean flashLight;
        boolean publishing;
        boolean videoAttached;
        boolean audioAttached;

        @Override
        public void setPreview(CameraGLTextureView view) {
            preview = view;
        }

        @Override
        public void setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
            definition = type;
        }

        @Override
        public void switchCamera() {
            frontCamera = !frontCamera;
        }

        @Override
        public void openBeautyFilter() {
            beautyFilter = true;
        }

        @Override
        public void closeBeautyFilter() {
            beautyFilter = false;
        }

        @Override
        public void openFlashLight() {
            flashLight = true;
        }

        @Override
        public void closeFlashLight() {
            flashLight = false;
        }

        @Override
        public void publish() {
            publishing = true;
        }

        @Override
        public void stopPublishing() {
            publishing = false;
            videoAttached = false;
            audioAttached = false;
        }

        @Override
        public boolean isPublishing() {
            return publishing;
        }

        @Override
        public void attachVideo() {
            videoAttached = true;
        }

        @Override
        public void detachVideo() {
            videoAttached = false;
        }

        @Override
        public boolean isVideoAttached() {
            return videoAttached;
        }

        @Override
        public void attachAudio() {
            audioAttached = true;
        }

        @Override
        public void detachAudio() {
            audioAttached = false;
        }

        @Override
        public boolean isAudioAttached() {
            return audioAttached;
        }

        @Override
        public void invalidVideo() {
            // re-sends the camera picture after a rotation: there is no picture here
        }
    }

    private static class Player implements LPPlayer {
        TextureView videoView;
        LPOnPlayReadyListener onPlayReadyListener;
        String playingUserId;
        boolean videoOn;

        @Override
        public void setVideoView(TextureView view) {
            videoView = view;
        }

        @Override
        public void setOnPlayReadyListener(LPOnPlayReadyListener listener) {
            onPlayReadyListener = listener;
        }

        @Override
        public void playVideo(String userId) {
            playingUserId = userId;
            videoOn = true;
        }

        @Override
        public void playAudio(String userId) {
            playingUserId = userId;
            videoOn = false;
        }

        @Override
        public void playAVClose(String userId) {
            if (userId != null && userId.equals(playingUserId)) {
                playingUserId = null;
                videoOn = false;
            }
        }
    }
}
