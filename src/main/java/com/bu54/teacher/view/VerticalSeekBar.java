/*
 * Reuses the horizontal SeekBar by swapping width and height. onMeasure and onSizeChanged hand the
 * superclass swapped dimensions, and onDraw rotates the canvas so the bar appears upright.
 * onTouchEvent turns the touch's y position into progress itself instead of using the superclass's
 * horizontal tracking.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the bottom is 0 and the top is max (the player's volume bar).
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out track and thumb as if the view were h wide and w tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back for the real
        // layout.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree turn the bar would lie above the view; translating by the height
        // brings it back into the view's bounds.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Lay the thumb out again for the turned coordinates.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // The y position is measured from the top padding and clamped to the track, so
                    // drags past either end stop at max or 0.
                    float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
                    // With max 100 and a 200 px track, a touch 50 px below the top padding gives
                    // 100 - 25 = 75.
                    setProgress(getMax() - (int) (getMax() * y / height));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
