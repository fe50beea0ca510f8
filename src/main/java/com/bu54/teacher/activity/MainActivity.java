/*
 * Hosts the app's main screen. It puts a MainFragment into the container and forwards tab changes,
 * bottom-bar visibility and focus changes to it, while a receiver registered once listens for
 * network changes. On creation, and on each later login success, it posts the user id to a
 * message-list endpoint. A reply with style "1" starts a thread that waits until the top activity
 * is neither a loading nor a login screen, then broadcasts the message. onNewIntent turns extras
 * into a tab switch or an activity launch, and two back presses within two seconds log out of push
 * and exit.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.fragment.MainFragment;
import com.bu54.teacher.fragment.MainFragment.TabType;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.manager.UpdateManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.SendSMSMsgVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.receiver.Bu54Receiver;
import com.bu54.teacher.util.ConnectionDevice;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.ShowDialogUtil;
import com.bu54.teacher.util.SystemUtils;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Calendar;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys read by onNewIntent: MOVE_FLAG holds an int route code, MOVE_FLAG_PARAMS is read
     * next to it, and MOVE_NAME holds the class name of an activity to launch with the other
     * extras copied across.
     */
    public static String MOVE_FLAG = "moveflag";
    public static String MOVE_FLAG_PARAMS = "moveflagParam";
    public static String MOVE_NAME = "moveclassname";
    private Account account;
    private int achievenum;
    private int idCardNum;
    private boolean isCheckCheckBox = true;
    private String tag;
    /**
     * Time of the last back press that showed the quit toast; a press within QUIT_TAPGAP
     * milliseconds after it exits the app.
     */
    private long mQuitTimestamp = 0;
    private final long QUIT_TAPGAP = 2000;
    /**
     * Set by the first back press and cleared only when the exit runs, so later presses just
     * compare against mQuitTimestamp.
     */
    private boolean mQuitFlag = false;
    private AlertDialog create;
    /**
     * Certification prompt built once and then reused; it is dismissed when the account is logged
     * in elsewhere.
     */
    private CustomDialog dialogRenzheng;
    /**
     * Single content fragment; every forwarded call is skipped while it is still null.
     */
    private MainFragment mContentFragment;
    private Bu54Receiver mainReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isNeedLogin(false);
        super.useTransparentActionBar();
        setStatusBarDarkMode(true, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before the update check, because the check takes mContentFragment as
        // its end listener and would get null if initView ran later.
        initView();

        // 检测版本更新
        ConnectionDevice.connectDevic(this);
        new UpdateManager(MainActivity.this).checkUpdate().setOnUpdateEndListener(mContentFragment);

        // 接受方信息
        registerReceivers();
        // Sends the message-list request now if a session exists, and subscribes so that later
        // logins send it too.
        requestAfterLoginDialog();
    }

    /**
     * Forwarding is a no-op until initView has created the fragment.
     */
    public void jumpTo(TabType tabType) {
        if (mContentFragment != null) {
            mContentFragment.jumpTo(tabType);
        }
    }

    public void setVisibilityBottomTable(int visibility) {
        if (mContentFragment != null) {
            mContentFragment.setVisibilityBottomTable(visibility);
        }
    }

    /** Removed at destroy, so a finished screen no longer answers logins. */
    private LoginManager.OnLoginCallBack mLoginCallBack;

    /**
     * The callback stays registered for the life of the screen, so each onLoginSuccess sends one
     * more request. It is stored in mLoginCallBack so that onDestroy removes this same instance.
     */
    private void requestAfterLoginDialog() {
        if (LoginManager.getInstance().isLogin()) {
            requestDialog();
        }
        LoginManager.getInstance().addLoginCallBack(mLoginCallBack = new LoginManager.OnLoginCallBack() {
            @Override
            public void onLoginSuccess(Account account) {
                requestDialog();
            }

            @Override
            public void onLoginFail(String msg) {

            }

            @Override
            public void onLoginByOther() {
                // A login from another device closes the certification prompt if it is on screen.
                if (dialogRenzheng != null && dialogRenzheng.isShowing()) {
                    dialogRenzheng.dismiss();
                }
            }

            @Override
            public void onLogOutSuccess(String msg) {

            }

            @Override
            public void onLogOutError(String msg) {

            }
        });
    }

    /**
     * Posts the current user id as a string, so 12345 is sent as "12345". It is reached only after
     * a login check or a login success, so GlobalCache is expected to hold an account.
     */
    private void requestDialog() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(GlobalCache.getInstance().getAccount().getUserId() + "");
        HttpUtils_2.httpPost(MainActivity.this, "/easemob/msg/lists", request, requestDialogCallBack);
    }

    private BaseRequestCallback requestDialogCallBack = new BaseRequestCallback() {

        @Override
        public void onError(int what, String message) {
        }

        @Override
        public void onFinshed(int what, Object obj) {
            super.onFinshed(what, obj);
        }

        @Override
        public void onSuccess(int what, Object obj) {
            // Only a non-null reply whose style is "1" leads to a broadcast; replies with any
            // other style are dropped.
            if (obj != null) {
                final SendSMSMsgVO vo = (SendSMSMsgVO) obj;
                if ("1".equals(vo.getStyle())) {
                    // The wait runs on a new thread, so its sleeps never block the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isWhile = true;
                            while (isWhile) {
                                isWhile = false;
                                // Checks the most recently added activity in the application's
                                // list. While it is a LoadDateActivity or a LoginActivity, the
                                // loop sleeps 2000 ms and checks again, with no upper limit on the
                                // wait.
                                BaseActivity baseActivity = Bu54Application.getInstance().getAllActivitys().get(Bu54Application.getInstance().getAllActivitys().size() - 1);
                                if (baseActivity instanceof LoadDateActivity || baseActivity instanceof LoginActivity) {
                                    isWhile = true;
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                // After the top screen qualifies, one more second passes. The VO
                                // then goes out in the broadcast under the key "SendSMSMsgVO" for
                                // a receiver of this action to show.
                                Thread.sleep(1000);
                                Intent intent = new Intent("neal.pushtest.action.teacher.Dialog");
                                intent.putExtra("SendSMSMsgVO", vo);
                                sendBroadcast(intent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation. A notification launch still switches to the
        // MINE tab only once, because isFromNotificationClick removes its marker extra.
        fromNotification();
        new ShowDialogUtil(this).requestDialog();
    }

    private void fromNotification() {
        if (isFromNotificationClick() && GlobalCache.getInstance().isLogin()) {
            mContentFragment.jumpTo(TabType.MINE);
        }
    }

    /**
     * The null check stops a second call from registering a second receiver; logout unregisters
     * it.
     */
    private void registerReceivers() {
        if (mainReceiver == null) {
            mainReceiver = new Bu54Receiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //接收网络变化的广播
            registerReceiver(mainReceiver, intentFilter);
        }
    }

    /**
     * 返回手机设备的唯一标识，获取失败则尝试获取mac地址，再获取失败则获取android_id
     */
    public static String getDeviceInfo(Context context) {
        // Builds JSON with "mac" and "device_id". The "mac" key always holds the Wi-Fi value, even
        // when device_id came from the telephony id or ANDROID_ID. Any exception, such as a null
        // service or a denied permission, makes the method return null instead of JSON.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 完善教师信息提示
    private void showCompleteInfoDialog() {
        // The prompt appears only for a logged-in teacher whose status is "00" or "02", compared
        // ignoring case; any other status shows nothing.
        if (LoginManager.getInstance().isLogin()) {
            TeacherDetail teacherDetail = GlobalCache.getInstance().getAccount().getTeacherDetail();
            if ("00".equalsIgnoreCase(teacherDetail.getStatus())
                    || "02".equalsIgnoreCase(teacherDetail.getStatus())) {
                // 未完善
                // 显示初步认证提醒框
                if (dialogRenzheng == null) {
                    // Built only on the first call and cached in dialogRenzheng; later calls reuse
                    // the same dialog.
                    dialogRenzheng = new CustomDialog.Builder(MainActivity.this)
                            .setMessage("欢迎您加入\"老师好\"家族！\n只有完善教师认证信息并认证后，学生才可以找到您！赶快开始吧！")
                            .setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the registration form with the account's phone number
                                    // passed as "phone_num".
                                    Intent intent = new Intent(MainActivity.this, RegisterTeacherActivity.class);
                                    intent.putExtra("phone_num", GlobalCache.getInstance().getAccount().getTeacherDetail().getUserAccount());
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("稍后认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialogRenzheng.setCanceledOnTouchOutside(false);
                }
                // Both listeners are set again on every call, replacing the previous ones; neither
                // does anything.
                dialogRenzheng.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });
                dialogRenzheng.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialogRenzheng.show();
            }
        }
    }

    /**
     * Tag 1 marks a notification launch, and the default 2 for a missing extra means not from a
     * notification. Removing the extra makes a second call return false, so onStart switches tabs
     * only once per intent.
     */
    private boolean isFromNotificationClick() {
        Intent intent = getIntent();
        int tag = intent.getIntExtra("main_activity_from_tag", 2);
        if (tag == 1) {
            getIntent().removeExtra("main_activity_from_tag");
            return true;
        }
        return false;
    }

    // 初始化View
    private void initView() {
        // The platform action bar exists only from Honeycomb on, so it is hidden only there.
        if (SystemUtils.hasHoneycomb()) {
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        getSharedPreferences("appsetting",
                Context.MODE_PRIVATE);
        // Reuses the existing fragment if there is one; replace swaps out whatever R.id.container
        // holds.
        if (mContentFragment == null) {
            mContentFragment = new MainFragment(R.color.white);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, mContentFragment).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (create != null) {
            create.dismiss();
            create.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Both right action-bar buttons open the map, and the back button does nothing here.
        switch (v.getId()) {
            case R.id.actionbar_backbtn:
                break;
            case R.id.actionbar_right1:
                startActivity(new Intent(MainActivity.this, BaiduMapActivity.class));
                break;
            case R.id.actionbar_right2:
                startActivity(new Intent(MainActivity.this, BaiduMapActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1001 returning OK while logged out shows the login prompt once. The
            // "loginNotice" flag defaults to true and is saved as false before the dialog appears,
            // so a later return skips it.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    boolean loginNotice = SafeSharePreferenceUtil.getBoolean("loginNotice", true);
                    if (!LoginManager.getInstance().isLogin() && loginNotice) {
                        SafeSharePreferenceUtil.saveBoolean("loginNotice", false);
                        showLoginDialog();
                    }
                }
            default:
                break;

        }

    }

    private void showLoginDialog() {
        CustomDialog dialog = new CustomDialog.Builder(MainActivity.this)
                .setMessage("恭喜，体验完成，现在登录开始抢单吧！")
                .setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        dialog.dismiss();
                    }
                }).setNegativeButton("稍后登录", null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        //关闭分享板
        UMSocialService mController = getmShareUtil().getmController();
        // An open share board takes the back press first and is closed without starting the quit
        // sequence.
        if (mController != null && mController.isOpenShareBoard()) {
            mController.dismissShareBoard();
            return;
        }

        // 退出程序
        if (!mQuitFlag) {
            mQuitFlag = true;
            mQuitTimestamp = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this, R.string.tip_onemoretap2quit, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (Calendar.getInstance().getTimeInMillis() - mQuitTimestamp > QUIT_TAPGAP) {
                mQuitTimestamp = Calendar.getInstance().getTimeInMillis();
                Toast.makeText(this, R.string.tip_onemoretap2quit, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Exit path: unregister the receiver and log out of push, reset the flag, then
                // call the application's ExitSystem.
                logout();
                mQuitFlag = false;
                Bu54Application.getInstance().ExitSystem();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽menu弹出键
         */
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true consumes the menu key, so the base handling never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeLoginCallBack(mLoginCallBack);
        // logout also runs on the double-back exit, so by this point the receiver may already be
        // unregistered.
        logout();
        super.onDestroy();
    }

    private void logout() {
        // The try block absorbs the exception that unregisterReceiver throws for a receiver that
        // is not registered, which keeps a second logout call harmless.
        try {
            if (mainReceiver != null) {
                unregisterReceiver(mainReceiver);
            }

        } catch (Exception e) {
        }
        //退出登录
        PushManager.getInstance().Logout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("fbb", "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including isFromNotificationClick in onStart, see
        // this new intent.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Route codes: 4 with orderList true opens the order list, or opens the login screen
            // with type 2 when logged out. 5 opens the wallet. Any other value, including 4
            // without orderList, is compared with the FRIEND_CIRCLE, SQUARE, HOME and DOLIVE types
            // and ignored when none match.
            if (bundle.containsKey(MOVE_FLAG)) {
                int movetype = bundle.getInt(MOVE_FLAG);
                try {
                    bundle.getString(MOVE_FLAG_PARAMS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the stored intent loses MOVE_FLAG; the local bundle still has it, and
                // orderList is still read from it.
                getIntent().removeExtra(MOVE_FLAG);
                boolean orderList = bundle.getBoolean("orderList", false);
                if (movetype == 4 && orderList && com.bu54.teacher.util.GlobalCache.getInstance().isLogin()) {
                    Intent order = new Intent(MainActivity.this, MyOrderListActivity.class);
                    startActivity(order);
                } else if (movetype == 4 && orderList && !com.bu54.teacher.util.GlobalCache.getInstance().isLogin()) {
                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    loginIntent.putExtra("type", 2);
                    startActivity(loginIntent);
                } else if (movetype == 5) {
                    Intent order = new Intent(MainActivity.this, MyWalletActivity.class);
                    startActivity(order);
                } else if (movetype == TabType.FRIEND_CIRCLE.getType()) {
                    jumpTo(TabType.FRIEND_CIRCLE);
                } else if (movetype == TabType.SQUARE.getType()) {
                    jumpTo(TabType.SQUARE);
                } else if (movetype == TabType.HOME.getType()) {
                    jumpTo(TabType.HOME);
                } else if (movetype == TabType.DOLIVE.getType()) {
                    jumpTo(TabType.DOLIVE);
                }
            } else if (bundle.containsKey(MOVE_NAME)) {
                Intent intent2 = new Intent();
                for (String key : bundle.keySet()) {
                    Object obj = bundle.get(key);
                    if (obj instanceof String) {
                        String value = (String) obj;
                        intent2.putExtra(key, value);
                    } else if (obj instanceof Integer) {
                        int value = (Integer) obj;
                        intent2.putExtra(key, value);
                    } else if (obj instanceof Double) {
                        double value = (Double) obj;
                        intent2.putExtra(key, value);
                    }
                }
                String class_name = bundle.getString(MOVE_NAME);
                intent2.setClassName(this, class_name);

                startActivity(intent2);
            }
        }
    }


    /**
     * 当此Window的焦点改变的时候回调此方法
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes on so the fragment can react to them as well.
        if (mContentFragment != null) {
            mContentFragment.onWindowFocusChanged(hasFocus);
        }
    }

    public MainFragment getContentFragment() {
        return mContentFragment;
    }

}
