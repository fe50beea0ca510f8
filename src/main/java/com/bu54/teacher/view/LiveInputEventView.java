package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.util.LogUtil;

import de.greenrobot.event.EventBus;

public class LiveInputEventView extends LinearLayout{
	private boolean isUseOffset;
	private int mShrinkCount;

	public LiveInputEventView(Context context) {
		this(context, null);
	}

	public LiveInputEventView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LiveInputEventView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each shrink posts its own reset; only the reset of the latest shrink clears the flag.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		LogUtil.d("live_input", "onSizeChanged");
		
		// When the width shrinks, report the half-height offset for the next second
		if(oldw > w){
			isUseOffset = true;
		}else {
			return;
		}
		final int shrinkCount = ++mShrinkCount;
		
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(shrinkCount == mShrinkCount){
					isUseOffset = false;
				}
			}
		}, 1000);
	}
	
	
	/**
	 * Posted so the screen position is read after the layout pass has finished.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		post(mRunnable);
	}
	
	// Posts the view's current screen position to the event bus
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			int[] location = new int[2];
			LiveInputEventView.this.getLocationOnScreen(location);
			int y;

			// The offset path requires a first child. A top of 800 with a 100 px child gives 750;
			// the other paths give the top minus 10 px.
			if(isUseOffset){
				if(getMeasuredHeight() == getChildAt(0).getMeasuredHeight()){
					y = location[1] - getChildAt(0).getMeasuredHeight()/2;
				}else {
					y = location[1] - 10;
				}
			}else {
				y = location[1] - 10;
			}
			
			EventBus.getDefault().post(new EventMessage(7, y));
			LogUtil.d("live_input", "onLayout" + y);
		}
	};

}
