/*
 * Turns touches on an ImageView into edits of a user matrix laid over a fitted base matrix.
 * onTouch feeds each event to ScaleDragDetector, which calls back onScale, onDrag and onFling, and
 * to a tap detector for single and double taps. After each edit, checkMatrixBounds pulls the
 * picture back into place and records mScrollEdge before base times user matrix goes to the view.
 * A fling is a FlingRunnable reposted each frame. update must run again whenever the picture or
 * view size changes.
 */
package com.bu54.teacher.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.bu54.teacher.photoview.gestures.GestureDetector;
import com.bu54.teacher.photoview.gestures.OnGestureListener;

/**
 * Zoom and pan for an ImageView with a MATRIX scale type. The picture is first fitted into the
 * view and centred; then it can be pinched between 1x and 3x, double-tapped (1x, 1.75x, 3x),
 * dragged and flung, never leaving empty space it could cover. While the picture is at its left
 * or right edge, a sideways drag is left to the parent (a ViewPager turns the page).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Scales of mSuppMatrix alone, so 1.0 is the fitted size. A pinch may shrink the picture to
     * about 0.75 of it, and onTouch springs it back to MIN_SCALE on release.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal edge of the picture rests on the view's edge; written by checkMatrixBounds
     * and read by onDrag. EDGE_BOTH also covers a picture no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    /** Fits the picture into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch objects reused on every call. getDrawMatrix and getDisplayRect return these same
     * instances, so a returned value is overwritten by the next call and must be copied if kept.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Receives the nine values of mSuppMatrix for getScale.
     */
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnPhotoTapListener mPhotoTapListener;
    /**
     * The fling in progress, if any; ACTION_DOWN cancels it so a new touch stops the picture.
     */
    private FlingRunnable mCurrentFlingRunnable;
    /**
     * Starts as EDGE_BOTH so the parent may take sideways drags before any bounds check has run.
     */
    private int mScrollEdge = EDGE_BOTH;

    /**
     * Takes over the view's touch listener, replacing any set earlier. The final update may run
     * before layout; with a view size of 0 the base matrix stays the identity until update is
     * called again.
     */
    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mPhotoTapListener != null) {
                            // getDisplayRect first runs checkMatrixBounds, which may shift
                            // mSuppMatrix, so the fractions are taken against the corrected
                            // position.
                            RectF rect = getDisplayRect();
                            float x = e.getX(), y = e.getY();
                            if (rect != null && rect.contains(x, y)) {
                                mPhotoTapListener.onPhotoTap(mImageView,
                                        (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                            } else {
                                // Outside the picture the tap is reported with -1, -1.
                                mPhotoTapListener.onPhotoTap(mImageView, -1f, -1f);
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Cycles through the three fixed scales. 1.0 goes to 1.75, anything from
                        // 1.75 to just below 3.0 goes to 3.0, and 3.0 or more goes back to 1.0; a
                        // pinched scale such as 1.2 jumps to 1.75.
                        float scale = getScale();
                        float target;
                        if (scale < MID_SCALE) {
                            target = MID_SCALE;
                        } else if (scale < MAX_SCALE) {
                            target = MAX_SCALE;
                        } else {
                            target = MIN_SCALE;
                        }
                        // Zooms about the tap point; the bounds check that follows may then shift
                        // the picture away from it.
                        setScale(target, e.getX(), e.getY());
                        return true;
                    }
                });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Fits the current picture into the view again and drops any zoom. */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * Reads the scale as the length of the first column (scale-x and skew-y), which stays right
     * even for a rotated matrix. A plain 2x zoom has values 2 and 0, giving 2. Only the user
     * matrix counts, so the base fit never changes the result.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Converts the wanted absolute scale into a factor relative to the current one: from 1.75 to
     * 3.0 the factor is 3.0 / 1.75, about 1.71. postScale keeps the focal point still on screen
     * before the bounds check adjusts the position.
     */
    private void setScale(float scale, float focalX, float focalY) {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /**
     * Runs checkMatrixBounds first, which may translate mSuppMatrix without pushing it to the
     * view. Returns the shared mDisplayRect, or null when the picture has no usable size.
     */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        // A missing drawable, or one without an intrinsic size (a plain colour reports -1), gives
        // null, and each caller then skips its work.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's own bounds through the matrix to find where it is drawn in the view.
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Base first, then the user matrix, so the user's zoom and pan act in view coordinates on
        // the already fitted picture.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private int getViewWidth() {
        // Content width inside the padding; 0 or less before layout.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable d) {
        // Both matrices are reset, so any zoom and pan are lost each time this runs.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit inside the view and centres the result: a 2000 x 1000
            // picture in a 1000 x 1000 view is scaled by 0.5 to 1000 x 500, with its top at 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mScrollEdge = EDGE_BOTH;
        // Pushed without a bounds check, since the freshly fitted picture already lies inside the
        // view.
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            mImageView.setImageMatrix(getDrawMatrix());
        }
    }

    /** Moves the picture so it leaves no gap it could cover; records which edge it touches. */
    private boolean checkMatrixBounds() {
        // Works on the uncorrected draw matrix; with no usable picture it returns false so callers
        // leave the view's matrix alone.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        int viewHeight = getViewHeight();
        // A picture no taller than the view is centred: height 500 in a view of 1000 with top 100
        // gives deltaY = 250 - 100 = 150. A taller picture is pulled back only when a gap shows at
        // the top or bottom.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getViewWidth();
        // The same rule applies across, and the touched edge is recorded. A 3000-wide picture
        // whose left is at 20 moves by -20 and is marked EDGE_LEFT; one whose sides both lie
        // beyond the view is EDGE_NONE.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the user matrix, so the base fit stays as it is.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * Forcing the scroller to finish makes the runnable's next frame return without moving.
     */
    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancel();
            mCurrentFlingRunnable = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a picture the events are left unhandled, for the view and its parents to use.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Keeps the parent from taking the gesture at its start; onDrag gives it back
                    // once the picture reaches an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zoomed out below the fitted size: spring back.
                if (getScale() < MIN_SCALE) {
                    // Springs back around the picture's centre; this case arises because onScale
                    // allows shrinking to about 0.75.
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        setScale(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
                break;
        }
        // Every event reaches both detectors, because |= evaluates the tap detector even after the
        // first returns true. ScaleDragDetector always returns true, so any event with a picture
        // is reported as handled.
        boolean handled = mScaleDragDetector.onTouchEvent(ev);
        handled |= mTapDetector.onTouchEvent(ev);
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Movement during a pinch is left to onScale.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        if (parent != null && !mScaleDragDetector.isScaling()) {
            // The parent may take the drag when the picture fits across the view, when it rests on
            // its left edge and the finger moves right by at least 1 pixel, or when it rests on
            // its right edge and the finger moves left. With EDGE_LEFT, dx 5 lets the parent
            // intercept, while dx -5 keeps the drag here.
            boolean atEdge = mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (mScrollEdge == EDGE_RIGHT && dx <= -1f);
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Velocities arrive negated by ScaleDragDetector, matching the scroll offset FlingRunnable
        // tracks, which grows as the picture moves left. Once posted, the runnable reposts itself
        // every frame.
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        mCurrentFlingRunnable.fling(getViewWidth(), getViewHeight(), (int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is allowed below MAX_SCALE and shrinking above 0.75 of MIN_SCALE: at scale 3.0 a
        // factor of 1.1 is refused but 0.9 applies. A step that starts just below a limit can pass
        // it, as 2.9 x 1.1 = 3.19 does.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE * 0.75f || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Animates a fling in scroll-offset space, where the offset is -rect.left and -rect.top, and
     * turns each step into a translation of mSuppMatrix.
     */
    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // The ranges cover the part of the picture outside the view: width 3000 in a view of
            // 1000 with left -500 gives startX 500, minX 0 and maxX 2000. On an axis where the
            // picture fits, the offset is pinned at its start.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // No fling starts when both offsets already sit at their maximum.
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Ends once the scroller has finished or cancel has forced it to.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The picture moves opposite to the offset: when the offset goes from 500 to 560
                // the picture shifts by -60.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Repeats on the next animation frame until computeScrollOffset reports the end.
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Drag, fling and pinch detection for the attacher: pinches go to onScale, one- or
     * more-finger drags to onDrag, and a quick release to onFling.
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mScaleDetector;
        /**
         * Distance a finger must move from the last recorded point before a drag starts.
         */
        private final float mTouchSlop;
        /**
         * Slowest release, in pixels per second, that still counts as a fling.
         */
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX, mLastTouchY;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // A NaN or infinite factor is skipped; returning false lets the platform
                    // detector keep accumulating until a step is accepted.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    if (mListener != null) {
                        mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        private float activeX(MotionEvent ev) {
            // Average x of the fingers still down, leaving out the finger that is lifting on
            // ACTION_POINTER_UP. Fingers at 100 and 300 give 200; when the second one lifts, the
            // result is 100.
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sum = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sum += ev.getX(i);
                }
            }
            return sum / (skip < 0 ? ev.getPointerCount() : ev.getPointerCount() - 1);
        }

        private float activeY(MotionEvent ev) {
            // Same averaging as activeX, for y.
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sum = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sum += ev.getY(i);
                }
            }
            return sum / (skip < 0 ? ev.getPointerCount() : ev.getPointerCount() - 1);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is current by the time onDrag
            // checks it.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh tracker for each gesture; it is recycled on up or cancel.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = activeX(ev);
                    mLastTouchY = activeY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The centre of the fingers jumps; start measuring from the new one.
                    mLastTouchX = activeX(ev);
                    mLastTouchY = activeY(ev);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = activeX(ev), y = activeY(ev);
                    float dx = x - mLastTouchX, dy = y - mLastTouchY;
                    // The slop is measured from the last recorded point, which stays at the down
                    // position until dragging starts. With a slop of 16, a move of (10, 10) is
                    // 14.1 and not yet a drag, while (12, 12) is 17.0 and starts one.
                    if (!mIsDragging) {
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onDrag(dx, dy);
                        }
                        // Recorded only while dragging, so each later delta is the distance since
                        // the previous reported move.
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = activeX(ev);
                        mLastTouchY = activeY(ev);
                        mVelocityTracker.addMovement(ev);
                        // Velocity in pixels per second; the fling test uses the faster of the two
                        // axes.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                            // Negated so that a finger moving left gives FlingRunnable a positive
                            // offset velocity.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                default:
                    break;
            }
            // Always true, so the attacher's onTouch reports every event as handled.
            return true;
        }
    }

    /** Told when the picture is tapped: x and y are 0..1 across the shown picture, or -1 outside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
