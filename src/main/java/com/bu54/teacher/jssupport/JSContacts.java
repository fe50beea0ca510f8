/*
 * Bridge whose public @JavascriptInterface methods page JavaScript calls to dial numbers, share,
 * open native and H5 screens, resize or hide the WebView, and start or replay live rooms. Every
 * method works from the context of the held WebView. Most build an Intent and start an activity
 * from it, and several cast that context to Activity or BaseActivity, so the WebView is expected
 * to sit in a BaseActivity. Bridge calls arrive off the main thread, so view changes go through
 * handler or runOnUiThread. Both live-room paths show a progress dialog, post a request through
 * HttpUtils_2 and hide the dialog in onFinshed.
 */
package com.bu54.teacher.jssupport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.CertificateBigPicActivity;
import com.bu54.teacher.activity.CertificationMenuActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.ScheduleTabActivity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.activity.WebBrowseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.PermissionUtils;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.UrlDialog;

public class JSContacts {
    /**
     * Every bridge method takes its context from this view; the constructor sets it and nothing in
     * this class reassigns it.
     */
    public WebView mWebView;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread even though bridge
     * calls arrive on a background thread.
     */
    public Handler handler;

    public JSContacts(WebView mWebView) {
        this.mWebView = mWebView;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Opens the dialer with the number filled in but places no call. FLAG_ACTIVITY_NEW_TASK lets
     * the start work from a non-Activity context, and any exception, such as no app handling the
     * dial intent, is only logged.
     */
    @JavascriptInterface
    public void call(String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWebView.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 分享
     *
     * @param type   分享类型
     * @param params 参数
     */
    @JavascriptInterface
    public void shareImage(String type, String params) {
    }

    /**
     * Sets the WebView's height to heightFinal in pixels, the unit of LayoutParams (600 gives 600
     * px), and makes the view visible. It returns without effect when the context is not an
     * Activity, and it posts the change to handler because views may only be touched on the UI
     * thread.
     */
    @JavascriptInterface
    public void setContentHeight(final int heightFinal) {
        Context context = mWebView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        handler.post(new Runnable() {

            @Override
            public void run() {
                mWebView.getLayoutParams().height = heightFinal;
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * True shows the WebView and false uses GONE, so the view also gives up its layout space. Like
     * setContentHeight, it does nothing outside an Activity and applies the change on the UI
     * thread.
     */
    @JavascriptInterface
    public void setVisibility(final boolean fVisible) {
        Context context = mWebView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (fVisible) {
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 跳转到老师详情页面
     *
     * @param teacherId 老师id
     */
    @JavascriptInterface
    public void startTeacherDetailActivity(String teacherId) {
        // Opens the teacher detail screen with teacherId as an extra.
        Intent intent = new Intent(mWebView.getContext(), TeacherDetailNew2Activity.class);
        intent.putExtra("teacherId", teacherId);
        if (GlobalCache.getInstance().isLogin()) {
            Account account = GlobalCache.getInstance().getAccount();
            // The ids are compared as text, so a userId of 123 becomes "123". A matching teacherId
            // marks the screen as the user's own through the "myself" extra, and a logged-out user
            // never gets that extra.
            if (account != null && teacherId.equalsIgnoreCase("" + account.getUserId())) {
                intent.putExtra("myself", true);
            }
        }
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Keeps params only as the WebView's tag and opens the login screen without extras, unlike
     * loginActivity, which forwards its params.
     */
    @JavascriptInterface
    public void startLoginActivity(String params){
        mWebView.setTag(params);
        start2LoginActivity(null);
    }

    /**
     * 调用登录界面，可附带参数
     * @param tab 保存到WebView的tag
     * @param params 传给登录界面的参数
     */
    @JavascriptInterface
    public void loginActivity(String tab, String params){
        // The tag takes tab, while params travel to the login screen through start2LoginActivity.
        mWebView.setTag(tab);
        start2LoginActivity(params);
    }


    /**
     * 跳转到登录界面
     */
    private void start2LoginActivity(String params){
        // Shared by both login entry points. The "params" extra is added only for a non-empty
        // string, so null and "" both open a plain login screen.
        Intent intent = new Intent(mWebView.getContext(), LoginActivity.class);
        if(!TextUtils.isEmpty(params)) {
            intent.putExtra("params", params);
        }
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Shares title, desc, image_url and url through the host BaseActivity's share helper on the UI
     * thread. With a non-empty success_callback, a listener is attached, and on success that
     * string is loaded into the WebView as a URL, so a javascript: URL would run in the page.
     */
    @JavascriptInterface
    public void share(final String title, final String url, String share_image, final String success_callback, final String desc, final String image_url) {

        if (TextUtils.isEmpty(success_callback)) {
            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = (BaseActivity) mWebView.getContext();
                    baseActivity.getmShareUtil().share((Activity) mWebView.getContext(), title, desc, image_url, url);
                }
            });
        } else {
            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = (BaseActivity) mWebView.getContext();
                    baseActivity.getmShareUtil().share((Activity) mWebView.getContext(), title, desc, image_url, url, new Bu54ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            mWebView.loadUrl(success_callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as share, except that a successful share with a non-empty success_callback also
     * posts cardIds to the student reward endpoint. With an empty callback, no reward request is
     * sent.
     */
    @JavascriptInterface
    public void share_zhuxuejin(final String title, final String url, String share_image, final String success_callback, final String desc, final String image_url, final String cardIds) {

        if (TextUtils.isEmpty(success_callback)) {
            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = (BaseActivity) mWebView.getContext();
                    baseActivity.getmShareUtil().share((Activity) mWebView.getContext(), title, desc, image_url, url);
                }
            });
        } else {
            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = (BaseActivity) mWebView.getContext();
                    baseActivity.getmShareUtil().share((Activity) mWebView.getContext(), title, desc, image_url, url, new Bu54ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            mWebView.loadUrl(success_callback);

                            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
                            zJsonRequest.setData(cardIds);
                            // The request uses the application context, so it does not depend on
                            // the sharing activity. Only success is logged, and the page gets no
                            // result.
                            HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(), "api/user/reward/student/", zJsonRequest, new BaseRequestCallback() {

                                @Override
                                public void onSuccess(int respStatus, Object responseObj) {
                                    Log.d("fbb", "获取助学金成功");
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示custom alert dialog，可以很长
     *
     * @param url
     */
    @JavascriptInterface
    public void alertUrl(String url) {
        // Hands the url to UrlDialog as its "url" extra.
        Intent intent = new Intent();
        intent.setClass(mWebView.getContext(), UrlDialog.class);
        intent.putExtra("url", url);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Opens url in WebBrowseActivity as the intent's data. Any exception, such as Uri.parse
     * failing on a null url, is swallowed, so nothing opens and the page is not told.
     */
    @JavascriptInterface
    public void openInWebActivity(final String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(mWebView.getContext(), WebBrowseActivity.class);
            intent.setData(Uri.parse(url));
            mWebView.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closePage() {
        // Finishes whatever Activity hosts the WebView; closeH5 acts only when that host is an
        // H5MainActivity.
        Context context = mWebView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 显示图集(带文字描述)
     *
     * @param arrayImagesWithDesc 图片+描述
     * @param title               标题
     * @param moveto              移动到哪张图片显示
     */
    @JavascriptInterface
    public void showBigImagesWithDesc(String arrayImagesWithDesc, String title, int moveto) {
        // The image list is passed on as the raw string from the page, and moveto picks which
        // image is shown first.
        Intent intent = new Intent(mWebView.getContext(), CertificateBigPicActivity.class)
                .putExtra("images", arrayImagesWithDesc)
                .putExtra("title", title)
                .putExtra("moveto", moveto);
        mWebView.getContext().startActivity(new Intent(intent));
    }


    /**
     * 自定义alert分享
     *
     * @param title
     * @param content
     * @param icon
     * @param link
     */
    @JavascriptInterface
    public void alertShare(String title, String content, String icon, String link) {
        showCustomUI(title, content, icon, link);
    }

    @JavascriptInterface
    private void showCustomUI(String title, String content, String icon, String link) {
    }

    /**
     * 显示我的钱包
     */
    @JavascriptInterface
    public void startMyWallet() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and closes the
        // activities above it. This method and startSquare differ only in the MOVE_FLAG value: 5
        // here and 1 there.
        Intent intent = new Intent(mWebView.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.MOVE_FLAG, 5);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * 显示广场
     */
    @JavascriptInterface
    public void startSquare() {
        Intent intent = new Intent(mWebView.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.MOVE_FLAG, 1);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * 选择提交的图片
     */
    @JavascriptInterface
    public void chooseFile() {
        // Looks at the application's top active activity rather than the WebView's context. Only a
        // TeacherDetailNew2Activity is asked to choose a picture; any other top activity, or none,
        // makes this a no-op.
        BaseActivity baseActivity = Bu54Application.getInstance().getTopActiveActivity();
        if(baseActivity != null && baseActivity instanceof TeacherDetailNew2Activity) {
            ((TeacherDetailNew2Activity)baseActivity).choosePic();
        }
    }

    /*
     * 跳转到h5页面
     */
    @JavascriptInterface
    public void jump(String url){
        // Defaults fill in from the right, so jump(url) means jump(url, null, true): no title
        // extra is added and isOneActivity is true.
        jump(url, null);
    }

    @JavascriptInterface
    public void jump(String url, String title) {
        jump(url, title, true);
    }

    @JavascriptInterface
    public void jump(String url, String title, boolean isOneActivity) {
        // The title is added only when non-empty, while the URL and isOneActivity are always set.
        Intent intent = new Intent(mWebView.getContext(), H5MainActivity.class);
        if(!TextUtils.isEmpty(title)) {
            intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        }
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", isOneActivity);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * 跳转到自定义的页面，没有标题
     *
     * @param url
     */
    @JavascriptInterface
    public void jumpNoTitle(String url) {
        // Unlike jump, this sets isTransparentActionBar and leaves out both the title and
        // isOneActivity.
        Intent intent = new Intent(mWebView.getContext(), H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isTransparentActionBar", true);
        mWebView.getContext().startActivity(intent);
    }



    /**
     * 跳转到课表页面
     *
     * @param url 课表入口链接
     */
    @JavascriptInterface
    public void jumpToSchedule(String url) {
        // A logged-out user gets the login screen instead, and this method does not open the
        // schedule afterwards.
        if (GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(mWebView.getContext(), ScheduleTabActivity.class);
            // openid是必传的
            String from_utm = "from_type=teacher";
            // The token is sent as openid only to the H5 host. Both branches append with "&", so
            // url should already carry a query: on the H5 host, an address ending in "?a=1"
            // becomes "?a=1&openid=<token>&from_type=teacher", while any other host gets only
            // "&from_type=teacher".
            if (isH5Address(url)) {
                String openid = GlobalCache.getInstance().getToken();
                intent.putExtra("url", url + "&openid" + "=" + openid + "&" + from_utm);
            } else {
                intent.putExtra("url", url + "&" + from_utm);
            }
            mWebView.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(mWebView.getContext(), LoginActivity.class);
            mWebView.getContext().startActivity(intent);
        }
    }

    /**
     * True only for an http or https URL whose host equals the host of HttpUtils_2.H5_ADDRESS,
     * with case ignored in both checks. An empty url, another scheme such as ftp, or a missing
     * host on either side gives false, so jumpToSchedule adds the token only for that host.
     */
    private boolean isH5Address(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HttpUtils_2.H5_ADDRESS);
        String scheme = target.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        return target.getHost() != null && base.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost());
    }

    /**
     * 跳转到个人认证页面
     */
    @JavascriptInterface
    public void bannerAuthentication() {
        Intent intent = new Intent(mWebView.getContext(), CertificationMenuActivity.class);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * 创建和加入一对多直播
     */
    @JavascriptInterface
    public void JoinOrCreateLive(String roomID, boolean fIsCreate) {

        // Creating a room goes through requestLiveRunOut; joining hands roomID to LiveUtil with a
        // false flag and casts the context to BaseActivity.
        if (fIsCreate) {
            requestLiveRunOut(roomID);
        } else  {
            LiveUtil.judgeCanJoinLiveNew((BaseActivity) mWebView.getContext(), roomID, false);
        }
    }

    /**
     * 跳转到录播页面
     */
    @JavascriptInterface
    public void startLivePlayer(String roomID) {
        // Calls this class's private judgeCanJoinLiveNew, not the LiveUtil method of the same
        // name.
        judgeCanJoinLiveNew(roomID);
    }

    /**
     * Looks up the room by id and starts the player for a room with status "3". A logged-out user
     * is sent to login; otherwise a progress dialog stays up until onFinshed hides it.
     */
    private void judgeCanJoinLiveNew(String roomID) {
        if (!GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(mWebView.getContext(), LoginActivity.class);
            mWebView.getContext().startActivity(intent);
        } else {
            ((BaseActivity) mWebView.getContext()).showProgressDialog(false,false);

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
            liveOnlineVO.setRoom_id(roomID);
            // The area id is sent only when a current location with a city code exists; otherwise
            // the request carries the room id alone.
            if (LocationUtil.getCurrentLocation() != null) {
                if (LocationUtil.getCurrentLocation().getCityCode() != null) {
                    liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
                }
            }

            zJsonRequest.setData(liveOnlineVO);

            HttpUtils_2.httpPost(mWebView.getContext(), "api/live/search/roomid/room/areaid", zJsonRequest, new BaseRequestCallback() {

                @Override
                public void onSuccess(int respStatus, Object responseObj) {
                    if (responseObj != null) {
                        LiveOnlineVO vo = (LiveOnlineVO) responseObj;
                        String statu = vo.getStatus();
                        // 3代表已结束
                        if ("3".equals(statu)) {
                            // Platform type "2" plays at once. Any other type plays only with a
                            // non-empty file set, and with an empty or null set nothing is shown,
                            // not even the toast.
                            if ("2".equals(vo.getPlatform_type())) {
                                LiveUtil.startLivePlayer(mWebView.getContext(), vo);
                            } else {
                                if (vo.getFileSet() != null && vo.getFileSet().size() > 0) {
                                    LiveUtil.startLivePlayer(mWebView.getContext(), vo);
                                }
                            }
                        } else {
                            Toast.makeText(mWebView.getContext(), "录播不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mWebView.getContext(), "录播不存在", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinshed(int respStatus, Object responseObj) {
                    ((BaseActivity) mWebView.getContext()).dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Runs only for a user whom LoginManager reports as logged in, while the replay path checks
     * GlobalCache instead. Otherwise it does nothing and does not send the user to login. It posts
     * liveID and then acts on the room's time_status.
     */
    private void requestLiveRunOut(final String liveID) {
        final boolean fIsLogin = LoginManager.getInstance().isLogin();
        if (fIsLogin) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

            zJsonRequest.setData(liveID);
            ((BaseActivity) mWebView.getContext()).showProgressDialog(false, false);

            HttpUtils_2.httpPost(mWebView.getContext(), "api/live/room/info", zJsonRequest, new BaseRequestCallback() {

                @Override
                public void onSuccess(int respStatus, Object responseObj) {
                    if (responseObj != null) {
                        LiveOnlineVO liveOnlineVO = (LiveOnlineVO) responseObj;
                        final String timeStatu = liveOnlineVO.getTime_status();
                        final String predict_enter_time = liveOnlineVO.getPredict_enter_time();

                        // An empty or null time_status, or a value other than "1", "2" or "3",
                        // shows nothing.
                        if (!TextUtils.isEmpty(timeStatu)) {
                            // 1时间未到，2正常开课，3迟到已取消
                            if ("1".equals(timeStatu)) {
                                // 时间未到的提示
                                String tmpPredict_enter_time = "预告时间";
                                if (!TextUtils.isEmpty(predict_enter_time)) {
                                    tmpPredict_enter_time = predict_enter_time;
                                }

                                final CustomDialog parentDialog = new CustomDialog.Builder(mWebView.getContext()).setTitle("提示").setMessage("您好，允许进入直播间的时间未到，请在" + tmpPredict_enter_time + "后再来进入直播间。").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).create();
                                parentDialog.setCanceledOnTouchOutside(true);
                                parentDialog.show();
                            } else if ("2".equals(timeStatu)) {
                                // 正常开课
                                if(PermissionUtils.checkLivePermission(mWebView.getContext())) {
                                    Intent intent = new Intent(mWebView.getContext(), LivePublishActivity.class);
                                    intent.putExtra("liveType", 1);
                                    intent.putExtra("yuboData", liveOnlineVO);
                                    mWebView.getContext().startActivity(intent);
                                }
                            } else if ("3".equals(timeStatu)) {
                                // 服务器强制取消
                                String tipsStr = "您好，您迟到了，该直播已被系统取消，学生支付的费用将被退回。";
                                ToastUtils.show(mWebView.getContext(), tipsStr);
                            }
                        }

                    }
                }

                @Override
                public void onFinshed(int respStatus, Object responseObj) {
                    // Hides the dialog that was shown before the post, after the base handling
                    // runs.
                    super.onFinshed(respStatus, responseObj);
                    ((BaseActivity) mWebView.getContext()).dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 是否显示叉叉按钮
     * @param visible 是否显示
     */
    @JavascriptInterface
    public void showH5LeftCloseButton(int visible) {
        // Passes visible unchanged to H5MainActivity; any other host ignores the call.
        Context context = mWebView.getContext();
        if(context instanceof H5MainActivity) {
            ((H5MainActivity) context).setActionBarLeftCloseVisiable(visible);
        }
    }

    /**
     * 调用关闭当前H5页面
     */
    @JavascriptInterface
    public void closeH5(){
        Context context = mWebView.getContext();
        if(context instanceof H5MainActivity){
            ((H5MainActivity) context).finish();
        }
    }

    /**
     * 调用同步token
     * @param token h5 传来的token
     */
    @JavascriptInterface
    public void syncLoginState(String token){
        // Logs in with the page's token only when no one is logged in and the token is non-empty,
        // so this call never replaces an existing session.
        if(!GlobalCache.getInstance().isLogin() && !TextUtils.isEmpty(token)){
            LoginManager.getInstance().login(token);
        }
    }

    /**
     * Returns the installed app's versionCode, or 0 when the package lookup throws.
     */
    @JavascriptInterface
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = mWebView.getContext().getPackageManager().getPackageInfo(
                    mWebView.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * relatelink is appended straight to H5_ADDRESS with no separator added, so "a/b" gives
     * H5_ADDRESS + "a/b". The page opens in a new H5MainActivity with is_use_title false and
     * isOneActivity false, whereas jump defaults isOneActivity to true.
     */
    @JavascriptInterface
    public void openNewH5(String relatelink) {
        Intent intent = new Intent(mWebView.getContext(), H5MainActivity.class);
        intent.putExtra("is_use_title", false);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.H5_ADDRESS + relatelink);
        intent.putExtra("isOneActivity",false);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Same as openNewH5, except that is_use_title is true.
     */
    @JavascriptInterface
    public void openNewH5NativeTitle(String relatelink) {
        Intent intent = new Intent(mWebView.getContext(), H5MainActivity.class);
        intent.putExtra("is_use_title", true);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.H5_ADDRESS + relatelink);
        intent.putExtra("isOneActivity",false);
        mWebView.getContext().startActivity(intent);
    }

}
