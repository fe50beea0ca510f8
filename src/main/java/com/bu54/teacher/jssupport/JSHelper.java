package com.bu54.teacher.jssupport;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Prepares the app's web pages: JavaScript and DOM storage on, the "jscontact" bridge
 * (JSContacts) for the pages' calls into the app, and the app's web and chrome clients (a
 * caller may set its own afterwards).
 */
public class JSHelper {
    public static final String JS_INTERFACE_NAME = "jscontact";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void setContacts(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new BuWebClient());
        webView.setWebChromeClient(new BuChromeClient(webView));
        webView.addJavascriptInterface(new JSContacts(webView), JS_INTERFACE_NAME);
    }
}
