/*
 * Keeps the string in mNumber (also set as the TextView text) and draws it itself; onDraw does not
 * call the TextView drawing. onMeasure sizes a row of cells from the text size. onDraw paints each
 * cell as two rounded halves with the character centred over them. setNumberStr starts an 800ms
 * animator that moves mFraction from 0 to 1. Each digit is drawn as its value times mFraction,
 * truncated, and other characters are drawn as they are.
 */
package com.bu54.teacher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.bu54.teacher.R;

/**
 * Counter that shows each character of a number in its own two-tone cell. setNumberStr rolls the
 * digits up from 0 to the new number. Attributes (R.styleable.NumberView): index 0 the space above
 * and below the digits, index 1 the space between cells.
 */
public class NumberView extends TextView {

    private static final long ROLL_DURATION = 800;

    private int mNumberMargin;
    private int mNumberPaddingVertical;
    private String mNumber = "";
    /**
     * 1 means fully shown, so text set in the layout appears with its final digits before any
     * setNumberStr call.
     */
    private float mFraction = 1f;
    private ValueAnimator mAnimator;
    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public NumberView(Context context) {
        super(context);
        init(null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        mNumberMargin = (int) (4 * density);
        mNumberPaddingVertical = (int) (4 * density);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberView);
            // Index 0 is the vertical padding and index 1 the gap between cells. Missing
            // attributes keep the 4dp defaults.
            mNumberPaddingVertical = readSize(a, 0, mNumberPaddingVertical);
            mNumberMargin = readSize(a, 1, mNumberMargin);
            a.recycle();
        }
        if (getText() != null) {
            mNumber = getText().toString();
        }
    }

    /** Reads a dimension or a plain number of pixels. */
    private int readSize(TypedArray a, int index, int def) {
        // Guards an index past the end of the styleable array by returning the default.
        if (index >= a.length()) {
            return def;
        }
        TypedValue v = a.peekValue(index);
        if (v == null) {
            return def;
        }
        if (v.type == TypedValue.TYPE_DIMENSION) {
            // A dimension such as "6dp" is converted to pixels for the current display.
            return TypedValue.complexToDimensionPixelSize(v.data, getResources().getDisplayMetrics());
        }
        if (v.type >= TypedValue.TYPE_FIRST_INT && v.type <= TypedValue.TYPE_LAST_INT) {
            // Integer values are taken as a raw count of pixels.
            return v.data;
        }
        return def;
    }

    /** Shows number, rolling each digit up from 0. */
    public void setNumberStr(String number) {
        // Null is treated as empty, which measures to width 0 and draws nothing.
        mNumber = number == null ? "" : number;
        setText(mNumber);
        // The width depends on the number of characters, so layout must run again.
        requestLayout();
        if (mAnimator != null) {
            // Cancels any running roll so two animators never write mFraction at once.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private float cellWidth() {
        // Example: 20px text gives 22px cells.
        return getTextSize() * 1.1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mNumber.length();
        // Example: "123" with 20px text and a 4px gap gives 3 * 22 + 2 * 4 = 74px.
        int width = count == 0 ? 0 : (int) (cellWidth() * count + mNumberMargin * (count - 1));
        // Example: 20px text and 4px padding give 26 + 8 = 34px, before the view's own padding.
        int height = (int) (getTextSize() * 1.3f) + 2 * mNumberPaddingVertical;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mNumber.length();
        if (count == 0) {
            return;
        }
        float w = cellWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Each cell is split at this line into an upper and a lower half with different fills.
        float middle = (top + bottom) / 2;
        float radius = 3 * getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the glyph is centred on the line between the halves.
        float baseline = middle - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * (w + mNumberMargin);
            mCellPaint.setColor(0xFFFAFAFA);
            mRect.set(left, top, left + w, middle);
            canvas.drawRoundRect(mRect, radius, radius, mCellPaint);
            mCellPaint.setColor(0xFFF2F2F2);
            mRect.set(left, middle, left + w, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mCellPaint);
            char c = mNumber.charAt(i);
            String shown = Character.isDigit(c)
                    ? String.valueOf((int) ((c - '0') * mFraction)) : String.valueOf(c);
            canvas.drawText(shown, left + w / 2, baseline, mTextPaint);
        }
    }
}
