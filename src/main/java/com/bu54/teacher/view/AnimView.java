/*
 * Draws seven white rounded vertical bars on top of the TextView's own content and animates their
 * heights as a wave. Each bar's height lives in a heightN field. One ObjectAnimator per bar drives
 * the matching setHeightN setter, which stores the value and invalidates, and onDraw then rebuilds
 * all seven rectangles from the current heights. The animators run together in one AnimatorSet,
 * with start delays that grow from the middle bar outward, so both sides rise in mirror order.
 * start and cancel drive that set, while setCancel only hides or shows the bars.
 */
package com.bu54.teacher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bu54.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 7条竖线动画view
 */

@SuppressLint("AppCompatCustomView")
public class AnimView extends TextView {
    /**
     * Rebuilt on every draw from the current heights; r1 is the middle bar, r2 to r4 step left and
     * r5 to r7 step right.
     */
    private RectF r1;
    private RectF r2;
    private RectF r3;
    private RectF r4;
    private RectF r5;
    private RectF r6;
    private RectF r7;
    /**
     * One animator per bar: mAmplitudeAnim moves height1, and mAmplitudeAnimN moves height(N+1).
     */
    private ObjectAnimator mAmplitudeAnim;
    private ObjectAnimator mAmplitudeAnim1;
    private ObjectAnimator mAmplitudeAnim2;
    private ObjectAnimator mAmplitudeAnim3;
    private ObjectAnimator mAmplitudeAnim4;
    private ObjectAnimator mAmplitudeAnim5;
    private ObjectAnimator mAmplitudeAnim6;
    private AnimatorSet mAnimatorSet;
    private Handler handler = new Handler();
    /**
     * Timing in milliseconds: each up or down pass takes DURATION, and each step away from the
     * middle bar starts DELAYED later.
     */
    private final int DURATION = 300;
    private final int DELAYED = 150;
    /**
     * Three repeats in REVERSE mode give four passes (up, down, up, down), so each bar ends back
     * at animHeight; the whole set lasts 3 * 150 + 4 * 300 = 1650 ms.
     */
    private final int REPEAT_COUNT = 3;
    //长方形的起始高度
    public static int animHeight = 18;
    /**
     * Both bounds are static and shared by every AnimView, and each constructor given attributes
     * overwrites them. The height fields below are reset to the new value once that constructor
     * has read its attributes. The animators are built afterwards and use the new value.
     */
    public static int animMaxHeight = 32;
    /**
     * When true, onDraw skips the bars but still draws the TextView content; the animators are not
     * touched.
     */
    private boolean isCancel = false;

    public float getHeight1() {
        return height1;
    }

    public float getHeight2() {
        return height2;
    }

    public float getHeight3() {
        return height3;
    }

    public float getHeight4() {
        return height4;
    }

    public float getHeight5() {
        return height5;
    }

    public float getHeight6() {
        return height6;
    }

    public float getHeight7() {
        return height7;
    }

    /**
     * Each setter is the property target of one animator, so its name must stay setHeightN for
     * ObjectAnimator to find it; invalidate makes every new value show on the next frame.
     */
    public void setHeight1(float height1) {
        this.height1 = height1;
        invalidate();
    }

    public void setHeight2(float height2) {
        this.height2 = height2;
        invalidate();
    }

    public void setHeight3(float height3) {
        this.height3 = height3;
        invalidate();
    }

    public void setHeight4(float height4) {
        this.height4 = height4;
        invalidate();
    }

    public void setHeight5(float height5) {
        this.height5 = height5;
        invalidate();
    }

    public void setHeight6(float height6) {
        this.height6 = height6;
        invalidate();
    }

    public void setHeight7(float height7) {
        this.height7 = height7;
        invalidate();
    }

    /**
     * Shared by all seven bars; init makes it an anti-aliased white fill.
     */
    Paint mPaint = new Paint();
    //矩形的四角弧度
    private int radius = 5;
    //两条竖线的间距
    private int interval = 15;
    //每条竖线的宽度
    private int animWidth = 4;
    /**
     * These initializers read the static animHeight when the object is created, before any
     * constructor body runs.
     */
    private float height1 = animHeight;
    private float height2 = animHeight;
    private float height3 = animHeight;
    private float height4 = animHeight;
    private float height5 = animHeight;
    private float height6 = animHeight;
    private float height7 = animHeight;

