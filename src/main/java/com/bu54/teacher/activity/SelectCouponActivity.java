/*
 * Shows the user's coupons for one order as a pull-to-refresh list, lets the user redeem a code,
 * and returns the selected coupon to the calling screen. onCreate reads order_id and loads page 1,
 * and each non-empty page that arrives is appended and advances pageIndex. A pull refresh, a
 * successful redemption or a return from the share page resets pageIndex to 1 and sets isRefresh,
 * so the next non-null response replaces the list instead of extending it. The back key, the left
 * title area and the right "确定" button all leave through onBackPressed.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SelectCouponAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.UserCouponVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private XListView mListView;
	private SelectCouponAdapter mAdapter;
	/**
	 * Given to SelectCouponAdapter at setup and again through setmList after each load;
	 * onBackPressed reads the selection from these same items.
	 */
	private List<UserCouponVO> mList = new ArrayList<UserCouponVO>();
	private String orderId;
	private EditText mEditTextCode;
	/**
	 * Set before a reload from page 1 and cleared only in callback.onSuccess with non-null data,
	 * so after a failed request it stays set and the next successful load still replaces the list.
	 */
	private boolean isRefresh;
	/**
	 * Next page to request. It starts at 1 and grows only after a non-empty page, so once page 1
	 * has arrived it is 2, which is what load-more asks for next.
	 */
	private int pageIndex = 1;
	/**
	 * Set when the share page opens so that onStart reloads the list once on return; onStart
	 * resets it, so later restarts do not reload.
	 */
	private boolean isShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_coupon_list);
		setContentView(mCustom.getMViewGroup());
		orderId = getIntent().getStringExtra("order_id");
		initActionBar();
		initViews();
		showProgressDialog();
		getCouponList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isShare) {
			pageIndex = 1;
			isRefresh = true;
			isShare = false;
			getCouponList();
		}
	}

	/**
	 * 包含结果，返回上一级页面中 onactivityResult中去处理
	 */
	@Override
	public void onBackPressed() {
		// Result code 211 is set whether or not a coupon is selected, and with none selected the
		// intent has no couponList extra. If several items are selected, each writes the same key,
		// so the last one in list order is returned.
		if (mList != null) {
			Intent intent = new Intent();
			for (int i = 0; i < mList.size(); i++) {
				UserCouponVO couponList = mList.get(i);
				if (couponList.isSelected()) {
					intent.putExtra("couponList", couponList);
				}
			}
			setResult(211, intent);
		}
		finish();
	}

	private void initActionBar() {
		mCustom.setTitleText("使用代金券");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setRightText("确定");
		mCustom.setRightTextSize(14);
		mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		mEditTextCode = (EditText) findViewById(R.id.edittext_couponcode);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a non-empty page arrives and the success callback turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listViewListener);
		findViewById(R.id.button_getcoupon).setOnClickListener(this);
		findViewById(R.id.button_exchange).setOnClickListener(this);
		mAdapter = new SelectCouponAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_exchange:
			String text_id = mEditTextCode.getText().toString().trim();
			// The input is trimmed first, so a code of only spaces counts as empty and no request
			// is sent.
			if (TextUtils.isEmpty(text_id)) {
				Toast.makeText(this, "输入兑换码", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			getCouponChengeByCode(text_id);
			break;
		case R.id.button_getcoupon:
			// The flag is set before the share page launches so that the list reloads when this
			// activity returns to the foreground.
			isShare = true;
			loadToH5View("代金券", GlobalCache.getInstance().getShareUrl());
			break;
		case R.id.ab_standard_leftlay:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	private void loadToH5View(String pName, String url) {
		Intent intent = new Intent(this, H5MainActivity.class);
		intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
		intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, pName);
		intent.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.WAP_ADDRESS + url);
		this.startActivity(intent);
	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			isRefresh = true;
			getCouponList();
		}

		@Override
		public void onLoadMore() {
			getCouponList();
		}
	};

	private void onLoad(XListView mListView, boolean isRefresh) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (isRefresh) {
			mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
		}
	}

	public void getCouponList() {
		PageVO pageVO = new PageVO();
		pageVO.setPage(pageIndex);
		// The user id and the token are added only when present; otherwise the request is sent
		// without them.
		if (GlobalCache.getInstance().getAccount() != null) {
			pageVO.setUserId(String.valueOf(GlobalCache.getInstance().getAccount()
					.getUserId()));
		}
		pageVO.setOrderId(orderId);
		ZJsonRequest zRequest = ZJsonRequest.getDefault();
		zRequest.setData(pageVO);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			zRequest.setToken(GlobalCache.getInstance().getToken());
		}
		zRequest.setObjId("PageVO");
		String url = "/api/user/coupon/list";
		HttpUtils_2.httpPost(this, url, zRequest, callback);
	}

	public void getCouponChengeByCode(String text_id) {
		// On success, changeCallback reloads from page 1 so the redeemed coupon shows up.
		UserCouponVO voL = new UserCouponVO();
		voL.setCoupon_id(text_id);
		voL.setFrom_id("android");
		if (GlobalCache.getInstance().getAccount() != null) {
			voL.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount()
					.getUserId()));
		}

		ZJsonRequest zRequest = ZJsonRequest.getDefault();
		zRequest.setData(voL);
		if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
			zRequest.setToken(GlobalCache.getInstance().getToken());
		}
		zRequest.setObjId("UserCouponVO");
		HttpUtils_2.httpPost(this, "/api/user/coupon/save", zRequest,
				changeCallback);
	}

	private BaseRequestCallback callback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object pData) {
			if (pData == null) {
				return;
			}

			@SuppressWarnings("unchecked")
			List<UserCouponVO> userCouponVOs = (List<UserCouponVO>) pData;
			// An empty or missing page turns off load-more. It shows the empty layout only when
			// nothing has been loaded. A refresh that returns no data clears the old items.
			if (userCouponVOs != null && userCouponVOs.size() > 0) {
				if (isRefresh) {
					mList.clear();
					isRefresh = false;
				}
				mList.addAll(userCouponVOs);
				// The empty layout follows the first item's getYy_num(). It is hidden when that
				// value is above 0 and shown otherwise, even when the list has items.
				if (mList.get(0).getYy_num() > 0) {
					findViewById(R.id.layout_not).setVisibility(View.GONE);
				} else {

					findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
				}
				mAdapter.setmList(mList);
				pageIndex++;
				mListView.setPullLoadEnable(true);
			} else {
				if (isRefresh) {
					mList.clear();
					isRefresh = false;
					mAdapter.setmList(mList);
				}
				if (mList.size() == 0) {
					findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
				}
				mListView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFinshed(int code, Object pData) {
			super.onFinshed(code, pData);
			dismissProgressDialog();
			// Passing true stamps the refresh time after every list request, load-more included,
			// and stops both pull indicators.
			onLoad(mListView, true);

		}

	};

	private BaseRequestCallback changeCallback = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object pData) {
			pageIndex = 1;
			isRefresh = true;
			SelectCouponActivity.this.getCouponList();

		}

		@Override
		public void onFinshed(int code, Object pData) {
			super.onFinshed(code, pData);
			dismissProgressDialog();

		}

		@Override
		public void onError(int code, String pDesc) {
			super.onError(code, pDesc);

		}
	};
}
