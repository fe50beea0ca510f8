/*
 * Shows a web schedule page in a WebView and bridges that page to native Android features. The URL
 * comes from the "url" extra, or is built from the cached account id and token. Page loads show
 * and dismiss a progress dialog, and JavaScript alerts appear as a CustomDialog. A page's file
 * input opens the gallery picker. onActivityResult hands the chosen image back to the pending
 * upload callback, using one callback before Android 5.0 and another after it. Results with other
 * request codes go to the share SSO handler. Umeng analytics events are sent when the screen is
 * entered and when it finishes.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

public class ScheduleTabActivity extends BaseActivity {
    public static String FLAG_TITLE_FILED = "title";
    public static String FLAG_URL_FILED = "url";
    public static String FLAG_SHARE_CONTENT = "share_content";
    private WebView tabWebView;
    private String url;

    /**
     * Request codes for startActivityForResult. onActivityResult handles FILECHOOSER_RESULTCODE
     * itself, and any other code, LOGIN_RESULTCODE included, only reaches the SSO handler lookup.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int LOGIN_RESULTCODE = 2;
    /**
     * Pending WebView upload callbacks. mUploadMessage serves the older single-Uri hooks and
     * mFilePathCallback serves the 5.0+ array hook. Each is set when the picker opens and nulled
     * once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useChenJinStatusBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(ScheduleTabActivity.this, "wodekebiao_enter");
        setContentView(R.layout.activity_h5_main);

        // May be null or empty, in which case initView builds the default schedule URL instead.
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        tabWebView = (WebView) findViewById(R.id.h5_webview);
        JSHelper.setContacts(tabWebView);

        if (TextUtils.isEmpty(url)) {
            Account account = GlobalCache.getInstance().getAccount();
            // With no cached account, the query carries t_id=0.
            long t_id = 0;
            if (account != null) {
                t_id = account.getUserId();
            }
            // Example: userId 123 and a null token give H5_ADDRESS +
            // "do/ct/i/?t_id=123&fromid=android&from_type=teacher&openid=", so a missing token
            // becomes an empty openid rather than the text "null".
            url = HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=" + t_id
                    + "&fromid=android&from_type=teacher&openid="
                    + (GlobalCache.getInstance().getToken() == null ? "" : GlobalCache.getInstance().getToken());
        }

        tabWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with showProgressDialog in onPageStarted, so every load, including
                // navigation inside the page, keeps the dialog up until the page finishes.
                dismissProgressDialog();
            }

            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

        });

        tabWebView.setWebChromeClient(new WebChromeClient() {

            // 扩充打开浏览器的方法，专门用于android选择图片
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Stores the callback for onActivityResult and opens the gallery picker. The three
                // overloads differ only in the arguments the WebView passes and all take this same
                // path.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(
                        Intent.createChooser(i, "选择图片"),
                        FILECHOOSER_RESULTCODE);
            }

            // 扩充打开浏览器的方法，专门用于android选择图片
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(
                        Intent.createChooser(i, "选择图片"),
                        FILECHOOSER_RESULTCODE);
            }

            // 扩充打开浏览器的方法，专门用于android选择图片
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(
                        Intent.createChooser(i, "选择图片"),
                        FILECHOOSER_RESULTCODE);
            }

            // 5.0+原生调用
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below means this activity now owns filePathCallback, so
                // onActivityResultAboveL must call onReceiveValue on it once, with null on cancel,
                // or the page cannot open a chooser again.
                mFilePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "选择图片"),
                        FILECHOOSER_RESULTCODE);

                return true;
            }

            public void startLoginActivity() {
                Intent intent = new Intent(ScheduleTabActivity.this, LoginActivity.class);
                // The result comes back under LOGIN_RESULTCODE, which onActivityResult only passes
                // to the SSO handler lookup.
                startActivityForResult(intent, LOGIN_RESULTCODE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                // The dialog needs an Activity context. If the WebView's context is not an
                // Activity, no dialog is shown, but the alert is still resolved below.
                Context context = view.getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;

                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setTitle("提示");
                    builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }

                // Resolving the JsResult at once, before the user taps OK, lets the page's alert()
                // return straight away. Returning true keeps WebView from showing its own alert
                // dialog as well.
                result.cancel();
                return true;
            }

        });

        if (!TextUtils.isEmpty(url))
            tabWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // On API 21 and above, the result goes to the array callback and the method returns
            // here, skipping the SSO lookup. Older versions answer mUploadMessage instead.
            if (Build.VERSION.SDK_INT > 20) {
                onActivityResultAboveL(requestCode, resultCode, data);
                return;
            } else {
                if (null == mUploadMessage) {
                    return;
                }

                try {
                    Uri result;
                    // A cancelled pick or an intent with no data delivers null, which still
                    // releases the WebView's pending upload.
                    if (data == null || resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        result = data.getData();
                    }

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } catch (Exception ex) {
                    LogUtil.e(ex.getMessage());
                }
            }
        }

        // Any result that did not return above is offered to the SSO handler registered for this
        // request code, if there is one.
        UMSsoHandler ssoHandler = getmShareUtil().getmController().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mFilePathCallback == null)
            return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-select result lists its Uris in ClipData, one array slot per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces the clip list with a single Uri. For example,
                // three clip items plus a data string yield an array of length one.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Called even when results is null, so the WebView always closes its chooser. The callback
        // is then nulled so a later result cannot answer it twice.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
        return;
    }

    @Override
    public void finish() {
        // Sent here rather than in a back handler, so every exit that goes through finish() is
        // counted.
        MobclickAgent.onEvent(ScheduleTabActivity.this, "wodekebiao_back");
        super.finish();
    }
}
