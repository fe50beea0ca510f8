/*
 * Lays out a LinearLayout by the same width-times-scale height rule, reading the same styleable
 * and heightScale attribute. The rule is written as one conditional expression inside onMeasure.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

public class ScaleHeightWithWidthLinearLayout extends LinearLayout {
    /**
     * This default survives only when the view is built with a Context alone; with attributes, the
     * fallback is 1.364.
     */
    float mScale = 1.3205f;

    public ScaleHeightWithWidthLinearLayout(Context context) {
        super(context);
    }

    public ScaleHeightWithWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ScaleHeightWithWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScaleHeightWithWidthLayout);
        mScale = a.getFloat(R.styleable.ScaleHeightWithWidthLayout_heightScale, 1.364f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: a width of 1000 times 1.3205 gives 1320 exactly. A non-positive scale passes
        // the original height spec through.
        super.onMeasure(widthMeasureSpec, (mScale > 0)
                ? MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) * mScale),
                MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

}
