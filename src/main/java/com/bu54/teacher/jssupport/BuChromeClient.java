/*
 * Handles a WebView page's file-upload requests and its alert() calls. Each openFileChooser
 * overload stores the page's callback in mUploadMessage and builds an ACTION_GET_CONTENT intent.
 * It launches a chooser for result under request code 1, but only when the context of the WebView
 * given to the constructor is an Activity. onJsAlert instead takes its context from the view it is
 * handed, shows the message in a CustomDialog when that context is an Activity, and releases the
 * page at once.
 */
package com.bu54.teacher.jssupport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomDialog;

public class BuChromeClient extends WebChromeClient {
    /**
     * Each openFileChooser call replaces this, so only the latest request's callback is kept.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private WebView mWebview;

    public BuChromeClient(WebView webV){
        mWebview = webV;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Context context = mWebview.getContext();
        Activity activity = null;
        if(context instanceof Activity) {
            activity = (Activity)context;
        }
        
        if(activity != null)
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Context context = mWebview.getContext();
        Activity activity = null;
        if(context instanceof Activity) {
            activity = (Activity)context;
        }
        
        if(activity != null)
            activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Context context = mWebview.getContext();
        Activity activity = null;
        if(context instanceof Activity) {
            activity = (Activity)context;
        }
        
        if(activity != null)
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }
    // 用自定义对话框显示h5的alert
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {

        Context context = view.getContext();
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            CustomDialog.Builder builder =
                    new CustomDialog.Builder(activity);
            builder.setMessage(message);
            builder.setTitle("提示");
            builder.setPositiveButton(context.getString(R.string.sure),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        // cancel() runs whether or not a dialog was shown, so the page's alert() returns at once
        // instead of waiting for the button. Returning true stops the WebView from showing its own
        // alert.
        result.cancel();
        return true;
    }

}
