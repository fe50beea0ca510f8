/*
 * Click listener that forwards a click to onNotMoreClick only when more than 500 ms have passed
 * since the last forwarded click; subclasses override onNotMoreClick, which does nothing by
 * default.
 */
package com.bu54.teacher.interfaces;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击的监听器
 *
 */
public class OnNotMoreClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 500;

    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNotMoreClick(view);
        }
    }

    public void onNotMoreClick(View view){}
}
