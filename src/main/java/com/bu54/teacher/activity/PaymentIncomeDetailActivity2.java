/*
 * Shows the signed-in user's payment and income records as a paged list, fetched from
 * "api/userPay/detailPay/" with the cached user id, page number and page size. The pull listener
 * and onCreate both call getAllPaymentAndIncome, whose callback appends each non-empty page to
 * mList and advances page. A pull-to-refresh resets page to 1 and sets isRefresh, so the next
 * non-empty response replaces the list instead of extending it. Tapping a row opens
 * PaymentIncomeItemDetailActivity with that record's id as a string extra.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.PaymenIncomeDetailAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailPayAccountsResponse;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出、收入
 */
public class PaymentIncomeDetailActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {

    private CustomTitle mCustom;
    private XListView mListView;
    /**
     * Backing list handed to the adapter; rows build up across pages and are replaced only by a
     * refresh.
     */
    private List<DetailPayAccountsResponse> mList = new ArrayList<DetailPayAccountsResponse>();
    private PaymenIncomeDetailAdapter mPaymenIncomeDetailAdapter;
    /**
     * Page numbers start at 1 and advance only after a non-empty page, so load-more asks for the
     * next unseen page and refresh starts over at 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Tells the success callback that the next non-empty page should replace the list; the
     * callback clears the flag once it has done so.
     */
    private boolean isRefresh;
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        public void onRefresh() {
            page = 1;
            isRefresh = true;
            mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            getAllPaymentAndIncome();
        }

        public void onLoadMore() {
            getAllPaymentAndIncome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.payment_income_detail);

        setContentView(mCustom.getMViewGroup());
        initView();
        initValue();
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a non-empty page arrives, which turns it on in the success
        // callback, and an empty page turns it off again.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listViewListener);
    }

    private void initValue() {
        mCustom.setTitleText(getResources().getString(R.string.paymentDetails));
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPaymenIncomeDetailAdapter = new PaymenIncomeDetailAdapter(this, mList);
        mListView.setAdapter(mPaymenIncomeDetailAdapter);
        mListView.setOnItemClickListener(this);

        showProgressDialog(); // 展示正在加载对话框
        mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        /*获取所有的支出和收入*/
        getAllPaymentAndIncome();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and position p maps to mList index p - 1, so position 3 opens the
        // record at index 2.
        if (position == 0) {
            return;
        }
        Intent intent = new Intent(this, PaymentIncomeItemDetailActivity.class);
        intent.putExtra("id", String.valueOf(mList.get(position - 1).getId()));// 把id传过去
        startActivity(intent);

    }

    private void getAllPaymentAndIncome() {
        Account account = GlobalCache.getInstance().getAccount();
        // With no cached account or a user id of 0, no request is sent and none of the callbacks
        // run.
        if (account == null || account.getUserId() == 0) {
            return;
        }
        PageVO entity = new PageVO();
        entity.setUserId("" + account.getUserId());
        entity.setPage(page);
        entity.setPageSize(pageSize);
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(entity);
        HttpUtils_2.httpPost(this,
                "api/userPay/detailPay/",
                jsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // A result that is not a List is ignored, leaving both the page number and
                        // the list unchanged.
                        if (result == null || !(result instanceof List<?>)) {
                            return;
                        }

                        List<DetailPayAccountsResponse> list = (List<DetailPayAccountsResponse>) result;
                        if (list != null && list.size() > 0) {
                            // Clearing here, not in onRefresh, keeps the old rows on screen until
                            // the new data has arrived.
                            if (isRefresh) {
                                mList.clear();
                                isRefresh = false;
                            }
                            mListView.setPullLoadEnable(true);
                            mList.addAll((List<DetailPayAccountsResponse>) list);
                            mPaymenIncomeDetailAdapter.setData(mList);

                            page++;
                        } else {
                            mListView.setPullLoadEnable(false);
                            // The "no transaction records yet" toast appears only when nothing has
                            // been loaded at all; an empty later page just switches load-more off.
                            if (mList == null || mList.size() == 0) {
                                Toast.makeText(PaymentIncomeDetailActivity2.this, "您还没有交易记录",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(int requestCode, String error) {
                        super.onError(requestCode, error);
                    }

                    // Dismisses the loading dialog and stops both pull indicators, so the list can
                    // take another pull after any request.
                    public void onFinshed(int requestCode, Object result) {
                        super.onFinshed(requestCode, result);
                        dismissProgressDialog();
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }

                });
    }

    @Override
    public void finish() {
        super.finish();
    }

}
