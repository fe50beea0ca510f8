/*
 * Shows a pull-to-refresh list of articles, either the signed-in user's own articles or those of
 * the teacher passed in the launch extras, and lets a qualified user start writing a new one. All
 * loads go through requestData, which fills the shared article request object and posts it.
 * myStudentListCallBack then replaces or appends to the list depending on the isRefresh flag. The
 * isLoading flag lets only one request be in flight at a time and is cleared in onFinshed. Paging
 * is driven by the page number stored on the article object: it is reset to 1 for a refresh and
 * advanced for a load-more.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleListAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的文章
 */
public class MyArticleListActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;
    /**
     * Custom list view that supplies the pull-to-refresh and pull-to-load-more callbacks handled
     * by listViewListener.
     */
    private XListView lv;
    private TextView tvp;//写文章
    private ArticleListAdapter adapter;

    /**
     * Backing list that the adapter shows; it is created here, so it is never null.
     */
    private ArrayList<ArticleVO> articles = new ArrayList<ArticleVO>();
    /**
     * Reused request object that carries the page number, user id and teacher id across all list
     * requests.
     */
    private ArticleVO article = new ArticleVO();
    private LinearLayout llNoArticle;
    /**
     * Stays null when the launch intent has no "teacherId" extra, which means the signed-in user's
     * own articles are listed.
     */
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.my_article);
        setContentView(mCustom.getMViewGroup());

        if (getIntent().hasExtra("teacherId")) {
            teacherId = getIntent().getStringExtra("teacherId");
        }
        initView();
        initValue();
    }

    private void initView() {
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(listViewListener);
        // Load-more stays off until a response returns a full page of 20 items.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        tvp = (TextView) findViewById(R.id.tv_p);
        tvp.setOnClickListener(this);

        llNoArticle = (LinearLayout) findViewById(R.id.layout_noarticle);
        adapter = new ArticleListAdapter(articles, this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is skipped and every other position is shifted down by one to index
                // articles, so the list's first row is not an article. For example, tapping
                // position 3 opens articles.get(2).
                if (position > 0) {
                    Intent intent = new Intent(MyArticleListActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("isOneActivity", true);
                    intent.putExtra("ArticleVO", (Serializable) articles.get(position - 1));
                    startActivityForResult(intent, 122);
                }
            }
        });
        lv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int retCode, Intent data) {
        super.onActivityResult(requestCode, retCode, data);
        // Any child screen that returns result code 999 causes a reload from page 1, whatever the
        // request code was.
        if (retCode == 999) {
            article.setPage(1);
            requestData(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while the list is empty, so coming back to this screen does not refetch
        // articles already shown.
        if (articles == null || articles.size() <= 0) {
            showProgressDialog();
            requestData(true);
        }
    }

    private void initValue() {
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("文章");
        // The write button appears when no teacher id was given, or when the given id matches the
        // signed-in user's id compared as text ignoring case. For example, user 42 viewing
        // teacherId "42" gets the button.
        if (!TextUtils.isEmpty(teacherId)) {
            if (GlobalCache.getInstance().getAccount() != null && (GlobalCache.getInstance().getAccount().getUserId() + "").equalsIgnoreCase(teacherId)) {
                mCustom.setRightText("写文章");
                mCustom.getrightlay().setOnClickListener(this);
            }
        } else {
            mCustom.setRightText("写文章");
            mCustom.getrightlay().setOnClickListener(this);
        }
    }

    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts from the first page.
            article.setPage(1);
            requestData(true);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request is sent, and stepped back if it fails.
            if (isLoading) {
                return;
            }
            article.setPage(article.getPage() + 1);
            requestData(false);
        }
    };
    /**
     * Which kind of request is in flight. It is set only when requestData actually sends, and the
     * callback reads it to decide between replace and append.
     */
    private boolean isRefresh;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_p:
            case R.id.ab_standard_rightlay://写文章

                Account account = GlobalCache.getInstance().getAccount();
                if (account != null) {
                    TeacherDetail td = account.getTeacherDetail();
                    if (td != null) {
                        AuthServiceVO zx = td.getZxAuthStatus();
                        AuthServiceVO dh = td.getDhAuthStatus();
                        AuthServiceVO live = td.getLiveAuthStatus();
                        // Because && binds tighter than ||, each service is checked on its own.
                        // Status "3" on any one of the three opens the category picker. Failing
                        // that, status "2" on any one shows the pending notice, and otherwise the
                        // user is asked to complete their profile. If the account has no teacher
                        // detail, nothing happens.
                        if (zx != null && "3".equals(zx.getAuth_status()) || dh != null && "3".equals(dh.getAuth_status()) || live != null && "3".equals(live.getAuth_status())) {//已认证
                            startActivityForResult(new Intent(this, ArticleCategoryActivity.class), 100);
                        } else if (zx != null && "2".equals(zx.getAuth_status()) || dh != null && "2".equals(dh.getAuth_status()) || live != null && "2".equals(live.getAuth_status())) {
                            showAuthPendingDialog();
                        } else {
                            showDialog();
                        }
                    }
                } else {
                    // A tap with no signed-in account leads to login instead of writing.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.ab_standard_leftlay:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Single-button notice shown while a verification is still under review; its button only
     * closes the dialog.
     */
    private void showAuthPendingDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提示");
        customBuilder.setMessage("小狮正努力为您进行认证审核，不要着急哟！");
        customBuilder.setPositiveButton("我再等等", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int i) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        CustomDialog customDialog = customBuilder.create();
        customDialog.show();
    }

    /**
     * Two-button prompt: the positive button opens the certification menu, and the negative one
     * only closes the dialog.
     */
    private void showDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("完善资料");
        customBuilder.setMessage("您需要先完善基本资料，完善资料后才可开启相关服务哦！");
        customBuilder.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int i) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        customBuilder.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int i) {
                Intent intent = new Intent(MyArticleListActivity.this, CertificationMenuActivity.class);
                startActivity(intent);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        CustomDialog customDialog = customBuilder.create();
        customDialog.show();
    }

    /**
     * Guard that drops a new request while one is in flight; onFinshed resets it.
     */
    boolean isLoading = false;

    private void requestData(boolean isRefresh) {
        ZJsonRequest req = ZJsonRequest.getDefault();
        // For a given teacher, the signed-in user's id is added when one is available. For the
        // user's own list, both ids are the account's user id, and with no account the spinner is
        // closed and nothing is sent.
        if (!TextUtils.isEmpty(teacherId)) {
            if (GlobalCache.getInstance().getAccount() != null) {
                article.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            }
            article.setTeacherId(teacherId);
        } else {
            if (GlobalCache.getInstance().getAccount() == null) {
                dismissProgressDialog();
                return;
            } else {
                article.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                article.setTeacherId(GlobalCache.getInstance().getAccount().getUserId() + "");
            }
        }
        req.setData(article);
        req.setToken(GlobalCache.getInstance().getToken());
        // The refresh mode is recorded only for a request that is actually posted, so a dropped
        // call cannot change how the running response is applied.
        if (!isLoading) {
            this.isRefresh = isRefresh;
            isLoading = true;
            HttpUtils_2.httpPost(this, "article/list", HttpUtils_2.SERVER_ADDRESS_CMS, req, myStudentListCallBack);
        }
    }

    private BaseRequestCallback myStudentListCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            dismissProgressDialog();
            // Results that are not a List fall through to the else branch below.
            if (result != null && result instanceof List) {
                ArrayList<ArticleVO> ArticleVOs = (ArrayList<ArticleVO>) result;
                if (isRefresh) {
                    articles.clear();
                    llNoArticle.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    articles.addAll(ArticleVOs);
                    lv.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
                    isRefresh = false;
                    // A page shorter than 20 means there is nothing further to load. For example,
                    // 20 items keep load-more on, while 13 turn it off.
                    if (ArticleVOs.size() < 20) {
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setPullLoadEnable(true);
                    }
                } else {
                    articles.addAll(ArticleVOs);
                    // Appending only ever turns load-more off. It is turned back on only by a
                    // refresh that returns a full page.
                    if (ArticleVOs.size() < 20) {
                        lv.setPullLoadEnable(false);
                    }
                }
                adapter.setData(articles);
                adapter.notifyDataSetChanged();
            } else {
                // Only a refresh swaps in the empty-state view; a load-more with no result leaves
                // the current list visible.
                if (isRefresh) {
                    llNoArticle.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
                lv.setPullLoadEnable(false);
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            dismissProgressDialog();
            // For example, a failed request for page 3 resets the page to 2, so the next pull asks
            // for page 3 again. A failed refresh keeps page 1.
            if (!isRefresh && article.getPage() > 1) {
                article.setPage(article.getPage() - 1);
            }
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            // Both indicators are stopped, since the callback does not know which gesture started
            // the request, and isLoading is cleared so the next request can be sent.
            lv.stopRefresh();
            lv.stopLoadMore();
            isLoading = false;
        }
    };
}
