/*
 * List view that caps its own height at 120 design units scaled by the global UI height multiple.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.teacher.util.GlobalCache;

public class LiveMsgListView extends ListView {

	public LiveMsgListView(Context context) {
		super(context);
	}

	public LiveMsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveMsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = getWidth();
		int height = getHeight();
		float UiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
		int maxHeight = (int)(120*UiHeightMultiple);
		// After each layout, a taller list has its height set to the cap, e.g. 180 px at multiple
		// 1.5. setLayoutParams requests another layout, and the height then no longer exceeds the
		// cap. The cast assumes a LinearLayout parent.
		if(height>maxHeight){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
			params.height=maxHeight;
			setLayoutParams(params);
		}
	}

}
