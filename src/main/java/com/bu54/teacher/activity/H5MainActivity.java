package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bu54.teacher.R;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.view.CustomTitle;

/**
 * The in-app web page. Extras: FLAG_URL_FILED (the page), FLAG_TITLE_FILED (a fixed title; without
 * it the page's own title is shown), FLAG_RIGTH_BUTTON (SHARE: share the page with
 * FLAG_SHARE_CONTENT and SHARE_IMAGE_URL; SEND_TO_EMAIL: mail the page's link through
 * EmailEditActivity), "isOneActivity" (default true: Back first walks back through the pages
 * opened here; false: Back closes the screen), "is_use_title" false or "isTransparentActionBar"
 * true (the page draws its own title, so the native title bar is hidden).
 * The page gets the app's JS bridge (JSHelper). When the page itself closes the screen (JS closeH5
 * or closePage), the result is RESULT_PAGE_DONE; Back or the title bar buttons leave
 * RESULT_CANCELED.
 */
public class H5MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String FLAG_URL_FILED = "url";
    public static final String FLAG_TITLE_FILED = "title";
    public static final String FLAG_RIGTH_BUTTON = "right_button";
    public static final String FLAG_SHARE_CONTENT = "share_content";
    public static final String SHARE_IMAGE_URL = "share_image_url";

    /** Values of FLAG_RIGTH_BUTTON. */
    public static final int SHARE = 1;
    public static final int SEND_TO_EMAIL = 2;

    /** Result when the page finished its work and closed the screen (the list behind reloads). */
    public static final int RESULT_PAGE_DONE = 999;

    private CustomTitle mCustom;
    private WebView mWebView;
    private String mUrl;
    private String mFixedTitle;
    private String mPageTitle;
    private String mShareContent;
    private String mShareImageUrl;
    private int mRightButton;
    private boolean isOneActivity;
    private boolean closedByUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, CustomTitle.FLAG_LEFTBTN | CustomTitle.FLAG_TITLE);
        mCustom.setContentLayout(R.layout.activity_h5_main);
        setContentView(mCustom.getMViewGroup());

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(FLAG_URL_FILED);
        mFixedTitle = intent.getStringExtra(FLAG_TITLE_FILED);
        mShareContent = intent.getStringExtra(FLAG_SHARE_CONTENT);
        mShareImageUrl = intent.getStringExtra(SHARE_IMAGE_URL);
        mRightButton = intent.getIntExtra(FLAG_RIGTH_BUTTON, 0);
        isOneActivity = intent.getBooleanExtra("isOneActivity", true);
        boolean useTitle = intent.getBooleanExtra("is_use_title", true)
                && !intent.getBooleanExtra("isTransparentActionBar", false);

        initActionBar(useTitle);

        mWebView = (WebView) findViewById(R.id.h5_webview);
        JSHelper.setContacts(mWebView);

        if (TextUtils.isEmpty(mUrl)) {
            closedByUser = true;
            finish();
            return;
        }
        showProgressDialog();
        mWebView.loadUrl(mUrl);
    }

    private void initActionBar(boolean useTitle) {
        if (!useTitle) {
            mCustom.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mFixedTitle)) {
            mCustom.setTitleText(mFixedTitle);
        }
        mCustom.getleftlay().setOnClickListener(this);
        if (mCustom.getmImgLeftClose() != null) {
            mCustom.getmImgLeftClose().setOnClickListener(this);
        }
        if (mRightButton == SHARE) {
            mCustom.setRightText("分享");
            mCustom.getrightlay().setOnClickListener(this);
        } else if (mRightButton == SEND_TO_EMAIL) {
            mCustom.setRightText("发送到邮箱");
            mCustom.getrightlay().setOnClickListener(this);
        }
        if (mRightButton == SHARE || mRightButton == SEND_TO_EMAIL) {
            mCustom.getrightlay().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page's title (BuWebClient, when a page has loaded); a fixed title from the intent stays.
     */
    public void setTitle(String title) {
        mPageTitle = title;
        if (TextUtils.isEmpty(mFixedTitle) && !TextUtils.isEmpty(title) && mCustom != null) {
            mCustom.setTitleText(title);
        }
    }

    /**
     * Shows (1) or hides (anything else) the close button beside Back; called by the page (JS).
     */
    public void setActionBarLeftCloseVisiable(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCustom != null && mCustom.getmImgLeftClose() != null) {
                    mCustom.getmImgLeftClose().setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                onBackPressed();
                break;
            case R.id.ab_standard_left_image2:
                closedByUser = true;
                finish();
                break;
            case R.id.ab_standard_rightlay:
                if (mRightButton == SHARE) {
                    share();
                } else if (mRightButton == SEND_TO_EMAIL) {
                    sendToEmail();
                }
                break;
            default:
                break;
        }
    }

    private String currentUrl() {
        String url = mWebView != null ? mWebView.getUrl() : null;
        return TextUtils.isEmpty(url) ? mUrl : url;
    }

    private String currentTitle() {
        return TextUtils.isEmpty(mFixedTitle) ? mPageTitle : mFixedTitle;
    }

    private void share() {
        String title = currentTitle();
        String content = TextUtils.isEmpty(mShareContent) ? title : mShareContent;
        getmShareUtil().share(this, title, content, mShareImageUrl, currentUrl());
    }

    /** The lecture's link goes to the app's own mail screen (teachplan/sendmail). */
    private void sendToEmail() {
        Intent intent = new Intent(this, EmailEditActivity.class);
        intent.putExtra("url", currentUrl());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (isOneActivity && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        closedByUser = true;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (!closedByUser && mWebView != null) {
            setResult(RESULT_PAGE_DONE);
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
