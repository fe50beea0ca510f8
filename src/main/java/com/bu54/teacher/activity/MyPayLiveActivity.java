/*
 * Shows two paged lists of live sessions in a two-page ViewPager: page 0 holds ZJFWList, fetched
 * from search/data/second, and page 1 holds YGMList, fetched from api/live/get/mypay/list. Each
 * page is an XListView whose refresh and load-more gestures go to one shared listener, which picks
 * the request by currentIndex. Each request's callback appends rows to its list, advances that
 * list's page index after a full page, and turns load-more on or off. Page 0 also has an edit mode
 * in which selectMap collects the o_ids of selected rows. Deleting sends those ids to the server
 * and then drops the matching rows from the local list.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.LiveAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveOnlineVOList;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyPayLiveActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;

	private XListView mXListViewZJFW;
	private XListView mXListViewYGM;
	private LiveAdapter mLiveAdapterZuiJFW;
	private LiveAdapter mLiveAdapterYGM;
	private TextView mTextViewZuiJFW;
	private TextView mTextViewYIGM;

	/**
	 * Declared as Object, but every element added is a LiveOnlineVO; the click handlers and the
	 * delete code cast without checking.
	 */
	private List<Object> ZJFWList = new ArrayList<Object>();
	private List<Object> YGMList = new ArrayList<Object>();
	/**
	 * Full display width in pixels, set in initTabLineWidth and used for the tab indicator; it is
	 * 0 before that call.
	 */
	private int screenWidth;

	private CustomTitle mCustom;
	private RelativeLayout mImageViewTableLine;
	/**
	 * Used as a set: each key equals its value, an o_id of a selected page-0 row, so selecting the
	 * same row twice removes it.
	 */
	private Map<String, String> selectMap = new HashMap<String, String>();
	private TextView mTextViewLeft;
	private TextView mTextViewRight;
	/**
	 * Page numbers are 1-based and name the next page to request; they advance only after a full
	 * page arrives.
	 */
	private int pageIndexZJFW = 1;
	private int pageIndexYGM = 1;
	private static final int PAGE_SIZE = 20;
	private boolean isEdit = false;
	private View mViewEdit;

	/**
	 * Index of the selected page (0 or 1), set in onPageSelected; it routes refresh, load-more and
	 * the empty-state view.
	 */
	private int currentIndex;
	private boolean isRefreshZJFW;
	private boolean isRefreshYGM;
	/**
	 * Both list views share this listener, so the page to reload comes from currentIndex, not from
	 * the view that fired.
	 */
	private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			if (currentIndex == 0) {

				// The flag blocks a second refresh while one is still running. It is cleared in
				// the success or error callback; the list gets cleared in the success callback.
				if (!isRefreshZJFW) {

					pageIndexZJFW = 1;
					isRefreshZJFW = true;
					requestZJFWLive();
				}
			} else if (currentIndex == 1) {
				if (!isRefreshYGM) {

					pageIndexYGM = 1;
					isRefreshYGM = true;
					requestMyPayLive();
				}
			}

		}

		@Override
		public void onLoadMore() {

			// No reset here: onSuccess already advanced the page index after a full page, and
			// load-more is only enabled in that case, so this fetches the following page.
			if (currentIndex == 0) {

				requestZJFWLive();
			} else if (currentIndex == 1) {
				requestMyPayLive();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(MyPayLiveActivity.this, "zhibolishi_enter") ;

		// The layout is wrapped in the custom title bar, so later findViewById calls search inside
		// that wrapper.
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_myhistorylive);

		this.setContentView(mCustom.getMViewGroup());

		// Order matters: initViewpager needs the pager from initViews and the list views from
		// initListViews.
		initActionBar();
		initViews();
		initListViews();
		initViewpager();
		initTabLineWidth();

		// Only zjfwCallBack dismisses this dialog; payLiveCallBack never does.
		showProgressDialog();
		// The refresh flags are still false here, so both first pages are simply appended to the
		// empty lists.
		requestZJFWLive();
		requestMyPayLive();
	}

	private void initActionBar() {
		mCustom.setTitleText("直播历史");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
	}

	private void initViews() {
		mTextViewZuiJFW = (TextView) findViewById(R.id.tv_zuijinfangwen);
		mTextViewYIGM = (TextView) findViewById(R.id.tv_yigoumai);
		mTextViewZuiJFW.setTextColor(getResources().getColor(R.color.color_square_tag_background));
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mImageViewTableLine = (RelativeLayout) findViewById(R.id.rl_tab_line);
		mTextViewZuiJFW.setOnClickListener(this);
		mTextViewYIGM.setOnClickListener(this);

		// bottom
		mViewEdit = findViewById(R.id.layout_edit);
		mTextViewLeft = (TextView) findViewById(R.id.tv_left);
		mTextViewRight = (TextView) findViewById(R.id.tv_right);
		mTextViewLeft.setOnClickListener(this);
		mTextViewRight.setOnClickListener(this);
	}

	/**
	 * Shows the edit bar and the "取消" title action only when page 0 is visible, has rows and
	 * isEdit is set; on any other page the title action is blanked and selection display is turned
	 * off.
	 */
	private void changeViewStatus() {

		if (mViewPager.getCurrentItem() == 0 && !Util.isNullOrEmpty(ZJFWList)) {

			if (isEdit) {
				mCustom.setRightText("取消");
				mViewEdit.setVisibility(View.VISIBLE);
				mLiveAdapterZuiJFW.setSelectMap(true, selectMap);
			} else {
				mCustom.setRightText("编辑");
				// The bottom labels are reset only when nothing is selected; onClick clears
				// selectMap before leaving edit mode, so that is the usual case.
				if (Util.isNullOrEmpty(selectMap)) {
					mTextViewRight.setText("删除");
					mTextViewLeft.setText("全选");
					mTextViewRight.setTextColor(getResources().getColor(R.color.text_color_light1));
				}
				mViewEdit.setVisibility(View.GONE);
				mLiveAdapterZuiJFW.setSelectMap(false, selectMap);
			}
		} else {
			mCustom.setRightText("");
			mViewEdit.setVisibility(View.GONE);
			mLiveAdapterZuiJFW.setSelectMap(false, selectMap);
		}

	}

	private void initListViews() {

		// The list views are built in code rather than inflated; the pager adapter adds them to
		// the pager directly.
		mXListViewZJFW = new XListView(this);
		mXListViewZJFW.setDivider(new ColorDrawable(getResources().getColor(
				R.color.bg_divider_line)));
		mXListViewZJFW.setDividerHeight(1);
		mXListViewZJFW.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mXListViewZJFW.setPullLoadEnable(false);
		mXListViewZJFW.setXListViewListener(mListener);
		mLiveAdapterZuiJFW = new LiveAdapter(this,false);
		mXListViewZJFW.setAdapter(mLiveAdapterZuiJFW);

		mXListViewZJFW.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are offset by one: position 0 is ignored and position n maps to list
				// index n-1.
				if (position > 0) {

					if (MyPayLiveActivity.this.isEdit) {
						String key = ((LiveOnlineVO) ZJFWList.get(position - 1)).getO_id();
						if (selectMap.containsKey(key)) {
							selectMap.remove(key);
						} else {
							selectMap.put(key, key);
						}
						mLiveAdapterZuiJFW.setSelectMap(true,selectMap);
						// The delete label shows the count, e.g. three selected rows give "删除 (3)"
						// in the dark color; none selected restores the plain, light label.
						if (Util.isNullOrEmpty(selectMap)) {
							mTextViewRight.setText("删除");
							mTextViewRight.setTextColor(getResources().getColor(
									R.color.text_color_light1));
						} else {
							mTextViewRight.setText("删除 ("
									+ selectMap.size()+")");
							mTextViewRight.setTextColor(getResources().getColor(
									R.color.text_color_black));
						}
					}else{
						LiveOnlineVO bean=(LiveOnlineVO)ZJFWList.get(position-1);
						toPlay(bean);
					}
				}
			}
		});

		mXListViewYGM = new XListView(this);
		mXListViewYGM.setDivider(new ColorDrawable(getResources().getColor(
				R.color.bg_divider_line)));
		mXListViewYGM.setDividerHeight(1);
		mXListViewYGM.setPullRefreshEnable(true);
		mXListViewYGM.setPullLoadEnable(false);
		mXListViewYGM.setXListViewListener(mListener);
		mLiveAdapterYGM = new LiveAdapter(this,true);
		mXListViewYGM.setAdapter(mLiveAdapterYGM);

		mXListViewYGM.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position > 0) {
					LiveOnlineVO bean=(LiveOnlineVO)YGMList.get(position-1);
					toPlay(bean);
				}
			}
		});
	}

	private void toPlay(LiveOnlineVO bean) {
		MobclickAgent.onEvent(MyPayLiveActivity.this, "zhibolishi_zhiboshi_click") ;
		
		// A status of "3" opens the player directly with the bean; any other status goes through
		// judgeCanJoinLiveNew with only the room id.
		if("3".equals(bean.getStatus())){
			
			LiveUtil.startLivePlayer(this,bean);
		}else{
			LiveUtil.judgeCanJoinLiveNew(this,bean.getRoom_id(),false);
		}
	}

	private void initViewpager() {

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The selected tab gets the highlight color and the other tab the normal color.
				mTextViewZuiJFW
						.setTextColor(getResources()
								.getColor(
										arg0 == 0 ? R.color.color_square_tag_background
												: R.color.zhibo_title));
				mTextViewYIGM
						.setTextColor(getResources()
								.getColor(
										arg0 == 1 ? R.color.color_square_tag_background
												: R.color.zhibo_title));
				currentIndex = arg0;

				changeViewStatus();
				showNotDataView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Moves the indicator while dragging between the two pages. Example with
				// screenWidth 1080: from page 0 at offset 0.5, leftMargin = 0 + 0.5*540 = 270;
				// from page 1 at offset 0.5, leftMargin = 540 - 0.5*540 = 270.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewTableLine
						.getLayoutParams();

				if (currentIndex == 0 && arg0 == 0) {

					layoutParams.leftMargin = (int) (currentIndex
							* (screenWidth / 2) + arg1 * (screenWidth * 1.0 / 2));

				} else if (currentIndex == 1 && arg0 == 0) {

					layoutParams.leftMargin = (int) (currentIndex
							* (screenWidth / 2) + (-(1 - arg1))
							* (screenWidth * 1.0 / 2));
				}
				mImageViewTableLine.setLayoutParams(layoutParams);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public float getDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.density;
	}

	private void initTabLineWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewTableLine
				.getLayoutParams();
		// Half the screen, one tab's width, because there are exactly two tabs.
		layoutParams.width = screenWidth / 2;
		mImageViewTableLine.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The edit toggle works only on page 0; leaving edit mode drops the current selection.
		case R.id.ab_standard_rightlay:
			if (mViewPager.getCurrentItem() == 0) {
				if (isEdit) {
					isEdit = false;
					selectMap.clear();
				} else {
					isEdit = true;
				}
				changeViewStatus();
			}
			break;
		case R.id.ab_standard_leftlay:

			finish();
			break;
		case R.id.tv_zuijinfangwen:

			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_yigoumai:

			mViewPager.setCurrentItem(1);
			break;
		// The left label's text acts as the state: "全选" selects every row and switches to "取消全选",
		// which clears the selection and switches back.
		case R.id.tv_left:

			if (Util.isNullOrEmpty(ZJFWList)) {
				return;
			}
			if ("全选".equalsIgnoreCase(mTextViewLeft.getText().toString())) {
				for (Object bean : ZJFWList) {

					selectMap.put(((LiveOnlineVO)bean).getO_id(), ((LiveOnlineVO)bean).getO_id());
				}
				mTextViewLeft.setText("取消全选");
				// The count comes from ZJFWList.size(), so rows that share an o_id are counted
				// separately even though they share one map entry.
				mTextViewRight.setText("删除 (" + ZJFWList.size()+")");
				mTextViewRight.setTextColor(getResources().getColor(
						R.color.text_color_black));
			} else if ("取消全选".equalsIgnoreCase(mTextViewLeft.getText()
					.toString())) {
				selectMap.clear();
				mTextViewLeft.setText("全选");
				mTextViewRight.setText("删除");
				mTextViewRight.setTextColor(getResources().getColor(
						R.color.text_color_light1));
			}
			mLiveAdapterZuiJFW.setSelectMap(true,selectMap);
			break;
		case R.id.tv_right:

			// At least one row must be selected; requestZJFWLiveDelete also depends on this, since
			// it trims a trailing comma.
			if (Util.isNullOrEmpty(selectMap)) {
				Toast.makeText(MyPayLiveActivity.this, "请选择要删除的记录", Toast.LENGTH_SHORT).show();
				return;
			}
			requestZJFWLiveDelete();
			break;
		}
	}

	private BaseRequestCallback zjfwCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int flag, Object result) {
			
			// A pending refresh clears the list before appending, so the fresh first page replaces
			// the old rows instead of adding to them.
			if (isRefreshZJFW) {
				ZJFWList.clear();
				mLiveAdapterZuiJFW.setmList(ZJFWList, false);
				mXListViewZJFW.setPullLoadEnable(false);
				isRefreshZJFW = false;
			}

			// Any result other than a SearchResultVO leaves the list unchanged.
			if (null != result && result instanceof SearchResultVO) {
				
				SearchResultVO bean=(SearchResultVO)result;
				List<LiveOnlineVO> list=bean.getResultList();
				if(!Util.isNullOrEmpty(list)){
					
					ZJFWList.addAll(list);
					mLiveAdapterZuiJFW.setmList(ZJFWList, false);
					
					// For example, 20 rows on page 1 enable load-more and set the next page to 2;
					// 12 rows disable load-more and leave the index unchanged.
					if(list.size()>=PAGE_SIZE){
						
						mXListViewZJFW.setPullLoadEnable(true);
						pageIndexZJFW ++;
					}else{
						mXListViewZJFW.setPullLoadEnable(false);
					}
				}
			}
			// Reapplies the edit bar, since the list may have changed from empty to non-empty or
			// the other way.
			changeViewStatus();
		}

		@Override
		public void onError(int statusCode, String msg) {
			super.onError(statusCode, msg);
			// Clearing the flag lets the next pull start a new refresh; rows already loaded are
			// kept.
			isRefreshZJFW = false;
		}

		@Override
		public void onFinshed(int flag, Object result) {
			super.onFinshed(flag, result);
			dismissProgressDialog();
			// Stops both indicators, because this callback serves both refresh and load-more.
			mXListViewZJFW.stopRefresh();
			mXListViewZJFW.stopLoadMore();
			
			// The empty-state layout is shared by both pages, so it is updated only when page 0 is
			// visible.
			if(currentIndex == 0){
				
				if (Util.isNullOrEmpty(ZJFWList)) {
					
					findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_null))
							.setText(" 咦，竟然什么都没有呢！\n 赶快去观看精彩直播吧！");
					showNotDataView();
				} else {
					findViewById(R.id.layout_null).setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Works like zjfwCallBack, except that it expects a LiveOnlineVOList and touches neither the
	 * progress dialog nor the edit bar.
	 */
	private BaseRequestCallback payLiveCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int flag, Object result) {
			
			if (isRefreshYGM) {
				YGMList.clear();
				mLiveAdapterYGM.setmList(YGMList, true);
				mXListViewYGM.setPullLoadEnable(false);
				isRefreshYGM = false;
			}

			if (null != result && result instanceof LiveOnlineVOList) {
				
				LiveOnlineVOList bean=(LiveOnlineVOList)result;
				List<LiveOnlineVO> list=bean.getList();
				if(!Util.isNullOrEmpty(list)){
					
					YGMList.addAll(list);
					mLiveAdapterYGM.setmList(YGMList, true);
					
					if(list.size()>=PAGE_SIZE){
						
						mXListViewYGM.setPullLoadEnable(true);
						pageIndexYGM ++;
					}else{
						mXListViewYGM.setPullLoadEnable(false);
					}
				}
			}
		}

		@Override
		public void onError(int statusCode, String msg) {
			super.onError(statusCode, msg);
			isRefreshYGM = false;
		}

		@Override
		public void onFinshed(int flag, Object result) {
			super.onFinshed(flag, result);
			mXListViewYGM.stopRefresh();
			mXListViewYGM.stopLoadMore();
			
			if(currentIndex == 1){
				
				if (Util.isNullOrEmpty(YGMList)) {
					
					findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_null))
							.setText(" 咦，竟然什么都没有呢！\n 赶快去购买精彩直播吧！");
					showNotDataView();
				} else {
					findViewById(R.id.layout_null).setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * There are two fixed pages, and each page's key object is its list view, so isViewFromObject
	 * can compare by identity.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				container.removeView(mXListViewZJFW);
			} else if (position == 1) {
				container.removeView(mXListViewYGM);
			} else {
				super.destroyItem(container, position, object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				container.addView(mXListViewZJFW);
				return mXListViewZJFW;
			} else if (position == 1) {
				container.addView(mXListViewYGM);
				return mXListViewYGM;
			}
			return super.instantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {

			return 2;
		}
	};

	/**
	 * 最近访问
	 */
	private void requestZJFWLive() {

		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}

		SearchVO request = new SearchVO();
		KeyDicVO params = new KeyDicVO();
		params.setUserId(String.valueOf(account.getUserId()));
		request.setPage(pageIndexZJFW);
		request.setPageSize(PAGE_SIZE);
		request.setTag("7");
		request.setParams(params);

		ZJsonRequest tRequest = ZJsonRequest.getDefault();
		tRequest.setData(request);

		// This request is posted to the CMS server address; requestMyPayLive uses the overload
		// without one.
		HttpUtils_2.httpPost(this,
				"search/data/second",
				HttpUtils_2.SERVER_ADDRESS_CMS, tRequest, zjfwCallBack);
	}

	/**
	 * 已购买
	 */
	private void requestMyPayLive() {

		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		PageVO request = new PageVO();
		request.setPage(pageIndexYGM);
		request.setPageSize(PAGE_SIZE);
		request.setUserId(String.valueOf(account.getUserId()));

		ZJsonRequest tRequest = ZJsonRequest.getDefault();
		tRequest.setData(request);
		
		HttpUtils_2.httpPost(this,
				"api/live/get/mypay/list", tRequest, payLiveCallBack);
	}

	/**
	 * 最近访问删除
	 */
	private void requestZJFWLiveDelete() {

		// Builds a quoted, comma-separated id list: ids a and b give "'a','b',", and the trailing
		// comma is then cut to "'a','b'". The order follows the map's iteration order.
		StringBuffer stringBuffer = new StringBuffer();
		for (String key : selectMap.values()) {
			stringBuffer.append("'");
			stringBuffer.append(key);
			stringBuffer.append("'");
			stringBuffer.append(",");
		}

		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		String selects = stringBuffer.toString();
		// An empty selectMap would make this substring(0, -1) and throw, which is why the tv_right
		// handler refuses an empty selection.
		selects = selects.substring(0, selects.length() - 1);

		if (!TextUtils.isEmpty(selects)) {

			showProgressDialog();

			LiveOnlineVO request = new LiveOnlineVO();
			request.setO_id(selects);
			request.setUser_id(String.valueOf(account.getUserId()));

			ZJsonRequest tRequest = ZJsonRequest.getDefault();
			tRequest.setData(request);

			HttpUtils_2.httpPost(this,
					"api/live/client/delete/view/history", tRequest,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int flag, Object object) {

							dismissProgressDialog();

							Toast.makeText(MyPayLiveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

							// Removes rows through the iterator so the list can change during the
							// loop without a ConcurrentModificationException.
							Iterator<Object> iterator = ZJFWList.iterator();
							while (iterator.hasNext()) {
								Object item = iterator.next();
								if (selectMap.containsValue(((LiveOnlineVO)item).getO_id()))
									iterator.remove();

							}
							selectMap.clear();

							mLiveAdapterZuiJFW.setmList(ZJFWList, false);
							mLiveAdapterZuiJFW.setSelectMap(true,selectMap);
							mTextViewRight.setText("删除");
							mTextViewRight.setTextColor(getResources().getColor(
									R.color.text_color_light1));
							if ("取消全选".equalsIgnoreCase(mTextViewLeft.getText()
									.toString())) {
								mTextViewLeft.setText("全选");
							}
							// If the deletion emptied the visible page 0, the first page is
							// fetched again as a refresh.
							if (currentIndex == 0 && Util.isNullOrEmpty(ZJFWList)) {
								pageIndexZJFW = 1;
								isRefreshZJFW = true;
								requestZJFWLive();
							}
						}

						@Override
						public void onError(int statusCode, String msg) {
							super.onError(statusCode, msg);
							dismissProgressDialog();
							Toast.makeText(MyPayLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Hides the shared empty layout, then shows it again only if the current page's list is empty.
	 */
	private void showNotDataView() {
		findViewById(R.id.layout_null).setVisibility(View.GONE);
		
		// The listener is set again on every call; the button takes the user to MainActivity with
		// the MOVE_FLAG extra set to 1 and FLAG_ACTIVITY_CLEAR_TOP.
		findViewById(R.id.tv_see_hot).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyPayLiveActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainActivity.MOVE_FLAG, 1);
				startActivity(intent);
			}
		});

		if (currentIndex == 0) {

			if (Util.isNullOrEmpty(ZJFWList)) {
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
			}
		} else if (currentIndex == 1) {

			if (Util.isNullOrEmpty(YGMList)) {
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void finish() {
		// Logged on every finish, including the title bar's back action, which calls finish().
		MobclickAgent.onEvent(MyPayLiveActivity.this, "zhibolishi_back") ;
		
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog in case a request is still pending when the activity is destroyed.
		dismissProgressDialog();
		super.onDestroy();
	}
}
