/*
 * A vertical LinearLayout that hands queuing and animation of gift strips to a PresentShowManager
 * built around this view. The manager is created lazily on the first addPresent; on detach it is
 * destroyed and dropped, so a later addPresent builds a new one.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bu54.teacher.live.model.Present;
import com.bu54.teacher.live.utils.PresentShowManager;

/**
 * 屏幕左侧的礼物条，最多同时两条。排队与动画由 PresentShowManager 负责
 */
public class PresentShowView extends LinearLayout {
    private PresentShowManager mManager;

    public PresentShowView(Context context) {
        super(context);
        init();
    }

    public PresentShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresentShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private PresentShowManager manager() {
        if (mManager == null) {
            mManager = new PresentShowManager(this);
        }
        return mManager;
    }

    /**
     * 加入一个要展示的礼物
     */
    public void addPresent(Present present) {
        manager().addPresent(present);
    }

    /**
     * 清空还在排队的礼物
     */
    public void clearPresent() {
        // Does not create a manager; with none yet there is nothing queued to clear.
        if (mManager != null) {
            mManager.clearPresent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mManager != null) {
            mManager.destory();
            mManager = null;
        }
        super.onDetachedFromWindow();
    }
}
