/*
 * Shows the teacher's H5 circle page in a WebView and connects the page to native pickers, dialogs
 * and the host activity. onCreateView builds the start URL with dealUrl from the cached account
 * id, app version code and token, then loads it. A WebViewClient adds a version parameter to
 * intercepted http links, shows a bundled error page when a load fails, shows and hides the bottom
 * tab bar, and runs the progress dialog. A WebChromeClient opens an image picker for page file
 * inputs and keeps the page's callback in a field until onActivityResult delivers the picked Uri
 * or Uris. The host must be a BaseActivity, and a MainActivity for the tab bar calls.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.socialize.sso.UMSsoHandler;

@SuppressLint("NewApi")
public class FriendCircleFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the inflated layout and its WebView are built once and
     * reused.
     */
    private View mView;
    private WebView mWebView;
    /**
     * Set in onAttach; a host that is not a BaseActivity fails the cast with a ClassCastException.
     */
    private BaseActivity mActivity;

    public static String FLAG_TITLE_FILED = "title";
    public static String FLAG_URL_FILED = "url";
    public static String FLAG_SHARE_CONTENT = "share_content";

	private String mUrl;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int LOGIN_RESULTCODE = 2;
	/**
	 * Pending callback from the single-Uri openFileChooser variants; set when the picker opens and
	 * cleared after one result is delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser, which expects an array; handled by
	 * onActivityResultAboveL.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

    @SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }
    @SuppressLint("JavascriptInterface")
	@Override
    public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
        // Only the first call inflates and wires up the WebView; later calls detach the cached
        // view from its old parent so it can be added again.
        if (mView == null) {
            mView = inflater_.inflate(R.layout.fragment_friend_circle, container_, false);
            mWebView = (WebView) mView.findViewById(R.id.webview);
            JSHelper.setContacts(mWebView);
            
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view_, String url_) {
					// Non-http schemes, and URLs that already contain the version parameter, fall
					// through to the default handling. The reload in the following lines therefore
					// passes this check and does not loop.
					if(!url_.startsWith("http") || url_.contains("version="+GlobalUtils.getVersionCode())){
						return super.shouldOverrideUrlLoading(view_, url_);
					}
					String url = url_.contains("?")?(url_+"&version="+GlobalUtils.getVersionCode()):(url_+"?version="+GlobalUtils.getVersionCode());
					mWebView.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView webView_, int errorCode_, String description_, String failingUrl_) {
					// Replaces the failed page with the local error page, then clears history so
					// Back does not lead back to the failed URL.
					webView_.stopLoading();
					webView_.loadUrl("file:///android_asset/html/error.html");
					webView_.clearHistory();
				}
				
                @Override
                public void onPageFinished(WebView view_, String url_) {
                    super.onPageFinished(view_, url_);
                    // Hides the progress dialog that onPageStarted showed.
                    mActivity.dismissProgressDialog();

                }

                @Override
                public void onPageStarted(WebView view, String url_, Bitmap favicon) {
                    super.onPageStarted(view, url_, favicon);
                    // 主页面时显示底部tab栏，其他情况就隐藏
                    String indexHtml = HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=";
                    // The prefix matches the one dealUrl builds, so the tab bar is visible only on
                    // the index page. Both branches cast the host to MainActivity.
                    if (url_.startsWith(indexHtml)) {
                        ((MainActivity) mActivity).setVisibilityBottomTable(View.VISIBLE);
                    } else {
                        ((MainActivity) mActivity).setVisibilityBottomTable(View.GONE);
                    }
                    mActivity.showProgressDialog();
                }
				
        	}); 
			mWebView.setWebChromeClient(new WebChromeClient() {  
		        // These overloads have no @Override because older WebView versions find them by
		        // signature. Each one stores the callback and opens the gallery picker.
		        public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
		  
		            mUploadMessage = uploadMsg;  
		            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);  
		  
		        }  
		          
		        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {  
		            mUploadMessage = uploadMsg;  
		            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);  
		  
		        }  
		  
		        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){  
		            mUploadMessage = uploadMsg;  
		            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
		  
		        }  
		        
		        @SuppressLint("NewApi")
				@Override
		        public boolean onShowFileChooser( WebView webView,ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
		    		mFilePathCallback = filePathCallback;
		        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    startActivityForResult(Intent.createChooser(intent, "选择图片"),  FILECHOOSER_RESULTCODE);
		        	return true;
		        }
		        
		        // Opens the login screen with LOGIN_RESULTCODE; no shown code calls it.
		        public void startLoginActivity(){
		        	Intent intent = new Intent(mActivity,LoginActivity.class);
					startActivityForResult(intent,LOGIN_RESULTCODE);
		        }

				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					Context context = view.getContext();
					// A dialog is shown only when the WebView's context is an Activity. In either
					// case the alert is consumed.
					if(context instanceof Activity){
						Activity hostActivity = (Activity) context;
						CustomDialog.Builder builder = new CustomDialog.Builder(hostActivity);
						builder.setMessage(message);  
						builder.setTitle("提示");  
						builder.setPositiveButton(getResources().getString(R.string.sure),  
						        new DialogInterface.OnClickListener() {  
						            @Override  
						            public void onClick(DialogInterface dialog, int which) {  
						                dialog.cancel(); 
						                dialog.dismiss();
						            }  
						        }); 
						builder.create().show();
					}
					// The JsResult is cancelled at once, so page script continues without waiting
					// for the user to close the dialog.
					result.cancel();  
					return true;
				}

		    });  
        } else {
            ViewParent parent = mView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
        // The URL is rebuilt and reloaded on every onCreateView, so a reused view goes back to the
        // index page with the current account and token.
        dealUrl();
        mWebView.loadUrl(mUrl);
        return mView;
    }

    /**
     * With no account and a null token, the URL ends in
     * "t_id=0&fromid=android&from_type=teacher&version=12&openid=" for version code 12.
     */
    private void dealUrl() {
        Account account = GlobalCache.getInstance().getAccount();
        long userId = 0;
        if (account != null) {
            userId = account.getUserId();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(HttpUtils_2.H5_ADDRESS);
        sb.append("do/ct/i/?t_id=");

        sb.append(userId);
        sb.append("&fromid=android");
        sb.append("&from_type=teacher");
        sb.append("&version=");
        int versionCode = GlobalUtils.getVersionCode();
        sb.append(versionCode);
        sb.append("&openid=");

        sb.append(GlobalCache.getInstance().getToken() == null ? "" : GlobalCache.getInstance().getToken());

        mUrl = sb.toString();

    }

    @Override
    public void onActivityResult(int requestCode_, int resultCode_, Intent intent_) {
    	super.onActivityResult(requestCode_, resultCode_, intent_);

    	if (requestCode_ == FILECHOOSER_RESULTCODE) {
    		// On API 21 and above the array callback is used, and the method returns before SSO
    		// forwarding.
    		if(Build.VERSION.SDK_INT>20)
    		{
    			onActivityResultAboveL(requestCode_, resultCode_, intent_);
    			return;
    		}
			// With no pending callback the method returns here, which also skips the SSO handler.
			if (null == mUploadMessage)
				return;
			try {
				Uri uri = null;
				// A cancelled pick or missing intent sends null to the page. The field is then
				// cleared so the next chooser can store its own callback.
				if (intent_ != null && resultCode_ == Activity.RESULT_OK) {
					uri = intent_.getData();
				}
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}

		}
		// Other results reach this point, and so do pre-21 picker results once their callback is
		// handled. Each is passed to the share SSO handler registered for the request code, if
		// there is one.
		UMSsoHandler ssoHandler = mActivity.getmShareUtil().getmController().getConfig()
                .getSsoHandler(requestCode_);
        if (ssoHandler != null) {
        	
            ssoHandler.authorizeCallBack(requestCode_, resultCode_, intent_);
        }

    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode_, int resultCode_, Intent data_) {
        // Returns without a result when nothing is pending; the WebView callback is then left
        // unanswered.
        if (requestCode_ != FILECHOOSER_RESULTCODE || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode_ == Activity.RESULT_OK) {
            if (data_ != null) {
                String dataString = data_.getDataString();
                ClipData clipData = data_.getClipData();
                // A multi-item result yields one Uri per clip item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                   
                }
                // A single data Uri, when present, replaces the clip list. For example, a result
                // with both becomes a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            
        }
        // Sends null when the pick was cancelled or returned no data, then clears the field so
        // each callback is answered only once.
        mFilePathCallback.onReceiveValue(results);
        
        mFilePathCallback = null;
        
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
