/*
 * Runs the checkout screen for an order: it reads the order from the launching intent, loads the
 * user's account balance once login is confirmed, and lets the user pay with balance, with one of
 * three external channels (WeChat, UnionPay, Alipay), or with both. The amount split is kept in
 * shared fields: account_balance is the usable balance, balanceMoney is the part of it applied,
 * and mTradePriceTmp is the remainder left for the external channel. goPay must call
 * getSelectBalance before any pay method, because the request builders read balanceMoney and
 * mTradePriceTmp. Any payment that uses balance first passes through AddCardActivity, and
 * onActivityResult then resumes the chosen payment. The outcome is returned to the caller through
 * setResult codes before the screen finishes.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AlipayOrderRequest;
import com.bu54.teacher.net.vo.BalancePayRequest;
import com.bu54.teacher.net.vo.OrderPushPayRequest;
import com.bu54.teacher.net.vo.OrderPushPayResponse;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.WxOrderPushPayResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.pay.PayHelper;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * One onClick handles the agreement link and the confirm button, and one onCheckedChanged handles
 * the three channel boxes and the balance box wired in findViews.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // 支付方式
    public static final int RESULT_CODE_PAY_SUCCESS = 12;
    private static final int PAY_CHANNLE_TOTAL = 0x06;
    private static final int PAY_CHANNLE_ZHUXUEJIN = 0x05;
    private static final int PAY_CHANNLE_OFFLINE = 0x03;
    /**
     * getPayChannleType returns this value when no channel box and no balance box is checked, and
     * goPay answers it with a toast asking the user to choose.
     */
    private static final int PAY_CHANNLE_NO = 0x00;
    private static final int PAY_CHANNLE_YINLIAN = 0x02;
    private static final int PAY_CHANNLE_ALIPAY = 0x01;
    private static final int PAY_CHANNLE_WINXIN = 0x07;
    private static final int PAY_CHANNLE_YUE = 0x04;
    private static final int REQUEST_CODE_GO_INVOIVESETTING = 0X0B;
    private String tradeInfo;
    private String mTradeNum;
    /**
     * Full order price parsed from the "tradePrice" extra; it stays 0 when the extra is absent and
     * is never changed after initValue.
     */
    private double mTradePrice;
    /**
     * Amount still owed after balance is deducted, rounded to at most two decimals; both getPrice
     * and getSelectBalance rewrite it, and the WeChat, UnionPay and Alipay requests send it as
     * orderamount.
     */
    private double mTradePriceTmp;
    private IWXAPI api;
    private CustomTitle mCustom;

    // 使用余额
    private CheckBox mBalancepayBalanceCheckBox;

    // 选择支付方式
    private CheckBox mPaychannleYinlianRadio;
    private CheckBox mPaychannleAlipayRadio;
    private CheckBox mPaychannleWinxinRadio;
    // 确认支付
    private Button mConfirmPayButton;
    // 此次交易总价格
    private TextView mpay_total;
    // 可用余额
    private TextView tv_available_balance;
    /**
     * Cached login account; when present, its user id takes precedence over the intent's userId in
     * every payment request.
     */
    private Account mAccount;

    // 交易标题 交易价格
    private TextView mTextViewTitle;
    private TextView mTextViewPrice;

    private CustomDialog mOfflinePayDialog;

    /**
     * User id from the intent; it is used only when no cached account exists, and it is the only
     * id sent on the not-logged-in request paths.
     */
    private String userId;
    private String mTeacherId;
    private TextView tvAgreement;
    /**
     * Pattern "#.##" keeps at most two fraction digits and drops trailing zeros, so 39.750 formats
     * as "39.75" and 50.00 as "50".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    int page = 2;

    /**
     * Order object from the intent, passed back unchanged in the success result and in the 7501
     * failure result.
     */
    private PayOrderResponseVO orderDetail;

    /**
     * Stays null until the accountInfo request succeeds; balance use, the password check and the
     * request builders all branch on whether it is loaded.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * Usable balance, computed as amount minus preamount from the account info and rounded to two
     * decimals.
     */
    private double account_balance;
    /**
     * Part of the balance applied to this payment, set only by getSelectBalance and sent as the
     * balance field of each payment request.
     */
    private double balanceMoney;
    private LinearLayout mPaychannleGroup;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {

                    String sstr = (String) msg.obj;
                    // Takes the text between "resultStatus={" and "};memo=", so
                    // "resultStatus={X};memo={}" yields "X"; if the end marker is absent,
                    // substring throws and the catch below drops the message.
                    String resultStatus = sstr.substring(
                            sstr.indexOf("resultStatus=") + "resultStatus={".length(),
                            sstr.indexOf("};memo="));
                    // Only "9000" counts as success; "4000" is ignored without feedback, and every
                    // other status opens the failure page.
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_LONG)
                                .show();
                        paySuccess();
                        // This line still runs after paySuccess because finish() only schedules
                        // the activity to close and does not return from this method.
                        UtilSharedPreference.saveBoolean(PayActivity.this,
                                "isDeleteSuccess", true);
                    } else if (resultStatus.equals("4000")) {

                    } else {
                        Intent intent = new Intent(PayActivity.this,
                                PayResultActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }

            } catch (Exception e) {

            }
        }

    };

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout sits inside the CustomTitle view group, so findViewById calls in
        // findViews resolve against it only after setContentView.
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_pay);
        setContentView(mCustom.getMViewGroup());

        initActionBar();
        // findViews must run before initValue and initButtonState, because both write into the
        // views it looks up.
        findViews();

        // Clears the "weixin" flag at creation; onStart treats a true value found later as a
        // completed WeChat payment.
        UtilSharedPreference.saveBoolean(PayActivity.this, "weixin", false);
        // Created with no app id; weixinPay registers the appId returned by the server just before
        // sending the pay request.
        api = WXAPIFactory.createWXAPI(this, null);

        // 初始化界面标题，底部价格
        initValue();
        initButtonState();
    }

    /**
     * Shows or hides each payment option according to the "PAY_TYPE1" preference string, reading
     * one character per option by position: WeChat, UnionPay, Alipay, then the balance row. A '0'
     * hides an option and any other character shows it; characters after the fourth are ignored,
     * and a null or empty value leaves the layout defaults. For example, "1011" shows WeChat,
     * hides UnionPay, and shows Alipay and the balance row.
     */
    private void initButtonState() {
        String type = UtilSharedPreference.getStringValue(this, "PAY_TYPE1");
        if (type != null && !type.equals("")) {
            char[] cs = type.toCharArray();
            for (int i = 0; i < cs.length; i++) {
                String string = String.valueOf(cs[i]);
                if (i == 0) {
                    // 微信
                    if ("0".equals(string)) {
                        mPaychannleWinxinRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleWinxinRadio.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    // 银联
                    if ("0".equals(string)) {
                        mPaychannleYinlianRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleYinlianRadio.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    // 支付宝
                    if ("0".equals(string)) {
                        mPaychannleAlipayRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleAlipayRadio.setVisibility(View.VISIBLE);
                    }

                } else if (i == 3) {
                    if ("0".equals(string)) {
                        mLayoutAccountBalance.setVisibility(View.GONE);
                    } else {
                        mLayoutAccountBalance.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the user is not logged in, the login screen opens and the callback fetches the
        // balance after login; when logged in, the balance is fetched again on every start, which
        // re-applies the default box selections.
        if (!LoginManager.getInstance().isLogin()) {// 未登录跳转登录
            Intent intent = new Intent(PayActivity.this, LoginActivity.class);
            startActivity(intent);
            LoginManager.getInstance().addLoginCallBack(mLoingCallBack);
        } else {
            mAccount = GlobalCache.getInstance().getAccount();
            // A true "weixin" flag is cleared before paySuccess so the same payment is not
            // reported twice.
            if (UtilSharedPreference.getBooleanValue(PayActivity.this,
                    "weixin")) {
                UtilSharedPreference.saveBoolean(PayActivity.this, "weixin",
                        false);
                paySuccess();
            }
            requestAccountBalance();
        }

    }

    private LinearLayout mLayoutAccountBalance;

    /**
     * True until setPirceText's first run, so WeChat is auto-selected at most once and later
     * balance toggles do not override the user's choice.
     */
    private boolean isFirst = true;

    private void findViews() {

        mpay_total = (TextView) findViewById(R.id.pay_total);
        mBalancepayBalanceCheckBox = (CheckBox) findViewById(R.id.balancepay_balance_checkBox);
        mPaychannleAlipayRadio = (CheckBox) findViewById(R.id.paychannle_alipayRadio);
        tvAgreement = (TextView) findViewById(R.id.textview_agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setText("安全支付协议");

        mPaychannleYinlianRadio = (CheckBox) findViewById(R.id.paychannle_yinlianRadio);
        mPaychannleWinxinRadio = (CheckBox) findViewById(R.id.paychannle_weixinRadio);
        mLayoutAccountBalance = (LinearLayout) findViewById(R.id.layout_account_balance);
        mConfirmPayButton = (Button) findViewById(R.id.confirmPayButton);
        mTextViewTitle = (TextView) findViewById(R.id.textview_trade_info);
        mTextViewPrice = (TextView) findViewById(R.id.textview_price);
        tv_available_balance = (TextView) findViewById(R.id.tv_available_balance);

        // 安全协议
        tvAgreement.setOnClickListener(this);

        mConfirmPayButton.setOnClickListener(this);
        mPaychannleWinxinRadio.setOnCheckedChangeListener(this);
        mPaychannleYinlianRadio.setOnCheckedChangeListener(this);
        mPaychannleAlipayRadio.setOnCheckedChangeListener(this);
        mBalancepayBalanceCheckBox.setOnCheckedChangeListener(this);

    }

    private void initValue() {

        mAccount = GlobalCache.getInstance().getAccount();
        Intent intent = getIntent();
        if (intent != null) {
            orderDetail = (PayOrderResponseVO) intent.getSerializableExtra("orderDetail");
            // The order number is read from the "tadeNum" key, and it is sent as orderid in every
            // payment request.
            mTradeNum = intent.getStringExtra("tadeNum");
            String tradePriceStr = intent.getStringExtra("tradePrice");
            tradeInfo = intent.getStringExtra("tradeInfo");

            if (tradePriceStr != null) {
                // A non-numeric price string makes Double.parseDouble throw here, and nothing in
                // this method catches it.
                mTradePrice = Double.parseDouble(tradePriceStr);
            }
            mTeacherId = intent.getStringExtra("teacherId");
            userId = intent.getStringExtra("userId");

        }
        // 订单标题
        if (!TextUtils.isEmpty(tradeInfo)) {
            // The order title is rendered as HTML, so markup inside tradeInfo is shown formatted.
            mTextViewTitle.setText(Html.fromHtml(tradeInfo));
        }

        // 订单价格
        if (mTradePrice > 0) {
            // The price label is set only for a positive price; the total below is always set, for
            // example to "120.0", and setPirceText replaces it later.
            mTextViewPrice.setText(mTradePrice + "元");
        }
        mpay_total.setText("" + mTradePrice);
    }

    private void initActionBar() {
        mCustom.setTitleText("老师好收银台");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.textview_agreement:
                // 安全支付协议
                intent = new Intent(PayActivity.this, H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED,
                        "安全支付协议");
                intent.putExtra("isOneActivity", true);
                // The agreement page is shown in H5MainActivity by joining the WAP base address
                // with the contract page path.
                String urlAdress = GlobalCache.getWAP_ADDRESS()
                        + "contract/pay.html";
                intent.putExtra(H5MainActivity.FLAG_URL_FILED, urlAdress);
                startActivity(intent);
                break;
            case R.id.confirmPayButton:

                goPay();
                break;

            default:
                break;
        }

    }

    /**
     * Makes the three channel boxes act like radio buttons: checking one unchecks the other two,
     * and unchecking a channel does nothing because of the isChecked filter. The balance box
     * passes that filter in both directions, so every toggle recomputes the total.
     */
    @Override
    public void onCheckedChanged(CompoundButton option, boolean isChecked) {
        // 防止点击两次都是选中
        if (isChecked || option.getId() == R.id.fapiaoCheckBox
                || option.getId() == R.id.balancepay_balance_checkBox
                || option.getId() == R.id.balancepay_zhuxue_checkBox) {
            switch (option.getId()) {
                case R.id.paychannle_weixinRadio:
                    mPaychannleYinlianRadio.setChecked(false);
                    mPaychannleAlipayRadio.setChecked(false);

                    if (isChecked) {
                        // If balance already covers the whole price, choosing an external channel
                        // unchecks balance so that channel pays in full; for example, with a price
                        // of 50, a balance of 80 and balance checked, picking WeChat makes
                        // getPrice return "0", balance is unchecked, and the total goes back to
                        // 50.
                        double price = Double.parseDouble(getPrice());
                        if (price <= 0) {
                            mBalancepayBalanceCheckBox.setChecked(false);
                        }
                    }

                    break;
                case R.id.paychannle_yinlianRadio:
                    mPaychannleAlipayRadio.setChecked(false);
                    mPaychannleWinxinRadio.setChecked(false);

                    if (isChecked) {
                        double price = Double.parseDouble(getPrice());
                        if (price <= 0) {
                            mBalancepayBalanceCheckBox.setChecked(false);
                        }
                    }

                    break;
                case R.id.paychannle_alipayRadio:
                    mPaychannleYinlianRadio.setChecked(false);
                    mPaychannleWinxinRadio.setChecked(false);

                    if (isChecked) {
                        double price = Double.parseDouble(getPrice());
                        if (price <= 0) {
                            mBalancepayBalanceCheckBox.setChecked(false);
                        }
                    }

                    break;


                case R.id.balancepay_balance_checkBox:
                    // setPirceText shows the new remainder and clears or auto-picks channels to
                    // match it.
                    setPirceText();

                    break;


                default:
                    break;
            }
        }

    }

    /**
     * Returns the amount still owed as text and leaves the same value in mTradePriceTmp. The price
     * is first rounded to two decimals; a negative price gives "0". The balance is deducted only
     * while the balance box is checked and account info is loaded.
     */
    private String getPrice() {
        mTradePriceTmp = mTradePrice;

        // Subtracting zero leaves the value as it was, so this step only turns the double into a
        // BigDecimal and back.
        mTradePriceTmp = new BigDecimal(mTradePriceTmp)
                .subtract(new BigDecimal(0)).doubleValue();
        mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
        if (mTradePriceTmp < 0) {
            return "0";
        } else {
            if (mBalancepayBalanceCheckBox.isChecked()
                    && mUserAccountInfoResponse != null) {

                // Balance covering the whole price makes the remainder zero; the early return
                // leaves mTradePriceTmp at the full price.
                if (account_balance >= mTradePriceTmp) {
                    return "0";
                } else {
                    // With a price of 120 and a balance of 80.25 this leaves 39.75, and the method
                    // returns "39.75".
                    mTradePriceTmp = new BigDecimal(mTradePriceTmp).subtract
                            (new BigDecimal(account_balance)).doubleValue();

                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }
            }

            return mTradePriceTmp + "";
        }
    }
    /**
     * Updates the total label from getPrice and keeps the channel boxes consistent with it: a zero
     * remainder unchecks all three channels so the balance pays alone.
     */
    private void setPirceText() {
        String tradePirce = getPrice();
        mpay_total.setText(tradePirce);


        double price = Double.parseDouble(tradePirce);
        if (price > 0) {
            // Only the first call may auto-check WeChat, and only while it is visible, which gives
            // a default channel when balance does not cover the price.
            if (isFirst && mPaychannleWinxinRadio.getVisibility() == View.VISIBLE) {
                mPaychannleWinxinRadio.setChecked(true);
            }

        } else {
            mPaychannleWinxinRadio.setChecked(false);
            mPaychannleAlipayRadio.setChecked(false);
            mPaychannleYinlianRadio.setChecked(false);
        }

        isFirst = false;
    }

    /**
     * Starts a payment from the current selection. A payment that uses balance needs a pay
     * password, and it goes through AddCardActivity first; the request code records which payment
     * to resume in onActivityResult (99 balance only, 95 WeChat, 97 UnionPay, 98 Alipay). A
     * payment without balance calls the channel method directly.
     */
    private void goPay() {
        // Resets the remainder to the full price, because getSelectBalance deducts from whatever
        // mTradePriceTmp currently holds.
        mTradePriceTmp = mTradePrice;
        // The return value is the whole usable balance, not the amount applied, and it is 0 when
        // the balance box is unchecked or account info is missing.
        double payBalance = getSelectBalance();

        // Using balance without a pay password stops here and asks the user to set one; an empty
        // password counts the same as none.
        if (payBalance != 0 && mUserAccountInfoResponse != null
                && (mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse
                .getPay_pwd()))) {
            noticeUserSettingPWD();
            return;

        }
        // The same intent is reused for every verification route; only the request code tells them
        // apart.
        Intent intent = new Intent(PayActivity.this, AddCardActivity.class);

        intent.putExtra("type", 3);
        intent.putExtra("isPay", true);
        // Example: with a price of 50 and a balance of 80.25 checked, payBalance is 80.25, so the
        // order is paid from balance alone after verification.
        if (payBalance >= mTradePrice) {// 全部余额支付
            // Reaching this branch with payBalance 0 means the price is 0 or less, so the balance
            // request is sent directly without verification.
            if (payBalance == 0) {// 未使用余额
                balancePay();
            } else {
                startActivityForResult(intent, 99);
            }

        } else {
            // From here on, balance, if used, falls short of the price, so a channel must supply
            // the remainder.
            int payType = getPayChannleType();
            if (payType == PAY_CHANNLE_NO) {
                Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_notice), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (PAY_CHANNLE_TOTAL == getPayChannleType()) {
                Toast.makeText(PayActivity.this, getResources().getString(R.string.addOtherChannleTip),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the balance box is checked but the balance is not enough, so the user is told
            // to add a channel.
            if (PAY_CHANNLE_YUE == getPayChannleType()) {
                Toast.makeText(PayActivity.this, getResources().getString(R.string.yue_notice),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (PAY_CHANNLE_ZHUXUEJIN == getPayChannleType()) {
                Toast.makeText(PayActivity.this, getResources().getString(R.string.addOtherChannleTip),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: with a price of 120, a balance of 80.25 and Alipay checked, balanceMoney is
            // 80.25 and mTradePriceTmp is 39.75, so verification opens with request code 98 and
            // alipay() later asks for 39.75.
            switch (payType) {

                case PAY_CHANNLE_WINXIN:
                    if (payBalance <= 0) {// 未使用余额
                        weixinPay();// 微信支付
                    } else {// 使用余额
                        startActivityForResult(intent, 95);
                    }
                    break;
                case PAY_CHANNLE_YINLIAN:
                    if (payBalance <= 0) {
                        yinlianPay();
                    } else {
                        startActivityForResult(intent, 97);
                    }
                    break;
                case PAY_CHANNLE_ALIPAY:
                    if (payBalance <= 0) {
                        alipay();
                    } else {
                        startActivityForResult(intent, 98);

                    }

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Checks the channels in the order Alipay, UnionPay, WeChat, so the first checked one wins if
     * more than one is checked; balance is reported only when no channel is checked.
     */
    private int getPayChannleType() {

        if (mPaychannleAlipayRadio.isChecked()) {
            return PAY_CHANNLE_ALIPAY;
        }

        if (mPaychannleYinlianRadio.isChecked()) {
            return PAY_CHANNLE_YINLIAN;
        }
        if (mPaychannleWinxinRadio.isChecked()) {
            return PAY_CHANNLE_WINXIN;
        }

        if (mBalancepayBalanceCheckBox.isChecked()) {
            return PAY_CHANNLE_YUE;
        }

        return PAY_CHANNLE_NO;
    }

    /**
     * 使用余额中支付
     */
    private void balancePay() {
        // Pays the whole order from balance; without loaded account info it shows a toast and
        // sends nothing. A success result finishes through paySuccess, and an error finishes
        // through payFail using the server's request type.
        BalancePayRequest request = new BalancePayRequest();
        if (mUserAccountInfoResponse != null) {
            showProgressDialog(false, false);
            // The raw account amount and the bursary are sent along with balanceMoney, the portion
            // actually applied.
            request.setBalance(mUserAccountInfoResponse.getAmount());
            request.setBalanceMoney("" + balanceMoney);
            request.setBursary(mUserAccountInfoResponse.getBursary());
            request.setOrderid(mTradeNum);
            request.setTeacherId(mTeacherId);
            if (mAccount != null) {
                // The cached account's id takes precedence; when neither the account nor userId is
                // present, no user id is set.
                request.setUserId(mAccount.getUserId() + "");
            } else if (userId != null) {
                request.setUserId(userId);
            }

            ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
            jsonRequest.setData(request);

            HttpUtils_2.httpPost(this, "api/user/pay/balancePay/",
                    jsonRequest, new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int requestType, Object response) {
                            dismissProgressDialog();
                            Toast.makeText(PayActivity.this, "余额支付成功", 0).show();
                            paySuccess();
                        }

                        @Override
                        public void onError(int requestType, String errorCode) {
                            super.onError(requestType, errorCode);
                            dismissProgressDialog();
                            payFail(requestType);
                        }
                    });

        } else {
            Toast.makeText(PayActivity.this, "获取用户信息为空", 0).show();
        }

    }

    /**
     * 使用微信支付
     */
    private void weixinPay() {
        // The WeChat app must be installed, because the payment is handed over to it.
        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported) {
            Toast.makeText(PayActivity.this, "检测到您未安装微信，请先安装微信", 0).show();
            return;
        }

        OrderPushPayRequest request = new OrderPushPayRequest();

        // With account info loaded, the request carries balanceMoney and the remainder; when
        // account info is missing and the user is logged in, the method stops with a toast, and
        // otherwise it sends a guest request with zero balance and bursary.
        if (mUserAccountInfoResponse != null) {
            showProgressDialog(false, false);
            request.setBalance(balanceMoney + "");
            request.setBeforeorderNum("");

            // mTradePriceTmp still holds the remainder from getSelectBalance, so this is the
            // amount left for WeChat.
            request.setOrderamount(mTradePriceTmp + "");

            request.setOrderdescription("来自老师好的订单");

            request.setOrderid(mTradeNum);

            request.setTeacheraId(mTeacherId);

            request.setTranstype("01");

            if (mAccount != null) {
                request.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                request.setUserid(userId);
            }

        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(this, "获取用户信息为空", 0).show();
                return;
            } else {
                showProgressDialog();
                if (userId != null) {
                    request.setUserid(userId);// 添加用户id
                }
                request.setBalance("0");
                request.setBeforeorderNum("");
                request.setBursary("0");

                request.setOrderamount(mTradePriceTmp + "");

                request.setOrderdescription("来自老师好的订单");

                request.setOrderid(mTradeNum);

                request.setTeacheraId(mTeacherId);

                request.setTranstype("01");
            }

        }

        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        // The server returns the signed fields for the WeChat request; this screen does not wait
        // for a WeChat reply, and onStart picks up the "weixin" flag later.
        HttpUtils_2.httpPost(this, "api/user/pay/wxPayOrder/", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestType, Object response) {

                dismissProgressDialog();
                WxOrderPushPayResponse wechatPayResponse = (WxOrderPushPayResponse) response;
                if (wechatPayResponse != null) {

                    PayReq req = new PayReq();
                    req.appId = wechatPayResponse.getAppid();
                    req.partnerId = wechatPayResponse.getPartnerid();
                    req.prepayId = wechatPayResponse.getPrepayid();
                    req.nonceStr = wechatPayResponse.getNoncestr();
                    req.timeStamp = wechatPayResponse.getTimestamp();
                    req.packageValue = wechatPayResponse.getPackages();
                    req.sign = wechatPayResponse.getSign();

                    // The app id is registered from the server response right before the request
                    // is sent, because the API object was created without one.
                    api.registerApp(req.appId);
                    api.sendReq(req);
                }
            }

            @Override
            public void onError(int requestType, String errorCode) {
                super.onError(requestType, errorCode);

                dismissProgressDialog();
                payFail(requestType);
            }

        });

    }

    /**
     * 使用银联支付
     */
    private void yinlianPay() {

        // Builds the same order request as weixinPay, with the same three cases for loaded account
        // info, logged in without info, and guest, then posts it to the UnionPay order endpoint.
        OrderPushPayRequest request = new OrderPushPayRequest();

        if (mUserAccountInfoResponse != null) {
            showProgressDialog(false, false);
            request.setBalance(balanceMoney + "");
            request.setBeforeorderNum("");

            request.setOrderamount(mTradePriceTmp + "");

            request.setOrderdescription("来自老师好的订单");

            request.setOrderid(mTradeNum);

            request.setTeacheraId(mTeacherId);

            request.setTranstype("01");

            if (mAccount != null) {
                request.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                request.setUserid(userId);
            }

        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(this, "获取用户信息为空", 0).show();
                return;
            } else {
                showProgressDialog();
                if (userId != null) {
                    request.setUserid(userId);// 添加用户id
                }

                request.setBalance("0");
                request.setBeforeorderNum("");
                request.setBursary("0");

                request.setOrderamount(mTradePriceTmp + "");

                request.setOrderdescription("来自老师好的订单");

                request.setOrderid(mTradeNum);

                request.setTeacheraId(mTeacherId);

                request.setTranstype("01");

            }

        }

        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/user/pay/newUnPayOrder/", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestType, Object response) {

                dismissProgressDialog();
                OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) response;
                if (orderPushPayResponse != null) {

                    // Opens the UnionPay payment activity with the transaction number from the
                    // server; the result comes back to onActivityResult as a "pay_result" extra.
                    UPPayAssistEx.startPayByJAR(PayActivity.this, com.unionpay.uppay.PayActivity.class, null, null,
                            orderPushPayResponse.getTn(), "00");

                }
            }

            @Override
            public void onError(int requestType, String errorCode) {
                super.onError(requestType, errorCode);
                dismissProgressDialog();
                payFail(requestType);
            }

        });

    }

    /**
     * 使用支付宝支付
     */
    private void alipay() {

        // The app name from resources is used in both the body text and the subject text of the
        // Alipay order.
        AlipayOrderRequest request = new AlipayOrderRequest();
        String APPNAME = Bu54Application.getInstance()
                .getApplicationContext().getResources()
                .getString(R.string.app_name);

        // Follows the same three cases as weixinPay: balance and remainder when account info is
        // loaded, a toast and stop when logged in without it, and a zero-balance guest request
        // otherwise.
        if (mUserAccountInfoResponse != null) {
            showProgressDialog(false, false);
            request.setBalance(balanceMoney + "");
            request.setBody(APPNAME + "订单支付");

            request.setTeacheraId(mTeacherId);

            request.setOrderamount(mTradePriceTmp + "");
            request.setOrderid(mTradeNum);

            request.setSubjectName(APPNAME + "账户充值");

            if (mAccount != null) {
                request.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                request.setUserid(userId);
            }

        } else {

            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(this, "获取用户信息为空", 0).show();
                return;
            } else {

                showProgressDialog();

                if (userId != null) {
                    request.setUserid(userId);// 添加用户id
                }
                request.setBalance("0");
                request.setBody(APPNAME + "订单支付");
                request.setBursary("0");

                request.setTeacheraId(mTeacherId);

                request.setOrderamount(mTradePriceTmp + "");
                request.setOrderid(mTradeNum);
                request.setSubjectName(APPNAME + "账户充值");

            }

        }
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/user/pay/alipayOrderPushDD/", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestType, Object response) {

                dismissProgressDialog();
                OrderPushPayResponse pushPayResponse = (OrderPushPayResponse) response;
                if (pushPayResponse != null) {

                    // Hands the server's transaction string and mHandler to PayHelper;
                    // mHandler.handleMessage parses result strings posted with what == 1.
                    PayHelper.payByAlipay(PayActivity.this, mHandler, pushPayResponse.getTn());

                }
            }

            @Override
            public void onError(int requestType, String errorCode) {
                super.onError(requestType, errorCode);

                dismissProgressDialog();
                payFail(requestType);
            }

        });

    }

    /**
     * 线下 支付成功
     */
    private void unlinePaySuccess() {
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        CustomDialog.Builder imageBuilder = new CustomDialog.Builder(this);
        imageBuilder.setMessage("恭喜，您的订单已经提交。");
        imageBuilder.setTitle("温馨提示");
        imageBuilder.setPositiveButton("我的订单",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        setResult(4611);
                        Intent intent = new Intent(PayActivity.this,
                                MyOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        CustomDialog finishDialog = imageBuilder.create();
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.show();
    }

    /**
     * 线上支付成功
     */
    private void paySuccess() {

        // Returns result code 11002 with the order to the caller, then closes the screen.
        Intent intent = new Intent();

        intent.putExtra("orderDetail", orderDetail);

        setResult(11002, intent);

        finish();

    }

    /**
     * 支付失败
     */
    private void payFail(int requestType) {
        // Maps the server's request type to an exit: 7501 returns 11004 with the order, 7502 opens
        // MainActivity with CLEAR_TOP and MOVE_FLAG 1, and any other type returns 11003. The
        // screen finishes in every case.
        if (requestType == 7501) {
            Intent intent = new Intent();
            intent.putExtra("orderDetail", orderDetail);
            setResult(11004, intent);
        } else if (requestType == 7502) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainActivity.MOVE_FLAG, 1);
            startActivity(intent);
        } else {
            setResult(11003);
        }
        finish();

    }

    /**
     * Only a successful login does anything: it loads the balance that onStart skipped; all other
     * events leave the screen unchanged.
     */
    private LoginManager.OnLoginCallBack mLoingCallBack = new LoginManager.OnLoginCallBack() {
        @Override
        public void onLoginSuccess(Account mAccount) {
            requestAccountBalance();

        }

        @Override
        public void onLoginFail(String message) {
        }

        @Override
        public void onLoginByOther() {
        }

        @Override
        public void onLogOutSuccess(String message) {

        }

        @Override
        public void onLogOutError(String message) {
        }

    };

    /**
     * Loads the account info for the cached account, then uses it to set the balance label and the
     * default box selections.
     */
    private void requestAccountBalance() {

        showProgressDialog();
        UserInfoRequest request = new UserInfoRequest();
        // This reads the cached account directly, so it relies on callers running it only once a
        // login is known.
        request.setUserId(GlobalCache.getInstance().getAccount().getUserId()
                + "");

        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestType, Object response) {

                mUserAccountInfoResponse = (UserAccountInfoResponse) response;
                proceessUserAccountInfoResponse(mUserAccountInfoResponse);
            }

            @Override
            public void onError(int requestType, String errorCode) {
                super.onError(requestType, errorCode);
            }

            // The progress dialog is closed in onFinshed instead of in onSuccess, so the error
            // path does not have to close it.
            @Override
            public void onFinshed(int requestType, Object response) {
                super.onFinshed(requestType, response);
                dismissProgressDialog();
            }

        });

    }

    /**
     * The field, not the parameter, is read below; this works because the caller assigns the field
     * just before the call, so both refer to the same object.
     */
    private void proceessUserAccountInfoResponse(UserAccountInfoResponse mUserAccountInfoResponse2) {

        if (mUserAccountInfoResponse2 != null) {
            String amount = mUserAccountInfoResponse.getAmount();
            String amount_provide = mUserAccountInfoResponse.getPreamount();

            // With an amount of "100.5" and a preamount of "20.25", the usable balance is 80.25.
            account_balance = Double.parseDouble(df.format(Double
                    .parseDouble(amount)
                    - Double.parseDouble(amount_provide)));
            tv_available_balance.setText("可用余额" + account_balance + "元");

            // 有可用余额时默认勾选余额支付，不足部分默认选第一个可见的支付方式
            if (account_balance > 0) {

                // Positive balance is always checked by default; if it falls short of the price,
                // the first visible channel among WeChat, UnionPay and Alipay is also checked to
                // cover the rest.
                if (account_balance >= mTradePrice) {
                    mBalancepayBalanceCheckBox.setChecked(true);
                } else if (account_balance < mTradePrice) {
                    mBalancepayBalanceCheckBox.setChecked(true);
                    if (mPaychannleWinxinRadio.getVisibility() == View.VISIBLE) {
                        mPaychannleWinxinRadio.setChecked(true);
                    } else if (mPaychannleYinlianRadio.getVisibility() == View.VISIBLE) {
                        mPaychannleYinlianRadio.setChecked(true);
                    } else if (mPaychannleAlipayRadio.getVisibility() == View.VISIBLE) {
                        mPaychannleAlipayRadio.setChecked(true);
                    }
                }

            } else {

                // With no usable balance, only the first visible channel is preselected.
                if (mPaychannleWinxinRadio.getVisibility() == View.VISIBLE) {
                    mPaychannleWinxinRadio.setChecked(true);
                }else
                if (mPaychannleYinlianRadio.getVisibility() == View.VISIBLE) {
                    mPaychannleYinlianRadio.setChecked(true);
                } else  if (mPaychannleAlipayRadio.getVisibility() == View.VISIBLE) {
                    mPaychannleAlipayRadio.setChecked(true);
                }
            }

        }

    }

    /**
     * 获取选择应付余额支付的金额
     *
     * @return
     */
    private double getSelectBalance() {
        // Sets balanceMoney and reduces mTradePriceTmp to the remainder. It returns the whole
        // usable balance when the balance box is checked and account info is loaded, and 0
        // otherwise. If the box is checked but info is missing, balanceMoney keeps its earlier
        // value.
        double useBalance = 0;
        if (mBalancepayBalanceCheckBox.isChecked()) {
            if (mUserAccountInfoResponse != null) {
                useBalance = account_balance;
                // Example: with a remainder of 50 and a balance of 80.25, balanceMoney becomes 50
                // and the remainder becomes 0.
                if (useBalance >= mTradePriceTmp) {
                    balanceMoney = mTradePriceTmp;
                    mTradePriceTmp = 0;
                } else {
                    // Example: with a remainder of 120 and a balance of 80.25, all 80.25 is
                    // applied, and 39.75 is left for the channel.
                    balanceMoney = useBalance;
                    mTradePriceTmp = new BigDecimal(mTradePriceTmp).subtract(
                            new BigDecimal(useBalance)).doubleValue();

                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }

            }

        } else {
            balanceMoney = 0;
        }
        return useBalance;
    }

    /**
     * The blocks below are independent checks, not an else chain, so one result can trigger more
     * than one of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 111 means verification passed; the request code chosen in goPay picks which
        // payment to send, using the balanceMoney and mTradePriceTmp values computed then.
        switch (resultCode) {

            case 111:// 线上交易

                if (requestCode == 99) {// 账号余额支付

                    balancePay();

                } else if (requestCode == 98) {


                    alipay();// 通过支付宝支付

                } else if (requestCode == 97) {
                    yinlianPay();// 通过银联支付
                } else if (requestCode == 95) {

                    weixinPay();
                }
                break;

            default:
                break;
        }

        // Result code 1 with a "pay_passwd" extra stores the new password on the cached account
        // info, so goPay's password check passes next time.
        if (data != null && data.getExtras() != null && resultCode == 0x01
                && mUserAccountInfoResponse != null) {
            String value = data.getStringExtra("pay_passwd");
            mUserAccountInfoResponse.setPay_pwd(value);
        }


        // Any "pay_result" value other than success, fail or cancel opens the failure page.
        if (data != null && data.getExtras() != null) {
            String strVal = data.getExtras().getString("pay_result");

            if (strVal != null && !"success".equalsIgnoreCase(strVal) && !"fail".equalsIgnoreCase(strVal)
                    && !"cancel".equalsIgnoreCase(strVal)) {
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }

        if (data != null && data.getExtras() != null
                && data.getExtras().getString("pay_result") != null) {
            // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消

            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                // UnionPay success is reported the same way as the other channels, and the same
                // "isDeleteSuccess" flag is set afterward.
                paySuccess();
                UtilSharedPreference.saveBoolean(PayActivity.this,
                        "isDeleteSuccess", true);
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }


        // Request code 10001 returning RESULT_OK leads straight into setting the pay password.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            goSettingPWD();

        }


    }


    /**
     * Asks the user to set a pay password before using balance; accepting runs AuthUtils.thirdBind
     * and opens the password screen only if that call succeeds, while declining just closes the
     * dialog.
     */
    private void noticeUserSettingPWD() {
        CustomDialog.Builder imageBuilder = new CustomDialog.Builder(this);
        imageBuilder.setMessage(getResources().getString(
                R.string.noPWDNotice));
        imageBuilder.setTitle("温馨提示");
        imageBuilder.setPositiveButton(
                getResources().getString(R.string.openNow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AuthUtils.thirdBind(PayActivity.this, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int requestType, Object response) {
                                goSettingPWD();
                            }
                        });

                        dialog.dismiss();
                        dialog.cancel();

                    }
                });
        imageBuilder.setNegativeButton(
                getResources().getString(R.string.openLater),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        CustomDialog finishDialog = imageBuilder.create();
        finishDialog.show();
    }

    /**
     * Opens SettingPayWDActivity with request code 1; a result code of 1 carrying "pay_passwd" is
     * the case that onActivityResult stores on the account info.
     */
    private void goSettingPWD() {
        Intent mIntent = new Intent(PayActivity.this,
                SettingPayWDActivity.class);
        startActivityForResult(mIntent, 1);

    }


}
