/*
 * Draws a ring whose coloured sectors show how a total of hours splits into confirmed, reminded,
 * unconfirmed and leftover parts. setHours stores the four figures and invalidates. onLayout calls
 * initPaint, which creates the paint and derives the centre and radii from the measured size, so
 * onDraw relies on a layout pass having run first. onDraw fills a whole disc in the ring colour,
 * paints sectors over it in drawArc, then covers the middle with a white disc of smallRadius. Only
 * a band of width bigRadius minus smallRadius stays visible.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.bu54.teacher.R;

public class RingView extends TextView {

    private Paint paint;
    private static final int RingColor = Color.parseColor("#ffbe24");
    private static final int CircleColor = 0xffffff00;
    private static final int BackGround = Color.parseColor("#0000ff");
    private int width;
    private int height;
    private float bigRadius;
    private float smallRadius;
    private float remindedProgress;
    private float confirmProgress;
    private float content_X;
    private  static  final  int  TEXTSIZE = 25;
    private String text;
    private boolean init = false;
    private float totalHours;
    private float unconfirmedHours;
    private float confirmedHours;
    private float remindedHours;
    private static final int ConfirmColor = Color.parseColor("#61d333");
    private static final int RemindedColor = Color.parseColor("#6ecaff");
    private static final int tuifeiedColor = Color.parseColor("#bbbbbb");
    private float content_Y;

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context 上下文
     */
    public RingView(Context context) {
        super(context);
    }


    public float getConfirmProgress() {
        return confirmProgress;
    }

    public void setConfirmProgress(float progress) {
        this.confirmProgress = progress;
    }

    public float getRemindedProgress() {
        return remindedProgress;
    }

    public void setRemindedProgress(float progress) {
        this.remindedProgress = progress;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The paint and geometry are rebuilt on every layout pass, after the superclass has set
        // the measured size.
        initPaint();

    }

    /**
     * 主要是设置画笔
     */
    private void initPaint() {

        setPadding(0, 0, 0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(RingColor);
        height = this.getMeasuredHeight();
        // The radius comes from the height alone, so a view wider than tall still gets a circle
        // whose diameter equals its height, centred across the width.
        width = this.height;
        bigRadius = width / 2f;
        // The band width is half of padding_course_circle. Example: a height of 100 and a padding
        // of 20 give radii 50 and 40.
        smallRadius = bigRadius - getResources().getDimension(R.dimen.padding_course_circle) / 2f;
        content_X = this.getMeasuredWidth() / 2f;
        content_Y = this.getMeasuredHeight() / 2f;
        init = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int canvasheight = this.getHeight();

        int canvasWidth = this.getWidth();
        paint.setColor(RingColor);
        Path path = new Path();
        path.reset();
        // Any part of this disc that no sector covers keeps the ring colour; that uncovered part
        // is the unconfirmed share.
        path.addCircle(content_X, content_Y, bigRadius, Path.Direction.CCW);
        path.close();
        canvas.drawPath(path, paint);

        drawArc(canvas);

        path.reset();
        paint.setColor(Color.WHITE);
        // The white inner disc is drawn last, so the sectors show only as a band.
        path.addCircle(content_X, content_Y, smallRadius, Path.Direction.CCW);
        path.close();
        canvas.drawPath(path, paint);


    }

    /**
     * Draws the confirmed, reminded and refunded shares of the total hours as pie
     * sectors, centred on the top of the ring.
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        // A total of zero or less draws no sectors, which also avoids dividing by zero.
        if(totalHours<=0)
            return;
        float angelConfirmed = 360 * confirmedHours / totalHours;
        float angelReminded = 360 * remindedHours / totalHours;
        // angelTuifei is whatever the total leaves after the reminded, confirmed and unconfirmed
        // hours.
        float angelTuifei = 360 * (totalHours - remindedHours - confirmedHours - unconfirmedHours) / totalHours;
        Log.d("fbb", "angelConfirmed:" + angelConfirmed + " | angelReminded:" + angelReminded + " | angelTuifei:" + angelTuifei );

        RectF oval = new RectF(content_X - bigRadius, content_Y - bigRadius, content_X + bigRadius, content_Y + bigRadius);
        // Math.abs means negative figures still draw, sweeping the other way.
        if (Math.abs(angelConfirmed) > 0) {
            paint.setColor(ConfirmColor);
            // Canvas angles run clockwise from 3 o'clock, so -90 is the top; the confirmed sector
            // is centred on it.
            canvas.drawArc(oval, -90 - angelConfirmed/2, angelConfirmed, true, paint);
        }


        if (Math.abs(angelReminded) > 0) {
            paint.setColor(RemindedColor);
            // The negative sweep runs counterclockwise from the confirmed sector's left edge.
            canvas.drawArc(oval, -90 - angelConfirmed/2, - angelReminded, true, paint);
        }
        if (Math.abs(angelTuifei) > 0) {
            paint.setColor(tuifeiedColor);
            // This sector runs clockwise from the confirmed sector's right edge. Example: a total
            // of 10 with 2 confirmed, 3 reminded and 1 unconfirmed gives 72, 108 and 144 degrees,
            // leaving 36 degrees of ring colour for the unconfirmed hour.
            canvas.drawArc(oval, -90 + angelConfirmed/2 , angelTuifei, true, paint);
        }
    }

    public void setHours(float totalHours, float unconfirmedHours, float confirmedHours, float remindedHours) {
        this.totalHours = totalHours;
        this.unconfirmedHours = unconfirmedHours;
        this.confirmedHours = confirmedHours;
        this.remindedHours = remindedHours;
        invalidate();
    }

    public void setText(String text) {
        this.text=text;
    }
}
