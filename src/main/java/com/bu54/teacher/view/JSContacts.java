/*
 * Exposes two methods to page JavaScript that forward an answer string, or a load-finished signal,
 * to the owning view's service binder.
 */
package com.bu54.teacher.view;

import android.webkit.JavascriptInterface;

/**
	 * js调用原生代码的类
	 */
	public class JSContacts {
		final LiveWebView webView;
		public JSContacts(LiveWebView webView){
			this.webView=webView;
		}
		@JavascriptInterface
		public void sendData(String answer) {
			webView.serviceBinder.sendData(answer);
		}

		@JavascriptInterface
		public void loadFinish() {
			webView.serviceBinder.loadFinish();
		}
	}
