/*
 * Serves four full-screen image pages to a ViewPager; the views are built once in the constructor
 * from a drawable array, and each ImageView is tagged with its index. instantiateItem maps a
 * position to a view by taking it modulo the view count. Before adding a view to the pager, it
 * detaches that view from any pager still holding it, so the same four views are reused.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter { 

	private Context mContext;

	private List<View> mListViews = new ArrayList<View>();

	/**
	 * The length of this array sets the page count; getCount returns the size of the views built
	 * from it.
	 */
	private int[] mListResource = {R.drawable.pager_one_start, R.drawable.pager_two_start, R.drawable.pager_three_start, R.drawable.pager_four_start};
	public ViewPagerAdapter(Context context) {
		this.mContext = context;
		initViews();
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	public int getViewsCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Position 5 with 4 views maps to index 1. A View can have only one parent, so a view
		// still attached to a pager is removed first; otherwise addView would throw
		// IllegalStateException.
		if (mListViews.get(position % mListViews.size()).getParent() != null) {
			ViewPager viewPager = (ViewPager) mListViews.get(position % mListViews.size()).getParent();
			viewPager.removeView(mListViews.get(position % mListViews.size()));
		}
		((ViewPager) container).addView(mListViews.get(position % mListViews.size()));
		return mListViews.get(position % mListViews.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void initViews() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ImageView img = null;
		for (int i = 0; i < mListResource.length; i++) {
			img = new ImageView(mContext);
			img.setLayoutParams(layoutParams);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(mListResource[i]);
			// Each image's tag holds its index in mListResource.
			img.setTag(Integer.valueOf(i));
			mListViews.add(img);
		}
	}
}
