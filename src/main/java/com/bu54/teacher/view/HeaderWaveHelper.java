package com.bu54.teacher.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Gives a HeaderWaveView its two colours and keeps its waves moving once started.
 */
public class HeaderWaveHelper {

    private static final long WAVE_DURATION = 2000;

    private final HeaderWaveView mWaveView;
    private ValueAnimator mAnimator;

    public HeaderWaveHelper(HeaderWaveView waveView, int frontColor, int behindColor) {
        mWaveView = waveView;
        if (mWaveView != null) {
            mWaveView.setColors(frontColor, behindColor);
        }
    }

    /** Starts moving the waves, one wave length every two seconds, until the view goes away. */
    public void start() {
        if (mWaveView == null || mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(WAVE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        mWaveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mAnimator != null && !mAnimator.isStarted()) {
                    mAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
            }
        });
    }
}
