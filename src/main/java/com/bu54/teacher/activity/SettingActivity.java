/*
 * Settings screen for a teacher account: account security, pay password, phone binding, update
 * check, cache size and clearing, an about page, and logout. onCreate builds the titled layout,
 * wires clicks, starts a background cache scan and an update check, and masks the stored phone
 * number. Most entries first check GlobalCache's login state and send a logged-out user to
 * LoginActivity. The cacheSize string is written by a worker thread and read by the clean-cache
 * click. Logout messages come back either through a Handler (codes 10003/10004) or through a
 * LoginManager callback that removes itself once it fires.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.manager.UpdateManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.NewversionsResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    /**
     * Read once in onCreate; getUserInfor takes the user id from it, while setMobileValue reads
     * its own fresh copy from GlobalCache.
     */
    Account mAccount;
    private Context mcontext;
    /**
     * 更新标志
     */
    private ImageView mImageViewUpdate;
    /**
     * Null until getUserInfor has run once; after that the pay-password click branches on it
     * directly, and onActivityResult stores a newly set password into it.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * 当前手机号
     */
    private TextView mTextViewAccount;
    /**
     * 文件目录
     */
    private final String directory = Bu54Application.getInstance().getCacheDir().getPath();
    /**
     * 缓存大小
     */
    private TextView mTextViewCache;
    /**
     * Shared between the cache-scan worker thread, which writes it, and onClick, which parses it;
     * it stays "0 K" until the first scan finishes.
     */
    private String cacheSize = "0 K";
    /**
     * Every message first dismisses the progress dialog: 10003 shows msg.obj as a long toast (it
     * must be a String), and 10004 runs the logged-out flow.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 10003: {
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
                case 10004: {
                    loginOutOK();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Guards the logout confirm button against repeat taps; it is reset only by the LoginManager
     * logout callbacks.
     */
    private boolean isNegativeButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(SettingActivity.this, "shezhi_enter");
        /**
         * 制作自定义标题栏
         */
        mCustom = new CustomTitle(this, 5);
        /**
         * 设置内容
         */
        mCustom.setContentLayout(R.layout.client_setting);
        // The view tree must be set before initView, because its findViewById calls look up ids
        // inside client_setting.
        setContentView(mCustom.getMViewGroup());
        mAccount = GlobalCache.getInstance().getAccount();
        // Order matters: initView fills mcontext and the TextView fields that initValue,
        // getCacheSize's UI post and setMobileValue all use.
        initView();
        initValue();
        // 显示缓存大小
        getCacheSize();
        // 手机号展示
        setMobileValue();
        // 查新
        new UpdateManager(this).checkUpdate("", new BaseRequestCallback() {
            @Override
            public void onSuccess(int actionId, Object responseObj) {
                // A response whose exist flag is "1" reveals the update badge; anything else,
                // including a null response, leaves it hidden.
                if (responseObj != null) {
                    if ("1".equalsIgnoreCase(((NewversionsResponse) responseObj).getExist())) {
                        // 显示新的通知
                        mImageViewUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int actionId, String e) {
                super.onError(actionId, e);
            }

            @Override
            public void onFinshed(int actionId, Object responseObj) {
                super.onFinshed(actionId, responseObj);
            }


        });
    }

    /**
     * 设置手机号展示方式
     */
    private void setMobileValue() {
        // This local shadows the field, so the number shown always reflects the current
        // GlobalCache account, e.g. after returning with request code 10001.
        Account mAccount = GlobalCache.getInstance().getAccount();
        if (mAccount != null) {
            String mobile = mAccount.getTeacherDetail().getUserAccount();
            if (!TextUtils.isEmpty(mobile)) {
                // Keeps the first three and last digits from index 7: "13812345678" becomes
                // "138****5678".
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                mTextViewAccount.setText(mobile);
            }
        }
    }

    private void initView() {
        // Saved so the back-arrow listener and getUserInfor's HTTP call can use the activity as a
        // Context.
        mcontext = this;
        // 账号安全
        RelativeLayout accountSafe = (RelativeLayout) findViewById(R.id.setting_AccountSafe);
        accountSafe.setOnClickListener(this);
        // 支付设置
        RelativeLayout pySetting = (RelativeLayout) findViewById(R.id.setting_paySetting);
        pySetting.setOnClickListener(this);
        mTextViewAccount = (TextView) findViewById(R.id.textview_account);
        TextView version = (TextView) findViewById(R.id.textview_version_name);
        mImageViewUpdate = (ImageView) findViewById(R.id.imageview_update);
        version.setText(UpdateManager.getLocalVersionName(this));
        // 更换账号
        findViewById(R.id.setting_changeAcct).setOnClickListener(this);
        // 检查更新
        RelativeLayout update = (RelativeLayout) findViewById(R.id.setting_update);
        update.setOnClickListener(this);
        // 清除缓存
        RelativeLayout clean = (RelativeLayout) findViewById(R.id.setting_cleanCache);
        clean.setOnClickListener(this);
        // 关于我们
        RelativeLayout about = (RelativeLayout) findViewById(R.id.setting_about);
        about.setOnClickListener(this);
        // 缓存大小
        mTextViewCache = (TextView) findViewById(R.id.textview_cache);
    }

    private void initValue() {
        // The left area of the custom title bar acts as the back button and closes this screen.
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mcontext).finish();
            }
        });
        mCustom.setTitleText("设置");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Button exitButton = (Button) findViewById(R.id.exitButton);
        RelativeLayout btnLayout = (RelativeLayout) findViewById(R.id.rl_exit);
        // Checked in onStart instead of onCreate, so the exit button appears after the user logs
        // in elsewhere and comes back to this screen.
        if (GlobalCache.getInstance().isLogin()) {
            exitButton.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
        }

        exitButton.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries a "pay_passwd" extra from the pay-password screen (started with
        // request code 1); it goes into the cached response so the next click opens
        // GetPayPWDActivity.
        if (resultCode == 1) {
            String pay_passwd = data.getStringExtra("pay_passwd");
            if (mUserAccountInfoResponse != null) {
                mUserAccountInfoResponse.setPay_pwd(pay_passwd);
            }
        }
        switch (requestCode) {
            // On RESULT_OK the masked phone number is redrawn from the account in GlobalCache.
            case 10001:
                if (Activity.RESULT_OK == resultCode) {
                    // 重新设置展示
                    setMobileValue();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_AccountSafe:
                // 友盟统计
                MobclickAgent.onEvent(SettingActivity.this, "shezhi_zhanghuanquan_click");
                // Logged in opens the password reset screen; otherwise the user is sent to log in.
                if (GlobalCache.getInstance().isLogin()) {
                    startActivity(new Intent(this,
                            ResetLoginPWDActivity.class));
                } else {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }
                break;
            case R.id.setting_paySetting:// 设置支付密码
                // 友盟统计
                MobclickAgent.onEvent(SettingActivity.this, "shezhi_zhifushezhi_click");
                if (GlobalCache.getInstance().isLogin()) {
                    // The flow continues only in the onSuccess callback of AuthUtils.thirdBind;
                    // nothing here handles other outcomes.
                    AuthUtils.thirdBind(this, new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int actionId, Object responseObj) {
                            // On the first visit the account info is fetched, and getUserInfor
                            // then chooses the screen itself.
                            if (mUserAccountInfoResponse == null) {
                                getUserInfor();//获取用户是否设置过支付密码。
                            } else {
                                // Null or empty pay password means none is set yet, so the
                                // set-password screen is opened for a result; otherwise the
                                // retrieve-password screen opens.
                                if (mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse
                                        .getPay_pwd())) {
                                    Intent intent = new Intent(SettingActivity.this, SettingPayWDActivity.class);
                                    startActivityForResult(intent, 1);
                                } else {
                                    Intent intent = new Intent(SettingActivity.this, GetPayPWDActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });

                } else {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }
                break;
            case R.id.setting_changeAcct:
                // 友盟统计
                MobclickAgent.onEvent(SettingActivity.this, "shezhi_bangdingshouji_click");
                if (GlobalCache.getInstance().isLogin()) {
                    AuthUtils.thirdBind(this, new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int actionId, Object responseObj) {
                            Intent intent = new Intent(SettingActivity.this,
                                    SettingAccountActivity.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }


                break;
            case R.id.setting_update:
                // Returns early when Util.quickClick reports a rapid repeat tap, so overlapping
                // update checks are not started.
                if (Util.quickClick()) {
                    return;
                }
                UpdateManager um = new UpdateManager(this);
                um.checkUpdateWithToast("已经是最新版本");
                break;
            case R.id.setting_cleanCache:
                // 判断是否长于0
                String cache_size = cacheSize.substring(0, cacheSize.lastIndexOf(" "));
                if (TextUtils.isEmpty(cache_size)) {
                    showCleanCacheDialog();
                } else {
                    // A zero size, e.g. from "0 K", cleans at once without asking; any nonzero
                    // size asks first through the dialog.
                    if (Double.valueOf(cache_size) == (double) 0) {
                        cleanCache(new File(directory));
                    } else {
                        showCleanCacheDialog();
                    }
                }
                break;
            case R.id.setting_about:
                intent = new Intent(this, H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "关于我们");
                intent.putExtra("isOneActivity", true);
                // The about page is a web page loaded in H5MainActivity, built from the shared WAP
                // base address.
                String url2 = HttpUtils_2.WAP_ADDRESS + "/about_teacher.html";
                intent.putExtra(H5MainActivity.FLAG_URL_FILED, url2);
                startActivity(intent);
                break;
            case R.id.exitButton:
                // Logout always goes through a confirmation dialog first.
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Without an account and teacher detail no request is sent at all, and the progress dialog
        // is not touched.
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
            try {
                JSONObject obj = new JSONObject();
                // The sign-out body is JSON with the session token and the device id under "yid".
                obj.accumulate("token", GlobalCache.getInstance()
                        .getAccount().getToken());
                obj.accumulate("yid", GlobalCache.getInstance()
                        .getAccount().getTeacherDetail().getDeviceId());
                HttpUtils_2.postAndParse2(this, "ubus/services/signOut", obj.toString(), new IHttpCallback() {
                    @Override
                    public void httpCallback(int status, String result) {
                        dismissProgressDialog();
                        LogUtil.d("resetloginpwd=====status:" + status + "," + result);
                        // A non-200 status sends no message, so no toast appears and the Handler
                        // is not called.
                        if (status == 200) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.has("status")) {
                                    // "ok" posts 10004, which runs loginOutOK; any other status
                                    // posts 10003 with the server's Error_msg text for the toast.
                                    if (object.get("status").equals("ok")) {
                                        mHandler.sendEmptyMessage(10004);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 10003;
                                        msg.obj = object.get("Error_msg");
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 10003;
                                    msg.obj = "退出登录失败";
                                    mHandler.sendMessage(msg);

                                }
                            } catch (JSONException e) {
                                // Malformed JSON falls back to the same generic failure toast as a
                                // reply with no status key.
                                dismissProgressDialog();
                                Message msg = new Message();
                                msg.what = 10003;
                                msg.obj = "退出登录失败";
                                mHandler.sendMessage(msg);
                                LogUtil.e(e.getMessage());
                            }
                        }

                    }
                });
            } catch (JSONException e) {
                dismissProgressDialog();
                LogUtil.e(e.getMessage());
            }

        }
    }

    /**
     * 查看用户是否设置过支付密码
     */
    private void getUserInfor() {
        // The dialog is dismissed in both onSuccess and onError.
        showProgressDialog();
        UserInfoRequest request = new UserInfoRequest();
        // With no account the request goes out without a user id.
        if (mAccount != null) {
            request.setUserId(mAccount.getUserId() + "");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(mcontext, "api/user/pay/accountInfo/", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int actionId,
                                  Object responseObj) {
                dismissProgressDialog();

                // Cached here so later pay-setting clicks skip this request.
                mUserAccountInfoResponse = (UserAccountInfoResponse) responseObj;

                // A null response is treated the same as an empty pay password and opens the
                // set-password screen.
                if (mUserAccountInfoResponse == null || TextUtils
                        .isEmpty(mUserAccountInfoResponse.getPay_pwd())) {
                    // 用户还没有设置支付密码,去设置支付密码
                    Intent intent = new Intent(SettingActivity.this, SettingPayWDActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(SettingActivity.this, GetPayPWDActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(int actionId, String e) {
                super.onError(actionId, e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Opens the logout confirmation, whose confirm button hands the sign-out to LoginManager and
     * waits for its callback.
     */
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setRightisBold(true);
        builder.setMessage("您确定要退出登录吗？");
        // The positive slot carries the cancel label and only closes the dialog; the negative slot
        // below carries the confirm label.
        builder.setPositiveButton(getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // A second tap before a logout callback arrives is ignored.
                        if (isNegativeButton) {
                            return;
                        }
                        isNegativeButton = true;
                        // The callback is registered before logOut is called, so it cannot miss
                        // the result.
                        LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {
                            @Override
                            public void onLoginSuccess(Account account) {

                            }

                            @Override
                            public void onLoginFail(String errorMessage) {

                            }

                            @Override
                            public void onLoginByOther() {

                            }

                            @Override
                            public void onLogOutSuccess(String errorMessage) {
                                isNegativeButton = false;
                                // Removing the callback from inside it stops later logouts from
                                // reaching this finished activity.
                                LoginManager.getInstance().removeLoginCallBack(this);
                                PushManager.getInstance().clearMessage();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The push messages and the QavsdkControl context are cleared
                                // before LoginActivity is started and this screen closes.
                                QavsdkControl.getInstance().stopContext();
                                Intent intent = new Intent(getApplication(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onLogOutError(String errorMessage) {
                                // On failure the flag is reset so the user can try again, and the
                                // callback is removed too.
                                isNegativeButton = false;
                                ToastUtils.show(SettingActivity.this, "退出登录失败");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                LoginManager.getInstance().removeLoginCallBack(this);

                            }
                        });
                        LoginManager.getInstance().logOut();
                    }
                });
        builder.setGravity(Gravity.CENTER);
        builder.setRightGreen(false);
        builder.create().show();
    }

    public void showCleanCacheDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setRightisBold(true);
        builder.setMessage("确定要清除缓存吗？");
        // Unlike the logout dialog, the confirm label sits in the positive slot here, and it
        // starts cleanCache.
        builder.setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        cleanCache(new File(directory));
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setGravity(Gravity.CENTER);
        builder.setRightGreen(false);
        builder.create().show();
    }

    /**
     * Runs on Handler message 10004 after the server confirms sign-out.
     */
    private void loginOutOK() {
        Toast.makeText(mcontext, "退出登录成功", Toast.LENGTH_SHORT).show();
        // Clears the local login state and the MessageManager data.
        LoginManager.getInstance().logOut();
        MessageManager.getInstance().clear();

        Intent intent = new Intent(getApplication(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the screens
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Removes the saved search location and address keys, so the next account does not inherit
        // them.
        UtilSharedPreference.clearDataByKey(this, "search_adress",
                "search_adress_detail", "search_latitude",
                "search_longitude", "student_search_citycode", "student_search_adress",
                "student_search_latitude", "student_search_longitude", "student_search_adress_detail");
        // LoginActivity is started after MainActivity, so it ends up on top.
        startActivity(new Intent(getApplication(), LoginActivity.class));
        finish();
    }

    /**
     * The folder is walked on a worker thread. The computed size starts at "0 K", so an empty
     * folder or a failed format leaves zero on screen. Only the TextView update is posted to the
     * UI thread.
     */
    private void getCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String size = "0 K";
                    double cache = getFolderSize(new File(directory));
                    // A zero byte count skips formatting, and an empty formatted result also keeps
                    // the "0 K" default.
                    if (cache != 0.0) {
                        String temp = getFormatSize(cache);
                        if (!TextUtils.isEmpty(temp)) {
                            size = temp;
                        }
                    }
                    // Written before the UI post, so both the TextView and later clicks see the
                    // same value.
                    cacheSize = size;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextViewCache.setText(cacheSize);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }).start();

    }

    /**
     * Adds file lengths recursively through subfolders; the result is in bytes, stored as a
     * double.
     */
    private double getFolderSize(File file) throws Exception {
        double size = 0;
        try {
            // If listFiles returns null (not a directory, or unreadable), the resulting exception
            // is caught below and the size counted so far, usually 0, is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is under 1024 in the next unit, then rounds half-up to two
     * places: 1536 bytes gives "1.50 K", 5242880 gives "5.00 M".
     */
    private String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal b1 = new BigDecimal(Double.toString(kiloByte));
            return b1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal b2 = new BigDecimal(Double.toString(megaByte));
            return b2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal b3 = new BigDecimal(Double.toString(gigaByte));
            return b3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " G";
        }
        // Sizes of 1024 G or more fall through to the T unit.
        BigDecimal b4 = new BigDecimal(teraBytes);
        return b4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " T";
    }

    /**
     * The delete runs on a worker thread; the result toast and the cache rescan are posted back to
     * the UI thread.
     */
    private void cleanCache(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null file or a non-directory counts as success, so the success toast still
                // appears.
                boolean isSuccess = true;
                if (file != null) {
                    if (file.isDirectory()) {
                        // Deletes the cache directory's contents and then the directory itself.
                        isSuccess = deleteFile(file);
                    }
                }
                if (isSuccess) {
                    // On success the size is measured again, so the display shows what is actually
                    // left on disk.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 重新展示缓存大小
                            getCacheSize();
                            Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Deletes depth-first: all children must be removed before the folder's own delete can
     * succeed.
     */
    private boolean deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (String str : children) {
                    boolean success = deleteFile(new File(file, str));
                    // Stops at the first child that cannot be deleted and reports failure without
                    // trying the rest.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // For a plain file this is the only step; for a directory it runs after its children are
        // gone.
        return file.delete();
    }

    @Override
    public void finish() {
        // 友盟统计
        MobclickAgent.onEvent(SettingActivity.this, "shezhi_back");
        // Every way out of this screen, including the title back arrow and logout, goes through
        // finish and logs the analytics event above.
        super.finish();
    }

}
