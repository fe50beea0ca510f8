/*
 * Hosts a web page with JavaScript enabled and binds to SosWebSocketClientService when
 * constructed, so that data flows both ways. Page calls reach the service binder through the
 * jscontact interface, and the public methods push commands and received data into the page by
 * loading javascript: URLs. The serviceBinder field is shared with JSContacts, and unbindService
 * releases the binding made in initWebView.
 */
package com.bu54.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bu54.teacher.service.SosWebSocketClientService;
import com.bu54.teacher.service.SosWebSocketClientService.SosWebSocketClientBinder;
import com.bu54.teacher.service.SosWebSocketClientService.SosWebSocketClientListener;

public class LiveWebView extends WebView{

	private Context context;
	private final ServiceConnection serviceConnection =new LiveServiceConnection(this);
	SosWebSocketClientBinder serviceBinder;
	SosWebSocketClientListener socketListener = new LiveSocketListener(this);
	
	public LiveWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	public LiveWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public LiveWebView(Context context) {
		super(context);
		initWebView(context);
	}
	
	@SuppressLint("NewApi") public LiveWebView(Context context, AttributeSet attrs, int defStyle, int privateBrowsing) {
         super(context, attrs, defStyle, privateBrowsing);
         initWebView(context);
	 }
	 
	 /**
		 * 初始化ｗｅｂｖｉｅｗ
		 */
		private void initWebView(Context context) {
			this.context = context;
			getSettings().setJavaScriptEnabled(true);
			getSettings().setUseWideViewPort(true);
			getSettings().setLoadWithOverviewMode(true);
			this.setWebChromeClient(new WebChromeClient());
			// js绑定类
			this.addJavascriptInterface(new JSContacts(this), "jscontact");
			// BIND_AUTO_CREATE starts the service if it is not running, and the binder arrives
			// later, asynchronously, through serviceConnection.
			context.bindService(new Intent(context, SosWebSocketClientService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	 
	 public void cancel(){
		 String url="javascript:cancel()";
		 loadUrl(url);
	 }
	 
	 public void draw_graph_open(){
		 String url="javascript:draw_graph('pencil')"; 
		 loadUrl(url);
	 }
	 
	 public void draw_graph_close(){
		 String url="javascript:draw_graph('finger')";
		 loadUrl(url);
	 }
	 
	 public void resize_window(int width,int height){
		 // Both numbers are passed as quoted strings; for example, 800 by 600 loads
		 // javascript:resize_window('800','600').
		 String url="javascript:resize_window('"+width+"','"+height+"')";
		 loadUrl(url);
	 }
	 
	 public void receivedData(String data){
		 // Escaping keeps quotes, backslashes and line breaks from ending the single-quoted
		 // literal early; a null value arrives in the page as the text null.
		 String url="javascript:receivedData('"+escapeJs(data)+"')";
		 loadUrl(url);
		 
	 }

	 /**
	  * Escapes a value for use inside a single-quoted JavaScript string literal.
	  */
	 private static String escapeJs(String value){
		 if (value == null) {
			 return null;
		 }
		 // Backslashes are doubled first so that the backslashes added by the later replacements
		 // are not doubled again; for example, it's becomes it\'s.
		 return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	 }
	 
     public void unbindService(){
	     // This call pairs with the bindService in initWebView and should run once, since Android
	     // throws IllegalArgumentException when the connection is not bound.
	     context.unbindService(serviceConnection);
	 } 
     
     public void clearContext(){
    	 String url="javascript:clearContext('1')"; 
    	 loadUrl(url);
     }
}