    public AnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no attributes, so spacing, radius and width keep their field defaults and the bars use
     * whatever static bounds an earlier instance left.
     */
    public AnimView(Context context) {
        super(context);
        init();
    }

    public AnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fallback values below are raw pixels, used when an attribute is absent from the XML.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyAnimView, defStyleAttr, 0);
        interval = array.getDimensionPixelSize(R.styleable.MyAnimView_anim_interval, 15);
        radius = array.getDimensionPixelSize(R.styleable.MyAnimView_anim_radius, 5);
        animWidth = array.getDimensionPixelSize(R.styleable.MyAnimView_anim_width, 4);
        animHeight = array.getDimensionPixelSize(R.styleable.MyAnimView_anim_height, 18);
        animMaxHeight = array.getDimensionPixelSize(R.styleable.MyAnimView_anim_maxHeight, 32);
        height1 = height2 = height3 = height4 = height5 = height6 = height7 = animHeight;
        // The TypedArray is recycled once, after the last read.
        array.recycle();
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#ffffff"));
        initAnimation();
    }

    /**
     * Each bar spans the horizontal center plus or minus animWidth, so it is 2 * animWidth wide,
     * shifted by a multiple of interval, and it is centered vertically in the top 7/24 of the
     * view. With width 200, height 96, animWidth 4, interval 15 and bar height 18: the center is
     * 100, r1 spans 96..104 and r2 spans 81..89; 96 / 24 * 7 = 28 in integer math, so top = (28 -
     * 18) / 2 = 5 and bottom = 23.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here after super.onDraw keeps any text but leaves the bars out.
        if (isCancel) {
            return;
        }
        r1 = new RectF();
        r1.left = getWidth() / 2 - animWidth;
        r1.right = getWidth() / 2 + animWidth;
        r1.top = (getHeight() / 24 * 7 - height1) / 2;
        r1.bottom = (getHeight() / 24 * 7 - height1) / 2 + height1;
        canvas.drawRoundRect(r1, radius, radius, mPaint);

        r2 = new RectF();
        r2.left = getWidth() / 2 - animWidth - interval;
        r2.right = getWidth() / 2 + animWidth - interval;
        r2.top = (getHeight() / 24 * 7 - height2) / 2;
        r2.bottom = (getHeight() / 24 * 7 - height2) / 2 + height2;
        canvas.drawRoundRect(r2, radius, radius, mPaint);

        r3 = new RectF();
        r3.left = getWidth() / 2 - animWidth - interval * 2;
        r3.right = getWidth() / 2 + animWidth - interval * 2;
        r3.top = (getHeight() / 24 * 7 - height3) / 2;
        r3.bottom = (getHeight() / 24 * 7 - height3) / 2 + height3;
        canvas.drawRoundRect(r3, radius, radius, mPaint);

        r4 = new RectF();
        r4.left = getWidth() / 2 - animWidth - interval * 3;
        r4.right = getWidth() / 2 + animWidth - interval * 3;
        r4.top = (getHeight() / 24 * 7 - height4) / 2;
        r4.bottom = (getHeight() / 24 * 7 - height4) / 2 + height4;
        canvas.drawRoundRect(r4, radius, radius, mPaint);

        r5 = new RectF();
        r5.left = getWidth() / 2 - animWidth + interval;
        r5.right = getWidth() / 2 + animWidth + interval;
        r5.top = (getHeight() / 24 * 7 - height5) / 2;
        r5.bottom = (getHeight() / 24 * 7 - height5) / 2 + height5;
        canvas.drawRoundRect(r5, radius, radius, mPaint);

        r6 = new RectF();
        r6.left = getWidth() / 2 - animWidth + interval * 2;
        r6.right = getWidth() / 2 + animWidth + interval * 2;
        r6.top = (getHeight() / 24 * 7 - height6) / 2;
        r6.bottom = (getHeight() / 24 * 7 - height6) / 2 + height6;
        canvas.drawRoundRect(r6, radius, radius, mPaint);

        r7 = new RectF();
        r7.left = getWidth() / 2 - animWidth + interval * 3;
        r7.right = getWidth() / 2 + animWidth + interval * 3;
        r7.top = (getHeight() / 24 * 7 - height7) / 2;
        r7.bottom = (getHeight() / 24 * 7 - height7) / 2 + height7;
        canvas.drawRoundRect(r7, radius, radius, mPaint);
    }

    /**
     * Builds the seven animators between the current static bounds; because it runs from the
     * constructor, later changes to animHeight or animMaxHeight do not reach an existing view.
     */
    private void initAnimation() {
        List<Animator> animations = new ArrayList<>();
        mAmplitudeAnim = ObjectAnimator.ofFloat(this, "height1", animHeight, animMaxHeight);
        mAmplitudeAnim.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim.setDuration(DURATION);
        mAmplitudeAnim.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim1 = ObjectAnimator.ofFloat(this, "height2", animHeight, animMaxHeight);
        // Delays pair up by distance from the middle: height1 starts at 0 ms, height2 and height5
        // at 150, height3 and height6 at 300, height4 and height7 at 450.
        mAmplitudeAnim1.setStartDelay(DELAYED);
        mAmplitudeAnim1.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim1.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim1.setDuration(DURATION);
        mAmplitudeAnim1.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim2 = ObjectAnimator.ofFloat(this, "height3", animHeight, animMaxHeight);
        mAmplitudeAnim2.setStartDelay(DELAYED * 2);
        mAmplitudeAnim2.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim2.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim2.setDuration(DURATION);
        mAmplitudeAnim2.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim3 = ObjectAnimator.ofFloat(this, "height4", animHeight, animMaxHeight);
        mAmplitudeAnim3.setStartDelay(DELAYED * 3);
        mAmplitudeAnim3.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim3.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim3.setDuration(DURATION);
        mAmplitudeAnim3.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim4 = ObjectAnimator.ofFloat(this, "height5", animHeight, animMaxHeight);
        mAmplitudeAnim4.setStartDelay(DELAYED);
        mAmplitudeAnim4.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim4.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim4.setDuration(DURATION);
        mAmplitudeAnim4.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim5 = ObjectAnimator.ofFloat(this, "height6", animHeight, animMaxHeight);
        mAmplitudeAnim5.setStartDelay(DELAYED * 2);
        mAmplitudeAnim5.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim5.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim5.setDuration(DURATION);
        mAmplitudeAnim5.setInterpolator(new LinearInterpolator());

        mAmplitudeAnim6 = ObjectAnimator.ofFloat(this, "height7", animHeight, animMaxHeight);
        mAmplitudeAnim6.setStartDelay(DELAYED * 3);
        mAmplitudeAnim6.setRepeatCount(REPEAT_COUNT);
        mAmplitudeAnim6.setRepeatMode(ValueAnimator.REVERSE);
        mAmplitudeAnim6.setDuration(DURATION);
        mAmplitudeAnim6.setInterpolator(new LinearInterpolator());
        animations.add(mAmplitudeAnim);
        animations.add(mAmplitudeAnim1);
        animations.add(mAmplitudeAnim2);
        animations.add(mAmplitudeAnim3);
        animations.add(mAmplitudeAnim4);
        animations.add(mAmplitudeAnim5);
        animations.add(mAmplitudeAnim6);
        //动画集合
        mAnimatorSet = new AnimatorSet();
        //同时播放
        mAnimatorSet.playTogether(animations);
    }

    /**
     * Starts the set, so all seven animators begin together, each after its own delay.
     */
    public void start() {
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    /**
     * Stops every bar where it is; the heights are not reset to animHeight.
     */
    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    /**
     * True whenever the set is not running, which includes after it finished on its own, not only
     * after cancel.
     */
    public boolean isAnimCancel() {
        if (mAnimatorSet != null) {
            return !mAnimatorSet.isRunning();
        }
        return true;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Only toggles drawing of the bars; invalidate makes the change show at once.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
        invalidate();
    }
}
