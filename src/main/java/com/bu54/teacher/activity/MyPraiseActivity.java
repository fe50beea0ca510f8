/*
 * Lists the student ratings for the logged-in account page by page in a pull-to-refresh list.
 * onCreate shows a progress dialog and requests page 1. praiseCallBack appends each page, adds a
 * one-time header from the first non-empty response, and advances pageNum only after a full page.
 * Pull-to-refresh restarts at page 1 but keeps the old page number so that a failed refresh can
 * restore it. However a request ends, onFinshed stops the list indicators and shows the empty
 * layout when nothing is loaded.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.PraiseAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PraiseListVO;
import com.bu54.teacher.net.vo.PraiseVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseActivity extends BaseActivity {
    public static final String EXTRA_FROM = "from_teacherDetail";

    private XListView mListView;
    private List<PraiseVO> mList = new ArrayList<PraiseVO>();
    private PraiseAdapter mAdapter;
    /**
     * A page with at least this many items counts as full and enables load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1.
     */
    private int pageNum = 1;
    private boolean hadHeadView;
    /**
     * Marks a refresh in flight; pageNumBeforeRefresh keeps the page to return to if that refresh
     * fails.
     */
    private boolean isRefresh;
    private int pageNumBeforeRefresh = 1;

    private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A second pull while a refresh is pending only stops the indicator and sends no new
            // request.
            if (isRefresh) {
                mListView.stopRefresh();
                return;
            }
            pageNumBeforeRefresh = pageNum;
            pageNum = 1;
            isRefresh = true;
            requestPraise();
        }

        @Override
        public void onLoadMore() {
            // Requests pageNum, which onSuccess already advanced after the last full page.
            requestPraise();
        }
    };
	private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_praise);
		setContentView(mCustom.getMViewGroup());
        initActionBar();
        initViews();
        showProgressDialog();
        requestPraise();
    }

    private void initActionBar() {
		mCustom.setTitleText("学生评价");
		mCustom.getleftlay().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initViews() {
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is enabled only after a full page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListener);
    }

    /**
     * Runs once. It builds the header from the total count and the first item's score, which must
     * be an integer string, and uses the lower background when that score is below 60. It also
     * creates the adapter, so mAdapter exists only after this call.
     */
    private void addHeadView(PraiseListVO praiseListVO) {
        if (hadHeadView) {
            return;
        }
        View headView = View.inflate(this, R.layout.head_praise, null);
        RelativeLayout layout = (RelativeLayout) headView.findViewById(R.id.rl_layout);
        TextView textViewCount = (TextView) headView.findViewById(R.id.textview_count);
        TextView textViewPoint = (TextView) headView.findViewById(R.id.textview_point);
        textViewCount.setText("评价(" + praiseListVO.getTotal() + "条)");
        if (!Util.isNullOrEmpty(praiseListVO.getList())) {
            textViewPoint.setText(praiseListVO.getList().get(0).getScore());
            if (Integer.parseInt(praiseListVO.getList().get(0).getScore()) < 60) {
                layout.setBackgroundResource(R.drawable.praise_background_60_icon);
            } else {
                layout.setBackgroundResource(R.drawable.praise_background_icon);
            }
        } else {
            layout.setBackgroundResource(R.drawable.praise_background_icon);
        }
        mListView.addHeaderView(headView);
        mAdapter = new PraiseAdapter(this);
        mListView.setAdapter(mAdapter);
        hadHeadView = true;
    }

    private void requestPraise() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO vo = new PageVO();
        // Without an account, or with user id 0, no request is sent and no callback runs.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId()==0) {
            return;
        }
        vo.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        vo.setPage(pageNum);
        vo.setPageSize(PAGE_SIZE);
        request.setData(vo);
        HttpUtils_2.httpPost(this, "onlineRecord/praise/list", HttpUtils_2.SERVER_ADDRESS_CMS, request, praiseCallBack);
    }

    public BaseRequestCallback praiseCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object response) {
            // A refresh drops the old items before the new first page is added; mAdapter may still
            // be null if no page has loaded yet.
            if (isRefresh) {
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.setmList(mList);
                }
                isRefresh = false;
            }
            if (response != null && (response instanceof PraiseListVO)) {
                PraiseListVO list = (PraiseListVO) response;
                if (list != null) {
                    List<PraiseVO> voList = list.getList();
                    if (!Util.isNullOrEmpty(voList)) {
                        // Must come before mAdapter.setmList, since the adapter is created there
                        // on the first non-empty page.
                        addHeadView(list);
                        mList.addAll(voList);
                        mAdapter.setmList(mList);
                        // With 10 items per page, a first page of 10 moves pageNum to 2 and
                        // enables load-more; a following page of 7 disables it and leaves pageNum
                        // at 2.
                        if (voList.size() >= PAGE_SIZE) {
                            mListView.setPullLoadEnable(true);
                            pageNum++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            if (isRefresh) {
                // A failed refresh puts back the page number from before the pull, and the loaded
                // list stays as it was.
                pageNum = pageNumBeforeRefresh;
            }
            isRefresh = false;
        }

        @Override
        public void onFinshed(int statusCode, Object response) {
            super.onFinshed(statusCode, response);
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // The empty layout is hidden first and shown again only when no item is loaded.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(mList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        }
    };
}
