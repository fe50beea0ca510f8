/*
 * Draws an adapter's items as rows around a middle band and moves them through drags, flings, taps
 * and animated selection. All motion goes through doScroll, which adds pixels to scrollingOffset
 * and shifts currentItem each time the offset passes half a row. A Scroller drives flings and
 * glides, and computeScroll feeds its position changes into doScroll during drawing. When the
 * motion ends, justify snaps the offset back to zero. Only once the offset is zero and no finger
 * is dragging does finishScrolling tell the listeners.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. The item in the middle row is the current one; it is drawn in the value
 * size and colour, the rows around it in the item size and colour. Drag or fling to move; the wheel
 * always comes to rest on an item, then tells its scrolling listeners.
 */
public class WheelView extends View {

    /**
     * Glide time in milliseconds for animated selection; the snap-back uses half of it.
     */
    private static final int SCROLL_DURATION = 300;

    /**
     * When the adapter is null there are no items, so touches do nothing and no text is drawn.
     */
    private WheelAdapter adapter;
    /**
     * Index of the item in the band. Whenever items exist, setAdapter, setCurrentItem and doScroll
     * keep it within 0 to count - 1.
     */
    private int currentItem = 0;
    /**
     * Number of rows used for the measured height when the height is not exact. Drawing covers one
     * extra row on each side.
     */
    private int visibleItems = 5;
    /**
     * When true, indexes wrap modulo the item count in drawing, scrolling and selection.
     */
    private boolean cyclic = false;

    /**
     * Text sizes in px, set in init from 16 sp for the rows and 18 sp for the middle value.
     */
    private int TEXT_SIZE;
    private int VALUE_TEXT_SIZE;
    private int VALUE_TEXT_COLOR = 0xFF333333;
    private int ITEMS_TEXT_COLOR = 0xFF999999;
    /** Extra space above and below the text of each row, in px. */
    private int ITEM_OFFSET;

