/*
 * Covers one WebView with a loading layout by putting this FrameLayout into the WebView's slot in
 * its parent and holding the WebView plus the overlay inside it. cancel reverses the swap,
 * returning the WebView to the same index with its original layout params.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bu54.teacher.R;

public class BuWebviewProcessDialog extends FrameLayout {

    WebView mWebView;

    FrameLayout.LayoutParams mLayoutParams;

    private BuWebviewProcessDialog(WebView webView) {
        super(webView.getContext());
        this.mWebView = webView;
        // Saved so the wrapper can take the WebView's place with the same params and the WebView
        // can get them back in cancel; the cast requires them to be FrameLayout params.
        this.mLayoutParams = (LayoutParams) mWebView.getLayoutParams();
    }

    public static BuWebviewProcessDialog showDialog(WebView webView) {
        if (webView == null) {
            return null;
        }

        BuWebviewProcessDialog processDialog = new BuWebviewProcessDialog(webView);

        processDialog.show();

        return processDialog;
    }

    public void show() {
        // Any exception is swallowed, so show returns quietly.
        try {
            ViewParent viewParent = mWebView.getParent();
            if (viewParent == null || !(viewParent instanceof ViewGroup)) {
                return;
            }

            this.setTag("processdialog");

            ViewGroup parentViewGroup = (ViewGroup) viewParent;
            int index = parentViewGroup.indexOfChild(mWebView);

            if (index < 0) {
                return;
            }

            // Removing first and inserting at the same index keeps the siblings' order.
            parentViewGroup.removeViewAt(index);

            parentViewGroup.addView(this, index, mLayoutParams);

            // The WebView goes in first so the overlay added after it draws on top.
            this.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            LayoutInflater inflater = (LayoutInflater) mWebView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.view_buprogress_dialog_webview, null);

            this.addView(dialogLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
        }
    }

    public void cancel() {

        ViewParent parent = this.getParent();

        if (parent == null || !(parent instanceof ViewParent)) {
            return;
        }

        ViewGroup parentViewGroup = (ViewGroup) parent;

        int index = parentViewGroup.indexOfChild(this);

        parentViewGroup.removeViewAt(index);

        this.removeAllViews();

        // The WebView returns to the slot the wrapper held, after removeAllViews has freed it from
        // this wrapper.
        parentViewGroup.addView(mWebView, index, mLayoutParams);
    }

}
