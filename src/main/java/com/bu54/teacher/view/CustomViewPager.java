/*
 * Sizes a ViewPager to the height of its current page instead of filling its parent, with a floor
 * of 242 dp set by the two-argument constructor. Measured pages are cached in map, and each page's
 * height is stored as its view tag.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.teacher.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以动态设置高度的ViewPager
 */
public class CustomViewPager extends ViewPager {
	public Map<Integer, View> map = new HashMap<Integer, View>(
			3);
	/**
	 * Stays 0 with the one-argument constructor, which turns the floor off.
	 */
	private int MIN_VP_HEIGHT;
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		MIN_VP_HEIGHT = Util.dip2px(context, 242);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int resHeight = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Measuring with an UNSPECIFIED height lets each page report its full natural height.
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int childHeight = child.getMeasuredHeight();
			maxHeight = Math.max(maxHeight, childHeight);
			// Until three pages are cached, each child is tagged with its height raised to the
			// floor and stored under its child index. After that, only the view cached for the
			// current item is re-tagged. With a 484 px floor, a 300 px page is tagged 484 and a
			// 600 px page is tagged 600.
			if (map.size() >= 3) {
				if (child.equals(map.get(getCurrentItem()))) {
					if (childHeight <= MIN_VP_HEIGHT) {
						childHeight = MIN_VP_HEIGHT;
					}
					child.setTag(childHeight);
					map.put(getCurrentItem(), child);
				}
			} else {
				child.setTag(childHeight <= MIN_VP_HEIGHT ? MIN_VP_HEIGHT : childHeight);
				map.put(i, child);
				if (i == getCurrentItem() && childHeight > resHeight) {
					if (childHeight <= MIN_VP_HEIGHT) {
						childHeight = MIN_VP_HEIGHT;
					}
					resHeight = childHeight;
				}
			}
		}
		if (map.size() >= 3) {
			View current = map.get(getCurrentItem());
			resHeight = current != null ? (Integer) current.getTag()
					: Math.max(maxHeight, MIN_VP_HEIGHT);
		}
		// The pager takes exactly the current page's height when it is known, else the tallest child.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(resHeight,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public Map<Integer, View> getMap() {
		return map;
	}

	public void setMap(
			Map<Integer, View> map) {
		this.map = map;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}
}
