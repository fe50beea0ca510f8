/*
 * A spacer view whose height equals the status bar height when BaseActivity enables its status-bar
 * mode, and zero otherwise.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.util.GlobalCache;

public class ChenJinStatusBarGapView extends View {

    public ChenJinStatusBarGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (BaseActivity.useChenJinStatusBar()) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), GlobalCache.getInstance().getStatusBarHeight());
        } else {
            // An AT_MOST spec of 0 makes the default measurement give height 0, so the view takes
            // no vertical space.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
        }
    }
}
