/*
 * Makes a relative layout square by measuring its height from its width.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{

	public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Passing the width spec as the height spec makes the measured height follow the width,
		// regardless of what height the parent offers.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
