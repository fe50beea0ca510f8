/*
 * Queues big-gift presentations and plays them one at a time in a centred panel holding a 200 dp
 * image and a caption. addPresent appends to mQueue and calls showNext only when nothing is
 * running; showNext pops the head, fills the image and text, and runs an AnimatorSet whose end
 * callback calls showNext again. mRunning stays non-null from the start of a presentation until
 * the queue runs dry or is cleared, and clearPresent or detaching empties the queue and stops the
 * chain.
 */
package com.bu54.teacher.live.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.live.model.Present;
import com.bumptech.glide.Glide;

import java.util.LinkedList;

/**
 * 大礼物的展示：礼物大图在屏幕中间放大出现，停留后淡出，下面写着谁送的。多个大礼物依次展示。
 */
public class PresentShowBigView extends FrameLayout {
    private static final long SHOW_IN = 400;
    private static final long STAY = 2500;
    private static final long SHOW_OUT = 500;

    /**
     * Presents waiting to be shown, first in first out; the one on screen has already been removed
     * from it.
     */
    private final LinkedList<Present> mQueue = new LinkedList<>();
    private LinearLayout mContent;
    private ImageView mImage;
    private TextView mText;
    /**
     * The set animating the present now on screen; null means idle, which is what addPresent
     * checks before starting the chain.
     */
    private AnimatorSet mRunning;

    public PresentShowBigView(Context context) {
        super(context);
        init();
    }

    public PresentShowBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresentShowBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // Hidden until the first present is shown, and hidden again whenever the queue runs dry or
        // is cleared.
        mContent.setVisibility(View.GONE);

        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        mContent.addView(mImage, new LinearLayout.LayoutParams(size, size));

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mText.setShadowLayer(3f, 0f, 0f, Color.BLACK);
        mText.setGravity(Gravity.CENTER);
        mContent.addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 加入一个大礼物，前面的展示完后再展示
     */
    public void addPresent(Present present) {
        // Null presents are ignored and never queued.
        if (present == null) {
            return;
        }
        mQueue.add(present);
        if (mRunning == null) {
            showNext();
        }
    }

    /**
     * 清空排队的大礼物并结束当前展示
     */
    public void clearPresent() {
        mQueue.clear();
        if (mRunning != null) {
            // mRunning is cleared before cancel because cancelling still fires onAnimationEnd;
            // that callback then sees mRunning != all and does not start the next present.
            AnimatorSet running = mRunning;
            mRunning = null;
            running.cancel();
        }
        mContent.setVisibility(View.GONE);
    }

    private void showNext() {
        final Present present = mQueue.poll();
        if (present == null) {
            mRunning = null;
            mContent.setVisibility(View.GONE);
            return;
        }
        // An empty image address or a Glide exception leaves the image blank instead of showing
        // the previous gift's picture.
        if (!TextUtils.isEmpty(present.getPresentImag())) {
            try {
                Glide.with(getContext()).load(present.getPresentImag()).into(mImage);
            } catch (Exception e) {
                mImage.setImageDrawable(null);
            }
        } else {
            mImage.setImageDrawable(null);
        }
        String name = present.getUserName() == null ? "" : present.getUserName();
        // The caption is the sender name followed directly by the gift name, with no separator; a
        // null part becomes empty.
        mText.setText(name + (present.getPresentName() == null ? "" : present.getPresentName()));

        mContent.setVisibility(View.VISIBLE);
        // Reset to transparent and 30% scale before each run, because the previous fade-out left
        // alpha at 0.
        mContent.setAlpha(0f);
        mContent.setScaleX(0.3f);
        mContent.setScaleY(0.3f);

        AnimatorSet in = new AnimatorSet();
        in.playTogether(ObjectAnimator.ofFloat(mContent, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mContent, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(mContent, "scaleY", 0.3f, 1f));
        in.setDuration(SHOW_IN);
        ObjectAnimator out = ObjectAnimator.ofFloat(mContent, "alpha", 1f, 0f);
        out.setDuration(SHOW_OUT);
        // Played in sequence, the timeline is a 400 ms grow-in, a 2500 ms hold (the start delay of
        // the fade) and a 500 ms fade, 3400 ms per present.
        out.setStartDelay(STAY);

        final AnimatorSet all = new AnimatorSet();
        all.playSequentially(in, out);
        all.addListener(new AnimatorListenerAdapter() {
            // Per-set flag so a cancelled set never chains; the identity check also stops a set
            // that has been replaced.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mRunning == all) {
                    showNext();
                }
            }
        });
        mRunning = all;
        all.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing on detach stops the animation and drops queued presents so nothing keeps
        // running on a detached view.
        clearPresent();
        super.onDetachedFromWindow();
    }
}
