/*
 * Controls the video layer of a live room. Four GLVideoView slots are each bound to one member's
 * video source; slot 0 is the big view and slots 1 to 3 are small windows, and placeVideo decides
 * which slot a video takes. The area av_video_glview is resized between full screen and a small
 * top-left window, and in that small state the user can fling it off to the left and bring it back
 * with iv_show_view. A tap on the full-screen view and the readiness of the layer are reported by
 * broadcast. When the current user's id status is 1, hiding or showing the window also sends a
 * group message and saves the preview state through the registered callbacks. onDestroy releases
 * the views, listeners and context.
 */
package com.bu54.teacher.live.avcontrollers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.bu54.teacher.R;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.utils.SxbLog;
import com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo;

/**
 * 视频画面层的控制：每一路视频占哪个位置（0 为大画面/背景，其余为小窗口），
 * 视频区 av_video_glview 在大画面与左上角小窗口之间切换，以及小窗口的滑出/滑回。
 * 画面由音视频 SDK 绘制。
 */
public class AVUIControl {
    private static final String TAG = "AVUIControl";

    /**
     * 视频层准备好时发出的广播，直播间收到后由主播打开摄像头
     */
    public static final String ACTION_SURFACE_CREATED = "com.bu54.teacher.live.ACTION_SURFACE_CREATED";
    /**
     * 点了全屏视频画面
     */
    public static final String ACTION_SEND_HEART = "com.bu54.teacher.live.ACTION_SEND_HEART";
    /**
     * 摄像头视频源
     */
    public static final int VIDEO_SRC_TYPE_CAMERA = 1;
    /**
     * Slot indexes run from 0 to 3: 0 is the big view, and 1 to 3 are the small windows searched
     * by getIdleViewIndex(1).
     */
    public static final int MAX_VIEW_COUNT = 4;

    /**
     * 小窗口的宽、高与左、上边距（像素）。竖屏时上边距还要加上 getTitleBarHeight()
     */
    public static int glWidth;
    public static int glHeight;
    public static int leftM;
    public static int topM;
    /**
     * 回放界面上“显示小窗口”按钮的上边距
     */
    public static int player_topM;

    static {
        // Computed once when the class loads, from the system display metrics and scaled against a
        // 360-unit short side. For a short side of 1080 px: glWidth 390, glHeight 292 (292.5
        // truncated), leftM 30 and topM 180.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        glWidth = shortSide * 130 / 360;
        glHeight = glWidth * 3 / 4;
        leftM = shortSide * 10 / 360;
        topM = shortSide * 60 / 360;
        player_topM = getTitleBarHeight() + topM;
    }

    /**
     * 状态栏高度；竖屏时小窗口位于状态栏之下
     */
    public static int getTitleBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the platform dimension by name and falls back to 0 when the system defines
        // none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 画面层需要向群里发消息时调用（主播滑出/滑回小窗口）
     */
    public interface SendGroupMsgListener {
        void sendGroupMsg(int cmd, String msg);
    }

    private Context mContext;
    private View mGlView;
    private View mShowView;
    /**
     * All slots are filled in the constructor, so lookups never meet a null entry.
     */
    private final GLVideoView[] mGlVideoView = new GLVideoView[MAX_VIEW_COUNT];
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as "" rather than null (see setSelfId), so the self-id lookups below receive a string.
     */
    private String mSelfIdentifier = "";
    private boolean mIsLocalHasVideo = false;
    private int mRotation = 0;
    private boolean mIsSmall = false;
    private boolean mIsHidden = false;
    private boolean mPaused = false;
    private ValueAnimator mAnimator;

    private SendGroupMsgListener mSendGroupMsgListener;
    private PPTHelper.PPTDataSaveCallBack mPPTDataSaveCallBack;

