/*
 * Draws a single drawable, image_introduction_tag, as a square turned about its centre, and can
 * play a short tilt animation. The side length is the drawable's minimum width, used both for the
 * measured size and for the drawable's bounds. setRotateAngle sets a fixed angle and repaints.
 * doBackRotate starts a 300 ms accelerating 10-degree tilt whose direction follows the sign of
 * deltaX.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.bu54.teacher.R;

public class RotateableView extends View {

    private Drawable mDrawable;
    private float mRotateAngle;
    private int diameter;
    private RotateAnimation rightAnimation;
    private RotateAnimation leftAnimation;

    public RotateableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDrawable = context.getResources().getDrawable(R.drawable.image_introduction_tag);
        diameter = mDrawable.getMinimumWidth();

        // The pivot is in absolute pixels and uses integer division. Example: a width of 101 gives
        // a pivot of 50.
        leftAnimation = new RotateAnimation(0, -10, diameter / 2, diameter / 2);
        leftAnimation.setInterpolator(new AccelerateInterpolator());
        leftAnimation.setDuration(300);
        rightAnimation = new RotateAnimation(0, 10, diameter / 2, diameter / 2);
        rightAnimation.setInterpolator(new AccelerateInterpolator());
        rightAnimation.setDuration(300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas is rotated before drawing, so the drawable turns about the centre of its own
        // square.
        canvas.rotate(mRotateAngle, diameter / 2, diameter / 2);

        mDrawable.setBounds(0, 0, diameter, diameter);
        mDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces whatever the superclass measured, so the view is always diameter by
        // diameter, whatever the parent offers.
        setMeasuredDimension(diameter, diameter);
    }

    public void setRotateAngle(float angle) {
        mRotateAngle = angle;
        invalidate();
    }

    public void doBackRotate(int deltaX) {
        // deltaX of zero starts nothing. No fill-after is set, so the view returns to its drawn
        // angle once the animation ends.
        if (deltaX > 0)
            startAnimation(rightAnimation);
        else if (deltaX < 0)
            startAnimation(leftAnimation);
    }
}
