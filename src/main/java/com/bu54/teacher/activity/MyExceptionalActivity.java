/*
 * Pages through the signed-in user's ExceptionalVO records, ten per request, in a pull-to-refresh
 * list fetched from get/exceptional. onCreate asks for page one. mListener sends refresh and
 * load-more through requestExcption, and callBack unwraps the ExceptionalVOList reply into mList
 * and the adapter. pageNum and isRefresh are shared by the listener and callBack to track the next
 * page and whether the old rows must be replaced.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyExceptionalAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ExceptionalVO;
import com.bu54.teacher.net.vo.ExceptionalVOList;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyExceptionalActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;

    private XListView mListView;
    private MyExceptionalAdapter mAdapter;
    private List<ExceptionalVO> mList = new ArrayList<ExceptionalVO>();
    /**
     * True while a refresh is pending; callBack clears mList on success, and both success and
     * error reset the flag.
     */
    private boolean isRefresh;
    /**
     * Next page to ask for; back to 1 on refresh, and up by one after each full page.
     */
    private int pageNum = 1;
    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_myexceptional);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        initListView();
        showProgressDialog();
        requestExcption();
    }

    private void initActionBar() {
        mCustom.setTitleText("我的心意");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListener);
        mAdapter = new MyExceptionalAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A second pull during a pending refresh just stops the indicator.
            if (isRefresh) {
                mListView.stopRefresh();
                return;
            }
            pageNum = 1;
            isRefresh = true;
            requestExcption();
        }

        @Override
        public void onLoadMore() {
            requestExcption();
        }
    };

    private void requestExcption() {
        Account account = GlobalCache.getInstance().getAccount();
        // With no account the request is skipped, and the dialog, refresh flag and both indicators
        // opened for it are all reset, so the screen is not left waiting.
        if (account == null) {
            dismissProgressDialog();
            isRefresh = false;
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return;
        }
        PageVO pageVO = new PageVO();
        pageVO.setPage(pageNum);
        pageVO.setPageSize(PAGE_SIZE);
        pageVO.setUserId(String.valueOf(account.getUserId()));
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageVO);
        HttpUtils_2.httpPost(this, "get/exceptional", request, callBack);
    }

    private BaseRequestCallback callBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object content) {
            if (isRefresh) {
                mList.clear();
                mAdapter.setmList(mList);
                // Load-more is switched off on refresh and turned back on below only if this page
                // is full.
                mListView.setPullLoadEnable(false);
                isRefresh = false;
            }
            // The rows arrive wrapped in an ExceptionalVOList; any other reply type adds nothing.
            if (content != null && content instanceof ExceptionalVOList) {
                List<ExceptionalVO> list = ((ExceptionalVOList) content).getList();
                if (!Util.isNullOrEmpty(list)) {
                    mList.addAll(list);
                    mAdapter.setmList(mList);
                    // Example: a page of 10 enables load-more and moves pageNum from 1 to 2; a
                    // page of 4 disables it and keeps pageNum.
                    if (list.size() >= PAGE_SIZE) {
                        mListView.setPullLoadEnable(true);
                        pageNum++;
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }

            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            isRefresh = false;
        }

        @Override
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Hidden first, then shown only if mList is empty after the request, including after
            // an error.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(mList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        };
    };

}
