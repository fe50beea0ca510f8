/*
 * Draws a RadioButton that can show a small reminder badge over its upper-right area, either a
 * plain dot or a circle holding text. Callers set the badge's kind, text and visibility through
 * the setters, and onDraw reads all three on every pass. onDraw lets RadioButton draw itself
 * first. Then, only while the remind visibility equals View.VISIBLE, it places the badge midway
 * between the right edge of the background's bounds and the view's right edge. Each badge is a
 * short-lived LinearLayout holding a TextView with the contacts_num_tag background, laid out to
 * the canvas size and drawn at a translated offset.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.teacher.R;

public class RadioButtonWithTitle1 extends RadioButton {

    /**
     * Fixed at 20 px: it is the half-width of the text badge's box and also the box's full height.
     */
    int circleRadius = 20;
    /**
     * Read from a dimension resource in init, already in pixels. It is both the dot view's width
     * and height and a position offset.
     */
    int dotRadius;
    Paint textPaint;
    int textSize;
    private String remindText = null;
    /**
     * Only the exact value View.VISIBLE shows the badge, so the default INVISIBLE and GONE both
     * hide it.
     */
    private int mRemindVisibility = View.INVISIBLE;
    private RemindType mRemindType = RemindType.DOT;

    public RadioButtonWithTitle1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RadioButtonWithTitle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonWithTitle1(Context context) {
        super(context);
        init();
    }

    private void init() {

        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // getDimension returns pixels as a float, and the cast drops the fraction; the value is
        // later applied as a pixel size, so it is not scaled twice.
        textSize = (int) getResources().getDimension(R.dimen.textsize_small);
        dotRadius = (int) getResources().getDimension(R.dimen.radius_dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (mRemindVisibility == View.VISIBLE) {
            // The bounds of the background drawable are read here, so a background must be set
            // whenever the badge is visible.
            Drawable drawable = getBackground();
            Rect rect = drawable.getBounds();
            // The centre works out to (getWidth() + rect.right) / 2. Example: width 200 and bounds
            // right 120 give deta 40 and centre 160.
            int deta = (getWidth() - rect.right) / 2;
            int center = rect.right + deta;
            if (mRemindType == RemindType.CIRCLE) {
                // The box runs from centre - 20 to centre + 20 across and from 0 to 20 down.
                // drawCircleRemind uses only its left and top to position the badge.
                drawCircleRemind(center - circleRadius, 0, center + circleRadius, circleRadius, remindText,
                        textPaint,
                        canvas);
            } else if (mRemindType == RemindType.DOT) {
                // The dot's left edge is one dotRadius before the centre and its top is half a
                // dotRadius down; only these two values place it.
                drawDotRemind(center - dotRadius, dotRadius / 2, center + dotRadius / 2, dotRadius, canvas);
            }
        }
    }

    public String getRemindText() {
        return remindText;
    }

    public void setRemindText(String remindText) {
        // invalidate makes onDraw pick up the new text on the next frame.
        this.remindText = remindText;
        invalidate();
    }

    public RemindType getRemindType() {
        return mRemindType;
    }

    public void setRemindType(RemindType mRemindType) {
        // No invalidate is called here, so a new kind shows only when something else triggers a
        // redraw.
        this.mRemindType = mRemindType;
    }

    public void setRemindVisibility(int visibility) {
        mRemindVisibility = visibility;
        invalidate();
    }

    public int getRemindVisibility() {
        return mRemindVisibility;
    }

    private void drawRemindCircle(Canvas canvas) {

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setColor(Color.parseColor("#F56472"));
        Rect rect = getCompoundDrawables()[1].getBounds();
        int deta = (getWidth() - rect.right) / 2;
        int center = rect.right + deta;
        canvas.drawCircle(center, circleRadius, circleRadius, mPaint);

        drawText(center - circleRadius, 0, center + circleRadius, circleRadius, "10", textPaint, canvas);

    }

    private void drawText(float x, float y, float x2, float y2, String text, Paint mPaint, Canvas canvas) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        float textWidth = mPaint.measureText(text);
        float pos_x = 0;
        pos_x = x + (x2 - x - textWidth) / 2;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        float pos_y = y + (y2 - y) / 2 + (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2;
        canvas.drawText(text, pos_x, pos_y, mPaint);
    }

    private void drawCircleRemind(int l, int t, int r, int b, String text, Paint mPaint, Canvas canvas) {


        // The check reads the field while the TextView shows the text argument; onDraw passes the
        // field, so the two agree. Null, empty and "0" draw no badge.
        if (!TextUtils.isEmpty(remindText) && !"0".equals(remindText)) {

            TextView tv = new TextView(getContext());
            tv.setText(text);
            LinearLayout view = new LinearLayout(getContext());
            tv.setVisibility(View.VISIBLE);
            // COMPLEX_UNIT_PX makes the TextView take textSize as raw pixels, matching the pixel
            // value read from resources.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.contacts_num_tag);
            view.addView(tv);
            // Lay out the badge over the whole canvas, then draw it at the offset
            view.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY));
            view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            // The canvas is shifted so the layout's top-left lands at (l, t). onDraw draws nothing
            // after the badge, so only the badge is affected.
            canvas.translate(l, t);
            view.draw(canvas);
        }

    }

    private void drawDotRemind(int l, int t, int r, int b, Canvas canvas) {

        LinearLayout view = new LinearLayout(getContext());
        // The dot is a square of dotRadius by dotRadius pixels filled with the tag background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotRadius, dotRadius);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(params);
        tv.setVisibility(View.VISIBLE);
        tv.setBackgroundResource(R.drawable.contacts_num_tag);
        view.addView(tv);

        // Lay out the dot over the whole canvas, then draw it at the offset
        view.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(l, t);
        view.draw(canvas);
    }

    /**
     * Each constant carries an int code exposed by getType, but onDraw compares the constants
     * themselves, not their codes.
     */
    public enum RemindType {
        DOT(1), CIRCLE(2);

        private int type;

        RemindType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