    /**
     * Sizes and colours are applied again on every draw, so the setters take effect on the next
     * frame.
     */
    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Pixels the rows are moved from their rest place; positive means moved down. */
    private int scrollingOffset;
    /**
     * True from the first movement until the rows come to rest at zero offset. It makes each start
     * notice pair with exactly one finish notice.
     */
    private boolean isScrolling;
    private Scroller scroller;
    /**
     * The scroller's Y at the last step, so that only the change since then is passed to doScroll.
     */
    private int lastScrollY;
    /**
     * True while a snap or a chosen-row glide runs, so hitting an end during it does not start
     * another snap.
     */
    private boolean justifying;
    /**
     * The finger's Y at the last move, used for drag deltas. downY, where the touch began, is
     * compared with touchSlop to tell drags from taps.
     */
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float downY;
    /**
     * Set once movement passes the touch slop. While it is set, computeScroll does not end the
     * scroll.
     */
    private boolean dragging;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * ITEM_OFFSET is a fifth of the item text size, and the band lines are at least 1 px thick.
     */
    private void init(Context context) {
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        VALUE_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        ITEM_OFFSET = TEXT_SIZE / 5;
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The size setters ask for a new layout because the row height, and with it the measured
     * height, depends on them. The colour setters only redraw.
     */
    public void setTEXT_SIZE(int size) {
        TEXT_SIZE = size;
        requestLayout();
        invalidate();
    }

    public void setVALUE_TEXT_SIZE(int size) {
        VALUE_TEXT_SIZE = size;
        requestLayout();
        invalidate();
    }

    public void setVALUE_TEXT_COLOR(int color) {
        VALUE_TEXT_COLOR = color;
        invalidate();
    }

    public void setITEMS_TEXT_COLOR(int color) {
        ITEMS_TEXT_COLOR = color;
        invalidate();
    }

    public void setITEM_OFFSET(int offset) {
        ITEM_OFFSET = offset;
        requestLayout();
        invalidate();
    }

    /**
     * Keeps currentItem inside the new range; for example, index 30 with 29 items becomes 28. It
     * also drops any partial offset.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Never fewer than one row.
     */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects index. With animated the rows glide to it; otherwise they jump. Out-of-range
     * indexes wrap on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no items any selection is ignored. On a cyclic wheel of 12 items, -1 becomes 11 and
        // 13 becomes 1.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (animated && index != currentItem) {
            int diff = index - currentItem;
            scroller.forceFinished(true);
            lastScrollY = 0;
            justifying = true;
            startScrolling();
            // The distance moves the rows up one row per step forward and also cancels any partial
            // offset. For example, going from item 3 to item 5 with 72 px rows and an offset of 10
            // scrolls -154 px.
            scroller.startScroll(0, 0, 0, -diff * getItemHeight() - scrollingOffset, SCROLL_DURATION);
            invalidate();
        } else {
            // A jump stops any scroller and sets the item at zero offset at once, and the
            // listeners are not told.
            scroller.forceFinished(true);
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Row height is the larger text size plus both offsets plus 12 dp. For example, with density
     * and font scale 2 this is 36 + 12 + 24 = 72 px.
     */
    private int getItemHeight() {
        return Math.max(TEXT_SIZE, VALUE_TEXT_SIZE) + 2 * ITEM_OFFSET
                + (int) (12 * getResources().getDisplayMetrics().density);
    }

    /**
     * When the size is not exact, the width is twice the longest item counted in digit widths. At
     * least 2 digits are assumed, so an unknown length of -1 still gives a width. The height is
     * visibleItems rows, and both are capped under AT_MOST.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            valuePaint.setTextSize(VALUE_TEXT_SIZE);
            int maxLen = adapter == null ? 0 : adapter.getMaximumLength();
            width = (int) (Math.max(maxLen, 2) * valuePaint.measureText("0") * 2)
                    + getPaddingLeft() + getPaddingRight();
            width = Math.max(width, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        // Rows are placed relative to the view's centre, so the current item at zero offset lands
        // inside the band.
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;

        // Band around the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // The band lines are drawn even when there are no items.
        if (count == 0) {
            return;
        }

        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setTextSize(TEXT_SIZE);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        valuePaint.setTextSize(VALUE_TEXT_SIZE);
        valuePaint.setColor(VALUE_TEXT_COLOR);

        // With 5 visible items, half is 3, so seven rows are drawn and the partly visible edge
        // rows appear while scrolling.
        int half = visibleItems / 2 + 1;
        for (int r = -half; r <= half; r++) {
            int index = currentItem + r;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Row r sits r rows away from the centre and is moved by the current offset.
            float rowCenter = centerY + r * itemHeight + scrollingOffset;
            // Only the row within half a row of the centre gets the value style.
            boolean isValue = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = isValue ? valuePaint : itemsPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the glyphs on rowCenter. Ascent is negative, so subtracting the mean of
            // ascent and descent moves the baseline down by half the text height.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even when the wheel is disabled or empty, so no touch passes
        // through.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling or glide where it is.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                downY = lastTouchY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Motion within the touch slop still counts as a possible tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // The finger delta goes to doScroll, and moving down brings earlier items into
                    // the middle.
                    doScroll((int) (y - lastTouchY));
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity is in px per second. The fling starts at 0 and lastScrollY is
                    // reset, so computeScroll can apply its positions as deltas. The bounds are
                    // half the int range, so in practice only the wheel's ends stop a fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    lastScrollY = 0;
                    justifying = false;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on a row above or below the middle moves to that row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows, true);
                    }
                }
                // The tracker is recycled when each gesture ends and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * Moves the rows by delta px, changing the current item each time a row passes the middle.
     * Returns false when a non-cyclic wheel has hit its first or last item.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        boolean free = true;
        // Example with 72 px rows: from offset 0, a delta of +100 gives 100 > 36, so the previous
        // item becomes current and the offset becomes 28.
        scrollingOffset += delta;
        while (scrollingOffset > itemHeight / 2) {
            if (currentItem > 0 || cyclic) {
                currentItem = (currentItem - 1 + count) % count;
                scrollingOffset -= itemHeight;
            } else {
                // At the first item of a non-cyclic wheel, the offset is held at half a row and
                // the caller learns that the end was reached.
                scrollingOffset = itemHeight / 2;
                free = false;
                break;
            }
        }
        while (scrollingOffset < -itemHeight / 2) {
            if (currentItem < count - 1 || cyclic) {
                currentItem = (currentItem + 1) % count;
                scrollingOffset += itemHeight;
            } else {
                scrollingOffset = -itemHeight / 2;
                free = false;
                break;
            }
        }
        invalidate();
        return free;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its new position is applied as a delta and another frame is
        // requested.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean free = doScroll(y - lastScrollY);
            lastScrollY = y;
            // A fling that hits an end is stopped and snapped back, while a glide that is already
            // justifying carries on.
            if (!free && !justifying) {
                scroller.forceFinished(true);
                justify();
            } else {
                postInvalidate();
            }
            return;
        }
        // Once the scroller is idle and no finger is dragging, any partial offset is snapped away.
        // Only zero offset ends the scroll, so listeners always see the rows at rest.
        if (isScrolling && !dragging) {
            if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    }

    /** Glides the rows back so the middle one sits exactly in the band. */
    private void justify() {
        // lastScrollY is reset because the scroller restarts from 0, and the snap uses half the
        // glide time.
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION / 2);
        postInvalidate();
    }

    /**
     * Listeners are told only on the first start. Looping over a copy lets a listener change the
     * list during the call.
     */
    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    /**
     * justifying is cleared even when no scroll was running, and listeners are told once per
     * scroll.
     */
    private void finishScrolling() {
        justifying = false;
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
