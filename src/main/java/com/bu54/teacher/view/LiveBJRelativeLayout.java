/*
 * Checks its layout width to tell whether it sits in the small window, and if so takes every touch
 * away from the courseware inside it.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bu54.teacher.live.avcontrollers.AVUIControl;

/**
 * 放课件的 RelativeLayout。缩在小窗口里时拦下所有触摸，交给界面自己的手势（拖动、点击切换）处理；
 * 全屏时触摸照常交给里面的课件。
 */
public class LiveBJRelativeLayout extends RelativeLayout {

    public LiveBJRelativeLayout(Context context) {
        super(context);
    }

    public LiveBJRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBJRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 宽度等于小窗口宽度时处在小窗口中
     */
    public boolean isSmallWindow() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Any other width counts as full screen, and so does having no layout params yet.
        return lp != null && lp.width == AVUIControl.glWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSmallWindow()) {
            // Intercepting from the first down event sends the whole gesture to this layout's own
            // onTouchEvent and listeners; the children never see it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
