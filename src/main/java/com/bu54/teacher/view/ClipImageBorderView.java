package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame drawn over the picture being cropped: the area outside the crop box is dimmed and the box
 * gets a white border. Type 1 is a square box, other types a 16:9 box; the box spans the width
 * minus the horizontal padding on each side and is centred vertically (see ClipZoomImageView).
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding = 20;
    private int type = 1;
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /** Height / width of the crop box for a type. */
    static float ratioFor(int type) {
        return type == 1 ? 1f : 9f / 16f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int boxWidth = width - 2 * mHorizontalPadding;
        int boxHeight = Math.min((int) (boxWidth * ratioFor(type)), height);
        int top = (height - boxHeight) / 2;
        int left = mHorizontalPadding;
        int right = left + boxWidth;
        int bottom = top + boxHeight;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
