package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bu54.teacher.adapter.ArticleCategoryDragAdapter;
import com.bu54.teacher.adapter.SquareCategoryDragAdapter;

/**
 * The user's category grid. It takes the height of all its rows, and a long press on an item
 * other than the first lets the user drag it to a new place; the adapter's exchange() reorders
 * the list while the finger moves. When the item is dropped the listener's refresh() is called.
 */
public class DragGrid extends GridView {

    private RefreshViewListener mListener;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private float mTouchX, mTouchY;
    private int mOffsetX, mOffsetY;
    private float mLastDownX, mLastDownY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first category is fixed.
                if (position <= 0) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setListener(RefreshViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void startDrag(View item, int position) {
        if (item.getWidth() <= 0 || item.getHeight() <= 0) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(mDragBitmap));
        mDragPosition = position;
        mOffsetX = (int) (mLastDownX - item.getLeft());
        mOffsetY = (int) (mLastDownY - item.getTop());
        mTouchX = mLastDownX;
        mTouchY = mLastDownY;
        setShowDropItem(false);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = ev.getX();
            mLastDownY = ev.getY();
        }
        return mDragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = ev.getX();
            mLastDownY = ev.getY();
        }
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                int position = pointToPosition((int) mTouchX, (int) mTouchY);
                if (position > 0 && position != mDragPosition) {
                    exchange(mDragPosition, position);
                    mDragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void stopDrag() {
        mDragBitmap = null;
        mDragPosition = AdapterView.INVALID_POSITION;
        setShowDropItem(true);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
        }
        invalidate();
        if (mListener != null) {
            mListener.refresh();
        }
    }

    private void exchange(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SquareCategoryDragAdapter) {
            ((SquareCategoryDragAdapter) adapter).exchange(from, to);
        } else if (adapter instanceof ArticleCategoryDragAdapter) {
            ((ArticleCategoryDragAdapter) adapter).exchange(from, to);
        }
    }

    private void setShowDropItem(boolean show) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SquareCategoryDragAdapter) {
            ((SquareCategoryDragAdapter) adapter).setShowDropItem(show);
        } else if (adapter instanceof ArticleCategoryDragAdapter) {
            ((ArticleCategoryDragAdapter) adapter).setShowDropItem(show);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
        }
    }

    /** Told when a dragged category has been dropped in its new place. */
    public interface RefreshViewListener {
        void refresh();
    }
}
