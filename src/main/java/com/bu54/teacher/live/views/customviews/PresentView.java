/*
 * Builds a paged present picker that loads presents from the metadata database, cuts them into
 * pages of eight and shows each page as a four-column grid inside a ViewPager with a row of dot
 * indicators below. init runs initData before initViews because the pager adapter counts
 * listViews, so the pages must exist before setAdapter and the first initDotPoint call read that
 * count. Tapping a grid item toggles the selected present held in GlobalCache and recolours the
 * send button; the selection lives in that cache, not in this view.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.adapters.PresentAdapter;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentView extends LinearLayout {
	private Context mContext;
	private ViewPager mViewPager;
	private LinearLayout mLayoutIndex;
	private List<LivePresentVO> listData;
	/**
	 * Each entry pairs one page's slice of presents under "data" with its grid under "view"; the
	 * pager adapter and the item click listener both read these keys.
	 */
	private List<Map<String, Object>> listViews = new ArrayList<Map<String, Object>>();
	private final int pageSize = 8;
	/**
	 * subData advances this while building pages and nothing resets it, so page building runs once
	 * per instance.
	 */
	private int pageIndex = 0;
	public TextView mTextViewXuedou;
	public Button mButtonSend;
	public View mLayoutLeft;

	public PresentView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PresentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		initData();
		initViews();
	}

	private void initViews() {
		View view = View.inflate(mContext, R.layout.layout_present, null);
		// Alpha 210 of 255 leaves the panel background slightly see-through.
		view.getBackground().setAlpha(210);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mTextViewXuedou = (TextView) view.findViewById(R.id.textview_xuedou);
		mButtonSend = (Button) view.findViewById(R.id.button_send);
		mLayoutLeft = view.findViewById(R.id.layout_left);
		mLayoutIndex = (LinearLayout) view.findViewById(R.id.layout_index);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				initDotPoint(position);
			}
		});
		// The page listener only fires on later page changes, so the dots for page 0 are drawn
		// here.
		initDotPoint(0);
		addView(view);
	}

	/**
	 * Rebuilds the indicator row from scratch on every call: one dot per page, white at
	 * selectIndex and grey elsewhere; with one page or none the row stays empty.
	 */
	private void initDotPoint(int selectIndex) {
		int space = (int) getResources().getDimension(
				R.dimen.edge_distance_short);
		mLayoutIndex.removeAllViews();
		int size = mViewPager.getAdapter().getCount();
		if (size > 1) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(mContext);
				if (selectIndex == i) {
					iv.setImageResource(R.drawable.shape_present_index_white);
				} else {
					iv.setImageResource(R.drawable.shape_present_index_grey);
				}
				iv.setPadding(space, 0, space, 0);
				mLayoutIndex.addView(iv, param);
			}
		}
	}

	private void initData() {
		// When the database returns null or an empty list, listViews stays empty and the pager
		// shows no pages.
		listData = MetaDbManager.getInstance(mContext).getPresents();
		if (!Util.isNullOrEmpty(listData)) {
			subData();
		}
	}

	/**
	 * Cuts listData into pages recursively: each call copies the slice starting at pageIndex *
	 * pageSize, stores it with a new grid, bumps pageIndex and recurses while items remain. For
	 * example, 19 presents give slices 0–8, 8–16 and 16–19, three pages; exactly 16 gives two.
	 */
	private void subData() {
		Map<String, Object> map = new HashMap<String, Object>();
		List<LivePresentVO> subList = new ArrayList<LivePresentVO>();
		// The last page may be short, so its end index is clamped to the list size.
		if (listData.size() < (pageIndex * pageSize + pageSize)) {
			subList.addAll(listData.subList(pageIndex * pageSize,
					listData.size()));
		} else {
			subList.addAll(listData.subList(pageIndex * pageSize, pageIndex
					* pageSize + pageSize));
		}
		MyGridView gridView = new MyGridView(mContext);
		gridView.setSelector(new ColorDrawable(0)); // 去掉GridView选中item时的背景
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setNumColumns(4);
		gridView.setAdapter(new PresentAdapter(mContext, subList));
		map.put("data", subList);
		map.put("view", gridView);
		listViews.add(map);
		pageIndex++;
		if (listData.size() > (pageIndex * pageSize)) {
			subData();
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The adapter is taken from the clicked grid, so one listener serves every page.
			PresentAdapter adapter = (PresentAdapter) parent.getAdapter();
			LivePresentVO vo = (LivePresentVO) adapter.getItem(position);
			LivePresentVO vo1 = GlobalCache.getInstance()
					.getSelectLivePresentVO();
			// Identity comparison: tapping the present that is already selected clears the
			// selection and greys the send button.
			if (vo1 == vo) {
				GlobalCache.getInstance().setSelectLivePresentVO(null);
				adapter.notifyDataSetChanged();
				mButtonSend.setBackgroundResource(R.color.text_color_light);
			} else {
				GlobalCache.getInstance().setSelectLivePresentVO(vo);
				// The new selection may sit on a different page from the old one, so every page's
				// adapter is handed its list again, not only the tapped one.
				for (Map<String, Object> m : listViews) {
					MyGridView mView = (MyGridView) m.get("view");
					PresentAdapter ada = (PresentAdapter) mView.getAdapter();
					ada.setmList((List) m.get("data"));
				}
				mButtonSend.setBackgroundResource(R.color.btn_base_normal);
			}
		}
	};

	/**
	 * Pages are the prebuilt grids: instantiateItem attaches the stored grid and returns it as the
	 * page key, isViewFromObject matches by identity, and destroyItem detaches it again.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((MyGridView) listViews.get(position).get("view"));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			MyGridView gradeView = (MyGridView) listViews.get(position).get(
					"view");
			view.addView(gradeView);
			return gradeView;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};
}
