/*
 * A ScrollView that never intercepts touch events from its children.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Bu54ScrollView extends ScrollView {
    public Bu54ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Bu54ScrollView(Context context) {
        super(context);
    }

    public Bu54ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false lets every touch sequence reach the child under it, so a drag that starts on
     * a child is not taken over as a scroll here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
