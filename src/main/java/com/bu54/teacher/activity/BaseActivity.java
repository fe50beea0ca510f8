/*
 * Base activity for the app's screens. Each instance joins the application's activity list in
 * onCreate and leaves it in finish and onDestroy. It sets up a translucent, tinted status bar
 * before content is attached, and hosts a Handler that maps numeric message codes to UI actions:
 * image-code dialogs, forced re-login, account-conflict dialogs, chat dialogs and live-session
 * prompts. One progress dialog is shared by the show and dismiss helpers; a show with a timeout
 * also registers a dismiss receiver and sends global message 10001, which dismiss removes. The
 * logged-in account is saved with the instance state and restored into the global cache, and share
 * and payment results are routed from onActivityResult to overridable hooks.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.ImageVericodeCheck;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.custom.LiveOverMemberDialog;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.receiver.DialogPushReceiver;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ShareUtil;
import com.bu54.teacher.util.ShowDialogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomDialog;
import com.easemob.chat.EMChatManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    // 应用是否在前台 true 在前台 false 不在前台
    public static boolean isActive = true;

    /**
     * Applied to the root view in setContentView, and only when useChenJinStatusBar is true, so a
     * change must come before setContentView.
     */
    private boolean fitSystemWindows = true;
    //是否显示友盟统计页面路径
    private boolean isShowUmengPagerPath = true;

    private boolean needLogin = false;

    /**
     * The single progress dialog. It is assigned and cleared inside UI-thread runnables, so it can
     * still be null right after a show call returns.
     */
    private BuProcessDialog mDialog;

    /**
     * Created lazily by registerReceiver() at most once per activity; onDestroy unregisters it and
     * sets it back to null.
     */
    BroadcastReceiver mBaseReciver;

    private ShareUtil mShareUtil;
    /**
     * Fixed id passed to notify, so each new message notification replaces the previous one
     * instead of stacking.
     */
    public static final int notifiId = 11;
    protected NotificationManager notificationManager;

    protected int mCountNum = 59;

    /**
     * Stored by message 100001 along with the room id below, so showLiveOverMemberDialog can
     * rebuild the dialog later, for example after a configuration change.
     */
    private LiveEndResponseVO liveEndResponseVO;
    private String room_id_liveovermember;
    public LiveOverMemberDialog liveOverMemberDialog;

    /**
     * Created without a Looper on the thread that constructs the activity, so handleMessage runs
     * there. Codes not matched below fall through to processSelfCase.
     */
    public Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Builds the image-code URL from the server address and the check's id. On success
                // the dialog gets the downloaded bitmap; on failure it gets null and loads the
                // image itself from the same URL.
                case 40001://需要图片验证码
                    final ImageVericodeCheck check = (ImageVericodeCheck) msg.obj;
                    final String url = HttpUtils_2.SERVER_ADDRESS
                            + "/api/imagecode/createcode?yzmid=" + check.getImageVericodeId();
                    showProgressDialog();
                    ImageLoader.getInstance(BaseActivity.this).downLoadBitmap(url, new ImageLoader.ImageLoadCallBack() {
                        @Override
                        public void onFail(String s) {
                            dismissProgressDialog();
                            // The loader callbacks may not run on the UI thread, so the dialog is
                            // posted there, and isFinishing keeps it off a window that is closing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showImageVeriCodeDialog(check, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onComplete(final Bitmap bitmap, String s) {
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showImageVeriCodeDialog(check, bitmap);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 40002://需要重新登录
                    // Logs out first, then opens the login screen on top; this activity is left on
                    // the back stack.
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(BaseActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    break;
                case 50001:
                    //弹出自定义的确认框
                    AuthUtils.coloseAllDialog();
                    showConflictDialog("您的账号已在别的地方登录，如非本人操作，请尽快修改密码或联系示例课堂客服处理。");
                    break;
                case 50002://账号被禁止访问
                    showConflictDialog("该账号已被示例课堂禁止访问，请拨打4000000000进行解除！");
                    break;

                case 60001:
                    // Both chat cases cast msg.obj to Bu54Message, so senders of 60001 and 70001
                    // must put one there.
                    ChatActivity.showDialog1((Bu54Message) msg.obj, BaseActivity.this);
                    break;

                case 70001:
                    ChatActivity.showDialogRemind((Bu54Message) msg.obj, BaseActivity.this);
                    break;
                case 80001:
                    // Runs only for a logged-in user, passing the cached account's user id as a
                    // string.
                    if (LoginManager.getInstance().isLogin()) {
                        LiveUtil.hostRejoinLive(BaseActivity.this, GlobalCache.getInstance().getAccount().getUserId() + "");
                    }
                    break;
                case 100001:
                    // Unlike the other cases, this one reads its payload from the message's data
                    // Bundle: a serialized LiveEndResponseVO and a "room_id" string.
                    liveEndResponseVO = (LiveEndResponseVO) msg.getData().getSerializable("LiveEndResponseVO");
                    room_id_liveovermember = msg.getData().getString("room_id");

                    showLiveOverMemberDialog();
                    break;
                case 100011:
                    Intent intent_broadcast = new Intent();
                    // Sends a bare broadcast with only this action and no extras.
                    intent_broadcast.setAction("broadcast_receiver_trailer_live");
                    sendBroadcast(intent_broadcast);
                    break;
                case 100012:
                    showPromptDialog((LiveOnlineVO) msg.obj);
                    break;
                case 100013:
                    // The room id comes from the data Bundle, and false is always passed as the
                    // third argument.
                    LiveUtil.judgeCanJoinLiveNew(BaseActivity.this, msg.getData().getString("room_id"), false);
                    break;
                default:
                    processSelfCase(msg);
                    break;

            }
        }
    };

    /**
     * Hook for subclasses to handle their own message codes; the base version ignores them.
     */
    protected void processSelfCase(Message msg) {
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so its button, which calls
     * loginByOther, is the only way out.
     */
    private void showConflictDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginByOther();
                dialog.dismiss();
                dialog.cancel();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // For a LiveActivity, loginByOther1 runs right after the dialog is shown, without waiting
        // for the button.
        if (this instanceof LiveActivity){
            ((LiveActivity) this).loginByOther1();
        }
    }

    /**
     * Registers a logout listener before calling logOut, so the result cannot arrive before the
     * listener is in place. Success signs out of chat, clears messages, brings MainActivity to the
     * top with tag 1, opens LoginActivity over it and stops the live context. Both success and
     * error remove the listener, so it fires only once.
     */
    protected void loginByOther() {
        LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {
            @Override
            public void onLoginSuccess(Account account) {
            }

            @Override
            public void onLoginFail(String msg) {
            }

            @Override
            public void onLogOutSuccess(String msg) {
                PushManager.hxSDKHelper.logout(null);
                MessageManager.getInstance().clear();
                ChatLoginUtil.isLogin = false;
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("main_activity_from_tag", 1);
                startActivity(intent);
                //去登录页
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                LoginManager.getInstance().removeLoginCallBack(this);
                QavsdkControl.getInstance().stopContext();
            }

            @Override
            public void onLogOutError(String msg) {
                LoginManager.getInstance().removeLoginCallBack(this);
            }

            @Override
            public void onLoginByOther() {
            }
        });
        LoginManager.getInstance().logOut();
    }

    private void setLiveOverMemberDialogLP() {
        // Sizes the dialog window to the full screen with full dimming. liveOverMemberDialog must
        // already be built when this is called.
        WindowManager.LayoutParams lp = liveOverMemberDialog.getWindow().getAttributes();
        lp.dimAmount = 1;
        lp.width = Util.getScreenWidth(BaseActivity.this);
        lp.height = Util.getScreenHeights(BaseActivity.this);
        liveOverMemberDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a one-button notice for a booked live class that has not started yet. The start time
     * is printed as yyyy.MM.dd HH:mm:ss only when it is present. Room type "2" picks the wording
     * that also tells the user to remember the password.
     */
    public void showPromptDialog(LiveOnlineVO liveOnlineVO) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.live_prompt_dialog, null);
        builder.setContentView(view);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        TextView content_tv = (TextView) view.findViewById(R.id.tv_content);
        TextView start_time_tv = (TextView) view.findViewById(R.id.tv_start_time);
        title_tv.setText(liveOnlineVO.getO_title());
        if (liveOnlineVO.getStart_time() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = sdf.format(liveOnlineVO.getStart_time());
            start_time_tv.setText(date);
        }
        String user_nickname = liveOnlineVO.getUser_nickname();
        if ("2".equals(liveOnlineVO.getRoom_type())) {
            content_tv.setText("恭喜您成功预约" + user_nickname + "的直播课堂，还没有开始直播，请您记住密码稍后再来，您也可以在我的直播里找到它，不要告诉别人哦！");
        } else {
            content_tv.setText("恭喜您成功预约" + user_nickname + "的直播课堂，还没有开始直播，请您稍后再来，您也可以在我的直播里找到它！");
        }
        builder.setPositiveButton("知道了", null);
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved account is restored before super.onCreate runs. The push-dialog receiver is
        // created here but registered in onStart.
        recoverData(savedInstanceState);
        Bu54Application.getInstance().getAllActivitys().add(this);
        receiver = new DialogPushReceiver();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // requestWindowFeature must run before any content is added, which is why it sits ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        GlobalCache.getInstance().setHeadIconHeight(
                getResources().getDimensionPixelSize(R.dimen.teacher_width_and_height));
        // Reads mChenJinStatusBarTag and actionBarResourceId here, so a subclass must call
        // fullScreen, setActionBarResource or useTransparentActionBar before super.onCreate for
        // them to affect the tint.
        initChenJinStatusBar();
        // Always asks for dark status-bar text; on devices without the hook this does nothing.
        setStatusBarDarkMode(true,this);
    }

    protected void fitSystemWindows(boolean fitSystemWindows) {
        this.fitSystemWindows = fitSystemWindows;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setContentView(int layoutResID) {
        View decorView = getLayoutInflater().inflate(layoutResID, null);
        // With a translucent status bar, fitsSystemWindows pads the content below the bar, unless
        // useTransparentActionBar turned it off.
        if (useChenJinStatusBar() && decorView != null) {
            decorView.setFitsSystemWindows(fitSystemWindows);
        }
        super.setContentView(decorView);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setContentView(View view) {
        if (useChenJinStatusBar() && view != null) {
            view.setFitsSystemWindows(fitSystemWindows);
        }
        super.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        // Closes both dialogs before super.onDestroy, so neither window outlives the activity.
        dismissProgressDialog();
        if (imageVericodeDialog != null && imageVericodeDialog.isShowing()) {
            imageVericodeDialog.dismiss();
        }

        super.onDestroy();
        // Clears the shared loader cache every time any activity is destroyed.
        ImageLoader.getInstance(getApplication()).clearCache();
        if (mBaseReciver != null) {
            unregisterReceiver(mBaseReciver);
            mBaseReciver = null;
        }
        // This activity was already removed in finish(); a second remove of an absent entry has no
        // effect.
        Bu54Application.getInstance().getAllActivitys().remove(this);

    }

    public void showUmengPagerPath(boolean isShow) {
        isShowUmengPagerPath = isShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes chat and analytics tracking; onPause pairs the analytics call.
        EMChatManager.getInstance().activityResumed();
        MobclickAgent.onResume(this);
        // True only on the first resume after the app went to the background, so pushed dialogs
        // are requested once per return.
        if (isActive == false) {
            isActive = true;
            ShowDialogUtil dialogUtil = new ShowDialogUtil(this);
            dialogUtil.requestDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag only if no activity of the app is in the foreground, not just because
        // this one stopped.
        if (!Utils.isAppOnForeground()) {
            isActive = false;
        }
        // Pairs with the registerReceiver call in onStart.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void isNeedLogin(boolean isNeedLogin) {
        this.needLogin = isNeedLogin;
    }

    private DialogPushReceiver receiver;

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for push-dialog broadcasts only while the activity is started.
        IntentFilter filter = new IntentFilter("neal.pushtest.action.teacher.Dialog");
        registerReceiver(receiver, filter);
    }


    // back 左上角回退按钮响应
    public void back(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide transition used when this activity leaves.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        MobclickAgent.onPause(this);
    }


    public void showNetUnaviable() {
        LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.layout_net_unaviable, null);

        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.x = 0;
        lp.y = 100;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void showProgressDialog() {
        // Shows the dialog without cancel and with the timeout and receiver set up.
        showProgressDialog(true, false);
    }

    /**
     * Does nothing when a dialog is already showing or the activity is finishing. When show is
     * true it registers the dismiss receiver and sends global message 10001 with 30000L;
     * dismissProgressDialog removes that message.
     */
    public void showProgressDialog(final boolean show, final boolean isCancel) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDialog = BuProcessDialog.showDialog(BaseActivity.this, isCancel);
                }

            });

            if (show) {
                registerReceiver();
                Bu54Application.getInstance().sendGloadMessage(10001, null, 30000L);
            }
        }
    }

    /**
     * Guarded by the null check, so repeated calls register only one receiver. Any
     * "com.bu54.action.dialog.dismiss" broadcast then closes the progress dialog.
     */
    private void registerReceiver() {
        if (mBaseReciver == null) {
            mBaseReciver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    dismissProgressDialog();
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bu54.action.dialog.dismiss");
            registerReceiver(mBaseReciver, filter);
        }
    }

    /**
     * Logs at error level for LoginActivity and debug level otherwise, then on the UI thread
     * cancels the dialog and removes message 10001. With no dialog present nothing is cancelled
     * and the message is not removed.
     */
    public void dismissProgressDialog() {
        if (this instanceof LoginActivity) {
            Log.e("bbb", "LoginActivity " + "dismissProgressDialog");
        } else {
            Log.d("bbb", "other " + "dismissProgressDialog");
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                    Bu54Application.getInstance().removeGlobalMessage(10001);
                }
            }
        });
    }

    /**
     * Both arguments are unused: it shows a default dialog without the already-showing check, the
     * receiver or message 10001.
     */
    public void showProgressDialog(String type, String msg) {
        if (!isFinishing()) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDialog = BuProcessDialog.showDialog(BaseActivity.this);
                }
            });
        }
    }

    public void buttonServiceHotLineClick(View view) {
        Util.call(this);
    }

    CustomDialog imageVericodeDialog;

    public void showImageVeriCodeDialog(final ImageVericodeCheck check, Bitmap bitmap) {
        // Only one image-code dialog at a time; a second request while one is showing is dropped.
        if (imageVericodeDialog != null && imageVericodeDialog.isShowing()) {
            return;
        }
        final String url = check.getRequestUrl();
        final String imageVericodeId = check.getImageVericodeId();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View vericodeView = getLayoutInflater().inflate(R.layout.layout_image_vericode, null);
        final ImageView imageView = (ImageView) vericodeView.findViewById(R.id.imageivew_vericode);
        final EditText editTest = ((EditText) vericodeView.findViewById(R.id.edittext_code));
        final String url1 = HttpUtils_2.SERVER_ADDRESS + "/api/imagecode/createcode?yzmid=" + check.getImageVericodeId();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance(this).DisplayImage(url1, imageView, false);
        }
        // Tapping the image reloads it from the same URL, so the user can get a new code image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.getInstance(BaseActivity.this).
                        DisplayImage(url1, imageView, false);
            }
        });
        builder.setContentView(vericodeView);
        builder.setNegativeButton("取消", null);
        final IHttpCallback callBack = check.getCallBack();
        // Picks the submit path by which callback the check carries: the JSON string path with
        // IHttpCallback, otherwise the ZJsonRequest path with BaseRequestCallback.
        if (callBack != null) {
            final String data = check.getData();
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty input sends nothing.
                    if (!TextUtils.isEmpty(editTest.getText())) {
                        try {
                            JSONObject jsonObject;
                            // Starts from the original request body, or an empty object when it
                            // has none.
                            if (!TextUtils.isEmpty(data)) {
                                jsonObject = new JSONObject(data);
                            } else {
                                jsonObject = new JSONObject();
                            }
                            // accumulate adds a key when it is absent but turns it into an array
                            // when it exists: a body that already has "yzmid":"a" becomes
                            // "yzmid":["a","b"].
                            jsonObject.accumulate("yzmid", imageVericodeId);
                            jsonObject.accumulate("code", editTest.getText().toString());
                            // Dismissal comes after the JSON is built, so a JSONException leaves
                            // the dialog open and posts nothing.
                            dialog.dismiss();
                            HttpUtils_2.postAndParse2(BaseActivity.this, url, jsonObject.toString(), callBack, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            final BaseRequestCallback callBack2 = check.getCallBack2();
            final ZJsonRequest data1 = check.getData2();
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(editTest.getText())) {
                        dialog.dismiss();
                        // Writes the typed code and the id into the original request object and
                        // resends it to the same URL.
                        data1.setCode(editTest.getText().toString());
                        data1.setVericodeId(imageVericodeId);
                        HttpUtils_2.httpPost(BaseActivity.this, url, data1, callBack2);
                    }
                }
            });
        }
        imageVericodeDialog = builder.create();
        imageVericodeDialog.show();
    }


    /**
     * 如果使用改方法，必须比在setContent方法之前调用
     */
    public void fullScreen() {
        // Clearing this flag only skips the tint if it happens before initChenJinStatusBar runs
        // inside BaseActivity.onCreate.
        mChenJinStatusBarTag = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 判断当前系统是否可用状态栏着色。
     * <p/>
     * 注意：魅族手机手机系统版本为4.4以上，但是不支持沉浸式状态栏。
     * 这个方法可以统一检查是否支持沉浸式状态栏。
     */
    public static boolean useChenJinStatusBar() {
        // One device brand is excluded outright; every other brand needs API 19 or higher. The
        // result also decides whether setContentView applies fitsSystemWindows.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= 19;
        }
    }

    /**
     * Tint color for the status bar; it is read only in initChenJinStatusBar, during onCreate.
     */
    private int actionBarResourceId = R.color.color_diglog_background;

    /**
     * 着色状态栏（4.4以上系统有效）
     */
    protected void initChenJinStatusBar() {
        // Both conditions are required: platform support and no earlier fullScreen call.
        if (useChenJinStatusBar() && mChenJinStatusBarTag) {
            // 透明状态栏
            setTranslucentStatus(true);

            // 状态栏着色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(actionBarResourceId);//通知栏所需颜色
        }
    }

    /**
     * 设置透明状态栏
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears just the translucent-status bit, leaving the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 着色状态栏
     *
     * @param actionBarResourceId：着色资源id
     */
    protected void setActionBarResource(int actionBarResourceId) {
        this.actionBarResourceId = actionBarResourceId;
    }

    /**
     * 使 用透明状态栏。
     */
    protected void useTransparentActionBar() {
        // Turns off content padding and makes the tint transparent, so the layout draws under the
        // status bar. It must run before super.onCreate for the color and before setContentView
        // for the padding.
        fitSystemWindows(false);
        setActionBarResource(R.color.transparent);
    }

    /**
     * Cleared only by fullScreen; initChenJinStatusBar checks it.
     */
    private boolean mChenJinStatusBarTag = true;

    /**
     * 设置状态栏字体为深色
     *
     * @param darkMode 状态栏字体是否为深色
     */
    public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        // Looks up a vendor LayoutParams class and its dark-mode flag by reflection, then calls
        // setExtraFlags(value, mask). The mask is always the flag, so true sets it and false
        // clears it. On devices without the class the lookup throws, the error is printed and
        // nothing changes.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share authorization results are passed to the SSO handler only when a ShareUtil has been
        // created and a handler exists for this request code.
        if (mShareUtil != null) {
            /**使用SSO授权必须添加如下代码 */
            UMSsoHandler ssoHandler = mShareUtil.getmController().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        // Payment results for request 11001: 11002 is success with the order, 11003 is failure
        // without one, and 11004 is failure with the order. Any other result code is ignored.
        if (requestCode == 11001) {
            if (resultCode == 11002) {
                onPaySuccess((PayOrderResponseVO) data.getSerializableExtra("orderDetail"));
            } else if (resultCode == 11003) {
                onPayFail(null);
            } else if (resultCode == 11004) {
                onPayFail((PayOrderResponseVO) data.getSerializableExtra("orderDetail"));
            }
        }
    }

    /**
     * Hook for subclasses; the base version does nothing on success.
     */
    protected void onPaySuccess(PayOrderResponseVO orderResponseVO) {

    }

    /**
     * Default failure handling opens PayResultActivity with type 2; the order argument is not used
     * here.
     */
    protected void onPayFail(PayOrderResponseVO orderResponseVO) {
        Intent intent = new Intent(BaseActivity.this, PayResultActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Closes an open share board and removes the activity from the global list as soon as
        // finish is called, not only at destroy.
        super.finish();
        if (mShareUtil != null) {
            UMSocialService controller = mShareUtil.getmController();
            if (controller != null && controller.isOpenShareBoard()) {
                controller.dismissShareBoard();
            }
        }
        Bu54Application.getInstance().getAllActivitys().remove(this);
    }

    @Override
    public void onBackPressed() {
        // While the share board is open, back closes the board instead of leaving the activity.
        if (mShareUtil != null) {
            UMSocialService controller = mShareUtil.getmController();
            if (controller != null && controller.isOpenShareBoard()) {
                controller.dismissShareBoard();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽系统menu键事件
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the cached account under "Account" only when logged in; the rest of the block only
        // logs.
        if (LoginManager.getInstance().isLogin()) {
            Account account = GlobalCache.getInstance().getAccount();
            LogUtil.e("bbf", "onSaveInstanceState account:" + account + " " + this.getClass().getSimpleName());
            outState.putSerializable("Account", account);
            if (account != null) {
                if (account.getTeacherDetail() != null) {
                    LogUtil.e("bbf", "onSaveInstanceState Account: id " + account.getUserId() + "|" +
                            GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname());
                } else {
                    LogUtil.e("bbf", "onSaveInstanceState Account: id " + account.getUserId());
                }
            }
        }
    }

    protected void recoverData(Bundle savedInstanceState) {
        // LoadDateActivity is skipped, and only a value that really is an Account replaces the
        // cached one.
        if (savedInstanceState != null && !(this instanceof LoadDateActivity)) {
            LogUtil.e("bbf", "onCreate savedInstanceState不为空 " + this.getClass().getSimpleName());
            Object value = savedInstanceState.getSerializable("Account");
            LogUtil.e("bbf", "recoverData Account:" + value);
            if (value != null && value instanceof Account) {
                GlobalCache.getInstance().setAccount((Account) value);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for changes this activity handles itself. Rebuilding the dialog makes
        // setLiveOverMemberDialogLP pick up the new screen width and height.
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing() == true) {
            liveOverMemberDialog.dismiss();
            showLiveOverMemberDialog();
        }
    }

    private void showLiveOverMemberDialog() {
        // In a live activity the dialog is shown only here. Elsewhere it is also shown on the
        // first LiveActivity in the global list, so the loop casts every entry to BaseActivity and
        // stops at the first match.
        if (this instanceof LiveActivity || this instanceof LiveBJActivity) {
            liveOverMemberDialog = new LiveOverMemberDialog(this, liveEndResponseVO, room_id_liveovermember);
            setLiveOverMemberDialogLP();
            liveOverMemberDialog.show();
        } else {
            liveOverMemberDialog = new LiveOverMemberDialog(this, liveEndResponseVO, room_id_liveovermember);
            setLiveOverMemberDialogLP();
            liveOverMemberDialog.show();
            for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
                BaseActivity activity = (BaseActivity) Bu54Application.getInstance().getAllActivitys().get(i);
                if (activity != null) {
                    if (activity instanceof LiveActivity) {
                        activity.liveOverMemberDialog = new LiveOverMemberDialog(activity, liveEndResponseVO, room_id_liveovermember);
                        activity.setLiveOverMemberDialogLP();
                        activity.liveOverMemberDialog.show();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates the ShareUtil on first use; the SSO, share-board and new-intent handling all skip
     * while it is null.
     */
    public ShareUtil getmShareUtil() {
        if (mShareUtil == null) {
            mShareUtil = new ShareUtil();
        }
        return mShareUtil;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the share result to the handler once, then drops the handler so a later intent is
        // not handled twice.
        if (null != mShareUtil && mShareUtil.wbShareHandler != null) {
            mShareUtil.wbShareHandler.doResultIntent(intent, mShareUtil.getShareListener());
            mShareUtil.wbShareHandler = null;
        }
    }

    protected void notifyNewMessage(Bu54Message message) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);
        // The ticker reads "nickname: digest", while the title and text show them separately.
        String msgBRIEF = message.getMessageDigest(this);
        String extUserNickName = message.getNickName(null);
        mBuilder.setTicker(extUserNickName + ": " + msgBRIEF);
        mBuilder.setContentText(msgBRIEF);
        mBuilder.setContentTitle(extUserNickName);
        Intent targetIntent = new Intent().setAction("neal.pushtest.action.teacher.BringToFront");
        // Tapping the notification sends a broadcast instead of opening an activity. Request code
        // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        notificationManager.notify(notifiId, notification);
    }
}
