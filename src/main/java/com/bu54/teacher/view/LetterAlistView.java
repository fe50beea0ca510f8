/*
 * Draws the 26 letters in rows of equal height and maps a touch's Y position to one of those rows.
 * Every touch goes through dispatchTouchEvent. Down and move events turn on the shading and, when
 * the row changes, store it in mChoose and tell the listener. Up and cancel events clear both.
 * Each of these cases redraws, and onDraw reads mChoose and mShowBackground to colour the chosen
 * letter and shade the bar.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar beside the city list. Touching or sliding over it reports the letter
 * under the finger; the bar is shaded while touched.
 */
public class LetterAlistView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter is chosen. It never equals a row index, so nothing is highlighted, and
     * the first touch on any row is reported.
     */
    private int mChoose = -1;
    private boolean mShowBackground;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterAlistView(Context context) {
        super(context);
    }

    public LetterAlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterAlistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBackground) {
            canvas.drawColor(0x22000000);
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / LETTERS.length;
        // Text is 70% of a row's height but no larger than 14sp. For example, a 520px bar gives
        // 20px rows and 14px text, unless 14sp is smaller than that.
        float textSize = Math.min(singleHeight * 0.7f, 14 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFF3FCACA : 0xFF666666);
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the glyph in its row. Ascent is negative, so taking off half of ascent plus
            // descent puts the baseline just below the row's middle.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with a 520px bar, Y 130 gives 130 / 520 * 26 = 6.5, which truncates to 6, so
        // "G". A finger dragged far past either end gives an index outside 0..25.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mShowBackground = true;
                // The listener fires only when the row changes, so sliding within one row reports
                // it once. Out-of-range indexes leave the last letter chosen but still show the
                // shading.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowBackground = false;
                mChoose = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Claims every event, so the whole gesture keeps coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
