/*
 * Shows an ImageView that remembers the last bitmap passed to setImageBitmap. After the normal
 * measurement, it sets its height so that bitmap keeps its aspect ratio at the measured width.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bu54.teacher.util.GlobalCache;

public class ScaleImageView extends ImageView {

    Bitmap bitmap;

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only this call updates the stored bitmap, so images set by other means do not change it.
        bitmap = bm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap != null) {
            int phoneWidthPix = GlobalCache.getInstance().getScreenWidth();
            int viewWidthPix = this.getMeasuredWidth();
            int imgWidthPix = bitmap.getWidth();
            int imgHeightPix = bitmap.getHeight();
            // The multiply runs before the divide in int arithmetic. Example: a width of 720 with
            // a 400 by 300 image gives 720 * 300 / 400 = 540.
            setMeasuredDimension(viewWidthPix, (int) (viewWidthPix * imgHeightPix / imgWidthPix));
        }
    }

}
