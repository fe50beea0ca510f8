/*
 * Spawns small coloured hearts at the bottom centre of this layout and animates each one upward
 * with a widening sideways swing, a quick grow-in and a late fade, removing the view when its
 * animation ends. addFavor creates one HeartView per call, adds it with bottom and centre rules,
 * and drives its translation, scale and alpha from a single linear 0-to-1 ValueAnimator lasting
 * three seconds. HeartView only paints a filled heart path in the colour it was given.
 */
package com.bu54.teacher.live.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞时从底部飘起的彩色心形
 */
public class HeartLayout extends RelativeLayout {
    private static final int[] COLORS = {
            Color.parseColor("#FF5A5F"), Color.parseColor("#FFB400"), Color.parseColor("#41B7B9"),
            Color.parseColor("#9B59B6"), Color.parseColor("#FF7FAA"), Color.parseColor("#2ECC71")};
    /**
     * 同时飘着的心最多这么多个，多出来的不再添加
     */
    private static final int MAX_HEARTS = 30;
    private static final long DURATION = 3000;

    private final Random mRandom = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加一颗心：从底部中间出发，左右摆动着飘到顶部并渐隐
     */
    public void addFavor() {
        // The cap counts every child of the layout, not only hearts, and a call past it is simply
        // dropped.
        if (getChildCount() >= MAX_HEARTS) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (30 * density);
        final HeartView heart = new HeartView(getContext(), COLORS[mRandom.nextInt(COLORS.length)]);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Random factor in [-1, 1) times the larger of half the free width or one heart size;
        // width 300 px and size 60 px give max(120, 60), so the swing lies in [-120, 120).
        final float swing = (mRandom.nextFloat() * 2 - 1) * Math.max(getWidth() / 2f - size / 2f, size);
        final float phase = mRandom.nextFloat() * (float) Math.PI;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // Recomputed on each frame from the current sizes, so the heart still reaches the
                // top if the layout is resized mid-flight; clamped at zero for tiny layouts.
                float rise = Math.max(getHeight() - heart.getHeight(), 0);
                heart.setTranslationY(-rise * t);
                // The factor t makes the offset zero at the start and lets the swing grow as the
                // heart rises; phase in [0, π) varies where the sine peaks.
                heart.setTranslationX(swing * t * (float) Math.sin(phase + t * Math.PI));
                // Scale runs from 0.5 to 1 over the first tenth (0.5 + 5 × 0.1 = 1), so there is
                // no jump when it switches to the constant 1.
                float scale = t < 0.1f ? 0.5f + 5f * t : 1f;
                heart.setScaleX(scale);
                heart.setScaleY(scale);
                // Alpha stays 1 until t = 0.6, then falls linearly: 0.5 at t = 0.8 and 0 at t = 1.
                heart.setAlpha(t < 0.6f ? 1f : (1f - t) / 0.4f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }

    /**
     * 一颗心形
     */
    private static class HeartView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        HeartView(Context context, int color) {
            super(context);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            mPath.moveTo(w / 2f, h * 0.95f);
            // Two cubic curves run from the bottom tip up to the notch at a quarter of the height
            // and back; their control points lie outside the box so the lobes bulge wide.
            mPath.cubicTo(-w * 0.25f, h * 0.45f, w * 0.2f, -h * 0.15f, w / 2f, h * 0.25f);
            mPath.cubicTo(w * 0.8f, -h * 0.15f, w * 1.25f, h * 0.45f, w / 2f, h * 0.95f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
