/*
 * Shows the signed-in user's collected articles in a paged pull-to-refresh list, ten per request,
 * loaded from the CMS server's article/storelist endpoint. onCreate builds the title bar and list,
 * then asks for page one. Pulls to refresh and load more go through mListener into
 * requestCollection, and collectCallBack merges each reply into mList and the adapter. Tapping a
 * row opens the article detail. Tapping its cancel button records the row in mPosition and posts
 * to article/favourite, after which canceCollectCallBack drops that row. pageNum and isRefresh are
 * shared by the listener and the callback to track the next page and whether old rows must be
 * replaced.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyCollectionAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    /**
     * Rows asked for per request; a reply holding at least this many rows is taken to mean more
     * pages may follow.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Index into mList of the row whose cancel button was last tapped; set before the cancel
     * request and read again when it succeeds.
     */
    private int mPosition;
    private XListView mListView;
    private MyCollectionAdapter mAdapter;
    /**
     * True while a pull-to-refresh request is pending; tells collectCallBack to clear mList before
     * adding the new page, and blocks a second refresh.
     */
    private boolean isRefresh;
    private List<ArticleVO> mList = new ArrayList<ArticleVO>();
    /**
     * Next page to request, starting at 1; reset by refresh and advanced only after a full page
     * arrives.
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
        // The dialog shown here is dismissed in collectCallBack.onFinshed.
        showProgressDialog();
        requestCollection();
    }

    private void initActionBar() {
        mCustom.setTitleText("我的收藏");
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
        // Load-more starts off and is turned on only once a full page has come back.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListener);
        mListView.setOnItemClickListener(itemClick);
        mAdapter = new MyCollectionAdapter(this);
        // The adapter gets the same listener so clicks inside a row can reach onItemClick, which
        // tells the cancel button apart by its view id.
        mAdapter.setViewOnclick(itemClick);
        mListView.setAdapter(mAdapter);
    }

    private final AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The cancel button and the row share this listener; the view id decides which action
            // runs.
            if (view.getId() == R.id.button_cance) {
                mPosition = position;
                requestCanceCollection();
            } else {
                Intent intent = new Intent(MyCollectionActivity.this, ArticleDetailActivity.class);
                // The article is passed whole as a Serializable extra, with a flag marking it as
                // already collected.
                intent.putExtra("ArticleVO", (Serializable) mList.get(position - 1));
                intent.putExtra("isCollected", true);
                startActivity(intent);
            }
        }
    };

    private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A pull while a refresh is still pending only stops the indicator, so two refreshes
            // never both clear the list.
            if (isRefresh) {
                mListView.stopRefresh();
                return;
            }
            pageNum = 1;
            isRefresh = true;
            requestCollection();
        }

        @Override
        public void onLoadMore() {
            // Uses the current pageNum, which collectCallBack already advanced after the last full
            // page.
            requestCollection();
        }
    };

    private void requestCollection() {
        Account account = GlobalCache.getInstance().getAccount();
        // Without a signed-in account nothing is sent.
        if (account == null) {
            return;
        }
        ArticleVO articleVO = new ArticleVO();
        articleVO.setPage(pageNum);
        articleVO.setPageSize(PAGE_SIZE);
        articleVO.setUserId(String.valueOf(account.getUserId()));
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(articleVO);
        HttpUtils_2.httpPost(this, "article/storelist",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, collectCallBack);
    }

    private void requestCanceCollection() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        // mList must still hold the row at mPosition; the request body is just that article's id,
        // labelled as a String.
        request.setData(mList.get(mPosition).getArticleId());
        request.setObjId("String");
        HttpUtils_2.httpPost(this, "article/favourite",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, canceCollectCallBack);

    }

    private BaseRequestCallback collectCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object content) {
            // Old rows are dropped only once a refresh succeeds, so a failed refresh keeps what
            // was already shown.
            if (isRefresh) {
                mList.clear();
                mAdapter.setmList(mList);
                isRefresh = false;
            }
            if (content != null && content instanceof List) {
                List<ArticleVO> list = (List<ArticleVO>) content;
                if (!Util.isNullOrEmpty(list)) {
                    mList.addAll(list);
                    mAdapter.setmList(mList);
                    // Example: ten rows move pageNum from 1 to 2 and enable load-more; seven rows
                    // disable it and leave pageNum alone. An empty or non-list reply changes
                    // neither.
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
            // Clears the flag so the next pull can refresh again.
            isRefresh = false;
        }

        @Override
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // The empty view is hidden first and shown again only when mList ends up empty, after
            // success or failure alike.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(mList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        };
    };

    private BaseRequestCallback canceCollectCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object content) {
            // Removes by the stored index, then rebinds the adapter.
            mList.remove(mPosition);
            mAdapter.setmList(mList);
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }

        @Override
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            // Closes the dialog opened in requestCanceCollection.
            dismissProgressDialog();
        }
    };

}
