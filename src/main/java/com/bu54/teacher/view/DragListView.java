package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bu54.teacher.adapter.TeacherPlanListAdapter;

/**
 * Teaching-plan list whose rows can be reordered by long press and drag while it is unlocked
 * (edit mode). The dragged row follows the finger; its slot is kept empty through the adapter's
 * invisible position, and the adapter's exchange() moves the item as the finger passes rows.
 * Locked by default.
 */
public class DragListView extends ListView {

    private boolean mLock = true;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private float mTouchY;
    private int mOffsetY;
    private int mDragLeft;
    private float mLastDownY;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLock || !(getAdapter() instanceof TeacherPlanListAdapter)) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    /** true stops dragging (view mode), false allows it (edit mode). */
    public void setLock(boolean lock) {
        mLock = lock;
        if (lock && mDragBitmap != null) {
            stopDrag();
        }
    }

    private TeacherPlanListAdapter planAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof TeacherPlanListAdapter ? (TeacherPlanListAdapter) adapter : null;
    }

    private void startDrag(View row, int position) {
        TeacherPlanListAdapter adapter = planAdapter();
        if (adapter == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragPosition = position;
        mDragLeft = row.getLeft();
        mOffsetY = (int) (mLastDownY - row.getTop());
        mTouchY = mLastDownY;
        adapter.showDropItem(false);
        adapter.setInvisiblePosition(position);
        adapter.notifyDataSetChanged();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownY = ev.getY();
        }
        return mDragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownY = ev.getY();
        }
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mTouchY = ev.getY();
                int position = pointToPosition(getWidth() / 2, (int) mTouchY);
                TeacherPlanListAdapter adapter = planAdapter();
                if (adapter != null && position != AdapterView.INVALID_POSITION && position != mDragPosition
                        && position < adapter.getCount()) {
                    adapter.exchange(mDragPosition, position);
                    adapter.setInvisiblePosition(position);
                    adapter.notifyDataSetChanged();
                    mDragPosition = position;
                }
                // Near the top or bottom edge the list scrolls along.
                int edge = getHeight() / 6;
                if (mTouchY < edge) {
                    smoothScrollBy(-edge / 4, 0);
                } else if (mTouchY > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 0);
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
        TeacherPlanListAdapter adapter = planAdapter();
        if (adapter != null) {
            adapter.setInvisiblePosition(-1);
            adapter.showDropItem(true);
            adapter.notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragLeft, mTouchY - mOffsetY, mDragPaint);
        }
    }
}
