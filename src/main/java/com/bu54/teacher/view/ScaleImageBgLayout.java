/*
 * Lays out a LinearLayout whose height keeps its background bitmap's aspect ratio at the offered
 * width. onMeasure scales the bitmap's height by the width over the bitmap's width and measures
 * with that exact height. For any other kind of background, no background, or a width of zero, it
 * reuses the width spec as the height spec. That gives a square in the same measure mode.
 */
package com.bu54.teacher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScaleImageBgLayout extends LinearLayout {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScaleImageBgLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ScaleImageBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScaleImageBgLayout(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && getBackground() != null) {

            Drawable d = getBackground();
            if (d instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                // Example: a width of 1080 with a 540 by 300 bitmap gives a scale of 2 and a
                // height of 600.
                float scale = (float) width / (float) bitmap.getWidth();
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        (int) (bitmap.getHeight() * scale), MeasureSpec.EXACTLY));
            } else {
                // A background that is not a bitmap has no pixel size to scale, so the width spec
                // is reused and the layout is measured as a square.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
