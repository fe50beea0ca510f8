/*
 * Draws a vertical countdown gauge. A grey line runs the full height, a coloured segment grows
 * from the bottom in proportion to progress / max, and an icon climbs with it. When max or
 * progress is not positive, only the grey line and a grey icon at the bottom are drawn.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.teacher.R;

public class CountDownProgressView extends View {

	/**
	 * The -1 defaults fail the positive check in onDraw, so a new view shows the grey state.
	 */
	private int max = -1;
	private int progress = -1;
	private Bitmap bitmap;
	private Bitmap bitmapGrey;
	private float widthLine;
	int parsecolor1;
	int parsecolor2;
	Paint paint;

	public CountDownProgressView(Context context) {
		super(context);
		init();
		updateView();
	}

	public CountDownProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		updateView();
	}

	private void init() {
		BitmapDrawable drawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.icon_time);
		BitmapDrawable drawableGrey = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.icon_time_grey);

		bitmap = drawable.getBitmap();
		bitmapGrey = drawableGrey.getBitmap();
		widthLine = getResources().getDimension(R.dimen.width_countdown_line);

		parsecolor1 = Color.parseColor("#D3D3D3");
		parsecolor2 = Color.parseColor("#50D8C0");
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(widthLine);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is capped at the icon bitmap's width; the height comes from the parent unchanged.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(bitmap.getWidth(),
						MeasureSpec.AT_MOST), heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x = this.getWidth();

		paint.setColor(parsecolor1);
		// Grey background line down the horizontal centre, full height.
		canvas.drawLine(x / 2, 0, x / 2, this.getHeight(), paint);

		if (max > 0 && progress > 0) {
			// For example, height 300, max 60 and progress 15 give build 75, so the coloured line
			// runs from y 300 up to 225.
			int build = progress * this.getHeight() / max;
			paint.setColor(parsecolor2);

			canvas.drawLine(x / 2, this.getHeight(), x / 2,
					this.getHeight() - build, paint);

			// The icon travels over height minus icon height. With a 40 px icon that is 260, and
			// progress 15 of 60 gives top1 65, so the icon's top is drawn at y 195.
			int humanheight = this.getHeight() - bitmapGrey.getHeight();
			int top1 = progress * humanheight / max;

			canvas.drawBitmap(bitmap, 0, humanheight - top1, paint);
		} else {
			canvas.drawBitmap(bitmapGrey, 0, this.getHeight()
					- bitmapGrey.getHeight(), paint);
		}

	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Neither setter redraws the view; the new value shows on the next draw.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	private void updateView() {
	}

}
