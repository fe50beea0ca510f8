/*
 * Lets a teacher pick specialty tags in two passes through this same screen: a first pass allows
 * up to three MOST tags, then a second instance allows up to seven BETTER tags. The tag tree is
 * posted for from the server. The left list shows top-level categories, and picking one fills the
 * right list with its children and grandchildren, flattened in order. Taps on right-list rows
 * toggle entries in selectList, which drives both the right adapter's highlighting and the row of
 * removable chips. When the second instance returns OK, its picks are appended to the first pass's
 * picks and the combined list is handed back to the caller.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.UserGoodAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShanChangActivity extends BaseActivity {

	/**
	 * Request code for the second-pass instance; onActivityResult acts only on results that carry
	 * it.
	 */
	private final int REQUESTCODE_SHANCHANG = 1001;

	/**
	 * Intent extra keys that this activity both writes when launching its second pass and reads
	 * back in getIntentData.
	 */
	private final String USERGOOD_MORE = "usergood_more";
	private final String LASTPAGESELECT = "lastpage_select";

	/**
	 * 最多能与擅长的类型
	 */
	public static final String MOST = "most";

	/**
	 * 比较擅长的类型
	 */
	public static final String BETTER = "better";

	/**
	 * 各种擅长列表
	 */
	private List<GoodVO> serviceGoods;

	/**
	 * Top-level categories from the server response; resetRightData indexes into it, and left taps
	 * can only happen after the left adapter has been filled from it.
	 */
	private List<GoodVO> leftList;
	private List<GoodVO> rightList = new ArrayList<GoodVO>();
	/**
	 * Tags picked in the first pass; during the second pass they are locked, so taps on them are
	 * ignored and they are not preloaded as BETTER.
	 */
	private List<GoodVO> lastPageSelect;
	private CustomTitle mCustom;

	private ListView mLeftListView;
	private ListView mRightListView;

	private LinearLayout selectLayout;

	/**
	 * Current picks, each stamped MOST or BETTER when added; shared by the chip row, the right
	 * adapter and the result intent.
	 */
	private List<GoodVO> selectList = new ArrayList<GoodVO>();

	private UserGoodAdapter mLeftAdapter;
	private UserGoodAdapter mRightAdapter;

	/**
	 * 最多能选择多少种擅长
	 */
	private int count = 3;

	/**
	 * 是否是选择更加擅长的类型(因为缺省是最多能选择的类型)
	 */
	private boolean userGoodMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onEvent(this, "gerenshanchang_enter");

		mCustom = new CustomTitle(ShanChangActivity.this, 7);
		mCustom.setContentLayout(R.layout.activity_shanchang);
		setContentView(mCustom.getMViewGroup());

		getIntentData();

		initActionBar();
		initListViews();

		// Needs selectLayout, which initActionBar assigns, so this call must come after it.
		setSelectedViews();

		requestUserGood();
	}

	/**
	 * 获取intent传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The hasExtra guards keep the defaults (false and null) when an extra is absent; for
		// example, a first-pass launch carries no LASTPAGESELECT.
		if (intent.hasExtra(USERGOOD_MORE)) {
			userGoodMore = intent.getBooleanExtra(USERGOOD_MORE, false);
		}

		if (intent.hasExtra(LASTPAGESELECT)) {
			lastPageSelect = (List<GoodVO>) intent.getSerializableExtra(LASTPAGESELECT);
		}

		if (intent.hasExtra("vo")) {
			serviceGoods = (List<GoodVO>) intent.getSerializableExtra("vo");

			// Preloads saved picks from "vo": the first pass takes only MOST entries, the second
			// pass only BETTER entries not already chosen in the first pass. Example: id 1 MOST
			// and id 2 BETTER, with lastPageSelect [1], preloads 1 in the first pass and 2 in the
			// second.
			if (!Util.isNullOrEmpty(serviceGoods)) {
				for (GoodVO vo : serviceGoods) {
					if (userGoodMore && BETTER.equals(vo.getGoodLevelDesc())) {
						boolean lastPageSelectContains = false;
						if (!Util.isNullOrEmpty(lastPageSelect)) {
							for (GoodVO goodVO : lastPageSelect) {
								if (goodVO.getGoodId() == vo.getGoodId()) {
									lastPageSelectContains = true;
									break;
								}
							}
						}
						if (!lastPageSelectContains) {
							selectList.add(vo);
						}
					} else if (!userGoodMore && MOST.equals(vo.getGoodLevelDesc())) {
						selectList.add(vo);
					}
				}
			}
		}
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		mCustom.setTitleText("个人擅长");
		mCustom.setRightText("下一步");

		// The second pass raises the limit from 3 to 7 and relabels the right button.
		if (userGoodMore) {
			((TextView) findViewById(R.id.textview_tip)).setText("比较擅长的类型（最多7个）");
			mCustom.setRightText("确定");
			count = 7;
		}

		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second pass returns its picks directly. The first pass requires at least one
				// pick, then reopens this activity with the full list and its own picks as the
				// locked set.
				if (userGoodMore) {
					MobclickAgent.onEvent(ShanChangActivity.this, "gerenshanchang_wancheng_click");
					setResult(RESULT_OK, new Intent().putExtra("vo", (Serializable) selectList));
					ShanChangActivity.this.finish();
				} else {
					MobclickAgent.onEvent(ShanChangActivity.this, "gerenshanchang_xiayibu_click");
					if (Util.isNullOrEmpty(selectList)) {
						Toast.makeText(ShanChangActivity.this, "请选择个人擅长类型", Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(ShanChangActivity.this, ShanChangActivity.class);
					intent.putExtra("vo", (Serializable) serviceGoods);
					intent.putExtra(LASTPAGESELECT, (Serializable) selectList);
					intent.putExtra(USERGOOD_MORE, true);
					startActivityForResult(intent, REQUESTCODE_SHANCHANG);
				}
			}
		});

		selectLayout = (LinearLayout) findViewById(R.id.horizontalview);

	}

	/**
	 * 设置界面上显示的已选择个人擅长类型
	 */
	private void setSelectedViews() {
		// Rebuilds the chip row from scratch so that it mirrors selectList exactly.
		selectLayout.removeAllViews();
		for (int i = 0; i < selectList.size(); i++) {
			GoodVO vo = selectList.get(i);
			View view = View.inflate(this, R.layout.item_shanchang_result, null);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageviewclose);

			// The tag carries both the chip view and its GoodVO, so the close handler can remove
			// the chip and the pick together.
			List<Object> list = new ArrayList<Object>();
			list.add(view);
			list.add(vo);

			imageView.setTag(list);
			imageView.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					List<Object> list = (List<Object>) v.getTag();
					selectLayout.removeView((View) list.get(0));
					// Removes only this chip view instead of rebuilding the row, then refreshes
					// the right adapter's highlighting.
					if (selectList.contains(list.get(1))) {
						selectList.remove(list.get(1));
						mRightAdapter.setSelectList(selectList);
					}
				}
			});

			textView.setText(vo.getGoodName());
			selectLayout.addView(view);
		}
	}

	/**
	 * 初始化左右listview
	 */
	private void initListViews() {
		mLeftListView = (ListView) findViewById(R.id.leftlistview);
		mRightListView = (ListView) findViewById(R.id.rightlistview);

		mLeftListView.setOnItemClickListener(itemClick);
		mRightListView.setOnItemClickListener(itemClick);

		mLeftAdapter = new UserGoodAdapter(this);
		mRightAdapter = new UserGoodAdapter(this);

		mLeftListView.setAdapter(mLeftAdapter);
		mRightListView.setAdapter(mRightAdapter);
	}

	/**
	 * 点击itemclick事件
	 */
	private final AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A left tap highlights the category and rebuilds the right list; the list is cleared
			// first because resetRightData only appends to it.
			if (parent == mLeftListView) {
				// 点击的是左侧的itemview
				mLeftAdapter.setSelectIndex(position);
				// 先清空右侧list表
				rightList.clear();

				resetRightData(position);
			} else if (parent == mRightListView) {
				GoodVO vo = rightList.get(position);
				// 如果是父标签，并且不是最后一级，那么点击事件不触发
				if (vo.isParent() && !Util.isNullOrEmpty(vo.getChildren())) {
					return;
				}
				// Locked first-pass picks cannot be toggled here.
				if (!Util.isNullOrEmpty(lastPageSelect)) {
					for (GoodVO goodVO : lastPageSelect) {
						if (goodVO.getGoodId() == vo.getGoodId()) {
							return;
						}
					}
				}

				// Matching by id lets a tap deselect an entry preloaded from the intent, which may
				// be a separate object from the row.
				int position_selected = -1;
				if (!Util.isNullOrEmpty(selectList)) {
					for (int i = 0; i < selectList.size(); i++) {
						if (selectList.get(i).getGoodId() == vo.getGoodId()) {
							position_selected = i;
							break;
						}
					}
				}
				if (position_selected != -1) {
					selectList.remove(position_selected);
				} else {
					// At the limit, new picks are refused but deselection still works. Example: in
					// the first pass with 3 tags already picked, tapping a fourth shows "最多能选3个".
					if (selectList.size() == count) {
						Toast.makeText(ShanChangActivity.this, "最多能选" + count + "个", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// The level is written onto the row object itself, so the returned list
						// records which pass chose each tag.
						vo.setGoodLevelDesc(MOST);
						if (userGoodMore) {
							// 已经选择过一次最擅长的类型，现在移向更加擅长的类型选择
							vo.setGoodLevelDesc(BETTER);
						}
						selectList.add(vo);
					}
				}
				mRightAdapter.setSelectList(selectList);
				setSelectedViews();
			}
		}
	};

	private final BaseRequestCallback userGoodCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int statusCode, Object data) {

			// Ignores any response that is not a list.
			if (data == null || !(data instanceof List<?>)) {
				return;
			}

			leftList = (List<GoodVO>) data;

			// Selects the first category by default so the right list starts filled.
			if (!Util.isNullOrEmpty(leftList)) {
				mLeftAdapter.setmList(leftList);
				// 初始化时，默认选中first item布局
				mLeftAdapter.setSelectIndex(0);
				resetRightData(0);
			}
		}

		@Override
		public void onFinshed(int statusCode, Object data) {
			super.onFinshed(statusCode, data);
			// Closes the dialog that requestUserGood opened.
			dismissProgressDialog();
		}
	};

	/**
	 * Appends two flattened levels to rightList: each child is marked as a parent, followed by its
	 * sub-children marked as non-parents. Example: A with a1 and a2, then B with none, gives [A,
	 * a1, a2, B]. Callers must clear rightList first.
	 */
	private void resetRightData(int position) {
		List<GoodVO> children = leftList.get(position).getChildren();
		if (!Util.isNullOrEmpty(children)) {
			for (GoodVO goodVO : children) {
				goodVO.setParent(true);
				rightList.add(goodVO);
				List<GoodVO> subChildren = goodVO.getChildren();
				if (!Util.isNullOrEmpty(subChildren)) {
					for (GoodVO goodVORight : subChildren) {
						goodVORight.setParent(false);
						rightList.add(goodVORight);
					}
				}
			}
		}

		mRightAdapter.setmList(rightList);
		mRightAdapter.setSelectList(selectList);
		// Passes the locked first-pass picks to the adapter along with the current picks.
		mRightAdapter.setLastPageSelect(lastPageSelect);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Appends the second-pass picks after this pass's picks and forwards the combined list to
		// this activity's own caller, reusing the returned intent.
		if (requestCode == REQUESTCODE_SHANCHANG && resultCode == RESULT_OK && data.hasExtra("vo")) {
			List<GoodVO> list = (List<GoodVO>) data.getSerializableExtra("vo");
			selectList.addAll(list);
			// 将结果返回用户信息界面
			setResult(RESULT_OK, data.putExtra("vo", (Serializable) selectList));
			ShanChangActivity.this.finish();
		}
	}

	private void requestUserGood() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "auth/good/list", HttpUtils_2.SERVER_ADDRESS_CMS, request, userGoodCallBack);
	}

	@Override
	public void finish() {
		// Every exit goes through here, including after a result, so the back event is logged each
		// time the screen closes.
		MobclickAgent.onEvent(this, "gerenshanchang_back");
		super.finish();
	}
}
