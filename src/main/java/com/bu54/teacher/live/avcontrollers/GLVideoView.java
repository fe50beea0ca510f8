/*
 * Keeps the bookkeeping for one video slot: which member identifier and video source type it is
 * assigned to, plus flags for mirroring, visibility and rotation. setRender claims the slot and
 * clearRender puts every field back to its starting value. isFree treats an empty identifier as
 * unassigned, so setRender turns a null identifier into an empty string and the length check can
 * never throw.
 */
package com.bu54.teacher.live.avcontrollers;

/**
 * 一路视频画面的位置：属于哪个成员、视频源类型、是否镜像以及画面角度。画面本身由音视频 SDK 绘制。
 */
public class GLVideoView {
    private String mIdentifier = "";
    private int mVideoSrcType = 0;
    private boolean mMirror = false;
    private boolean mVisible = false;
    /**
     * 画面角度 0~3（乘 90 度），-1 表示还不知道
     */
    private int mImageAngle = -1;

    public String getIdentifier() {
        return mIdentifier;
    }

    public int getVideoSrcType() {
        return mVideoSrcType;
    }

    /**
     * 把这个位置分给 identifier 的 videoSrcType 视频
     */
    public void setRender(String identifier, int videoSrcType) {
        mIdentifier = identifier == null ? "" : identifier;
        mVideoSrcType = videoSrcType;
    }

    /**
     * 放开这个位置
     */
    public void clearRender() {
        mIdentifier = "";
        mVideoSrcType = 0;
        mMirror = false;
        mVisible = false;
        // -1 is the same "angle not known yet" value the field starts with.
        mImageAngle = -1;
    }

    public boolean isFree() {
        return mIdentifier.length() == 0;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public int getImageAngle() {
        return mImageAngle;
    }

    public void setImageAngle(int imageAngle) {
        mImageAngle = imageAngle;
    }
}
