/*
 * A TextView whose init, run by every constructor, makes the text fake-bold and adds a white
 * shadow.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 礼物数量“X3”的文字：粗体，带白色光晕，在各种背景上都看得清。
 * 它的 tag 存着当前的累计数量（Integer），由 PresentShowManager 维护。
 */
public class PresentNumberTextView extends TextView {

    public PresentNumberTextView(Context context) {
        super(context);
        init();
    }

    public PresentNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresentNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getPaint().setFakeBoldText(true);
        // Zero offsets with radius 4 spread the shadow evenly on all sides, giving a halo rather
        // than a drop shadow.
        setShadowLayer(4f, 0f, 0f, Color.WHITE);
    }
}
