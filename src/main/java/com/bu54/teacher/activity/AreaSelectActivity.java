/*
 * Lets the user pick a city and hands it back to the caller as an AreaResponse under
 * "selectAreaData" with RESULT_OK. The list shows every city from CityDbHelper, grouped by first
 * letter, below a header that holds the located-city button and hot-city buttons built from the
 * getArea response. A side letter bar jumps the list through mPositionMap and flashes the letter
 * in a window overlay that a delayed Runnable hides. Picks from the list, the hot-city buttons or
 * SearchCityActivity (request 10001) update GlobalCache only when the launching intent carries
 * changeCurrentArea as true; the located-city button updates it regardless.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SortCityAdapter;
import com.bu54.teacher.bean.City;
import com.bu54.teacher.db.CityDbHelper;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AreaResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.LetterAlistView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

// 地区选择页面
public class AreaSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListViewAreas;
	private LetterAlistView mLetterAlisViewAreas;

	private TextView mEditTextSearch;

	View mHeadView;
	LinearLayout mHeadLayoutHotCitys;
	Button mHeadButtonLocationCity;

	private SortCityAdapter mAdapter;

	private LinearLayout mCacheHeadLayout;

	private BuProcessDialog mDialog;
	LayoutInflater layoutInflater;

	/**
	 * Width of the hot-city and located-city buttons, computed in onCreate so that three buttons
	 * and their margins fit in one row.
	 */
	private int buttonWidth;
	private int buttonHeight;
	private int buttonMargin;

	/**
	 * Hot cities from the last successful getArea response; it stays null until one arrives.
	 */
	List<AreaResponse> mAreaData;
	String dingweiCity;
	String dingweiCityCode;

	// 字母到列表index的索引集合
	private HashMap<String, Integer> mPositionMap;
	/**
	 * City rows in list order; onItemClick indexes straight into it, so it must match what the
	 * adapter shows.
	 */
	ArrayList<City> allCitys;

	private Handler handler;

	private CustomTitle mCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_area_select);
		setContentView(mCustom.getMViewGroup());
		LocationUtil.BuLocation bu = LocationUtil.getCurrentLocation();
		dingweiCity = LocationUtil.getCurrentLocation().getCity();
		dingweiCityCode = bu.getCityCode();

		this.buttonHeight = (int) getResources().getDimension(
				R.dimen.edge_distance_longer_40dp);
		this.buttonMargin = (int) getResources().getDimension(
				R.dimen.edge_distance_normal);
		int screenWight = Util.getScreenWidth(this);
		// Splits the width left after the outer margins and paddings into thirds; for example, a
		// 1080 px screen with margin 20, long 30 and longer_more 40 gives (1080 - 40 - 60 - 40) /
		// 3 = 313 px.
		buttonWidth = (screenWight - buttonMargin * 2
				- (int) getResources()
						.getDimension(R.dimen.edge_distance_long) * 2 - (int) getResources()
				.getDimension(R.dimen.edge_distance_longer_more)) / 3;

		// Runs after buttonWidth is set because it sizes the location button, and before the list
		// setup below because that uses mListViewAreas.
		initView();

		// 获取所有城市数据
		allCitys = CityDbHelper.getInstance().getAllCitysSortByFristWord();
		// Records the index of the first city of each letter group, so allCitys must already be
		// sorted by fristWord; a letter that reappears later would overwrite its earlier index.
		// The comparison ignores case, so "a" followed by "A" stays one group keyed by the first
		// spelling; cities a, a, b give {a=0, b=2}.
		String lastFristWord = "";
		mPositionMap = new HashMap<String, Integer>();
		for (int i = 0; i < allCitys.size(); i++) {
			City city = allCitys.get(i);
			if (!TextUtils.isEmpty(city.fristWord)
					&& !lastFristWord.equalsIgnoreCase(city.fristWord)) {
				mPositionMap.put(city.fristWord, i);
				lastFristWord = city.fristWord;
			}
		}
		Collection<Integer> keyWordPosition = mPositionMap.values();
		mAdapter = new SortCityAdapter(this, allCitys, keyWordPosition);

		// Adds the header before setAdapter, the order older ListView versions require; the header
		// takes list position 0, which shifts every city down by one.
		mListViewAreas.addHeaderView(mHeadView);
		mListViewAreas.setAdapter(mAdapter);
		
		mLetterAlisViewAreas
				.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 根据字母设置当前listview的位置
						if (TextUtils.isEmpty(s)) {
							return;
						}
						// The touched letter is lowercased before lookup, so only groups whose
						// fristWord is stored in lowercase can be reached; the header count is
						// added because map values are allCitys indexes, not list positions.
						Integer position = mPositionMap.get(s.toLowerCase());
						if ((null != position)
								&& (AdapterView.INVALID_POSITION != position)) {
							mListViewAreas.setSelection(position
									+ mListViewAreas.getHeaderViewsCount());
							overlayText.setText(s);
							overlay.setVisibility(View.VISIBLE);
							// Removing the pending hide before posting it again restarts the 1500
							// ms timer, so the overlay stays visible while the finger moves and
							// hides 1.5 s after the last change.
							handler.removeCallbacks(overlayThread);
							handler.postDelayed(overlayThread, 1500);
						}
					}
				});

		// Hot cities load asynchronously; the header fills in once the request succeeds.
		getArea();
	}

	private void initView() {
		// 初始化头部
		initActionBar();

		// 初始化触摸字母overlay
		initOverlay();

		// handler and overlayThread are created here, before onCreate registers the letter
		// listener that uses them.
		handler = new Handler();
		overlayThread = new OverlayThread();

		mEditTextSearch = (TextView) findViewById(R.id.edittext_search);
		mListViewAreas = (ListView) findViewById(R.id.listview_areas);
		mLetterAlisViewAreas = (LetterAlistView) findViewById(R.id.cityLetterListView);

		// 初始化头部热门城市选择布局
		mHeadView = getLayoutInflater().inflate(
				R.layout.layout_area_select_listview_header, null);
		mHeadButtonLocationCity = (Button) mHeadView
				.findViewById(R.id.button_mylocation_city);
		mHeadLayoutHotCitys = (LinearLayout) mHeadView
				.findViewById(R.id.layout_hot_citys);

		// The button shows the name the caller passed in, but tapping it returns LocationUtil's
		// current city, and the two can differ.
		String dingwei = getIntent().getStringExtra("currentAreaName");
		mHeadButtonLocationCity.setText(dingwei);
		ViewGroup.LayoutParams layoutParams = mHeadButtonLocationCity.getLayoutParams();
		layoutParams.width=buttonWidth;
		mHeadButtonLocationCity.setLayoutParams(layoutParams);
		// 为列表添加监听(选中某一项)
		mListViewAreas.setOnItemClickListener(this);
		// 为控件添加监听(点击控件)
		mEditTextSearch.setOnClickListener(this);
		mHeadButtonLocationCity.setOnClickListener(this);
	}

	private void initActionBar() {
		mCustom.setTitleText("选择城市");
		mCustom.getleftlay().setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		// Position 0 is the single header view, so a header tap gives -1 and is ignored; list
		// position 3 maps to allCitys[2].
		int heardViewCount = 1;
		int cityIndex = position - heardViewCount;

		if (0 <= cityIndex) {
			City city = allCitys.get(cityIndex);
			Intent intent = new Intent();
			AreaResponse areaResponse = new AreaResponse();
			areaResponse.setCity(city.areaName);
			areaResponse.setCity_code(new Integer(city.areaCode));
			// GlobalCache changes only when the caller sent changeCurrentArea as true; the default
			// of true never applies because hasExtra is checked first.
			if (getIntent().hasExtra("changeCurrentArea")
					&& getIntent()
							.getBooleanExtra("changeCurrentArea", true)) {
				GlobalCache.getInstance().setCurrentCityCode(city.areaName,
						city.areaCode);
			}
			intent.putExtra("selectAreaData", areaResponse);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.edittext_search:
			Intent intent = new Intent(this, SearchCityActivity.class);
			startActivityForResult(intent, 10001);
			break;
		// This path writes the located city into GlobalCache without checking changeCurrentArea.
		case R.id.button_mylocation_city:
			Intent intent1 = new Intent();
			AreaResponse areaResponse1 = new AreaResponse();
			areaResponse1.setCity(LocationUtil.getCurrentLocation().getCity());
			areaResponse1.setCity_code(new Integer(LocationUtil
					.getCurrentLocation().getCityCode()));
			GlobalCache.getInstance().setCurrentCityCode(
					LocationUtil.getCurrentLocation().getCity(),
					LocationUtil.getCurrentLocation().getCityCode());
			intent1.putExtra("selectAreaData", areaResponse1);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
	}

	private View overlay;
	private OverlayThread overlayThread;
	private TextView overlayText;

	/**
	 * The overlay gets its own application window that neither takes focus nor receives touches,
	 * so it floats over the list without blocking the letter bar; onDestroy must remove it.
	 */
	private void initOverlay() {
		overlay = LayoutInflater.from(this).inflate(
				R.layout.layout_sort_city_overlay, null);
		overlayText = (TextView) overlay.findViewById(R.id.textview_letter);
		overlay.setVisibility(View.INVISIBLE);
		// 添加自定义overlay
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				flags,PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(overlay, lp);
	}

	/**
	 * Posted on handler, which runs it on the UI thread where onCreate created it, to hide the
	 * letter overlay.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending hide before the overlay window is removed, so it cannot run against
		// a detached view.
		handler.removeCallbacks(overlayThread);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(overlay);
		super.onDestroy();
	}

	private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object obj) {
			// A null response leaves the header with only the location button.
			mAreaData = (List<AreaResponse>) obj;

			if (mAreaData == null)
				return;
			updateHeadView();
		}

		@Override
		public void onFinshed(int status, Object arg1) {
			// Closes and clears the progress dialog that getArea opened.
			super.onFinshed(status, arg1);
			if (mDialog != null) {
				mDialog.cancel();
				mDialog = null;
			}
		}
	};

	/**
	 * 获取地区列表
	 */
	private void getArea() {
		mDialog = BuProcessDialog.showDialog(this);
		HttpUtils_2.httpPost(this, "api/user/app/getArea/", ZJsonRequest
				.getDefault(), onRequestAreaListener);
	}

	private void updateHeadView() {
		// Lays out hot cities three per row, starting a new row at i = 0, 3, 6 and so on, and
		// gives the middle button of each row side margins. With 5 cities the rows hold 3 and 2
		// buttons.
		for (int i = 0; i < mAreaData.size(); i++) {
			AreaResponse areaResponse = mAreaData.get(i);
			int offSet = i % 3;
			if (offSet == 0) {
				// 每行三个Button，beginIndex为0/3/6/9/12
				mCacheHeadLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = buttonMargin;
				mHeadLayoutHotCitys.addView(mCacheHeadLayout, layoutParams);
			}
			Button headButtonItem = new Button(this);
			headButtonItem.setText(areaResponse.getCity());
			headButtonItem.setTag(areaResponse);
			headButtonItem
					.setBackgroundResource(R.drawable.shape_transpant_with_grey_border);
			headButtonItem.setTextColor(getResources().getColor(
					R.color.text_color_grey));
			headButtonItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.textsize_normal));
			// A width of 0 with weight 1 splits each row's width evenly among the buttons in it.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, buttonHeight);
			layoutParams.weight = 1.0f;
			if (offSet == 1) {
				// 每行第二个Button，加左右的margin
				layoutParams.leftMargin = buttonMargin;
				layoutParams.rightMargin = buttonMargin;
			}
			mCacheHeadLayout.addView(headButtonItem, layoutParams);
			headButtonItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button carries its AreaResponse as a tag, so the handler returns the
					// server's object rather than building a new one.
					AreaResponse city = (AreaResponse) v.getTag();
					if (getIntent().hasExtra("changeCurrentArea")
							&& getIntent().getBooleanExtra(
									"changeCurrentArea", true)) {
						GlobalCache.getInstance().setCurrentCityCode(
								city.getCity(), city.getCity_code() + "");
					}
					Intent intent = new Intent();
					intent.putExtra("selectAreaData", city);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchCityActivity returns a City under "city"; if it is null, this screen stays open.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			City city = (City) data.getSerializableExtra("city");
			if (city != null) {
				AreaResponse areaResponse = new AreaResponse();
				areaResponse.setCity(city.areaName);
				areaResponse.setCity_code(new Integer(city.areaCode));
				if (getIntent().hasExtra("changeCurrentArea")
						&& getIntent().getBooleanExtra("changeCurrentArea",
								true)) {
					GlobalCache.getInstance().setCurrentCityCode(city.areaName,
							city.areaCode);
				}
				Intent intent = new Intent();
				intent.putExtra("selectAreaData", areaResponse);
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	}

}
