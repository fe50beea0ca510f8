/*
 * Shows the link passed as the intent's data in a WebView with JavaScript and DOM storage on.
 * Without a link the screen closes at once. A progress dialog opens before the load and is
 * dismissed when a page finishes, and the page's title replaces the bar title. Both the bar's left
 * button and Back step back through the WebView history before they leave the screen.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

/**
 * A plain browser page for an outside link (JS openInWebActivity): the link comes as the intent's
 * data. The page stays in this screen, gets no app bridge, and its title is shown; Back walks back
 * through the pages opened here.
 */
public class WebBrowseActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, CustomTitle.FLAG_LEFTBTN | CustomTitle.FLAG_TITLE);
        mCustom.setContentLayout(R.layout.activity_h5_main);
        setContentView(mCustom.getMViewGroup());
        mCustom.getleftlay().setOnClickListener(this);

        // No data means nothing to show, so the activity finishes and returns before the WebView
        // is looked up; mWebView then stays null, which is why onBackPressed and onDestroy check
        // it.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        mWebView = (WebView) findViewById(R.id.h5_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mCustom.setTitleText(title);
            }
        });
        // The dialog opened here is closed by the onPageFinished callback set above.
        showProgressDialog();
        mWebView.loadUrl(uri.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_standard_leftlay) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stops any load and frees the WebView before the activity goes; clearing the field
            // keeps anything that runs later from using the destroyed view.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
