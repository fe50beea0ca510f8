/*
 * A crop-selection view that shows a bitmap and lets the user drag or resize a rectangle over it,
 * then returns the pixels under that rectangle. setBitmap keeps a mutable copy and its pixel
 * bounds, and the first onDraw maps those bounds through the image matrix into on-screen bounds
 * (dst) and places ChooseArea inside them. Touches either drag the whole area through
 * moveChooseArea or resize it from a corner handle picked by findPresseddst and applied by the
 * pressXX methods. Every change to ChooseArea is followed by setPressRecLoc so the handles and hit
 * tests follow it. getSubsetBitmap scales ChooseArea back to bitmap pixels and crops the copy.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropCanvas extends ImageView {
	private Bitmap bitMap = null;
	/**
	 * src is in bitmap pixels, while dst (the displayed image bounds) and ChooseArea (the
	 * selection) are in view coordinates.
	 */
	private RectF src = null, dst = null, ChooseArea = null;
	private Paint mPaint = null;
	private Matrix matrix = null;
	/**
	 * Last touch position; each move consumes the delta from here and then advances it.
	 */
	private int mx = 0, my = 0;
	private boolean touchFlag = false, cutFlag = false, isHeader = false;
	/**
	 * Which corner handle is held, as one of the PRESS_ constants, or -1 when none is.
	 */
	private int recFlag = -1;
	/**
	 * When true, the next onDraw re-runs imageScale to rebuild dst and reset ChooseArea.
	 */
	private boolean firstFlag = false;
	private RectF recLT = null, recRT = null, recLB = null, recRB = null;
	/**
	 * The four shaded bands drawn around the selection; they are created in setBitmap, which must
	 * run before the first draw.
	 */
	private RectF leftRectL,leftRectR,leftRectT,leftRectB;
	private final static int PRESS_LB = 0, PRESS_LT = 1, PRESS_RB = 2,
			PRESS_RT = 3, LEFT_AREA_ALPHA = 127;
	private Paint leftAreaPaint = null;

	public CropCanvas(Context context) {
		super(context);
		init();
	}

	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		// Enables handling of ACTION_DOWN in onTouchEvent.
		cutFlag = true;
		recLT = new RectF();
		recLB = new RectF();
		recRT = new RectF();
		recRB = new RectF();
		dst = new RectF();
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(2);
		ChooseArea = new RectF();
		// ChooseArea is still empty here, so the handles sit around the origin until imageScale
		// places the area.
		setPressRecLoc();
		src = null;
		firstFlag = true;
		leftAreaPaint = new Paint();
		leftAreaPaint.setStyle(Paint.Style.FILL);
		// The fill paint keeps its default color and is made about half transparent, so the bands
		// dim the image outside the selection.
		leftAreaPaint.setAlpha(LEFT_AREA_ALPHA);
	}

	public void setBitmap(Bitmap bm, boolean isHeader) {
		this.isHeader = isHeader;
		src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		// The crop is taken from this mutable copy, while the view displays the bitmap it was
		// passed.
		bitMap = bm.copy(Config.ARGB_4444, true);
		setImageBitmap(bm);

		leftRectB = new RectF();
		leftRectL = new RectF();
		leftRectR = new RectF();
		leftRectT = new RectF();
	}

	public void imageScale() {
		matrix = getImageMatrix();
		if (src != null) {
			// mapRect writes the on-screen bounds of the image into dst; when no bitmap has been
			// set, dst keeps its previous value.
			matrix.mapRect(dst, src);
		}
		int paddingBottom = this.getPaddingBottom();
		int paddingLeft = this.getPaddingLeft();
		// Horizontal edges are shifted by the left padding, vertical edges by the bottom padding.
		dst.set(dst.left + paddingLeft, dst.top + paddingBottom, dst.right
				+ paddingLeft, dst.bottom + paddingBottom);

		// Header mode starts with a square centered on the longer side, inset by 20. For dst 400
		// wide and 300 high, margin is (400-300)/2 = 50, which gives an area from 70 to 330 across
		// and 20 to 280 down, so 260 by 260.
		if (isHeader) {
			if (dst.right - dst.left >= dst.bottom - dst.top) {
				int margin = (int) (dst.right - dst.left - dst.bottom + dst.top) / 2;
				ChooseArea = new RectF(dst.left + margin + 20, dst.top + 20,
						dst.right - margin - 20, dst.bottom - 20);
			} else {
				int margin = (int) (dst.bottom - dst.top - dst.right + dst.left) / 2;
				ChooseArea = new RectF(dst.left + 20, dst.top + margin + 20,
						dst.right - 20, dst.bottom - margin - 20);
			}
		} else {
			// Other images get a free rectangle inset by 40 on every side.
			ChooseArea = new RectF(dst.left + 40, dst.top + 40,
					dst.right - 40, dst.bottom - 40);
		}
		setPressRecLoc();
		invalidate();
	}

	public Bitmap getSubsetBitmap() {
		// Ratios from view pixels to bitmap pixels. For a bitmap 800 wide shown 400 wide the rate
		// is 2, so an area starting 70 from dst.left starts at bitmap column 140.
		float xRateSrc2Bitmap = bitMap.getWidth() / (dst.right - dst.left);
		float yRateSrc2Bitmap = bitMap.getHeight() / (dst.bottom - dst.top);
		int chooseAreaLeft = (int) (xRateSrc2Bitmap * (ChooseArea.left - dst.left));
		// Right and bottom are the start plus the scaled size, truncated to int like the start.
		int chooseAreaRight = (int) (chooseAreaLeft + xRateSrc2Bitmap
				* (ChooseArea.right - ChooseArea.left));
		int chooseAreaTop = (int) (yRateSrc2Bitmap * (ChooseArea.top - dst.top));
		int chooseAreaBottom = (int) (chooseAreaTop + yRateSrc2Bitmap
				* (ChooseArea.bottom - ChooseArea.top));
		// src becomes the crop rectangle in bitmap pixels, and firstFlag makes the next draw map
		// it through the image matrix and reset the selection from it.
		src = new RectF(chooseAreaLeft, chooseAreaTop, chooseAreaRight,
				chooseAreaBottom);
		firstFlag = true;
		set_LeftArea_Alpha();
		return Bitmap.createBitmap(bitMap, chooseAreaLeft, chooseAreaTop,
				chooseAreaRight - chooseAreaLeft, chooseAreaBottom
						- chooseAreaTop);
	}

	public RectF getChooseArea() {
		return ChooseArea;
	}

	public void moveChooseArea(int xoffset, int yoffset) {
		// When the move would push any edge outside dst, the area is snapped flush against that
		// edge at its current size and this event's offset is dropped on both axes. For example,
		// an area 10 from dst.left moved by -25 moves left by only 10.
		if (ChooseArea.left + xoffset < dst.left
				|| ChooseArea.right + xoffset > dst.right
				|| ChooseArea.top + yoffset < dst.top
				|| ChooseArea.bottom + yoffset > dst.bottom) {
			if (ChooseArea.left + xoffset < dst.left) {
				ChooseArea.set(dst.left, ChooseArea.top, ChooseArea.right
						+ dst.left - ChooseArea.left, ChooseArea.bottom);
			}
			if (ChooseArea.right + xoffset > dst.right) {
				ChooseArea.set(ChooseArea.left + dst.right
						- ChooseArea.right, ChooseArea.top, dst.right,
						ChooseArea.bottom);
			}
			if (ChooseArea.top + yoffset < dst.top) {
				ChooseArea.set(ChooseArea.left,
						dst.top, ChooseArea.right, ChooseArea.bottom + dst.top
								- ChooseArea.top);
			}
			if (ChooseArea.bottom + yoffset > dst.bottom) {
				ChooseArea.set(ChooseArea.left,
						ChooseArea.top + dst.bottom - ChooseArea.bottom,
						ChooseArea.right, dst.bottom);
			}
		} else {
			ChooseArea.set(ChooseArea.left + xoffset, ChooseArea.top
					+ yoffset, ChooseArea.right + xoffset, ChooseArea.bottom
					+ yoffset);
		}
		setPressRecLoc();
		// Green marks the area while it is being dragged.
		mPaint.setColor(Color.GREEN);
		invalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every event starts from red, so green lasts only while a drag or press updates it.
		mPaint.setColor(Color.RED);
		if (event.getAction() == MotionEvent.ACTION_DOWN && cutFlag) {
			mx = (int) event.getX();
			my = (int) event.getY();
			// A press well inside the area starts a drag; otherwise a press near a corner handle
			// starts a resize. Returning true is what keeps the following move events coming to
			// this view.
			if (judgeLocation(mx, my)) {
				touchFlag = true;
				mPaint.setColor(Color.GREEN);
				invalidate();
				return true;
			} else if (findPresseddst((int) event.getX(), (int) event.getY())) {
				touchFlag = true;
				mPaint.setColor(Color.RED);
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && touchFlag) {
			// isOutOfArea performs the resize when a corner is held and returns false otherwise,
			// which lets the event fall through to dragging.
			if (isOutOfArea((int) event.getX(), (int) event.getY())) {
				return true;
			}
			// An area that exactly fills dst has no room to move, so dragging is skipped.
			if (ChooseArea.left != dst.left || ChooseArea.top != dst.top
					|| ChooseArea.right != dst.right
					|| ChooseArea.bottom != dst.bottom) {
				moveChooseArea((int) event.getX() - mx, (int) event.getY() - my);
				mx = (int) event.getX();
				my = (int) event.getY();
			}
		}
		// Releasing ends both the drag and the resize so the next press starts fresh.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			recFlag = -1;
			invalidate();
			touchFlag = false;
		}
		return super.onTouchEvent(event);
	}

	// Resizes the area from the pressed corner; in header mode both offsets
	// are taken from the longer movement so the area stays square.
	private boolean isOutOfArea(int x, int y) {
		// isLongerX records which delta was used: 0 for x, 1 for y, 2 for independent deltas
		// outside header mode.
		int xoffset = 0, yoffset = 0, isLongerX = 0;
		switch (recFlag) {
		case PRESS_LT:
			if (isHeader) {
				if(Math.abs(x - mx) >= Math.abs(y - my)) {
					isLongerX = 0;
					xoffset = x - mx;
					// For the top-left corner, one shared delta moves the left and top edges
					// together along the diagonal.
					yoffset = x - mx;
					mx = x;
				} else {
					isLongerX = 1;
					xoffset = y - my;
					yoffset = y - my;
					my = y;
				}
			} else {
				isLongerX = 2;
				xoffset = x - mx;
				yoffset = y - my;
				mx = x;
				my = y;
			}
			if(isLongerX == 0) {
				pressLT(xoffset, yoffset);
			} else if(isLongerX == 1) {
				pressLT(xoffset, yoffset);
			} else if(isLongerX == 2) {
				pressLT(xoffset, yoffset);
			}
			invalidate();
			return true;
		case PRESS_LB:
			if (isHeader) {
				if(Math.abs(x - mx) >= Math.abs(y - my)) {
					isLongerX = 0;
					xoffset = x - mx;
					yoffset = x - mx;
					mx = x;
					my = my + x - mx;
				} else {
					isLongerX = 1;
					xoffset = y - my;
					yoffset = y - my;
					mx = mx + y - my;
					my = y;
				}
			} else {
				isLongerX = 2;
				xoffset = x - mx;
				yoffset = y - my;
				mx = x;
				my = y;
			}
			if(isLongerX == 0) {
				// At the bottom-left corner the left edge and the bottom edge move in opposite
				// directions, so the sign of one offset is flipped to keep the area square.
				pressLB(xoffset, -yoffset);
			} else if(isLongerX == 1) {
				pressLB(-xoffset, yoffset);
			} else if(isLongerX == 2) {
				pressLB(xoffset, yoffset);
			}
			invalidate();
			return true;
		case PRESS_RT:
			if (isHeader) {
				if(Math.abs(x - mx) >= Math.abs(y - my)) {
					isLongerX = 0;
					xoffset = x - mx;
					yoffset = x - mx;
					mx = x;
					my = my + x - mx;
				} else {
					isLongerX = 1;
					xoffset = y - my;
					yoffset = y - my;
					mx = mx + y - my;
					my = y;
				}
			} else {
				isLongerX = 2;
				xoffset = x - mx;
				yoffset = y - my;
				mx = x;
				my = y;
			}
			if(isLongerX == 0) {
				// The top-right corner mirrors the bottom-left case, with the second offset's sign
				// flipped.
				pressRT(xoffset, -yoffset);
			} else if(isLongerX == 1) {
				pressRT(-xoffset, yoffset);
			} else if(isLongerX == 2) {
				pressRT(xoffset, yoffset);
			}
			invalidate();
			return true;
		case PRESS_RB:
			if (isHeader) {
				if(Math.abs(x - mx) >= Math.abs(y - my)) {
					isLongerX = 0;
					xoffset = x - mx;
					yoffset = x - mx;
					mx = x;
				} else {
					isLongerX = 1;
					xoffset = y - my;
					yoffset = y - my;
					my = y;
				}
			} else {
				isLongerX = 2;
				xoffset = x - mx;
				yoffset = y - my;
				mx = x;
				my = y;
			}
			if(isLongerX == 0) {
				pressRB(xoffset, yoffset);
			} else if(isLongerX == 1) {
				pressRB(xoffset, yoffset);
			} else if(isLongerX == 2) {
				pressRB(xoffset, yoffset);
			}
			invalidate();
			return true;
		// No corner is held, so the caller treats the move as a drag.
		default:
			return false;
		}
	}

	/**
	 * Handles are tested in the order LB, LT, RB, RT, and the first hit wins. This matters once
	 * the area nears its 30-pixel minimum and the enlarged hit boxes overlap.
	 */
	public boolean findPresseddst(int x, int y) {
		if (isInRect(x, y, recLB)) {
			recFlag = PRESS_LB;
			return true;
		}
		if (isInRect(x, y, recLT)) {
			recFlag = PRESS_LT;
			return true;
		}
		if (isInRect(x, y, recRB)) {
			recFlag = PRESS_RB;
			return true;
		}
		if (isInRect(x, y, recRT)) {
			recFlag = PRESS_RT;
			return true;
		}
		return false;
	}

	public boolean isInRect(int x, int y, RectF rectangle) {
		// Grows the rectangle by 20 on each side, so a 30-by-30 handle accepts touches within a
		// 70-by-70 box. The x bounds are inclusive and the y bounds exclusive.
		if (x >= rectangle.left - 20 && x <= rectangle.right + 20
				&& y > rectangle.top - 20 && y < rectangle.bottom + 20) {
			return true;
		}
		return false;
	}

	private void pressLB(int xoffset, int yoffset) {
		float left = ChooseArea.left + xoffset;
		float right = ChooseArea.right;
		float top = ChooseArea.top;
		float bottom = ChooseArea.bottom + yoffset;
		// The new edges are accepted directly when the area stays at least 30 wide and high and
		// inside dst.
		if (left <= right - 30 
				&& left >= dst.left 
				&& bottom <= dst.bottom
				&& bottom >= top + 30) {
			ChooseArea.set(left, top, right, bottom);
		} else if (isHeader) {
			if (left + xoffset < dst.left) {
				left = dst.left;
				bottom = right - left + top;
			} else if (bottom + yoffset > dst.bottom) {
				bottom = dst.bottom;
				left = right - bottom + top;
			} else if (ChooseArea.left + xoffset > ChooseArea.right - 30) {
				left = ChooseArea.right - 30;
				bottom = right - left + top;
			} else if (ChooseArea.bottom + yoffset < ChooseArea.top + 30) {
				bottom = ChooseArea.top + 30;
				left = right - bottom + top;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {
			// Otherwise each failing bound is clamped on its own, to dst or to the 30-pixel
			// minimum.
			if (left + xoffset < dst.left) {
				left = dst.left;
			}
			if (bottom + yoffset > dst.bottom) {
				bottom = dst.bottom;
			}
			if (ChooseArea.left + xoffset > ChooseArea.right - 30) {
				left = ChooseArea.right - 30;
			}
			if (ChooseArea.bottom + yoffset < ChooseArea.top + 30) {
				bottom = ChooseArea.top + 30;
			}
			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	private void pressLT(int xoffset, int yoffset) {
		float left = ChooseArea.left + xoffset;
		float right = ChooseArea.right;
		float top = ChooseArea.top + yoffset;
		float bottom = ChooseArea.bottom;

		if (left <= right - 30 
				&& left >= dst.left 
				&& top <= bottom - 30
				&& top >= dst.top) {
			ChooseArea.set(left, top, right, bottom);
		} else if (isHeader) {
			if (left < dst.left) {
				left = dst.left;
				// Top is recomputed so that bottom - top equals right - left after left is pinned
				// to dst.
				top = bottom - right + left;
			} else if (top < dst.top) {
				top = dst.top;
				left = right - bottom + top;
			} else if (left > right - 30) {
				left = ChooseArea.right - 30;
				top = bottom - right + left;
			} else if (top > bottom - 30) {
				top = bottom - 30;
				left = right - bottom + top;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {
			if (left < dst.left) {
				left = dst.left;
			}
			if (top < dst.top) {
				top = dst.top;
			}
			if (left > right - 30) {
				left = right - 30;
			}
			if (top > bottom - 30) {
				top = bottom - 30;
			}
			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	private void pressRT(int xoffset, int yoffset) {
		float left = ChooseArea.left;
		float right = ChooseArea.right + xoffset;
		float top = ChooseArea.top + yoffset;
		float bottom = ChooseArea.bottom;
		if (right <= dst.right 
				&& right >= left + 30
				&& top <= bottom - 30
				&& top >= dst.top) {
			ChooseArea.set(left, top, right, bottom);
		} else if (isHeader) {
			if (right > dst.right) {
				right = dst.right;
				// With right pinned, the top is moved so that the height equals the new width.
				top = bottom - right + left;
			} else if (top < dst.top) {
				top = dst.top;
				right = bottom - top + left;
			} else if (right < left + 30) {
				right = left + 30;
				top = bottom - right + left;
			} else if (top > bottom - 30) {
				top = bottom - 30;
				right = bottom - top + left;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {
			if (right > dst.right) {
				right = dst.right;
			}
			if (top < dst.top) {
				top = dst.top;
			}
			if (right < left + 30) {
				right = left + 30;
			}
			if (top > bottom - 30) {
				top = bottom - 30;
			}
			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	private void pressRB(int xoffset, int yoffset) {
		float left = ChooseArea.left;
		float right = ChooseArea.right + xoffset;
		float top = ChooseArea.top;
		float bottom = ChooseArea.bottom + yoffset;
		if (right <= dst.right
				&& right >= left + 30
				&& bottom <= dst.bottom
				&& bottom >= top + 30) {
			ChooseArea.set(left, top, right, bottom);
		} else if (isHeader) {
			if (right > dst.right) {
				right = dst.right;
				// The bottom is derived from the clamped right edge so the area stays square.
				bottom = top + right - left;
			} else if (bottom > dst.bottom) {
				bottom = dst.bottom;
				right = left + bottom - top;
			} else if (right < left + 30) {
				right = left + 30;
				bottom = top + right - left;
			} else if (bottom < top + 30) {
				bottom = top + 30;
				right = left + bottom - top;
			}
			ChooseArea.set(left, top, right, bottom);
		} else {
			if (right > dst.right) {
				right = dst.right;
			}
			if (bottom > dst.bottom) {
				bottom = dst.bottom;
			}
			if (right < left + 30) {
				right = left + 30;
				
			}
			if (bottom < top + 30) {
				bottom = top + 30;
			}
			ChooseArea.set(left, top, right, bottom);
		}
		setPressRecLoc();
	}

	/**
	 * Each handle is a 30-by-30 square centered on a corner of ChooseArea.
	 */
	private void setPressRecLoc() {
		recLT.set(ChooseArea.left - 15, ChooseArea.top - 15,
				ChooseArea.left + 15, ChooseArea.top + 15);
		recLB.set(ChooseArea.left - 15, ChooseArea.bottom - 15,
				ChooseArea.left + 15, ChooseArea.bottom + 15);
		recRT.set(ChooseArea.right - 15, ChooseArea.top - 15,
				ChooseArea.right + 15, ChooseArea.top + 15);
		recRB.set(ChooseArea.right - 15, ChooseArea.bottom - 15,
				ChooseArea.right + 15, ChooseArea.bottom + 15);
	}

	public boolean judgeLocation(float x, float y) {
		float left, top, right, bottom;
		left = getChooseArea().left;
		top = getChooseArea().top;
		right = getChooseArea().right;
		bottom = getChooseArea().bottom;
		// Uses a 10-pixel inset, so presses near the border go to the handle test instead of
		// starting a drag.
		if (x > left + 10 && x < right - 10 && y > top + 10 && y < bottom - 10) {
			return true;
		} else {
			return false;
		}
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The image matrix only reflects the laid-out view at draw time, so the area is placed
		// here. On this frame the bands are not recomputed, and the invalidate inside imageScale
		// brings a second draw that fills them in.
		if (firstFlag) {
			imageScale();
			firstFlag = false;
			mPaint.setColor(Color.RED);
		} else {
			set_LeftArea_Alpha();
		}

		canvas.drawRect(leftRectL, leftAreaPaint);
		canvas.drawRect(leftRectR, leftAreaPaint);
		canvas.drawRect(leftRectT, leftAreaPaint);
		canvas.drawRect(leftRectB, leftAreaPaint);

		// 画选择区域矩形
		canvas.drawRect(ChooseArea, mPaint);
		// 画校正方块
		mPaint.setColor(Color.YELLOW);
		// The handles are filled, then the paint is set back to a stroke for the next outline.
		mPaint.setStyle(Style.FILL);
		canvas.drawRect(recLT, mPaint);
		canvas.drawRect(recLB, mPaint);
		canvas.drawRect(recRT, mPaint);
		canvas.drawRect(recRB, mPaint);
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Style.STROKE);
	}

	public void set_LeftArea_Alpha() {
		// The left and right bands span the full height of dst, and the top and bottom bands span
		// only the area's width, so no part of the shading is painted twice.
		leftRectL.set(dst.left, dst.top, ChooseArea.left, dst.bottom);
		leftRectR.set(ChooseArea.right, dst.top, dst.right, dst.bottom);
		leftRectT.set(ChooseArea.left, dst.top, ChooseArea.right, ChooseArea.top);
		leftRectB.set(ChooseArea.left, ChooseArea.bottom, ChooseArea.right, dst.bottom);
	}
}
