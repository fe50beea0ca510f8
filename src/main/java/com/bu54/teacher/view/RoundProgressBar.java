/*
 * Draws progress as a ring: a grey full circle, a colored arc from twelve o'clock clockwise
 * covering the percentage, and the percentage as centered text. setMax and setProgress clamp the
 * values under the object's lock and call postInvalidate, so they can be called off the UI thread.
 * onDraw reads the fields to repaint.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring with an arc for the part done and the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        arcPaint.setColor(0xFF3FCACA);
        textPaint.setColor(0xFF3FCACA);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is pulled down to it so it never exceeds max.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Progress is clamped to 0..max. When max is 0, only the lower bound applies, and onDraw
        // then shows 0%.
        this.progress = Math.max(0, max > 0 ? Math.min(progress, max) : progress);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (36 * getResources().getDisplayMetrics().density);
        // Without layout constraints the view is 36 dp square; resolveSize lets an exact or
        // smaller limit win.
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the ring inside the smaller side of the view.
        float radius = size / 2f - stroke;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The long product avoids int overflow for large values. For example, progress 37 of max
        // 200 gives 3700 / 200 = 18, so the view shows 18% and an arc of 64.8 degrees.
        int percent = max > 0 ? (int) (100L * progress / max) : 0;
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, arcPaint);
        textPaint.setTextSize(radius * 0.6f);
        // Shifting the baseline by half of ascent plus descent centers the glyphs vertically on
        // cy.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(percent + "%", cx, baseline, textPaint);
    }
}
