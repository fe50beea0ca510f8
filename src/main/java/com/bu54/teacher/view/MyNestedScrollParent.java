/*
 * Keeps its state in the layout's own scrollY, which the overridden scrollTo clamps to 0..header
 * height. Every path (nested pre-scroll, a child's leftover scroll, a direct drag on the header)
 * moves it through scrollBy and that clamp. A nested child offers each dy to onNestedPreScroll
 * first and keeps whatever the header does not use. Flings are left entirely to the child. Each
 * change of scroll position is passed on to the ScrollViewListener.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (first child), a bar that stays on screen (the middle children) and
 * the content (last child, sized to fill the rest). Scrolling up first slides the header away and
 * then scrolls the content; scrolling down first scrolls the content back to its top (the content
 * set through setCurrentContentView) and then brings the header back. Nested-scrolling children
 * (RecyclerView, NestedScrollView) drive it; a drag on the header moves it directly.
 */
public class MyNestedScrollParent extends LinearLayout implements NestedScrollingParent {

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private ScrollViewListener mScrollViewListener;
    private ViewGroup mCurrentContentView;
    private int mTouchSlop;
    /**
     * mDownY is where the gesture started and stays fixed for the slop test. mLastY is the Y of
     * the previous move, from which each drag step is taken.
     */
    private float mDownY, mLastY;
    private boolean mDragging;

    public MyNestedScrollParent(Context context) {
        super(context);
        init(context);
    }

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    /** The page now shown in the content; its scroll position decides when the header returns. */
    public void setCurrentContentView(ViewGroup contentView) {
        mCurrentContentView = contentView;
    }

    /** How far the header can slide away. */
    private int getMaxScroll() {
        // With a single child there is no header to hide, so the range is 0 and the layout never
        // scrolls.
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        // The content fills what the bar leaves of this view, so that with the header away the
        // bar and the content exactly fill the screen.
        int pinned = 0;
        // Only the middle children count: the loop starts after the header and stops before the
        // content.
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                pinned += child.getMeasuredHeight();
            }
        }
        View content = getChildAt(count - 1);
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - pinned;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Writes the new height and measures again only when it changed, so a settled layout
        // measures once. Example: a 1000px view with no padding and a 100px bar gives 900px of
        // content. A result of 0 or less leaves the content alone.
        if (contentHeight > 0 && lp.height != contentHeight) {
            lp.height = contentHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = getMaxScroll();
        // Example: with a 300px header, scrollTo(0, 450) stops at 300 and scrollTo(0, -20) stops
        // at 0.
        super.scrollTo(x, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    private boolean contentCanScrollUp(View target) {
        // Falls back to the scrolling child when no page is set. onTouchEvent passes null, so for
        // drags only the page set through setCurrentContentView counts.
        View content = mCurrentContentView != null ? mCurrentContentView : target;
        return content != null && ViewCompat.canScrollVertically(content, -1);
    }

    // NestedScrollingParent

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        boolean hideTop = dy > 0 && scrollY < getMaxScroll();
        // An upward scroll (dy > 0) hides the header while any of it is showing. A downward one
        // reveals it only after the content is back at its top.
        boolean showTop = dy < 0 && scrollY > 0 && !contentCanScrollUp(target);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports only what really moved after the clamp. Example: header 300, scrollY 280, dy
            // 50 scrolls to 300, so consumed is 20 and the child scrolls the other 30.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0) {
            // Downward scroll the child could not use, because it is already at its top, pulls the
            // header back. Upward leftovers are ignored.
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false lets the child fling on its own; a fling never moves the header.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    // Direct drags on the header.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean onHeader = getChildCount() > 1
                        && mDownY + getScrollY() < getChildAt(0).getBottom();
                if (onHeader && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                    // Takes the gesture only after the slop is passed, so taps on the header still
                    // reach its children.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // mDownY was set by onInterceptTouchEvent when the gesture began. Once dragging
                // has started, the slop test is skipped.
                if (mDragging || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // A finger moving up gives a positive dy and hides the header. Example: last Y
                    // 500, new Y 470 gives dy 30.
                    int dy = (int) (mLastY - ev.getY());
                    if (dy < 0 && contentCanScrollUp(null)) {
                        // A downward drag is dropped while the current page can still scroll up,
                        // so the header stays away until the page is at its top.
                        dy = 0;
                    }
                    scrollBy(0, dy);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyNestedScrollParent scrollView, int x, int y, int oldx, int oldy);
    }
}
