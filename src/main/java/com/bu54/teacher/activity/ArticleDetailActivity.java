package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleDetailListAdapter;
import com.bu54.teacher.jssupport.BuWebClient;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleCommentVO;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.vo.TeacherVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情: the article's web page (JS bridge installed) as the list header, then the author's
 * other articles and the comments (ArticleDetailListAdapter). Bottom bar: write a comment
 * (SendCommentActivity), comment count, collect. Title bar: share.
 * Extras: "ArticleVO" (the article), "isOneActivity" (Back first walks back through the pages
 * opened in the web view). On finish the result is RESULT_ARTICLE with the article, its read and
 * comment counts brought up to date, under "article".
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    /** Result code that the article lists (ArticleListFragment, this screen) read. */
    public static final int RESULT_ARTICLE = 222;
    /** Request code of a related article opened from ArticleDetailListAdapter. */
    private static final int REQUEST_ARTICLE = 122;
    private static final int REQUEST_SEND_COMMENT = 1;
    /** How many of the author's other articles are shown. */
    private static final int RELATED_COUNT = 3;

    private CustomTitle mCustom;
    private ListView mListView;
    private WebView mWebView;
    private TextView tvCommentCount;
    private TextView tvCollect;

    private ArticleVO article;
    private boolean isOneActivity;
    private ArticleDetailListAdapter adapter;
    private final List<Object> items = new ArrayList<Object>();
    private final List<ArticleVO> related = new ArrayList<ArticleVO>();
    private final List<ArticleCommentVO> comments = new ArrayList<ArticleCommentVO>();

    /** The page and the comment request each clear one; the progress dialog closes when both are done. */
    private boolean pageLoading;
    private boolean commentsLoading;
    /**
     * The collect state. ArticleVO carries none, so it starts from the screen that opened the
     * article: "我的收藏" sends "isCollected"; other screens leave it uncollected.
     */
    private boolean isCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, CustomTitle.FLAG_LEFTBTN | CustomTitle.FLAG_RIGHTBTN
                | CustomTitle.FLAG_TITLE);
        mCustom.setContentLayout(R.layout.activity_article_detail);
        setContentView(mCustom.getMViewGroup());

        article = (ArticleVO) getIntent().getSerializableExtra("ArticleVO");
        isOneActivity = getIntent().getBooleanExtra("isOneActivity", false);
        isCollected = getIntent().getBooleanExtra("isCollected", false);
        if (article == null || TextUtils.isEmpty(article.getArticleId())) {
            Toast.makeText(this, "文章不存在", Toast.LENGTH_SHORT).show();
            super.finish();
            return;
        }
        // This visit counts as one read.
        article.setArticleLook(article.getArticleLook() + 1);

        initActionBar();
        initView();
        setCommentCountText();
        tvCollect.setText(isCollected ? "已收藏" : "收藏");

        showProgressDialog();
        loadPage();
        requestComments();
        requestRelated();
    }

    private void initActionBar() {
        mCustom.setTitleText("文章详情");
        mCustom.setRightText("分享");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_article_detail);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        findViewById(R.id.tv_write_comment).setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvCollect.setOnClickListener(this);

        mWebView = new WebView(this);
        mWebView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        JSHelper.setContacts(mWebView);
        // BuWebClient leaves this screen's progress dialog open; it closes here once the
        // comments have come too.
        mWebView.setWebViewClient(new BuWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                dismissIfDone();
            }
        });
        mListView.addHeaderView(mWebView, null, false);

        adapter = new ArticleDetailListAdapter(items, this);
        mListView.setAdapter(adapter);
    }

    /**
     * The article's page on the WAP host. The code names no URL for it (the editor is
     * "do/a/u/"), so this one is assumed.
     */
    private String getArticleUrl(boolean withToken) {
        StringBuilder sb = new StringBuilder(HttpUtils_2.WAP_ADDRESS);
        sb.append("do/a/d/?articleid=").append(article.getArticleId()).append("&fromid=android");
        if (withToken && !TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            sb.append("&openid=").append(GlobalCache.getInstance().getToken());
        }
        return sb.toString();
    }

    private void loadPage() {
        pageLoading = true;
        mWebView.loadUrl(getArticleUrl(true));
    }

    private void dismissIfDone() {
        if (!pageLoading && !commentsLoading) {
            dismissProgressDialog();
        }
    }

    /** Rebuilds the list: the author's other articles first, then the comments. */
    private void refreshList() {
        items.clear();
        items.addAll(related);
        items.addAll(comments);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the comment adapters after a comment was deleted from the list: the count follows
     * the comments still listed.
     */
    public void setCommentCount() {
        int count = 0;
        for (Object o : items) {
            if (o instanceof ArticleCommentVO) {
                count++;
            }
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (!items.contains(comments.get(i))) {
                comments.remove(i);
            }
        }
        article.setArticleComment(count);
        setCommentCountText();
    }

    private void setCommentCountText() {
        tvCommentCount.setText("评论 " + article.getArticleComment());
    }

    /**
     * The article's comments. The code names no list command (only comment/save, delete and
     * praise), so "article/comment/list" is assumed; it gets the article id as SendCommentActivity
     * sends it, and the token so that the viewer's praises are marked.
     */
    private void requestComments() {
        commentsLoading = true;
        ArticleCommentVO vo = new ArticleCommentVO();
        vo.setArticleId(article.getArticleId());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "article/comment/list", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                commentCallBack);
    }

    private final BaseRequestCallback commentCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            comments.clear();
            if (result instanceof List) {
                for (Object o : (List) result) {
                    // A comment without a date cannot be shown by the adapters.
                    if (o instanceof ArticleCommentVO && ((ArticleCommentVO) o).getCommentDate() != null) {
                        comments.add((ArticleCommentVO) o);
                    }
                }
            }
            article.setArticleComment(comments.size());
            setCommentCountText();
            refreshList();
        }

        @Override
        public void onFinshed(int code, Object result) {
            commentsLoading = false;
            dismissIfDone();
        }
    };

    /** The author's other articles ("article/list" by teacher id, as TeacherDetailActivity asks). */
    private void requestRelated() {
        TeacherVO teacher = article.getTeacherInfo();
        if (teacher == null || TextUtils.isEmpty(teacher.getTeacherId())) {
            return;
        }
        ArticleVO vo = new ArticleVO();
        vo.setTeacherId(teacher.getTeacherId());
        if (GlobalCache.getInstance().getAccount() != null) {
            vo.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        vo.setPage(1);
        vo.setPageSize(RELATED_COUNT + 1);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "article/list", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                relatedCallBack);
    }

    private final BaseRequestCallback relatedCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            related.clear();
            if (result instanceof List) {
                for (Object o : (List) result) {
                    if (related.size() >= RELATED_COUNT) {
                        break;
                    }
                    if (o instanceof ArticleVO
                            && !article.getArticleId().equals(((ArticleVO) o).getArticleId())) {
                        related.add((ArticleVO) o);
                    }
                }
            }
            refreshList();
        }

        @Override
        public void onError(int code, String msg) {
            // The list just goes without the other articles.
        }
    };

    /** Toggles the collection ("article/favourite", as MyCollectionActivity cancels one). */
    private void requestCollect() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(article.getArticleId());
        request.setObjId("String");
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "article/favourite", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                collectCallBack);
    }

    private final BaseRequestCallback collectCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            isCollected = !isCollected;
            tvCollect.setText(isCollected ? "已收藏" : "收藏");
            Toast.makeText(ArticleDetailActivity.this, isCollected ? "收藏成功" : "已取消收藏",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int code, Object result) {
            dismissProgressDialog();
        }
    };

    private void share() {
        TeacherVO teacher = article.getTeacherInfo();
        String content = article.getTitle();
        String image = null;
        if (teacher != null) {
            if (!TextUtils.isEmpty(teacher.getName())) {
                content = teacher.getName() + "：" + article.getTitle();
            }
            image = teacher.getHeadUrl();
            if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
                image = HttpUtils_2.URL_IMAGELOAD + image;
            }
        }
        getmShareUtil().share(this, article.getTitle(), content, image, getArticleUrl(false));
    }

    private boolean checkLogin() {
        if (GlobalCache.getInstance().getAccount() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                onBackPressed();
                break;
            case R.id.ab_standard_rightlay:
                share();
                break;
            case R.id.tv_write_comment:
                if (checkLogin()) {
                    Intent intent = new Intent(this, SendCommentActivity.class);
                    intent.putExtra("article_id", article.getArticleId());
                    startActivityForResult(intent, REQUEST_SEND_COMMENT);
                }
                break;
            case R.id.tv_comment_count:
                // To the first comment (the header is row 0).
                if (!comments.isEmpty()) {
                    mListView.setSelection(mListView.getHeaderViewsCount() + related.size());
                }
                break;
            case R.id.tv_collect:
                if (checkLogin()) {
                    requestCollect();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND_COMMENT) {
            // SendCommentActivity sets no result; the list is simply read again.
            requestComments();
        } else if (requestCode == REQUEST_ARTICLE && resultCode == RESULT_ARTICLE && data != null) {
            ArticleVO back = (ArticleVO) data.getSerializableExtra("article");
            if (back == null) {
                return;
            }
            for (ArticleVO vo : related) {
                if (vo.getArticleId() != null && vo.getArticleId().equals(back.getArticleId())) {
                    vo.setArticleLook(back.getArticleLook());
                    vo.setArticleComment(back.getArticleComment());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isOneActivity && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (article != null) {
            Intent data = new Intent();
            data.putExtra("article", article);
            setResult(RESULT_ARTICLE, data);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
