/*
 * Shows a full-screen-flagged, title-less activity as a centered window two-thirds of the
 * display's width and height, loading the URL from the "url" extra into a WebView prepared by
 * JSHelper.setContacts. Without that extra it finishes.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bu54.teacher.R;
import com.bu54.teacher.jssupport.JSHelper;

public class UrlDialog extends Activity {
	
	
	private 	   WebView 				mWebView;
	/**
	 * Static, so the last measured display size is shared by every instance.
	 */
	private static int					screenHeight;
	private static int					screenWidth;
	
	public static final String FLAG_URL_FIELD = "url";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.activity_urldialog);
        mWebView = (WebView)findViewById(R.id.activity_url_dialog_webview);
        JSHelper.setContacts(mWebView);
        Bundle b = this.getIntent().getExtras();
        if(b != null && b.containsKey(FLAG_URL_FIELD)){
        	String url = b.getString(FLAG_URL_FIELD);
        	mWebView.loadUrl(url);
        }else{
        	// finish only schedules closing, so init below still runs.
        	this.finish();
        }
        init();
    }
    
    
    private void init(){
    	screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
    	screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
    	WindowManager.LayoutParams p = getWindow().getAttributes(); 
        // Division runs before multiplication; a 1080 px width gives 1080 / 3 * 2 = 720, and a
        // 1920 px height gives 1280.
        p.width = (int) (screenWidth/3*2); 
        p.gravity=Gravity.CENTER;
        p.height=screenHeight/3*2;
        getWindow().setAttributes(p); 
    }

}
