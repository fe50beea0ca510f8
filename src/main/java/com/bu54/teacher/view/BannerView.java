/*
 * Shows a list of remote pictures in a ViewPager, with a row of dots over its bottom centre.
 * setImageUrl replaces the list, rebuilds the dots and restarts the timer. The adapter and the
 * auto-scroll both read mUrls, so the list should change only through setImageUrl. The auto-scroll
 * runs on the main-thread Handler only while the view is attached and holds more than one picture.
 * It advances every four seconds and wraps from the last picture to the first.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: pages of pictures loaded from URLs with a row of dots, turning to the next picture
 * every few seconds while shown. Its height follows its width (720:300). It stays hidden until the
 * owner shows it; a tap reports the picture's index.
 */
public class BannerView extends FrameLayout {

    private static final long AUTO_SCROLL_INTERVAL = 4000;
    /**
     * The height is the width times 300/720. For example, 720 pixels wide gives 300 high, and 1080
     * wide gives 450.
     */
    private static final float HEIGHT_RATIO = 300f / 720f;

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    private final List<String> mUrls = new ArrayList<String>();
    private BannerViewItemClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gates the timer, so a banner removed from the window stops posting scroll steps.
     */
    private boolean mAttached;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // Rechecked on every run because the list or the attachment can change between posts.
            // For example, with 4 pictures at index 3, (3 + 1) % 4 moves to 0; the runnable then
            // posts itself again.
            if (mUrls.size() > 1 && mAttached) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mUrls.size(), true);
                mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The constructor hides the banner; only the owner's setVisibility shows it.
        setVisibility(View.GONE);
    }

    public void setOnBannerItemClickListenner(BannerViewItemClickListener listener) {
        mListener = listener;
    }

    /** Shows these pictures from the first one. */
    public void setImageUrl(ArrayList<String> urls) {
        mUrls.clear();
        if (urls != null) {
            // The URLs are copied, so later changes to the caller's list do not reach the adapter.
            mUrls.addAll(urls);
        }
        // With POSITION_NONE from getItemPosition, this makes the pager rebuild every page, so new
        // URLs appear even at old positions.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        mDots.removeAllViews();
        // A single picture gets no dots, and updateDots then has nothing to mark.
        if (mUrls.size() > 1) {
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mUrls.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                mDots.addView(dot, lp);
            }
        }
        updateDots(0);
        // A fresh list gets the full interval before its first turn.
        restartAutoScroll();
    }

    private void updateDots(int selected) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(
                    i == selected ? R.drawable.img_dot_selected : R.drawable.img_dot_unselected);
        }
    }

    private void restartAutoScroll() {
        // Removing first keeps at most one pending scroll, however often this runs.
        mHandler.removeCallbacks(mAutoScroll);
        if (mAttached && mUrls.size() > 1) {
            mHandler.postDelayed(mAutoScroll, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restartAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before detaching, so no post can run against a detached view.
        mAttached = false;
        mHandler.removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is derived only when the parent does not fix it, for example with
        // wrap_content; an exact height is left alone.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * HEIGHT_RATIO), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until the loader sets the downloaded picture.
            image.setImageResource(R.drawable.default_image);
            ImageLoader.getInstance(getContext()).DisplayImage(mUrls.get(position), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is the one captured when the page was created; it is the
                        // picture's index in mUrls.
                        mListener.onBannerItemClickListenner(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public interface BannerViewItemClickListener {
        void onBannerItemClickListenner(int position);
    }
}
