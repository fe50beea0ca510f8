/*
 * Draws an image with an optional filled dot at its top-right corner, switched on and off through
 * setShowDot.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bu54.teacher.util.Util;

/**
 * 右上角带小圆点的图片
 */
public class DotImageView extends ImageView {
	private int dotRadius;
	private Paint mPaint;
	private boolean showDot;

	public DotImageView(Context context) {
		this(context, null);
	}

	public DotImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dotRadius = Util.dip2px(getContext(), 3);

		// Top and right padding equal to the radius leave room for the dot: it is centred on the
		// padded corner, so with a 6 px radius it reaches exactly the view's top and right edges.
		setPadding(0, dotRadius, dotRadius, 0);

		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#F16136"));
		mPaint.setAntiAlias(true);
	}

	/**
	 * invalidate makes onDraw run again, so the change shows at once.
	 */
	public void setShowDot(boolean showDot) {
		this.showDot = showDot;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDot) {
			canvas.drawCircle(getWidth() - getPaddingRight(), getPaddingTop(),
					dotRadius, mPaint);
		}
	}

}
