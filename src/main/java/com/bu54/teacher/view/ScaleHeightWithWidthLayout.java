/*
 * Lays out a RelativeLayout whose height is forced to its offered width times a scale factor, so
 * it keeps a fixed aspect ratio. The factor comes from the heightScale attribute, with 1.364 used
 * when that attribute is absent. A view built with only a Context skips init and keeps the field's
 * default of 1.3205.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.LogUtil;

public class ScaleHeightWithWidthLayout extends RelativeLayout {
    float mScale = 1.3205f;

    public ScaleHeightWithWidthLayout(Context context) {
        super(context);
    }

    public ScaleHeightWithWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ScaleHeightWithWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScaleHeightWithWidthLayout);
        mScale = a.getFloat(R.styleable.ScaleHeightWithWidthLayout_heightScale, 1.364f);
        a.recycle();
        LogUtil.d("fbb","mScale:" + mScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A zero or negative scale leaves the parent's height spec untouched.
        if (mScale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates. Example: a width of 720 times 1.364 gives 982.08, so the height
            // becomes 982.
            int height = (int) (width * mScale);
            LogUtil.d("fbb","mScale width:" + width);
            LogUtil.d("fbb","mScale height:" + height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
