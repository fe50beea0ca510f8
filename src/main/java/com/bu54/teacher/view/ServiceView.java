/*
 * Draws a text view that can show a filled badge in its top-right corner with a short reminder
 * text centred inside it. init reads the badge size and text size from dimension resources. onDraw
 * draws the badge only when the reminder text is non-empty and not "0". setRemindText stores the
 * text and posts an invalidate, which may be called from a non-UI thread.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.teacher.R;

public class ServiceView extends TextView {

    /**
     * Used as the badge circle's radius, so the badge occupies a square of twice this size.
     */
    private int circleWidth = 20;
    Paint paint = new Paint();
    private int remindTextSize;
    private String remindText;

    public ServiceView(Context context) {
        super(context);
        init();
    }

    public ServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        circleWidth = (int) (this.getResources()
                .getDimension(R.dimen.width_remind_icon));
        remindTextSize = (int) (this.getResources()
                .getDimension(R.dimen.textsize_smaller));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF6036"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(remindText) || "0".equals(remindText)) {
            return;
        }
        // The circle's centre sits one radius in from the right edge and one radius down from the
        // top, so it touches both edges.
        canvas.drawCircle(this.getWidth() - circleWidth, circleWidth,
                circleWidth, paint);
        drawText(canvas, remindText, this.getWidth() - circleWidth * 2,
                this.getWidth(), 0, circleWidth * 2);
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
        postInvalidate();
    }

    /**
     * Centres the text horizontally in the box from textLeftX to textRightX and vertically within
     * its height. The baseline is the bottom of a vertically centred text box minus the font's
     * descent: with an area height of 20, a text height of 14 and a bottom of 3, the baseline is
     * 20 - 3 - 3 = 14.
     */
    public void drawText(Canvas canvas, CharSequence text, float textLeftX,
                         float textRightX, float textTopY, float textBottomY) {
        Paint circleTextPaint = new Paint();
        circleTextPaint.setColor(Color.WHITE);
        circleTextPaint.setTextSize(remindTextSize);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        circleTextPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = circleTextPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float areaHeight = textBottomY - textTopY;
        float baseline = areaHeight - (areaHeight - textHeight) / 2
                - fontMetrics.bottom;
        float middleColSpace = (textRightX - textLeftX) / 2;
        canvas.drawText(text.toString(), textLeftX + middleColSpace, baseline,
                circleTextPaint);
    }

}
