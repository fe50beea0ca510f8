/*
 * Lists the user's vouchers from /api/user/coupon/list in a pull-to-refresh list, and lets the
 * user redeem a code or open the share and rules pages. getCouponList posts the current pageIndex.
 * callback appends each non-empty page, advances pageIndex and keeps load-more on until an empty
 * page arrives. Redeeming a code posts to /api/user/coupon/save through changeCallback, which
 * reloads from page one. isRefresh is shared by every reload path and by callback, so the next
 * reply replaces mList instead of extending it. isShare makes onStart reload once the user comes
 * back from the share page.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyCouponAdapter;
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

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private XListView mListView;
    private List<UserCouponVO> mList = new ArrayList<UserCouponVO>();
    private MyCouponAdapter mAdapter;
    private CustomTitle mCustom;
    private EditText mEditTextCode;
    /**
     * Set before any reload from page 1; callback clears mList on the next non-null reply and
     * resets the flag.
     */
    private boolean isRefresh;
    /**
     * Next page to request; starts at 1 and goes up by one after every non-empty page.
     */
    private int pageIndex = 1;
    /**
     * Set when the share page is opened; onStart uses it once to reload the list and then clears
     * it.
     */
    private boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_coupon_list);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        initViews();
        showProgressDialog();
        getCouponList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on first launch, but isShare is false then, so the request from
        // onCreate is not repeated.
        if (isShare) {
            pageIndex = 1;
            isRefresh = true;
            isShare = false;
            getCouponList();
        }
    }

    private void initActionBar() {
        mCustom.setTitleText("我的代金券");
        // The back area is routed to this activity's onClick, which finishes on the id
        // ab_standard_leftlay.
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setRightText("使用规则");
        mCustom.setRightTextSize(14);
        mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponActivity.this, H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "使用规则");
                intent.putExtra("isOneActivity", true);
                // The rules page is a fixed file under WAP_ADDRESS, opened with the isOneActivity
                // flag set.
                String url = HttpUtils_2.WAP_ADDRESS + "userule.html";
                intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        mEditTextCode = (EditText) findViewById(R.id.edittext_couponcode);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off; callback turns it on after the first non-empty page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listViewListener);
        findViewById(R.id.button_getcoupon).setOnClickListener(this);
        findViewById(R.id.button_exchange).setOnClickListener(this);
        // The adapter is built on the same mList that callback fills, and setmList is still called
        // after each change.
        mAdapter = new MyCouponAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_exchange:
                // The code is trimmed first, so input made only of spaces counts as empty and only
                // shows a prompt.
                String couponCode = mEditTextCode.getText().toString().trim();
                if (TextUtils.isEmpty(couponCode)) {
                    Toast.makeText(this, "输入兑换码", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                getCouponChengeByCode(couponCode);
                break;
            case R.id.button_getcoupon:
                // Flagged before leaving so the list reloads from page 1 when this activity starts
                // again.
                isShare = true;
                loadToH5View("代金券", GlobalCache.getInstance().getShareUrl());
                break;
        }
    }

    private void loadToH5View(String title, String url) {
        Intent intent = new Intent(MyCouponActivity.this, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        // The given url is a path appended to WAP_ADDRESS; the page opens with a share button on
        // the right.
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.WAP_ADDRESS + url);
        intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
        startActivity(intent);
    }

    /**
     * Stops both pull indicators; when isUpdae is true it also stamps the header with the current
     * time formatted by TimeUtil.getChatTime.
     */
    private void onLoad(XListView listview, boolean isUpdae) {
        listview.stopRefresh();
        listview.stopLoadMore();
        if (isUpdae) {
            listview.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 1 with no check for a refresh already pending, so each pull sends a
            // request.
            pageIndex = 1;
            isRefresh = true;
            getCouponList();
        }

        @Override
        public void onLoadMore() {
            // Asks for pageIndex, already advanced by the last non-empty page.
            getCouponList();
        }
    };

    private BaseRequestCallback callback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object content) {
            // A null reply changes nothing, not even a pending refresh, which keeps isRefresh set.
            if (content == null) {
                return;
            }
            List<UserCouponVO> list = (List<UserCouponVO>) content;
            if (list != null && list.size() > 0) {
                // A refresh clears the old rows here, or in the empty branch below.
                if (isRefresh) {
                    mList.clear();
                    isRefresh = false;
                }
                mList.addAll(list);
                // Only the first row's getYy_num decides the layout_not view: above zero hides it,
                // zero or less shows it.
                if (mList.get(0).getYy_num() > 0) {
                    findViewById(R.id.layout_not).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
                }
                mAdapter.setmList(mList);
                // There is no page-size check. Example: pages 1 and 2 have rows and page 3 is
                // empty, which leaves pageIndex at 3 and load-more off.
                pageIndex++;
                mListView.setPullLoadEnable(true);
            } else {
                // For an empty or missing page, a refresh clears the old rows, and load-more turns
                // off. The empty view appears only when nothing has been loaded at all.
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
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            dismissProgressDialog();
            // Runs after either outcome, closing the dialog and both indicators and stamping the
            // refresh time.
            onLoad(mListView, true);
        }
    };

    private BaseRequestCallback changeCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object content) {
            // A successful redemption reloads from page 1 with isRefresh set, so callback replaces
            // the rows instead of appending.
            pageIndex = 1;
            isRefresh = true;
            getCouponList();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }

        @Override
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            // Closes the dialog while the reload may still be pending; callback.onFinshed calls
            // dismissProgressDialog again afterwards.
            dismissProgressDialog();
        }
    };

    public void getCouponList() {
        PageVO pageVO = new PageVO();
        pageVO.setPage(pageIndex);
        // The user id and token are added only when present; without them the request is still
        // sent.
        if (GlobalCache.getInstance().getAccount() != null) {
            pageVO.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageVO);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            request.setToken(GlobalCache.getInstance().getToken());
        }
        // Each request labels its body with objId: PageVO here, UserCouponVO for redemption.
        request.setObjId("PageVO");
        HttpUtils_2.httpPost(this, "/api/user/coupon/list", request, callback);
    }

    public void getCouponChengeByCode(String couponCode) {
        UserCouponVO userCouponVO = new UserCouponVO();
        // The typed code goes into the coupon id field, with the source set to android.
        userCouponVO.setCoupon_id(couponCode);
        userCouponVO.setFrom_id("android");
        if (GlobalCache.getInstance().getAccount() != null) {
            userCouponVO.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(userCouponVO);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            request.setToken(GlobalCache.getInstance().getToken());
        }
        request.setObjId("UserCouponVO");
        HttpUtils_2.httpPost(this, "/api/user/coupon/save", request, changeCallback);
    }

}
