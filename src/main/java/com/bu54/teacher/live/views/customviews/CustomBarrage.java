/*
 * Shows barrage items as a horizontally scrolling overlay. customShow builds one rounded row per
 * message with createItem and places it on the next of three lanes in turn. It then animates
 * translationX from this layout's right edge to just past its left edge over a fixed time, and
 * removes the row when the animation ends. The only state is the lane counter, so lanes are
 * assigned by count alone.
 */
package com.bu54.teacher.live.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.live.utils.GlideCircleTransform;
import com.bumptech.glide.Glide;

/**
 * 弹幕层：每条弹幕（头像、名字、内容）从右边进入，匀速移出左边。几条弹幕轮流占用不同的行。
 */
public class CustomBarrage extends RelativeLayout {
    /**
     * Number of lanes; lane i sits i times 40dp below the top.
     */
    private static final int LINES = 3;
    /**
     * Milliseconds each item takes to cross, whatever its width.
     */
    private static final long DURATION = 7000;
    private static final int NAME_COLOR = Color.parseColor("#FFD200");

    /**
     * Lane for the next item, cycling 0, 1, 2, 0 and so on.
     */
    private int mNextLine = 0;

    public CustomBarrage(Context context) {
        super(context);
    }

    public CustomBarrage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarrage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示一条弹幕
     */
    public void customShow(String headImagUrl, String senderName, String barrageMsg) {
        // Null or empty text shows nothing and does not advance the lane.
        if (TextUtils.isEmpty(barrageMsg)) {
            return;
        }
        final View item = createItem(headImagUrl, senderName, barrageMsg);
        int lineHeight = dp(40);
        int line = mNextLine;
        // With three lanes, the fourth message goes back to lane 0 at top margin 0.
        mNextLine = (mNextLine + 1) % LINES;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = line * lineHeight;
        addView(item, lp);

        // The row is measured by hand because it has not been laid out yet, and the animation's
        // end point needs its width.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Before this layout has a width it reports 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Example: a width of 1080 and a row width of 300 animate from 1080 to -300, so the row
        // starts and ends fully off screen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", width, -item.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished row keeps spent items from piling up in the layout.
                removeView(item);
            }
        });
        // Setting the start offset now keeps the row from appearing at x 0 before the first
        // animation frame.
        item.setTranslationX(width);
        animator.start();
    }

    private View createItem(String headImagUrl, String senderName, String barrageMsg) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(2), dp(2), dp(10), dp(2));
        GradientDrawable bg = new GradientDrawable();
        // Semi-transparent black (alpha 0x66 out of 0xFF) with rounded corners.
        bg.setColor(Color.argb(0x66, 0, 0, 0));
        bg.setCornerRadius(dp(17));
        item.setBackgroundDrawable(bg);

        ImageView head = new ImageView(context);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int headSize = dp(30);
        item.addView(head, new LinearLayout.LayoutParams(headSize, headSize));
        if (TextUtils.isEmpty(headImagUrl)) {
            head.setImageResource(R.drawable.icon_head_unlogin);
        } else {
            try {
                // Glide loads the avatar asynchronously and crops it to a circle; an exception
                // while setting up the load falls back to the default head icon.
                Glide.with(context).load(headImagUrl).transform(new GlideCircleTransform(context)).into(head);
            } catch (Exception e) {
                head.setImageResource(R.drawable.icon_head_unlogin);
            }
        }

        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(senderName)) {
            content.append(senderName).append("：");
            // At this point the span covers only the name and the full-width colon, so the message
            // text added next stays white.
            content.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.append(barrageMsg);
        text.setText(content);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = dp(6);
        item.addView(text, textLp);
        return item;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, 17dp is 25.5, which becomes 26.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
