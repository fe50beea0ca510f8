/*
 * Runs the first-launch introduction. It shows a ViewPager of intro pages, a row of dot
 * indicators, a rotating view driven by scroll progress, and a finish button that appears only on
 * the last page. The page-change listener keeps a wrapping currentIndex, redraws the dots and
 * toggles the button. Its scroll callback works out the swipe direction and turns the page offset
 * into an angle, starting from the index saved at touch-down. Both the button and a leftward drag
 * on the last page call toNextPage, which stores the "isfirst" preference, opens MainActivity and
 * finishes.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ViewPagerAdapter;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.RotateableView;

public class IntroductionPagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private LinearLayout mLayoutIndex;
    private ViewPagerAdapter mViewPagerAdapter;
    private int currentIndex = 0;// 当前图片的播放的索引值
    /**
     * Copy of currentIndex taken at each touch-down, so the angle base stays fixed for a whole
     * drag even while onPageSelected moves currentIndex mid-scroll.
     */
    private int angleCalculateIndex = 0;
    /**
     * Number of intro pages, read from the adapter at the end of onCreate; until then it is 0.
     */
    private int pageCount;
    private Button mButton;
    private int finishViewVisible = 2;
    private RotateableView mRotateableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        useTransparentActionBar();
        setStatusBarDarkMode(true, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_pager);
        mRotateableView = (RotateableView) findViewById(R.id.rotateview);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mLayoutIndex = (LinearLayout) findViewById(R.id.layout_index);
        mButton = (Button) findViewById(R.id.button_finish);
        mButton.setOnClickListener(onClick);
        mViewPagerAdapter = new ViewPagerAdapter(this);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            // X of the touch-down on the final page; reset to 0 on up or cancel.
            float lastX = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果判断手指方向
                //1.先按下记录坐标,记录中心点X

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The snapshot is taken on every touch-down on any page, not only the last,
                    // because onPageScrolled needs it for every drag.
                    angleCalculateIndex = currentIndex;
                }
                if (currentIndex == pageCount - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float currentX = event.getX();
                            float distance = Math.abs(currentX - lastX);
                            // On the last page only, a leftward drag of more than 5 px from the
                            // down point leaves the intro, once. Returning false still lets the
                            // ViewPager scroll.
                            if (distance > 5 && (currentX - lastX) < 0 && !isFinishing()) {
                                toNextPage();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            lastX = 0.0f;
                            break;
                    }
                }
                // Never consumes the event, so the ViewPager still receives every touch and pages
                // normally.
                return false;
            }
        });
        //添加底部小点图片
        pageCount = ((ViewPagerAdapter) mViewPager.getAdapter()).getViewsCount();
        initDotPoint(currentIndex);

    }

    private final View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toNextPage();
        }
    };

    /**
     * Marks the intro as seen with "isfirst" = "1", opens MainActivity with extra "flag" = 2, and
     * finishes so this screen is removed from the back stack.
     */
    private void toNextPage() {
        UtilSharedPreference.saveString(IntroductionPagerActivity.this, "isfirst", "1");
        Intent i = new Intent(IntroductionPagerActivity.this, MainActivity.class);
        i.putExtra("flag", 2);
        startActivity(i);
        IntroductionPagerActivity.this.finish();
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        /**
         * onPageScrollStateChanged
         * 1：手指左右滑动时的状态0->1，滑动结束时1->2,动画结束,2->0
         * 2：系统自动滑动时，0->2,动画结束，2->0
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is idle, when the drag or settle animation has ended, so the direction is
            // cleared and the next scroll decides it afresh.
            if (state == 0) {
                direction = 0;
            }
        }

        // Offset from the previous onPageScrolled call; 0 means a scroll has just begun or rests
        // on a page boundary.
        float lastValue = 0.0f;
        int direction = 0; // 0:unknow,1:left,-1:right

        /**
         * onPageScrolled
         *
         * @param position the current pageIndex ,eg: 0,1,2...
         * @param positionOffset the scroll offset of the current page
         * @param positionOffsetPixels the pixel of scroll
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager rests exactly on a page, so no angle is sent, but
            // lastValue is still reset to 0 below.
            if (positionOffset != 0) {
                // On the first movement, an offset above 0.5 picks direction 1 and anything else
                // picks -1.
                if (lastValue == 0) {
                    // 1.说明第一页向右滑动
                    if (positionOffset > 0.5) {
                        // 向左更改
                        direction = 1;
                    } else {
                        // 向右更改
                        direction = -1;

                    }
                } else {

                    // While the direction is unknown, it comes from whether the offset rose or
                    // fell since the last call; equal values leave it at 0.
                    if (direction == 0) {
                        if (lastValue > positionOffset) {
                            direction = -1;
                        } else if (lastValue < positionOffset) {
                            direction = 1;
                        }

                    } else {
                        // A jump of more than 0.7 between calls happens when the offset wraps
                        // across a page boundary (for example 0.95 to 0.05), so the direction is
                        // decided again by the 0.5 rule.
                        if (Math.abs(lastValue - positionOffset) > 0.7) {
                            if (positionOffset > 0.5) {
                                // 向左更改
                                direction = 1;
                            } else {
                                // 向右更改
                                direction = -1;
                            }

                        }
                    }
                }
                // For direction 1 the base is 0, 270, 180 or 90 for snapshot index 0 to 3, plus 90
                // × (1 − offset); e.g. index 1 with offset 0.25 gives 270 + 67.5 = 337.5. For
                // direction -1 the base is 0, -90, -180 or -270, minus 90 × offset; e.g. index 2
                // with offset 0.25 gives -202.5. Indexes above 3 start from 0, and direction 0
                // sends 0.
                float rotateAngle = 0;
                if (direction > 0) {
                    if (angleCalculateIndex == 0) {

                    } else if (angleCalculateIndex == 1) {
                        rotateAngle = 270;
                    } else if (angleCalculateIndex == 2) {
                        rotateAngle = 180;
                    } else if (angleCalculateIndex == 3) {
                        rotateAngle = 90;
                    }
                    rotateAngle += 90 * (1 - positionOffset);
                } else if (direction < 0) {
                    if (angleCalculateIndex == 0) {

                    } else if (angleCalculateIndex == 1) {
                        rotateAngle = -90;
                    } else if (angleCalculateIndex == 2) {
                        rotateAngle = -180;
                    } else if (angleCalculateIndex == 3) {
                        rotateAngle = -270;
                    }
                    rotateAngle -= 90 * (positionOffset);
                }
                mRotateableView.setRotateAngle(rotateAngle);
            }
            lastValue = positionOffset;
        }

        int lastPageSelectValue = 0;

        @Override
        public void onPageSelected(int position) {

            // Reselecting the same position changes nothing.
            if (lastPageSelectValue == position) {
                return;
            }

            // currentIndex moves by exactly one step per call and wraps around. Going back from 0
            // gives pageCount − 1, and going forward from the last page gives 0; e.g. with 4
            // pages, forward from 3 gives 0.
            if (lastPageSelectValue > position) {
                // 向右滑动，图片为左进

                if (currentIndex == 0) {
                    currentIndex = pageCount - 1;
                } else {
                    currentIndex--;
                }

            } else {
                if (currentIndex == pageCount - 1) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }

            }


            initDotPoint(currentIndex);
            lastPageSelectValue = position;
            //如果是最后一页，则显示进入按钮
            if (currentIndex == pageCount - 1) {
                mButton.setVisibility(View.VISIBLE);
            } else {
                mButton.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 初始化底部小点图片
     */
    private void initDotPoint(int position) {
        // The dots are rebuilt from scratch on every call, with one white dot at position and the
        // rest green; with 0 or 1 page no dots are drawn.
        mLayoutIndex.removeAllViews();
        if (pageCount > 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < pageCount; i++) {
                ImageView mImageView = new ImageView(this);
                if (position == i) {
                    mImageView.setImageResource(R.drawable.shape_introduction_white);
                } else {
                    mImageView.setImageResource(R.drawable.shape_introduction_green);
                }
                mImageView.setPadding(15, 0, 15, 0);
                mLayoutIndex.addView(mImageView, params);
            }
        }
    }
}
