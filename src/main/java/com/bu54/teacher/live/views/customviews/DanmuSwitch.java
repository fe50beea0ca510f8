/*
 * A two-state toggle drawn entirely in onDraw: each click flips mChecked through setChecked, which
 * redraws only when the value actually changes. The drawing is a pill-shaped track coloured by
 * state, a white knob at the right end when on and the left end when off, and the character 弹 at
 * the opposite end. No listener is notified; callers read the state with getChecked.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 输入框左边的“弹幕”开关：点一下切换，打开时发出的文字作为弹幕发送
 */
public class DanmuSwitch extends View {
    private static final int COLOR_ON = Color.parseColor("#41B7B9");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private boolean mChecked = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public DanmuSwitch(Context context) {
        super(context);
        init();
    }

    public DanmuSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmuSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean getChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Skipping equal values avoids a needless redraw, so setting the same state twice is a
        // no-op.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 28 dp scaled by screen density; at density 2 that is 104 by 56 px, which
        // resolveSize keeps unless the parent's spec demands a fixed or smaller size.
        int w = resolveSize((int) (52 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);

        // 滑块
        float knobR = r - h / 10f;
        // With h = 56 the radius r is 28 and the knob radius 22.4, so the knob sits 5.6 px inside
        // the track edge at either end.
        float cx = mChecked ? w - r : r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, knobR, mPaint);

        // 滑块另一侧写“弹”
        mPaint.setTextSize(h * 0.45f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textX = mChecked ? r : w - r;
        // Shifting the baseline by half of ascent plus descent centres the glyph vertically on r;
        // the paint colour is still the white set for the knob.
        float textY = r - (fm.ascent + fm.descent) / 2f;
        canvas.drawText("弹", textX, textY, mPaint);
    }
}
