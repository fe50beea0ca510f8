/*
 * Draws a message icon with a round count badge on its upper-right corner, in place of the usual
 * TextView text. init loads the icon bitmap, the badge radius and the fill paint. onMeasure sizes
 * the view to the icon plus one badge radius on each axis. onDraw paints the icon at the
 * bottom-left. When the view's text is non-empty and not "0", it also paints a filled circle
 * centred on the icon's top-right corner, and drawText centres the text inside that circle.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.teacher.R;

public class RemindView extends TextView {

    private Context context;
    private int iconWidth;
    private int iconHeight;
    /**
     * Used as the badge radius; init replaces the default 20 with the width_remind_icon dimension.
     */
    private int circleWidth = 20;

    private int mTextLength;
    private int mNumberMargin;
    private int mNumberPadding;
    private int mNumberPaddingVertical;

    private Bitmap bitmapIcon;
    Paint paint = new Paint();


    public RemindView(Context context) {
        super(context);
        init();
    }

    public RemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {


        // The cast requires icon_message to resolve to a BitmapDrawable.
        bitmapIcon = ((BitmapDrawable) (getResources().getDrawable(R.drawable.icon_message))).getBitmap();
        iconWidth = bitmapIcon.getWidth();
        iconHeight = bitmapIcon.getHeight();

        circleWidth = (int) getResources().getDimension(R.dimen.width_remind_icon);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF6036"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The incoming specs are ignored. Example: a 48 by 48 icon with a radius of 10 always
        // measures 58 by 58.
        int width = iconWidth + circleWidth;
        int height = iconHeight + circleWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so the text appears only inside the badge. The icon's top
        // sits at getHeight() - iconHeight, which equals circleWidth after onMeasure.
        canvas.drawBitmap(bitmapIcon, 0, this.getHeight() - iconHeight, paint);
        if (!TextUtils.isEmpty(getText()) && !"0".equals(getText())) {
            // The centre (iconWidth, circleWidth) makes the circle span 0 to 2 * circleWidth
            // vertically, which is the box handed to drawText.
            canvas.drawCircle(iconWidth, this.getHeight() - iconHeight, circleWidth, paint);
            // 绘制提醒
            drawText(canvas, getText(),iconWidth - circleWidth, this.getWidth(), 0, circleWidth * 2);
        }
    }

    /**
     * @param canvas  画布，在画布上绘制
     * @param str     要绘制的字符串
     * @param left    所在矩形的左边
     * @param right   所在矩形的右边
     * @param top     所在矩形的顶边
     * @param bottom  所在矩形的底边
     */
    public void drawText(Canvas canvas, CharSequence str, float left, float right, float top, float bottom) {

        Paint mPaint=new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        //计算绘制基线 y=mDatumY
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // y is found from the box height alone, measured from 0 rather than from top, and onDraw
        // passes top as 0. Example: box height 40, font height 30 and fm.bottom 6 give y = 40 - 5
        // - 6 = 29, so the glyph box spans 5 to 35.
        float fontHeight = fm.bottom - fm.top;
        //所要绘制文字所在的矩形的高度
        float rectHeight = bottom - top;
        //调整物理偏离的值
        float deltaY = fm.bottom;
        //计算基线用的权重
        float weight = 2;
        //向下偏移量
        float offset = 0;
        //重新定位y
        float y = rectHeight - ((rectHeight - fontHeight) / weight) - deltaY - offset;

        // With Align.CENTER set, this x is the horizontal midpoint of the text.
        canvas.drawText(
                str.toString(),
                left + (right - left) / 2,
                y, mPaint);
    }


}