    public AVUIControl(Context context, View rootView) {
        mContext = context;
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            mGlVideoView[i] = new GLVideoView();
        }
        mGlView = findView(rootView, R.id.av_video_glview);
        mShowView = findView(rootView, R.id.iv_show_view);
        if (mGlView != null) {
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning false while hidden means the detector claims no gesture, so the
                    // view gets no further events for that touch and taps or flings do nothing.
                    return !mIsHidden;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // 点全屏画面：观众点赞，主播对焦（直播间收到广播后处理）
                    if (!mIsSmall && mContext != null) {
                        mContext.sendBroadcast(new Intent(ACTION_SEND_HEART));
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // 小窗口向左滑出
                    if (e1 != null && e2 != null && mIsSmall && !mIsHidden
                            && e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > Math.abs(velocityY)) {
                        hideByUser();
                        return true;
                    }
                    return false;
                }
            });
            mGlView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        if (mShowView != null) {
            mShowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showByUser();
                }
            });
        }
        // 视频层已就绪，通知直播间（主播此时打开摄像头和麦克风）
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    mContext.sendBroadcast(new Intent(ACTION_SURFACE_CREATED));
                }
            }
        });
    }

    private static View findView(View rootView, int id) {
        if (rootView == null) {
            return null;
        }
        View v = rootView.findViewById(id);
        // When the view is not found under rootView, the whole window's root is searched instead.
        if (v == null && rootView.getRootView() != null) {
            v = rootView.getRootView().findViewById(id);
        }
        return v;
    }

    public void setmSendGroupMsgListener(SendGroupMsgListener listener) {
        mSendGroupMsgListener = listener;
    }

    public void setmPPTDataSaveCallBack(PPTHelper.PPTDataSaveCallBack callBack) {
        mPPTDataSaveCallBack = callBack;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
        // end() sets the final translation, so a slide that is interrupted by a pause does not
        // leave the window half-way.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }

    public void onDestroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Drops the surface-ready broadcast if it is still pending.
        mHandler.removeCallbacksAndMessages(null);
        if (mGlView != null) {
            mGlView.setOnTouchListener(null);
        }
        if (mShowView != null) {
            mShowView.setOnClickListener(null);
        }
        // Unbinds every slot, so no member stays assigned after destruction.
        for (GLVideoView view : mGlVideoView) {
            view.clearRender();
        }
        mIsLocalHasVideo = false;
        mSendGroupMsgListener = null;
        mPPTDataSaveCallBack = null;
        mGlView = null;
        mShowView = null;
        mContext = null;
    }

    public void setSelfId(String selfId) {
        mSelfIdentifier = selfId == null ? "" : selfId;
    }

    public boolean ismIsLocalHasVideo() {
        return mIsLocalHasVideo;
    }

    /**
     * 自己的摄像头画面有无。主播放在大画面，其他人放在空闲的小窗口
     */
    public void setLocalHasVideo(boolean isLocalHasVideo, boolean forceToBigView, String identifier) {
        SxbLog.d(TAG, "setLocalHasVideo " + isLocalHasVideo + " id:" + identifier);
        if (identifier == null) {
            return;
        }
        if (isLocalHasVideo) {
            GLVideoView view = placeVideo(identifier, VIDEO_SRC_TYPE_CAMERA,
                    forceToBigView || MySelfInfo.getInstance().getIdStatus() == 1);
            if (view != null) {
                // The angle is the number of quarter turns: a rotation of 270 gives 3.
                view.setImageAngle((mRotation / 90) % 4);
            }
        } else {
            closeMemberVideoView(identifier);
        }
        mIsLocalHasVideo = isLocalHasVideo;
    }

    /**
     * 别人的视频画面有无。主播的视频放在大画面
     */
    public void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo,
                                  boolean forceToBigView, boolean isPC) {
        SxbLog.d(TAG, "setRemoteHasVideo " + isRemoteHasVideo + " id:" + identifier + " src:" + videoSrcType);
        if (identifier == null) {
            return;
        }
        if (isRemoteHasVideo) {
            // The host's video, matched by id ignoring case, goes to the big view.
            placeVideo(identifier, videoSrcType, forceToBigView || isHost(identifier));
        } else {
            closeMemberVideoView(identifier);
        }
    }

    /**
     * 其他用户的视频放进小窗口（主播的视频仍在大画面）
     */
    public void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int videoSrcType) {
        setRemoteHasVideo(identifier, videoSrcType, isRemoteHasVideo, false, false);
    }

    private boolean isHost(String identifier) {
        return identifier != null && identifier.equalsIgnoreCase(CurLiveInfo.getHostID());
    }

    /**
     * 给视频找位置：已有位置时沿用，否则大画面用 0，小窗口用第一个空闲位置
     */
    private GLVideoView placeVideo(String identifier, int videoSrcType, boolean bigView) {
        // A video that already has a slot keeps it, so a repeated call re-renders in place rather
        // than adding a second slot.
        int index = getViewIndexById(identifier, videoSrcType);
        if (index < 0) {
            if (bigView) {
                index = 0;
                // The current big video is moved, with its mirror and angle, to the first free
                // small slot. If none is free it is simply dropped from slot 0.
                if (!mGlVideoView[0].isFree()
                        && !mGlVideoView[0].getIdentifier().equalsIgnoreCase(identifier)) {
                    // 原来的大画面移到小窗口
                    int small = getIdleViewIndex(1);
                    if (small >= 0) {
                        mGlVideoView[small].setRender(mGlVideoView[0].getIdentifier(), mGlVideoView[0].getVideoSrcType());
                        mGlVideoView[small].setMirror(mGlVideoView[0].isMirror());
                        mGlVideoView[small].setImageAngle(mGlVideoView[0].getImageAngle());
                        mGlVideoView[small].setVisible(true);
                    }
                    mGlVideoView[0].clearRender();
                }
            } else {
                index = getIdleViewIndex(1);
            }
        }
        // Only reachable for a small-window request when slots 1 to 3 are all taken.
        if (index < 0) {
            SxbLog.d(TAG, "no idle view for " + identifier);
            return null;
        }
        GLVideoView view = mGlVideoView[index];
        view.setRender(identifier, videoSrcType);
        view.setVisible(true);
        return view;
    }

    /**
     * 从 start 开始第一个空闲位置，没有时返回 -1
     */
    public int getIdleViewIndex(int start) {
        // A negative start is raised to 0.
        for (int i = Math.max(start, 0); i < MAX_VIEW_COUNT; i++) {
            if (mGlVideoView[i].isFree()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * identifier 的 videoSrcType 视频所在的位置，没有时返回 -1
     */
    public int getViewIndexById(String identifier, int videoSrcType) {
        if (identifier == null) {
            return -1;
        }
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            GLVideoView view = mGlVideoView[i];
            // A match needs both the identifier, compared ignoring case, and the same source type.
            if (!view.isFree() && view.getIdentifier().equalsIgnoreCase(identifier)
                    && view.getVideoSrcType() == videoSrcType) {
                return i;
            }
        }
        return -1;
    }

    public GLVideoView getViewByIndex(int index) {
        if (index < 0 || index >= MAX_VIEW_COUNT) {
            return null;
        }
        return mGlVideoView[index];
    }

    /**
     * 关闭 identifier 的所有画面
     */
    public void closeMemberVideoView(String identifier) {
        if (identifier == null) {
            return;
        }
        // Clears every slot of this member, whatever the source type.
        for (GLVideoView view : mGlVideoView) {
            if (!view.isFree() && view.getIdentifier().equalsIgnoreCase(identifier)) {
                view.clearRender();
            }
        }
        // Closing one's own video also clears the local-video flag.
        if (identifier.equalsIgnoreCase(mSelfIdentifier)) {
            mIsLocalHasVideo = false;
        }
    }

    public void setMirror(boolean isMirror, String identifier) {
        int index = getViewIndexById(identifier, VIDEO_SRC_TYPE_CAMERA);
        if (index >= 0) {
            mGlVideoView[index].setMirror(isMirror);
        }
    }

    /**
     * 屏幕旋转角度（0/90/180/270），自己的画面角度随之改变
     */
    public void setRotation(int rotation) {
        // Normalizes any angle into 0 to 359: -90 becomes 270 and 450 becomes 90.
        mRotation = ((rotation % 360) + 360) % 360;
        int index = getViewIndexById(mSelfIdentifier, VIDEO_SRC_TYPE_CAMERA);
        if (index >= 0) {
            mGlVideoView[index].setImageAngle((mRotation / 90) % 4);
        }
    }

    /**
     * 视频区缩成左上角的小窗口（课件显示时）
     */
    public void setSmallGlView() {
        if (mGlView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mGlView.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = glWidth;
        lp.height = glHeight;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = leftM;
            // In portrait the status bar height is added, for example 180 + 72 = 252 px.
            mlp.topMargin = isLandscape() ? topM : getTitleBarHeight() + topM;
            mlp.rightMargin = 0;
            mlp.bottomMargin = 0;
        }
        mGlView.setLayoutParams(lp);
        mIsSmall = true;
        // A window that was hidden stays off-screen after the resize. With the sizes above it is
        // moved -(30 + 390) = -420 px.
        mGlView.setTranslationX(mIsHidden ? -(leftM + glWidth) : 0);
    }

    /**
     * 视频区恢复全屏
     */
    public void setBigGlView() {
        if (mGlView == null) {
            return;
        }
        // Stops a running slide so it cannot move the view once it is full screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ViewGroup.LayoutParams lp = mGlView.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = 0;
            mlp.topMargin = 0;
            mlp.rightMargin = 0;
            mlp.bottomMargin = 0;
        }
        mGlView.setLayoutParams(lp);
        mGlView.setTranslationX(0);
        mIsSmall = false;
        // Resetting the hidden state means the next setSmallGlView shows the window in place.
        mIsHidden = false;
        if (mShowView != null) {
            mShowView.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return mContext != null && mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 小窗口滑回原位
     */
    public void startShowGLViewAnimation() {
        if (mGlView == null) {
            return;
        }
        mIsHidden = false;
        if (mShowView != null) {
            mShowView.setVisibility(View.GONE);
        }
        animateTranslation(0);
    }

    /**
     * 小窗口向左滑出屏幕，留下“显示”按钮
     */
    public void startHideGLViewAnimation() {
        if (mGlView == null) {
            return;
        }
        mIsHidden = true;
        if (mShowView != null) {
            mShowView.setVisibility(View.VISIBLE);
            mShowView.bringToFront();
        }
        animateTranslation(-(leftM + glWidth));
    }

    private void animateTranslation(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final View view = mGlView;
        // While paused the view jumps straight to the target with no animation.
        if (mPaused) {
            view.setTranslationX(target);
            return;
        }
        // Starts from the current translation, so reversing a slide half-way continues smoothly
        // from where it is.
        mAnimator = ValueAnimator.ofFloat(view.getTranslationX(), target);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * 用户滑出小窗口；主播同时通知成员（4110 关闭视频）并保存画面状态
     */
    private void hideByUser() {
        startHideGLViewAnimation();
        // Only a user with id status 1 notifies the group and saves the state.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            notifyPreviewState(4110, 1);
        }
    }

    /**
     * 用户点“显示”按钮；主播同时通知成员（4109 打开视频）并保存画面状态
     */
    private void showByUser() {
        startShowGLViewAnimation();
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            notifyPreviewState(4109, 0);
        }
    }

    private void notifyPreviewState(int cmd, int previewState) {
        if (mSendGroupMsgListener != null) {
            // The message text is the current time in milliseconds.
            mSendGroupMsgListener.sendGroupMsg(cmd, String.valueOf(System.currentTimeMillis()));
        }
        if (mPPTDataSaveCallBack != null) {
            LiveQuestionpptAndPicVo vo = new LiveQuestionpptAndPicVo();
            // The room number is turned into text by string concatenation.
            vo.setO_id(CurLiveInfo.getRoomNum() + "");
            vo.setPreviewState(previewState);
            mPPTDataSaveCallBack.pptDataSaveCallBack(vo);
        }
    }
}
