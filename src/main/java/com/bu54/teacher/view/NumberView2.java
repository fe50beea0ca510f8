/*
 * Draws the view's text as a row of equal cells, each a background bitmap with one character
 * centred on it. The cell size comes from the bitmap, the gap from attributes, and the character
 * count is cached in mTextLength, which onMeasure uses for the size and onDraw uses to skip
 * drawing; setNumberText keeps that count in step and requests a redraw.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bu54.teacher.R;

public class NumberView2 extends TextView {
	private BitmapDrawable mItemBgDrawable;
	private int itemWidth;
	private int itemHeight;
	private int mTextLength;
	private int mNumberMargin;// 数字的间距
	private Context context;
	private int mNumberPaddingVertical;// 数字上下边的间距

	public NumberView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the margin is read here, by index with a default of 10; mNumberPaddingVertical and
		// mTextLength stay 0, so the view measures zero wide and draws nothing until setNumberText
		// is called.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberView);
		// 索引 1: 数字间距
		mNumberMargin = a.getInteger(1, 10);
		a.recycle();
		init();
	}

	private void init() {
		mItemBgDrawable = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.icon_number_item);
		itemWidth = mItemBgDrawable.getBitmap().getWidth();
		itemHeight = mItemBgDrawable.getBitmap().getHeight();
	}

	public NumberView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberView);
		// Both dimensions default to 10, and the cell count is taken from any text already set in
		// the layout.
		mNumberMargin = (int) a.getDimension(R.styleable.NumberView_number_margin,
				10);
		mNumberPaddingVertical = (int) a.getDimension(R.styleable.NumberView_number_paddingVertical,
				10);

		a.recycle();
		init();
		CharSequence mText = getText();
		if (!TextUtils.isEmpty(mText)) {
			mTextLength = mText.length();
		}
	}

	/**
	 * An empty text leaves mTextLength at its previous value, so sizing and the draw check keep
	 * the old count.
	 */
	public final void setNumberText(CharSequence pText) {
		if (!TextUtils.isEmpty(pText)) {
			mTextLength = pText.length();
		}
		super.setText(pText);

		postInvalidate();
	}

	public NumberView2(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Width is n cells plus n-1 gaps: three characters with a 40-pixel bitmap and margin 10
		// give 3*40 + 2*10 = 140; height is one bitmap high, replacing what TextView measured.
		setMeasuredDimension(itemWidth * mTextLength
				+ Math.max(0, mTextLength - 1) * mNumberMargin, itemHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTextLength == 0) {
			return;
		}
		
		CharSequence m_szNumber = getText();
		
		int w = itemWidth;
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#FAFAFA"));
		// 绘制数字
		drawNumber2(canvas, m_szNumber, w, paint);
	}

	/**
	 * 绘制数字和背景图
	 * 
	 * @param canvas
	 * @param numbers
	 * @param w
	 * @param paint
	 */
	private void drawNumber2(Canvas canvas, CharSequence numbers, int w,
			Paint paint) {

		// Cell i starts at x = i*(margin+w), so with w 40 and margin 10 cells start at 0, 50, 100;
		// the loop uses the text's current length, not mTextLength.
		for (int i = 0; i < numbers.length(); i++) {
			paint.setColor(Color.parseColor("#FAFAFA"));

			// 绘制背景图
			canvas.drawBitmap(mItemBgDrawable.getBitmap(), i * (mNumberMargin+w), 0, paint);

			paint.setColor(Color.parseColor("#F2F2F2"));
			// 绘制数字
			drawText(canvas, numbers.subSequence(i, i + 1), i * (mNumberMargin+w),
					i * (mNumberMargin+w) + w);
		}
	}
	
	/**
	 * 绘制数字
	 * 
	 * @param canvas
	 * @param numbers
	 * @param w
	 * @param paint
	 */
	private void drawNumber(Canvas canvas, CharSequence numbers, int w,
			Paint paint) {
		// Each cell is split at half the view height into an upper and a lower rounded rectangle
		// of radius 5 in two shades before the character is drawn.
		for (int i = 0; i < numbers.length(); i++) {
			paint.setColor(Color.parseColor("#FAFAFA"));
			// 绘制矩形
			canvas.drawRoundRect(
					new RectF(i * (mNumberMargin+w), 0,
							i * (mNumberMargin + w) + w,
							getHeight() / 2), 5, 5, paint);
			paint.setColor(Color.parseColor("#F2F2F2"));
			// 绘制矩形
			canvas.drawRoundRect(
					new RectF(i * (mNumberMargin + w), getHeight() / 2,
							i * (mNumberMargin + w) + w, getHeight()), 5,
					5, paint);
			
			// 绘制数字
			drawText(canvas, numbers.subSequence(i, i + 1), i * (mNumberMargin+w),
					i * (mNumberMargin+w) + w);
		}
	}

	/**
	 * 绘制文本数字
	 * 
	 * @param canvas
	 * @param text
	 * @param start
	 * @param end
	 */
	public void drawText(Canvas canvas, CharSequence text, float start,
			float end) {
		// A fresh paint takes the TextView's current colour and size, so the paint passed to the
		// drawNumber methods does not affect the characters.
		Paint textPaint = new Paint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.setTextSize(getTextSize());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		Paint.FontMetrics fm = textPaint.getFontMetrics();

		float textSize = fm.bottom - fm.top;

		// The baseline centres the font's top-to-bottom box: with height 60, top -30 and bottom 8
		// the box is 38 tall, 11 pixels sit above and below it, and y = 60 - 11 - 8 = 41.
		float y = getHeight() - (getHeight() - textSize) / 2 - fm.bottom;

		canvas.drawText(text.toString(), start + (end - start) / 2, y,
				textPaint);
	}

}
