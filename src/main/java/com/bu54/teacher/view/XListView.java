/*
 * Extends ListView with a header whose height grows with a downward drag and a footer whose bottom
 * margin grows with an upward drag. onTouchEvent feeds the drag distance, divided by 1.8, into
 * those sizes. On release it decides whether to start a refresh or load-more, then animates the
 * size back through the Scroller, which computeScroll reads frame by frame. The list registers
 * itself as its own scroll listener to learn the total item count and forwards the callbacks to
 * any listener set from outside. mPullRefreshing and mPullLoading block a second request until
 * stopRefresh or stopLoadMore.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up (or tap) load more. Header and footer are built in
 * code. The listener is told through onRefresh / onLoadMore; the caller ends the state with
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Hint states shared by header and footer: idle, pulled far enough to trigger on release, and
     * request running.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Which size the running Scroller animation writes back in computeScroll.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Pull beyond this many dp at the bottom to load more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Drag distance is divided by this, so the header grows about 1 px for each 1.8 px of finger
     * travel.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 marks that no drag is in progress; the next event then uses its own y as the start.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // header
    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Full header height in pixels (60 dp); pulling beyond it arms a refresh.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private int mFooterState = STATE_NORMAL;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * Item count from the last onScroll, headers and footer included. It is compared with the last
     * visible position to tell that the list is at its end.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Calls the superclass directly because the override below only stores an outside
        // listener; this way the list hears its own scroll events.
        super.setOnScrollListener(this);

        mHeaderViewHeight = dp(60);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.leftMargin = dp(8);
        content.addView(texts, tlp);
        mHeaderContent = content;
        mHeaderView.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        // The header row starts at height 0, so it stays hidden until a pull or startRefresh sets
        // its layout height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Registered as not selectable, so taps on the header row do nothing.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout fcontent = new LinearLayout(context);
        fcontent.setOrientation(LinearLayout.HORIZONTAL);
        fcontent.setGravity(Gravity.CENTER);
        fcontent.setPadding(0, dp(12), 0, dp(12));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        fcontent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mFooterHint = new TextView(context);
        mFooterHint.setTextColor(Color.GRAY);
        mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterHint.setText("查看更多");
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = dp(8);
        fcontent.addView(mFooterHint, flp);
        mFooterContent = fcontent;
        mFooterView.addView(fcontent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer starts collapsed; setPullLoadEnable(true) shows it.
        setFooterShown(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the header content's layout, so any height the header
        // already has stays.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            setFooterShown(false);
        } else {
            // Enabling load again clears a running-load flag, so the footer can start a new load.
            mPullLoading = false;
            setFooterShown(true);
            setFooterState(STATE_NORMAL);
        }
    }

    /** Ends the refresh and folds the header away. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // Animates the header from its current height down to 0, now that the refresh flag is
            // cleared.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** Shows the time of the last refresh under the header hint. */
    public void setRefreshTime(String time) {
        if (TextUtils.isEmpty(time)) {
            mHeaderTime.setVisibility(View.GONE);
        } else {
            mHeaderTime.setVisibility(View.VISIBLE);
            mHeaderTime.setText("最近更新：" + time);
        }
    }

    /** Opens the header in the refreshing state and asks the listener to refresh. */
    public void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        // Opens the header fully at once, without animation; setSelection(0) scrolls to the top so
        // the header can be seen.
        setHeaderVisibleHeight(mHeaderViewHeight);
        setSelection(0);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * The outer listener is kept separately and called from onScroll and onScrollStateChanged,
     * because the list itself stays registered with the superclass.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setFooterShown(boolean shown) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Setting the height to 0 as well as GONE, and turning off the click, keeps the hidden
        // footer from taking space or starting a load.
        lp.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mFooterContent.setLayoutParams(lp);
        mFooterContent.setVisibility(shown ? View.VISIBLE : View.GONE);
        mFooterView.setClickable(shown);
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        if (state == STATE_LOADING) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在刷新...");
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        if (state == STATE_LOADING) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
        }
    }

    private int getHeaderVisibleHeight() {
        // The height is read from the layout params, not the measured size, because the drag code
        // sets it there.
        return mHeaderView.getLayoutParams() == null ? 0 : Math.max(0, mHeaderView.getLayoutParams().height);
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Adds the drag step to the current height; negative results are clamped to 0 in
        // setHeaderVisibleHeight.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // While a refresh runs, the hint stays on the loading text; otherwise it switches to
            // ready once the header passes its full height.
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, the header folds back to its full height, not away.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        // While refreshing and pulled past full height, the header springs back to exactly the
        // full height, for example from 90 dp to 60 dp; in every other case it goes to 0.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates from the current height by finalHeight - height over 400 ms; computeScroll
        // applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Beyond 50 dp of stretch the footer shows the ready hint; the release in onTouchEvent
            // uses the same threshold.
            setFooterState(height > dp(PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // The margin is animated from its current value back to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down event arrived here, the first event that does sets the start point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down since the last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header pull applies only while the first row, the header, is visible. The header
                // must also be open already or the finger must move down, so an upward drag can
                // close an open header again.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped so an upward drag (negative deltaY) grows the footer
                    // margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Up, cancel and any other action end the drag. A pull past the thresholds starts the
            // refresh or load, and the header and footer spring back.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        // The refresh flag is set before resetHeaderHeight, so the header springs
                        // back to full height and stays open until stopRefresh.
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The superclass still gets every event, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation is running; each step writes the current value and asks
        // for another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the end-of-list checks in onTouchEvent before the outer listener is told.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Told when the user pulls to refresh or asks for more rows.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
