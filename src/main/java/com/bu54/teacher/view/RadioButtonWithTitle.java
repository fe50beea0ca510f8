/*
 * Radio button that can draw a reminder badge above and to the right of its top compound drawable,
 * either as a small dot or as a circle showing remindText. onDraw draws the badge only while the
 * remind visibility is View.VISIBLE. setRemindText and setRemindVisibility trigger a redraw, while
 * setRemindType only takes effect on the next draw. Each badge is built by measuring, laying out
 * and drawing a throwaway LinearLayout holding a TextView onto the canvas.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.teacher.R;

public class RadioButtonWithTitle extends RadioButton {

    Paint textPaint;
    /**
     * Pixel offset that places the circle badge to the left of the computed anchor point.
     */
    int circleRadius = 20;
    int textSize;
    int dotRadius;

    private String remindText = null;
    private int mRemindVisibility = View.INVISIBLE;
    private RemindType mRemindType = RemindType.DOT;

    /**
     * Badge style. The numeric type travels with each constant, but onDraw compares the enum
     * constants, not the numbers.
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

    public RadioButtonWithTitle(Context context) {
        super(context);
        init();
    }

    public RadioButtonWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonWithTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textSize = (int) getResources().getDimension(R.dimen.textsize_small);
        dotRadius = (int) getResources().getDimension(R.dimen.radius_dot);
    }

    /**
     * getCompoundDrawables()[1] is the top drawable, so a top drawable must be set, or this throws
     * once the badge is visible. The anchor x is the midpoint between the drawable's right edge
     * and the view's right edge. Example: a right edge at 60 in a view 100 px wide gives 80.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRemindVisibility == View.VISIBLE) {
            Rect rect = getCompoundDrawables()[1].getBounds();
            int left = (int) (rect.right + (getWidth() - rect.right) / 2);
            if (mRemindType == RemindType.CIRCLE) {
                // The helpers use only l and t, as the canvas translation. The circle starts
                // circleRadius left of the anchor at y 0, and the dot starts dotRadius left of it
                // and dotRadius/2 down.
                drawCircleRemind(left - circleRadius, 0, left + circleRadius, circleRadius, remindText, textPaint, canvas);
            } else if (mRemindType == RemindType.DOT) {
                drawDotRemind(left - dotRadius, dotRadius / 2, left + dotRadius / 2, dotRadius, canvas);
            }
        }

    }

    public String getRemindText() {
        return remindText;
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
        invalidate();
    }

    public RemindType getRemindType() {
        return mRemindType;
    }

    public void setRemindType(RemindType type) {
        mRemindType = type;
    }

    public void setRemindVisibility(int visibility) {
        mRemindVisibility = visibility;
        invalidate();
    }

    public int getRemindVisibility() {
        return mRemindVisibility;
    }

    private void drawRemindCircle(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#F56472"));
        Rect rect = getCompoundDrawables()[1].getBounds();
        int left = (int) (rect.right + (getWidth() - rect.right) / 2);
        canvas.drawCircle(left, circleRadius, circleRadius, circlePaint);
        drawText(left - circleRadius, 0f, left + circleRadius, circleRadius, "10", textPaint, canvas);

    }

    /**
     * Centres msg in the box. dx leaves equal space on the left and right, so a box 40 wide with
     * text 16 wide gives l + 12. dy puts the baseline half a font height below the box's vertical
     * middle.
     */
    private void drawText(float l, float t, float r, float b, String msg, Paint paint, Canvas canvas) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        float dx = l + ((r - l) - paint.measureText(msg)) / 2;

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

        float dy = t + (b - t) / 2 + fontHeight / 2;
        canvas.drawText(msg, dx, dy, paint);
    }

    /**
     * Returns without drawing when remindText is empty or "0", so a zero count hides the circle.
     * The wrapper is measured and laid out at the full canvas size, then drawn at the translated
     * origin.
     */
    private void drawCircleRemind(int l, int t, int r, int b, String remind, Paint paint, Canvas canvas) {
        if (TextUtils.isEmpty(remindText) || "0".equals(remindText)) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(remind);

        LinearLayout liner = new LinearLayout(getContext());

        tv.setVisibility(View.VISIBLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.contacts_num_tag);

        liner.addView(tv);

        int measureWidth = MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY);
        int measureHeigh = MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY);
        liner.measure(measureWidth, measureHeigh);
        liner.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(l, t);
        liner.draw(canvas);
    }

    /**
     * Draws an empty TextView that is dotRadius square and has the badge background, using the
     * same measure, layout and translate steps as the circle badge.
     */
    private void drawDotRemind(int l, int t, int r, int b, Canvas canvas) {
        LinearLayout liner = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotRadius, dotRadius);

        TextView tv = new TextView(getContext());
        tv.setLayoutParams(layoutParams);
        tv.setVisibility(View.VISIBLE);
        tv.setBackgroundResource(R.drawable.contacts_num_tag);

        liner.addView(tv);

        int measureWidth = MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY);
        int measureHeigh = MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY);
        liner.measure(measureWidth, measureHeigh);
        liner.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(l, t);
        liner.draw(canvas);
    }

}
