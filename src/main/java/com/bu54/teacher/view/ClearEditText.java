/*
 * An EditText that shows a clear icon on the right only while it has focus and holds text; a tap
 * released over that icon empties the field. Focus changes and text changes both go through
 * setClearIconVisible. That method also picks the left icon by focus state. A static helper builds
 * a horizontal shake animation that setShakeAnimation attaches.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.bu54.teacher.R;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Left icons for the unfocused and focused states. Both start as the same left drawable from
     * XML until the setters replace them.
     */
    private Drawable mLeftNomalDrawable;
    private Drawable mLeftPressDrawable;
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // getCompoundDrawables returns left, top, right, bottom in that order.
        mLeftNomalDrawable = getCompoundDrawables()[0];
        mLeftPressDrawable = getCompoundDrawables()[0];
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.delete_selector);
        }

        // Bounds are required because setCompoundDrawables draws each drawable at its own bounds,
        // not its intrinsic size.
        if (mLeftNomalDrawable != null)
            mLeftNomalDrawable.setBounds(0, 0, mLeftNomalDrawable.getIntrinsicWidth(), mLeftNomalDrawable.getIntrinsicHeight());
        if (mLeftPressDrawable != null)
            mLeftPressDrawable.setBounds(0, 0, mLeftPressDrawable.getIntrinsicWidth(), mLeftPressDrawable.getIntrinsicHeight());
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A right drawable exists only while the clear icon is shown, so taps do nothing
                // while it is hidden.
                if (getCompoundDrawables()[2] != null) {

                    // Hit area is the strip between the icon's left edge and the right padding.
                    // For example, width 600, padding 10 and a 40 px icon with 8 px drawable
                    // padding gives total right padding 58, so x must lie between 542 and 590.
                    boolean touchable = event.getX() > (getWidth()
                            - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

                    if (touchable) {
                        // Clearing fires onTextChanged, which hides the icon. The event still goes
                        // to super so normal cursor and keyboard handling runs.
                        this.setText("");
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Top and bottom drawables are re-read and passed back unchanged, so only left and right are
     * replaced.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable left = hasFoucs ? mLeftPressDrawable : mLeftNomalDrawable;
        setCompoundDrawables(left, getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored first because setClearIconVisible reads it to choose the left icon.
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While unfocused the icon stays hidden, even if text is set in code.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // Moves 0 to 10 px on x. CycleInterpolator(counts) repeats the motion counts times over
        // the 1000 ms, so 5 gives five shakes in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * The new drawable appears only at the next setClearIconVisible call, triggered by a focus or
     * text change. A null clear drawable keeps the icon hidden.
     */
    public void setmClearDrawable(Drawable mClearDrawable) {
        if (mClearDrawable != null)
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        this.mClearDrawable = mClearDrawable;
    }

    public void setmLeftNomalDrawable(Drawable mLeftNomalDrawable) {
        if (mLeftNomalDrawable != null)
            mLeftNomalDrawable.setBounds(0, 0, mLeftNomalDrawable.getIntrinsicWidth(), mLeftNomalDrawable.getIntrinsicHeight());
        this.mLeftNomalDrawable = mLeftNomalDrawable;
    }

    public void setmLeftPressDrawable(Drawable mLeftPressDrawable) {
        if (mLeftPressDrawable != null)
            mLeftPressDrawable.setBounds(0, 0, mLeftPressDrawable.getIntrinsicWidth(), mLeftPressDrawable.getIntrinsicHeight());
        this.mLeftPressDrawable = mLeftPressDrawable;
    }


}
