/*
 * Routes link clicks, load errors and page completion for a WebView. shouldOverrideUrlLoading
 * always returns true, so it handles every URL itself: tel: links go to an ACTION_VIEW intent,
 * links starting with http load in the same view, and any other scheme is dropped. onPageFinished
 * hides the host activity's progress dialog, and in H5MainActivity it also copies the page title
 * to the activity title.
 */
package com.bu54.teacher.jssupport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.H5MainActivity;

/**
 * Web请求的客户端
 *
 */
public class BuWebClient extends WebViewClient {
    public BuWebClient() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //判断url以什么开始，决定用什么Intent打开页面
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            view.getContext().startActivity(intent);
        }else if (url.startsWith("http")) {
            view.loadUrl(url);
        }
        return true;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //加载error 页面  
        view.stopLoading();
        // Replaces the failed page with the bundled error page and then clears the WebView's back
        // history.
        view.loadUrl("file:///android_asset/html/error.html");
        view.clearHistory();
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        Context context = view.getContext();
        if(context instanceof H5MainActivity) {
            H5MainActivity h5MainActivity = (H5MainActivity) context;
            if(h5MainActivity != null){
                h5MainActivity.dismissProgressDialog();
                h5MainActivity.setTitle(view.getTitle());
            }
        }
        // ArticleDetailActivity is excluded here, so its progress dialog stays up until that
        // activity hides it.
        if(context instanceof BaseActivity && !(context instanceof ArticleDetailActivity)) {
            // ArticleDetailActivity 不在这里关闭进度条
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity != null){
                baseActivity.dismissProgressDialog();
            }
        }

    }

}
