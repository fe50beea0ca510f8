/*
 * Shows a recommendation web page in a WebView, building its URL from the WAP base address, the
 * user token, and the current location's city code and coordinates. The view and WebView are
 * inflated once and reused until onDetach clears them. onCreateView rebuilds the URL and loads it
 * each time, while onStart reloads only when the rebuilt URL differs from the one stored in
 * strUrl, for example after the location or token changes. A progress dialog is shown on the first
 * load and on each URL change.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;

@SuppressLint("NewApi")
public class FindFragment extends BaseFragment implements
        View.OnClickListener{
    public static final String TAG = "FindFragment";

    private View view;
    private BaseActivity mActivity;
    private WebView mWebView;
    private String strUrl;
    public FindFragment() {
        this(R.color.white);
    }

    /**
     * The color argument is ignored; the instance is retained across activity re-creation.
     */
    public FindFragment(int fragmentColor) {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_find, container,
                    false);
            mWebView = (WebView)view.findViewById(R.id.webview);
            JSHelper.setContacts(mWebView);
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(view);
            }
        }
        // strUrl is empty only before the first load, so the progress dialog appears here once,
        // although the page is reloaded on every call.
        if(TextUtils.isEmpty(strUrl)){
            mActivity.showProgressDialog();
        }
        strUrl=createUrl();
        mWebView.loadUrl(strUrl);
        return view;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDetach, not onDestroyView, drops the cached view and WebView, so a later attach
        // inflates a new layout.
        view = null;
        mWebView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("bbb","onstart");
       // The WebView is null before the first onCreateView and after onDetach. The comparison
       // ignores case, and an equal URL skips the reload.
       if(mWebView !=null){
           String url = createUrl();
           if(!url.equalsIgnoreCase(strUrl)){
               strUrl = url;
               Log.d("bbb","loading");
               mActivity.showProgressDialog();
               mWebView.loadUrl(strUrl);
           }
       }
    }

    private String createUrl(){
        String url = HttpUtils_2.WAP_ADDRESS;
        String areaCode = LocationUtil.getCurrentLocation().getCityCode();
        // Values are concatenated as is, so a null token or city code appears as the text null,
        // and siteid is always empty. The URL already contains '?', so addParams appends with '&',
        // giving for example ...&lon=X&fromid=android&from_type=teacher.
        return addParams(url+"do/recommend/i/?openid="+GlobalCache.getInstance().getToken()+"&siteid="+"&areaid="+areaCode+"&lat="
                +LocationUtil.getCurrentLocation().getLatitude()+"&lon="+LocationUtil.getCurrentLocation().getLongitude());
    }
    /**
     * Returns a null or empty URL unchanged. fromid and from_type are added only if the substring
     * is absent anywhere in the URL, joined with '&' when a '?' exists and '?' otherwise. #os# is
     * replaced with android. #token# is replaced only when the user is logged in and an account
     * exists; otherwise the placeholder stays in the URL.
     */
    private String addParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("fromid")) {
                if (url.contains("?")) {
                    url = url + "&fromid=android";
                } else {
                    url = url + "?fromid=android";
                }
            }
            if (!url.contains("from_type")) {
                if (url.contains("?")) {
                    url = url + "&from_type=teacher";
                } else {
                    url = url + "?from_type=teacher";
                }
            }
            if (url.contains("#os#")) {
                url = url.replaceAll("#os#", "android");
            }
            if (url.contains("#token#") && LoginManager.getInstance().isLogin()) {
                Account mAccount = GlobalCache.getInstance().getAccount();
                if (mAccount != null) {
                    url = url.replaceAll("#token#", mAccount.getToken());
                }
            }
        }
        return url;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

}
