/*
 * Lets the user pinch, drag and double-tap a picture under the crop box, then cuts the box out.
 * getBox derives the box from the same padding and type rules as ClipImageBorderView.ratioFor, so
 * both views need the same horizontal padding and type to line up. onLayout builds the starting
 * matrix once per picture, padding or type change. Every gesture edits mMatrix with a
 * post-operation, then calls keepBoxCovered, then setImageMatrix, in that order.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture being cropped. It starts scaled so that it just covers the crop box and can be
 * pinched (up to four times that), dragged and double-tapped; it always keeps covering the box.
 * clip() returns the part inside the box. The box is the one ClipImageBorderView draws.
 */
public class ClipZoomImageView extends ImageView {

    /**
     * This is a multiple of mInitScale, not an absolute scale.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private int mHorizontalPadding = 20;
    private int type = 1;
    private final Matrix mMatrix = new Matrix();
    /**
     * This is a scratch array for Matrix.getValues, so reading the scale allocates nothing.
     */
    private final float[] mValues = new float[9];
    /**
     * This is the scale at which the picture just covers the box. It is the lower bound for
     * pinching and the zoom-out target of a double tap.
     */
    private float mInitScale = 1f;
    /**
     * The setters clear this flag so that the next layout recomputes the start matrix for the new
     * box or picture.
     */
    private boolean mInitialized;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * These hold the averaged finger position of the previous event; mLastPointerCount tells when
     * it must be reset.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return true;
                }
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped to [mInitScale, 4·mInitScale]. Example: with init
                // 0.5, current 1.8 and factor 1.25, the target is 2.25, capped to 2.0, so the
                // factor becomes 2.0/1.8 ≈ 1.11.
                float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_FACTOR, scale * factor));
                factor = target / scale;
                // Scaling about the focus point keeps the spot under the fingers still.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepBoxCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getDrawable() == null) {
                    return true;
                }
                float scale = getScale();
                // A double tap toggles the zoom. With init 0.5, a scale of 0.7 jumps to 1.0, while
                // a scale of 1.2 returns to 0.5.
                float target = scale < mInitScale * 2 ? mInitScale * 2 : mInitScale;
                mMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                keepBoxCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        mInitialized = false;
        requestLayout();
    }

    public void setType(int type) {
        this.type = type;
        mInitialized = false;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mInitialized = false;
        requestLayout();
    }

    private RectF getBox() {
        // Example: a width of 720, padding 20 and type 2 give a box 680 wide and (int) 382.5 = 382
        // tall, centred vertically.
        int boxWidth = getWidth() - 2 * mHorizontalPadding;
        int boxHeight = Math.min((int) (boxWidth * ClipImageBorderView.ratioFor(type)), getHeight());
        float top = (getHeight() - boxHeight) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + boxWidth, top + boxHeight);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // Only equal-factor scales and translations are applied, so MSCALE_X is the whole scale.
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // The start matrix is skipped when it is already set, when there is no picture, before the
        // first layout, or when the drawable has no intrinsic size.
        if (mInitialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF box = getBox();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides cover the box. Example: a 680×680 box and a 1000×500
        // picture give max(0.68, 1.36) = 1.36, so the picture becomes 1360×680.
        mInitScale = Math.max(box.width() / dw, box.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        // This centres the picture in the view. The box is centred too, since its left and right
        // padding are equal.
        mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2f, (getHeight() - dh * mInitScale) / 2f);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    /** Moves the picture back so that it covers the whole crop box. */
    private void keepBoxCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // This maps the drawable's bounds through the matrix to find where the picture sits on
        // screen.
        mMatrix.mapRect(rect);
        RectF box = getBox();
        float dx = 0, dy = 0;
        // The scale never drops below mInitScale, so the picture is at least box-sized and a gap
        // can open on only one side of each axis.
        if (rect.left > box.left) {
            dx = box.left - rect.left;
        } else if (rect.right < box.right) {
            dx = box.right - rect.right;
        }
        if (rect.top > box.top) {
            dy = box.top - rect.top;
        } else if (rect.bottom < box.bottom) {
            dy = box.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the gesture detector consumes an event (a double tap), the scale detector and the
        // drag code skip it.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        // Drag with the centre of all fingers.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger moves the average point. Resetting the reference here keeps
        // that jump from being read as a drag.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    // This also runs during a pinch, so moving the fingers' centre pans while
                    // zooming.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepBoxCovered();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the count makes the next touch start from a fresh reference point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The part of the picture inside the crop box, as shown. */
    public Bitmap clip() {
        // The whole view is rendered as displayed, matrix included, and the box is then cut out of
        // that image. Math.max(1, …) keeps createBitmap from getting a zero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        RectF box = getBox();
        return Bitmap.createBitmap(bitmap, (int) box.left, (int) box.top,
                Math.max(1, (int) box.width()), Math.max(1, (int) box.height()));
    }
}
