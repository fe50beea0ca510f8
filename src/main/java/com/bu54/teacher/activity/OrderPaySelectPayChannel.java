/*
 * Lets a user pay an open order by combining a coupon, the bursary, the account balance and at
 * most one outside channel: Alipay, UnionPay, WeChat Pay or offline payment. onCreate reads the
 * order from the intent and asks the server for the order detail, which then triggers the
 * coupon-count request; onStart refetches account balances. The fields mTradePriceTmp, mSaleMoney,
 * saleList, balanceMoney and bursaryMoney are shared state: getPrice and getSelectBalance rewrite
 * them, and every pay method reads whatever was stored last. Paying from balances first opens
 * AddCardActivity, and onActivityResult then starts the deferred payment, matched by request code.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AlipayOrderRequest;
import com.bu54.teacher.net.vo.BalancePayRequest;
import com.bu54.teacher.net.vo.InvoicesVO;
import com.bu54.teacher.net.vo.OfflinePayPayRequest;
import com.bu54.teacher.net.vo.OrderPushPayRequest;
import com.bu54.teacher.net.vo.OrderPushPayResponse;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PayOrderInvoicesVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserCouponVO;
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
import java.util.List;

/**
 * Implements both listeners itself. onClick is registered only on the confirm button, and
 * onCheckedChanged on the six check boxes: bursary, balance, Alipay, UnionPay, WeChat and invoice.
 */
public class OrderPaySelectPayChannel extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTradeNumTextView;
    private TextView mPriceTextView;
    private Button mConfirmPayButton;
    private CheckBox mFaPiaoCheckBox; // 开发票
    private CheckBox mBalancepayZhuxueCheckBox; // 助学金
    private CheckBox mBalancepayBalanceCheckBox; // 余额
    private CheckBox mPaychannleYinlianRadio; // 银联支付
    private CheckBox mPaychannleAlipayRadio; // 支付宝支付
    private CheckBox mPaychannleWinxinRadio; // 微信支付
    private LinearLayout mPaychannleGroup;
    private LinearLayout mInvoiceDetailLayout; // 发票内容

    private TextView mInvoiceResultType; // 发票类型
    private TextView mInvoiceResultHead; // 发票抬头
    private TextView mInvoiceResultContent; // 发票内容
    private TextView mInvoiceResultAddress; // 邮寄地址
    private TextView mInvoiceResultCode; // 邮编
    /**
     * Coupon chosen on SelectCouponActivity. Null means no coupon, which getPrice turns into a
     * zero discount and an empty saleList.
     */
    private UserCouponVO selectedSale;
    private LinearLayout ll1;

    /**
     * Cached login account, reread in onStart. When it is non-null, its user id takes precedence
     * over userId in every request that can use either.
     */
    Account mAccount;

    private TextView tvPrompt;

    private String mTradeNum;
    private IWXAPI api;
    /**
     * Order total. It is parsed from the intent's tradePrice string and later replaced by the
     * server amount once the order detail loads. Discounts never change it; they are applied to
     * mTradePriceTmp, which is recomputed from this value.
     */
    private double mTradePrice;
    private String mTeacherId;
    private PayOrderResponseVO mOrderDetail;
    private LinearLayout llCoupon;
    private TextView tvCouponNum;
    // 实付金额
    private double mTradePriceTmp;
    //优惠金额；
    private double mSaleMoney;

    /**
     * Invoice profile id returned by InvoiceSetting. It is sent only when sendInvoices gets type
     * 1, and it stays 0 until that screen returns RESULT_OK.
     */
    private int pid;

    private TextView mTextViewTitle;
    private TextView mTextViewPrice;
    private TextView mTextViewOrderDetail;

    /**
     * Latest account info from getUserInfor. While it is null, balancePay aborts with a toast, and
     * the other pay methods either abort (logged in) or take their guest branch with zero balance
     * and bursary.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;
    private TextView mpay_total;
    /**
     * Codes returned by getPayChannleType. TOTAL, YUE and ZHUXUEJIN are returned only when no
     * outside channel or offline choice is selected, and goPay rejects all three with a toast when
     * funds fall short.
     */
    private static final int PAY_CHANNLE_NO = 0;
    private static final int PAY_CHANNLE_ALIPAY = 1;
    private static final int PAY_CHANNLE_YINLIAN = 2;
    private static final int PAY_CHANNLE_OFFLINE = 3;
    private static final int PAY_CHANNLE_YUE = 4;
    private static final int PAY_CHANNLE_ZHUXUEJIN = 5;
    private static final int PAY_CHANNLE_TOTAL = 6;
    private static final int PAY_CHANNLE_WINXIN = 7;

    /**
     * Holds the dialog most recently built by the "other payment type" row; it is assigned and
     * shown, but nothing else reads it.
     */
    CustomDialog create = null;

    /**
     * Request code for InvoiceSetting. onActivityResult uses it either to fill the invoice details
     * and post the pid, or to uncheck the invoice box.
     */
    private static final int REQUEST_CODE_GO_INVOIVESETTING = 11;

    /**
     * Starts from the intent and is recomputed in initValue as order type "4". It is forwarded to
     * PayResultActivity when an Alipay status is neither 9000 nor 4000.
     */
    private boolean isYuyueOrder;

    private RelativeLayout rlOtherType;
    private TextView tvOtherType;
    /**
     * Set true when offline payment is confirmed in the dialog, and cleared whenever Alipay,
     * UnionPay or WeChat is checked. getPayChannleType tests it after Alipay and UnionPay but
     * before WeChat.
     */
    private boolean isOtherType;
    /**
     * Id of the selected coupon, sent as couponIds in every pay request; an empty string when no
     * coupon is chosen.
     */
    private String saleList = "";

    private TextView tvCouponsNum;

    public static final int RESULT_CODE_PAY_SUCCESS = 12;

    private CustomTitle mCustom;

    int page = 2;

    // 助学金总额
    private String stipend;
    // 账户总额
    private double account_balance;
    // 学生userId
    private String userId;

    // 最终计算出来的各个支付方式的支付金额
    private double balanceMoney;
    // 助学金
    private double bursaryMoney;


    /**
     * The call order matters. initView must bind the views before initValue writes to them, and
     * initButtonState runs after initView so the PAY_TYPE1 flags override the WeChat visibility
     * taken from isWeixinOk.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.orderpay_select_paychannle);
        setContentView(mCustom.getMViewGroup());
        // Resets the weixin flag so that a value left from an earlier payment cannot make onStart
        // jump straight to the success screen.
        UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "weixin",
                false);

        mAccount = GlobalCache.getInstance().getAccount();
        api = WXAPIFactory.createWXAPI(this, null);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra keys are read as they stand ("tadeNum", "tradePrice", and so on). A
            // missing extra leaves the field null or 0 until the order detail arrives.
            mTradeNum = intent.getStringExtra("tadeNum");
            String tradePriceStr = intent.getStringExtra("tradePrice");
            if (tradePriceStr != null) {
                // parseDouble throws NumberFormatException on a non-numeric tradePrice string, so
                // callers must pass a plain decimal.
                mTradePrice = Double.parseDouble(tradePriceStr);
            }
            mTeacherId = intent.getStringExtra("teacherId");
            userId = intent.getStringExtra("userId");
            isYuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
        }
        initView();
        initValue();

        initButtonState();
        // The response to this request runs initValue again with real data and then requests the
        // coupon count, so the price shown before that is only the intent's value.
        RequestOrderDetail(mTradeNum);

    }

    private void initView() {
        llCoupon = (LinearLayout) findViewById(R.id.ll_sale_quan);
        // Opens coupon selection with request code 100. The chosen coupon returns with result code
        // 211, which onActivityResult handles whatever the request code is.
        llCoupon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OrderPaySelectPayChannel.this,
                        SelectCouponActivity.class);
                intent.putExtra("order_id", mTradeNum);
                startActivityForResult(intent, 100);
            }
        });
        rlOtherType = (RelativeLayout) findViewById(R.id.rl_type);
        rlOtherType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        OrderPaySelectPayChannel.this);
                builder.setTitle("其他支付方式");
                builder.setMessage("线下支付");

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming offline unchecks all three outside boxes. Those
                                // unchecks arrive in onCheckedChanged with isChecked false and are
                                // ignored there, so isOtherType stays true and the label keeps
                                // "线下支付".
                                isOtherType = true;
                                tvOtherType.setText("线下支付");
                                mPaychannleYinlianRadio.setChecked(false);
                                mPaychannleAlipayRadio.setChecked(false);
                                mPaychannleWinxinRadio.setChecked(false);
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                create = builder.create();
                create.show();
            }
        });
        tvOtherType = (TextView) findViewById(R.id.tv_type);
        tvCouponsNum = (TextView) findViewById(R.id.tv_coupons_num);

        tvCouponNum = (TextView) findViewById(R.id.tv_sale_num);
        mTradeNumTextView = (TextView) findViewById(R.id.order_tradeNum);
        mpay_total = (TextView) findViewById(R.id.pay_total);
        mPriceTextView = (TextView) findViewById(R.id.order_Price);

        mBalancepayZhuxueCheckBox = (CheckBox) findViewById(R.id.balancepay_zhuxue_checkBox);
        mBalancepayZhuxueCheckBox.setOnCheckedChangeListener(this);
        mBalancepayBalanceCheckBox = (CheckBox) findViewById(R.id.balancepay_balance_checkBox);
        mBalancepayBalanceCheckBox.setOnCheckedChangeListener(this);

        tvPrompt = (TextView) findViewById(R.id.prompt);
        // 选择支付渠道
        mPaychannleAlipayRadio = (CheckBox) findViewById(R.id.paychannle_alipayRadio);
        mPaychannleAlipayRadio.setOnCheckedChangeListener(this);
        mPaychannleYinlianRadio = (CheckBox) findViewById(R.id.paychannle_yinlianRadio);
        mPaychannleYinlianRadio.setOnCheckedChangeListener(this);

        mPaychannleWinxinRadio = (CheckBox) findViewById(R.id.paychannle_weixinRadio);
        // Initial WeChat visibility comes from the isWeixinOk preference; initButtonState may
        // replace it afterwards when PAY_TYPE1 is set.
        if (UtilSharedPreference.getBooleanValue(OrderPaySelectPayChannel.this,
                "isWeixinOk")) {
            mPaychannleWinxinRadio.setVisibility(View.VISIBLE);
        } else {
            mPaychannleWinxinRadio.setVisibility(View.GONE);
        }

        mPaychannleWinxinRadio.setOnCheckedChangeListener(this);

        // 是否开发票
        mFaPiaoCheckBox = (CheckBox) findViewById(R.id.fapiaoCheckBox);
        mFaPiaoCheckBox.setOnCheckedChangeListener(this);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        mInvoiceDetailLayout = (LinearLayout) findViewById(R.id.invoiceDetailLayout);
        mInvoiceResultType = (TextView) findViewById(R.id.invoiceResult_type);
        mInvoiceResultHead = (TextView) findViewById(R.id.invoiceResult_head);
        mInvoiceResultContent = (TextView) findViewById(R.id.invoiceResult_content);
        mInvoiceResultAddress = (TextView) findViewById(R.id.invoiceResult_address);
        mInvoiceResultCode = (TextView) findViewById(R.id.invoiceResult_code);

        mConfirmPayButton = (Button) findViewById(R.id.confirmPayButton);
        mConfirmPayButton.setOnClickListener(this);


        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewPrice = (TextView) findViewById(R.id.textview_price);
        mTextViewOrderDetail = (TextView) findViewById(R.id.textview_order_detail);
    }

    /**
     * Handler passed to PayHelper.payByAlipay. Only what == 1 is handled, and it expects msg.obj
     * to be a String holding the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        String result = (String) msg.obj;
                        // Cuts out the status between "resultStatus={" and "};memo=". For example,
                        // with "resultStatus={9000};memo=..." start is 0 + 14 = 14 and end is 18,
                        // giving "9000".
                        int start = result.indexOf("resultStatus=")
                                + "resultStatus={".length();
                        int end = result.indexOf("};memo=");
                        String resultStatus = result.substring(start, end);
                        // 9000 shows a toast, opens the success screen and finishes; 4000 does
                        // nothing; any other status opens PayResultActivity with type 2.
                        if (resultStatus.equals("9000")) {// 支付成功
                            Toast.makeText(OrderPaySelectPayChannel.this, "支付成功", Toast.LENGTH_LONG).show();
                            paySuccess();
                            UtilSharedPreference.saveBoolean(
                                    OrderPaySelectPayChannel.this,
                                    "isDeleteSuccess", true);
                        } else if (!resultStatus.equals("4000")) {
                            Intent intent = new Intent(
                                    OrderPaySelectPayChannel.this,
                                    PayResultActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("isYuyueOrder", isYuyueOrder);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs on every return to the screen. This is how a login started from the prompt, or a
     * payment finished in another app, gets picked up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAccount = GlobalCache.getInstance().getAccount();
        // The flag is cleared before paySuccess so the success screen opens only once for each
        // time the flag is set to true.
        if (UtilSharedPreference.getBooleanValue(OrderPaySelectPayChannel.this,
                "weixin")) {
            UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this,
                    "weixin", false);
            paySuccess();

        }

        // Logged-out users see a login prompt instead of the bursary and balance rows held in ll1.
        if (GlobalCache.getInstance().isLogin()) {
            tvPrompt.setVisibility(View.GONE);
            ll1.setVisibility(View.VISIBLE);
        } else {
            tvPrompt.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            tvPrompt.setText(Html
                    .fromHtml("您还没有登录，看不到助学金和余额哦\n点击这里<font color=\"#01BE6E\">马上登录</font>"));
            tvPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderPaySelectPayChannel.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Refetches balances on every start; the request is sent only when mAccount is non-null.
        getUserInfor();
    }


    /**
     * Called twice. From onCreate it runs before any order detail exists and only fills the header
     * labels. After the detail arrives it also overwrites mTeacherId, mTradePrice, isYuyueOrder
     * and userId with the server data.
     */
    private void initValue() {

        mCustom.setTitleText("信息确认");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mTradeNumTextView.setText("订单号：" + mTradeNum);
        mPriceTextView.setText("金额： ￥" + mTradePrice);

        if (mOrderDetail != null) {
            mTextViewTitle.setText(mOrderDetail.getTeacherName() + "(" + mOrderDetail.getNewgrade() + mOrderDetail.getSubjectName() + ")");
            mTextViewPrice.setText("￥" + mOrderDetail.getUnit_price() + "/小时");
            mTextViewOrderDetail.setText(Html.fromHtml("共<font color='#F39700'>" + mOrderDetail.getTotal_hours()
                    + "小时</font>课时数，合计<font color='#F39700'>" + mOrderDetail.getAmount() + "</font>元"));
            mTeacherId = mOrderDetail.getTeacherId();
            // Double.valueOf throws if the server amount is null or not numeric, and the exception
            // would escape the request callback.
            mTradePrice = Double.valueOf(mOrderDetail.getAmount());
            // Order type "4" sets isYuyueOrder; any other type clears it, even if the intent had
            // set it.
            isYuyueOrder = "4".equalsIgnoreCase(mOrderDetail.getType());
            userId = mOrderDetail.getStudentUserId();
        }
    }

    /**
     * 配置显示的支付渠道
     */
    private void initButtonState() {
        // PAY_TYPE1 is read one character at a time: index 0 is WeChat, 1 UnionPay, 2 Alipay, 3
        // account balance, 4 the offline row. "0" hides a row and any other character shows it.
        // For example, "10110" shows WeChat, Alipay and balance and hides UnionPay and offline. A
        // shorter string leaves later rows as they were, and null or empty changes nothing.
        String payType = UtilSharedPreference.getStringValue(
                OrderPaySelectPayChannel.this, "PAY_TYPE1");
        if (payType != null && !payType.equals("")) {
            char[] chanleArray = payType.toCharArray();
            for (int i = 0; i < chanleArray.length; i++) {
                String chanle = String.valueOf(chanleArray[i]);
                if (i == 0) {
                    // 微信支付
                    if ("0".equals(chanle)) {
                        mPaychannleWinxinRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleWinxinRadio.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    // 银联支付
                    if ("0".equals(chanle)) {
                        mPaychannleYinlianRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleYinlianRadio.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    // 支付宝支付
                    if ("0".equals(chanle)) {
                        mPaychannleAlipayRadio.setVisibility(View.GONE);
                    } else {
                        mPaychannleAlipayRadio.setVisibility(View.VISIBLE);
                    }
                } else if (i == 3) {
                    // 余额支付
                    if ("0".equals(chanle)) {
                        mBalancepayBalanceCheckBox.setVisibility(View.GONE);
                    } else {
                        mBalancepayBalanceCheckBox.setVisibility(View.VISIBLE);
                    }
                } else if (i == 4) {
                    // 其他支付方式（线下支付）
                    if ("0".equals(chanle)) {
                        rlOtherType.setVisibility(View.GONE);
                    } else {
                        rlOtherType.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Only the confirm button is registered with this listener, so any click here starts goPay.
     */
    @Override
    public void onClick(View arg0) {
        goPay();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Outside channel boxes act only when checked, so the unchecks they issue to each other do
        // not recurse. The balance, bursary and invoice boxes react in both directions.
        if (isChecked || buttonView.getId() == R.id.fapiaoCheckBox
                || buttonView.getId() == R.id.balancepay_balance_checkBox
                || buttonView.getId() == R.id.balancepay_zhuxue_checkBox) {

            int i = buttonView.getId();
            if (i == R.id.balancepay_zhuxue_checkBox) {
                // When the user is not logged in, the login screen opens and the box is reverted.
                // The revert re-enters this method with false, which only recomputes the shown
                // total.
                if (!GlobalCache.getInstance().isLogin() && isChecked) {
                    Intent intent = new Intent(OrderPaySelectPayChannel.this,
                            LoginActivity.class);
                    startActivity(intent);
                    mBalancepayZhuxueCheckBox.setChecked(false);
                }
                // Recomputes and shows the remaining amount through getPrice each time a fund box
                // changes.
                setPirceText();
            } else if (i == R.id.balancepay_balance_checkBox) {
                if (!GlobalCache.getInstance().isLogin() && isChecked) {
                    Intent intent = new Intent(OrderPaySelectPayChannel.this,
                            LoginActivity.class);
                    startActivity(intent);
                    mBalancepayBalanceCheckBox.setChecked(false);
                }
                setPirceText();

            } else if (i == R.id.paychannle_alipayRadio) {
                // Checking one outside channel unchecks the other two and clears the offline
                // choice, which makes the three boxes behave like a radio group.
                isOtherType = false;
                tvOtherType.setText("");
                mPaychannleYinlianRadio.setChecked(false);
                mPaychannleWinxinRadio.setChecked(false);

            } else if (i == R.id.paychannle_yinlianRadio) {
                isOtherType = false;
                tvOtherType.setText("");
                mPaychannleAlipayRadio.setChecked(false);
                mPaychannleWinxinRadio.setChecked(false);

            } else if (i == R.id.paychannle_weixinRadio) {
                // WeChat clears the same state as the Alipay and UnionPay branches: the other two
                // boxes and the offline choice.
                mPaychannleYinlianRadio.setChecked(false);

                isOtherType = false;
                tvOtherType.setText("");
                mPaychannleAlipayRadio.setChecked(false);

            } else if (i == R.id.fapiaoCheckBox) {
                // Checking fetches any saved invoice and opens InvoiceSetting, and at once posts
                // type 1 with the current pid, which is 0 before any setting has returned;
                // onActivityResult posts type 1 again with the new pid. Unchecking posts type 2
                // and hides the details.
                if (isChecked) {
                    geInvoiceInfor(); // 获取发票信息，

                    /** 开发票 */
                    sendInvoices(1);
                } else {
                    /** 不开发票 */
                    sendInvoices(2);
                    mInvoiceDetailLayout.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Callback for sendInvoices. It only prints the response and does not override onError.
     */
    BaseRequestCallback mCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestCode, Object object) {
            PayOrderInvoicesVO request = (PayOrderInvoicesVO) object;
            System.out.println(request);
        }
    };

    /**
     * 开通或取消发票
     */
    private void sendInvoices(int type) {
        PayOrderInvoicesVO request = new PayOrderInvoicesVO();
        request.setOrder_id(mTradeNum);
        /** 开发票 */
        if (1 == type) {
            // Only type 1 attaches pid; any other type posts the order id alone.
            request.setPid(pid);
        }
        ZJsonRequest zjsonRequst = ZJsonRequest.getDefault();
        zjsonRequst.setObjId("PayOrderInvoicesVO");
        zjsonRequst.setData(request);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/second/user/payorder/invoices", zjsonRequst,
                mCallback);
    }

    /**
     * 支付方式检查
     */
    private void goPay() {
        // Starts from the full price so that getSelectBalance can subtract the coupon, bursary and
        // balance afresh and leave the unpaid remainder in mTradePriceTmp for the pay methods.
        mTradePriceTmp = mTradePrice;
        // yueMoney is the total available in the selected bursary and balance boxes, not the
        // amount that will be charged from them.
        double yueMoney = getSelectBalance();
        // Spending any balance needs a payment password. If the account info shows none, the user
        // is asked to set one and nothing is paid; while account info is null this check is
        // skipped.
        if (yueMoney != 0
                && (mUserAccountInfoResponse != null)
                && (mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse
                .getPay_pwd()))) {
            noticeUserSettingPWD();
            return;
        }
        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                AddCardActivity.class);
        intent.putExtra("type", 3);
        double tmpbr;
        // tmpbr is the price after the coupon, floored at 0 and rounded to two decimals. For
        // example, 100 - 20 gives 80, and 50 - 60 gives 0.
        if (mTradePrice < mSaleMoney) {
            tmpbr = 0;
        } else {
            BigDecimal bd_yuan1 = new BigDecimal(mTradePrice);
            BigDecimal bd_yuan2 = new BigDecimal(mSaleMoney);
            tmpbr = bd_yuan1.subtract(bd_yuan2).doubleValue();
            DecimalFormat df = new DecimalFormat("#.##");
            tmpbr = Double.parseDouble(df.format(tmpbr));
        }

        // Selected funds cover the order. With yueMoney 0, which here means tmpbr is 0 and the
        // coupon covers everything, balancePay runs directly. Otherwise the password screen opens
        // with request 99. Example: price 100, coupon 20, bursary 30 and balance 60 selected gives
        // 90 >= 80.
        if (yueMoney >= tmpbr) {
            // No password is asked for in this case because no balance is being spent.
            if (yueMoney == 0) {
                balancePay();
            } else {
                startActivityForResult(intent, 99);
            }
            return;
        } else {
            // Funds fall short, so an outside channel is needed. Balance-only, bursary-only or
            // both-only selections each get a toast asking for another channel.
            int payChleType = getPayChannleType();
            if (getPayChannleType() == PAY_CHANNLE_NO) {
                Toast.makeText(OrderPaySelectPayChannel.this,
                        getResources().getString(R.string.pay_notice),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (PAY_CHANNLE_TOTAL == getPayChannleType()) {
                Toast.makeText(
                        OrderPaySelectPayChannel.this,
                        getResources().getString(R.string.addOtherChannleTip),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (PAY_CHANNLE_YUE == getPayChannleType()) {
                Toast.makeText(OrderPaySelectPayChannel.this,
                        getResources().getString(R.string.yue_notice),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (PAY_CHANNLE_ZHUXUEJIN == getPayChannleType()) {
                Toast.makeText(
                        OrderPaySelectPayChannel.this,
                        getResources().getString(R.string.addOtherChannleTip),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // With no selected balance the channel is called directly. Otherwise the password
            // screen opens with a request code for each channel (95 WeChat, 98 Alipay, 97
            // UnionPay), and onActivityResult calls the channel when it returns result 111.
            switch (payChleType) {
                case PAY_CHANNLE_WINXIN:
                    if (yueMoney <= 0) {
                        weixinPay();
                    } else {
                        startActivityForResult(intent, 95);

                    }
                    break;

                case PAY_CHANNLE_ALIPAY:
                    if (yueMoney <= 0) {
                        alipay();
                    } else {
                        startActivityForResult(intent, 98);
                    }
                    break;
                case PAY_CHANNLE_YINLIAN:
                    if (yueMoney <= 0) {
                        yinlianPay();
                    } else {
                        startActivityForResult(intent, 97);
                    }
                    break;
                // Offline always asks for confirmation first; true sends the user through the
                // password screen with request 96 before offLinePay runs.
                case PAY_CHANNLE_OFFLINE:
                    if (yueMoney <= 0) {
                        showOfflinePayRemind(false);
                    } else {
                        showOfflinePayRemind(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取支付渠道
     */
    private int getPayChannleType() {
        // Precedence order: Alipay, UnionPay, offline, WeChat, both balances, balance only,
        // bursary only, none. The first match wins, so an outside channel hides any balance
        // selection.
        if (mPaychannleAlipayRadio.isChecked()) {

            return PAY_CHANNLE_ALIPAY;
        } else if (mPaychannleYinlianRadio.isChecked()) {
            return PAY_CHANNLE_YINLIAN;
        } else if (isOtherType) {
            return PAY_CHANNLE_OFFLINE;
        } else if (mPaychannleWinxinRadio.isChecked()) {
            return PAY_CHANNLE_WINXIN;
        } else if (mBalancepayZhuxueCheckBox.isChecked()
                && mBalancepayBalanceCheckBox.isChecked()) {
            return PAY_CHANNLE_TOTAL;
        } else if (mBalancepayBalanceCheckBox.isChecked()) {
            return PAY_CHANNLE_YUE;
        } else if (mBalancepayZhuxueCheckBox.isChecked()) {
            return PAY_CHANNLE_ZHUXUEJIN;
        } else {
            return PAY_CHANNLE_NO;
        }
    }

    /**
     * 余额付款
     */
    private void balancePay() {
        // Sends both the full balance and bursary and the portions to spend (balanceMoney,
        // bursaryMoney) as last computed by getSelectBalance. It requires account info, otherwise
        // it only shows a toast.
        BalancePayRequest balancePayRequest = new BalancePayRequest();

        if ((mUserAccountInfoResponse != null)) {
            showProgressDialog();

            balancePayRequest.setCouponIds(saleList);
            // The balance sent here is the raw amount string from the server, not the amount minus
            // preamount shown on the label.
            balancePayRequest.setBalance(mUserAccountInfoResponse.getAmount());
            balancePayRequest.setBalanceMoney(balanceMoney + "");
            balancePayRequest.setBursary(mUserAccountInfoResponse.getBursary());
            balancePayRequest.setBursaryMoney(bursaryMoney + "");
            balancePayRequest.setOrderid(mTradeNum);
            balancePayRequest.setTeacherId(mTeacherId);
            // 如果是学生下单
            if (mAccount != null) {
                // A cached account's id wins; otherwise the intent or order userId is used, and if
                // both are missing no user id is set.
                balancePayRequest.setUserId("" + mAccount.getUserId());
            } else if (userId != null) {
                balancePayRequest.setUserId(userId);
            }

            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(balancePayRequest);
            HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                    "api/user/pay/balancePay/", request,
                    new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int requestCode, Object object) {
                            dismissProgressDialog();
                            Toast.makeText(OrderPaySelectPayChannel.this,
                                    "余额支付成功", Toast.LENGTH_SHORT).show();
                            paySuccess();
                            UtilSharedPreference.saveBoolean(
                                    OrderPaySelectPayChannel.this,
                                    "isDeleteSuccess", true);
                        }

                        @Override
                        public void onError(int requestCode, String errorString) {
                            super.onError(requestCode, errorString);
                            dismissProgressDialog();
                            Toast.makeText(OrderPaySelectPayChannel.this,
                                    "余额支付失败，" + errorString, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } else {
            Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(OrderPaySelectPayChannel.this, "检测到您未安装微信，请先安装微信",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
        if ((mUserAccountInfoResponse != null)) {
            showProgressDialog();
            orderPushPayRequest.setCouponIds(saleList);
            // Online channels send the spend portions as balance and bursary, not the full account
            // totals that balancePay and offLinePay send.
            orderPushPayRequest.setBalance(balanceMoney + "");
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary(bursaryMoney + "");
            // orderamount is the remainder still owed after coupon, bursary and balance, as left
            // in mTradePriceTmp by goPay's getSelectBalance.
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");
            orderPushPayRequest.setOrderdescription("来自老师好的订单");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
            // 如果是学生下单
            if (mAccount != null) {
                orderPushPayRequest.setUserid("" + mAccount.getUserId());
            } else if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }

        } else {
            // With no account info, a logged-in user is stopped because balances could not be
            // loaded. A guest pays the whole remainder with zero balance and bursary, identified
            // by userId.
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();

            if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance("0");
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary("0");
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");
            orderPushPayRequest.setOrderdescription("来自老师好的订单");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(orderPushPayRequest);

        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/wxPayOrder/", request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object object) {
                        dismissProgressDialog();
                        // This callback only launches WeChat. Success is picked up later in
                        // onStart through the weixin preference flag, not here.
                        WxOrderPushPayResponse response = (WxOrderPushPayResponse) object;
                        if (response != null) {
                            PayReq req = new PayReq();
                            req.appId = response.getAppid();
                            req.partnerId = response.getPartnerid();
                            req.prepayId = response.getPrepayid();
                            req.nonceStr = response.getNoncestr();
                            req.timeStamp = response.getTimestamp();
                            req.packageValue = response.getPackages();
                            req.sign = response.getSign();
                            // The server-supplied app id is registered with the SDK before
                            // sendReq, and each call to this method registers it again.
                            api.registerApp(req.appId);
                            api.sendReq(req);
                        }
                    }

                    @Override
                    public void onError(int requestCode, String errorString) {
                        super.onError(requestCode, errorString);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + errorString, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 银联支付
     */
    private void yinlianPay() {
        // Builds the same request and guest split as weixinPay, but posts it to the UnionPay order
        // endpoint.
        OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();

        if ((mUserAccountInfoResponse != null)) {
            showProgressDialog();
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance(balanceMoney + "");
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary(bursaryMoney + "");
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");
            orderPushPayRequest.setOrderdescription("来自老师好的订单");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");

            // 如果是学生下单
            if (mAccount != null) {
                orderPushPayRequest.setUserid("" + mAccount.getUserId());
            } else if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }

        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();

            if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance("0");
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary("0");
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");
            orderPushPayRequest.setOrderdescription("来自老师好的订单");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(orderPushPayRequest);

        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/newUnPayOrder/", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object object) {
                        dismissProgressDialog();
                        OrderPushPayResponse response = (OrderPushPayResponse) object;
                        if (response != null) {
                            // Starts the UnionPay control with the server's tn. Its outcome
                            // returns through onActivityResult as the pay_result extra.
                            UPPayAssistEx.startPayByJAR(
                                    OrderPaySelectPayChannel.this,
                                    com.unionpay.uppay.PayActivity.class, null, null,
                                    response.getTn(), "00");
                        }
                    }

                    @Override
                    public void onError(int requestCode, String errorString) {
                        super.onError(requestCode, errorString);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + errorString, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void alipay() {
        AlipayOrderRequest alipayOrderRequest = new AlipayOrderRequest();

        Resources resources = Bu54Application.getInstance().getApplicationContext()
                .getResources();
        // The application name from resources prefixes both the body and the subject text of the
        // Alipay request.
        String appName = resources.getString(R.string.app_name);
        if ((mUserAccountInfoResponse != null)) {
            showProgressDialog();
            alipayOrderRequest.setCouponIds(saleList);
            alipayOrderRequest.setBalance(balanceMoney + "");
            alipayOrderRequest.setBody(appName + "订单支付");
            alipayOrderRequest.setBursary(bursaryMoney + "");
            alipayOrderRequest.setTeacheraId(mTeacherId);
            alipayOrderRequest.setOrderamount(mTradePriceTmp + "");
            alipayOrderRequest.setOrderid(mTradeNum);
            alipayOrderRequest.setSubjectName(appName + "账户充值");
            // 如果是学生下单
            if (mAccount != null) {
                alipayOrderRequest.setUserid("" + mAccount.getUserId());
            } else if (userId != null) {
                alipayOrderRequest.setUserid(userId);
            }

        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();

            if (userId != null) {
                alipayOrderRequest.setUserid(userId);
            }
            alipayOrderRequest.setCouponIds(saleList);
            alipayOrderRequest.setBalance("0");
            alipayOrderRequest.setBody(appName + "订单支付");
            alipayOrderRequest.setBursary("0");
            alipayOrderRequest.setTeacheraId(mTeacherId);
            alipayOrderRequest.setOrderamount(mTradePriceTmp + "");
            alipayOrderRequest.setOrderid(mTradeNum);
            alipayOrderRequest.setSubjectName(appName + "账户充值");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(alipayOrderRequest);

        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/alipayOrderPushDD/", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object object) {
                        dismissProgressDialog();
                        OrderPushPayResponse response = (OrderPushPayResponse) object;
                        if (response != null) {
                            // mHandler is handed to PayHelper along with the tn; the handler's
                            // case 1 parses a result of the form resultStatus={...};memo=.
                            PayHelper.payByAlipay(OrderPaySelectPayChannel.this,
                                    mHandler, response.getTn());
                        }
                    }

                    @Override
                    public void onError(int requestCode, String errorString) {
                        super.onError(requestCode, errorString);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + errorString, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 线下支付
     */
    private void offLinePay() {
        OfflinePayPayRequest offlinePayPayRequest = new OfflinePayPayRequest();

        if ((mUserAccountInfoResponse != null)) {
            showProgressDialog();

            // Like balancePay, the logged-in path sends the full balance and bursary plus the
            // spend portions, and sends the remaining amount as money.
            offlinePayPayRequest.setCouponIds(saleList);
            offlinePayPayRequest.setBalance(mUserAccountInfoResponse.getAmount());
            offlinePayPayRequest.setBalanceMoney(balanceMoney + "");
            offlinePayPayRequest.setBursary(mUserAccountInfoResponse.getBursary());
            offlinePayPayRequest.setBursaryMoney(bursaryMoney + "");
            offlinePayPayRequest.setOrderid(mTradeNum);
            offlinePayPayRequest.setTeacherId(mTeacherId);
            // 如果是学生下单
            if (mAccount != null) {
                offlinePayPayRequest.setUserId("" + mAccount.getUserId());
            } else if (userId != null) {
                offlinePayPayRequest.setUserId(userId);
            }
            offlinePayPayRequest.setBeforeorderNum("");
            offlinePayPayRequest.setMoney(mTradePriceTmp + "");
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();

            if (userId != null) {
                offlinePayPayRequest.setUserId(userId);
            }
            offlinePayPayRequest.setCouponIds(saleList);
            offlinePayPayRequest.setBalance("0");
            offlinePayPayRequest.setBalanceMoney("0");
            offlinePayPayRequest.setBursary("0");
            offlinePayPayRequest.setBursaryMoney("0");
            offlinePayPayRequest.setOrderid(mTradeNum);
            offlinePayPayRequest.setTeacherId(mTeacherId);
            offlinePayPayRequest.setBeforeorderNum("");
            offlinePayPayRequest.setMoney(mTradePriceTmp + "");
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(offlinePayPayRequest);

        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/offlinePay/", request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object object) {
                        // On success it stores isDeleteSuccess, opens the result screen with type
                        // 0 (paySuccess uses 1), and finishes.
                        dismissProgressDialog();
                        UtilSharedPreference.saveBoolean(
                                OrderPaySelectPayChannel.this,
                                "isDeleteSuccess", true);
                        Intent intent1 = new Intent(OrderPaySelectPayChannel.this,
                                PayResultNewActivity.class);
                        intent1.putExtra("type", 0);
                        startActivity(intent1);
                        finish();
                    }

                    @Override
                    public void onError(int requestCode, String errorString) {
                        // Unlike the other pay callbacks, it does not call super.onError before
                        // dismissing and showing the toast.
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "下单失败" + errorString, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void unlinePaySuccess() {
        // Acts only when an account is cached. It shows a non-cancelable dialog whose single
        // button sets result 4611, opens the order list and finishes.
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(
                OrderPaySelectPayChannel.this);
        builder.setMessage("恭喜，您的订单已经提交。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton(
                "我的订单",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        setResult(4611);
                        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                                MyOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        CustomDialog customDialog = builder.create();
        // Both flags are turned off so that only the button can close the dialog.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    /**
     * Shared success exit for balance, Alipay, UnionPay and the WeChat flag: opens the result
     * screen with type 1 and finishes this activity.
     */
    private void paySuccess() {
        Intent intent1 = new Intent(OrderPaySelectPayChannel.this,
                PayResultNewActivity.class);
        intent1.putExtra("type", 1);
        startActivity(intent1);
        finish();
    }

    private void showOfflinePayRemind(final boolean isStartPasswd) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                OrderPaySelectPayChannel.this);
        builder.setMessage("您确认要进行线下支付吗？  \n如采用线下支付，我们的工作人员会电话联系您。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources()
                        .getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // true means balance is being spent, so the password screen comes first
                        // with request 96, and onActivityResult then calls offLinePay.
                        if (isStartPasswd) {
                            Intent intent = new Intent(
                                    OrderPaySelectPayChannel.this,
                                    AddCardActivity.class);
                            intent.putExtra("type", 3);
                            startActivityForResult(intent, 96);
                        } else {
                            offLinePay();
                        }

                        dialog.dismiss();
                        dialog.cancel();

                    }
                }).setNegativeButton(
                "取消",
                null);

        builder.create().show();
    }

    private void getUserInfor() {
        UserInfoRequest request = new UserInfoRequest();
        // Only a cached account gets balance data; guests keep mUserAccountInfoResponse null.
        if (mAccount != null) {
            request.setUserId("" + mAccount.getUserId());

            ZJsonRequest zsonRequest = ZJsonRequest.getDefault();
            zsonRequest.setData(request);
            HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                    "api/user/pay/accountInfo/", zsonRequest,
                    new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int requestCode, Object object) {
                            mUserAccountInfoResponse = (UserAccountInfoResponse) object;
                            proceessUserAccountInfoResponse(mUserAccountInfoResponse);
                        }

                        // Errors are ignored, so mUserAccountInfoResponse keeps its previous
                        // value, which is null on a first failure.
                        @Override
                        public void onError(int requestCode, String errorString) {
                        }
                    });
        }

    }

    private void proceessUserAccountInfoResponse(
            UserAccountInfoResponse response) {
        if (response != null) {
            stipend = mUserAccountInfoResponse.getBursary();

            DecimalFormat df = new DecimalFormat("#.##");
            // The shown balance is amount minus preamount, rounded to two places; for example,
            // "120.5" - "20.25" = 100.25. The bursary label shows the raw string. It reads the
            // field, which is the same object getUserInfor passes in.
            double d = Double.parseDouble(mUserAccountInfoResponse.getAmount())
                    - Double.parseDouble(mUserAccountInfoResponse
                    .getPreamount());
            account_balance = Double.parseDouble(df.format(d));

            mBalancepayZhuxueCheckBox.setText("助学金(" + stipend + "元)");
            mBalancepayBalanceCheckBox.setText("账户余额 (" + account_balance + "元)");
        }
    }

    /**
     * 每次支付方式选中和取消后应当设置各个支付方式的支付金额
     *
     * @return 获取选中的余额支付金额(包含助学金)
     */
    private double getSelectBalance() {
        // Callers must reset mTradePriceTmp first (goPay sets it to mTradePrice) because this
        // subtracts from its current value. With no coupon selected, mSaleMoney and saleList keep
        // what getPrice last stored.
        DecimalFormat df = new DecimalFormat("#.##");
        double moneyResult = 0; // 返回的金额结果

        // 设置优惠钱
        if (selectedSale != null) {
            // Coupon money is truncated to whole units, so "20.5" gives 20.
            mSaleMoney = (int) Double.parseDouble(selectedSale.getMoney());
            saleList = selectedSale.getId();
        }

        mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                .subtract(new BigDecimal(mSaleMoney))).doubleValue();
        mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
        // When the coupon exceeds the price, nothing is drawn from the funds and 0 is returned
        // before balanceMoney and bursaryMoney are touched.
        if (mTradePriceTmp < 0) {
            mTradePriceTmp = 0;
            return moneyResult;
        }

        // The bursary is drawn first, then the balance. Example: with a remainder of 80, a bursary
        // of 30 gives bursaryMoney 30 and a remainder of 50; a balance of 60 then gives
        // balanceMoney 50 and a remainder of 0. The return value is 30 + 60 = 90.
        double helpMoney = 0; // 助学金
        if (mBalancepayZhuxueCheckBox.isChecked()) {
            // 选中助学金，且小于等于应付款
            if (mUserAccountInfoResponse != null) {
                helpMoney = Double.parseDouble(mUserAccountInfoResponse.getBursary());
                moneyResult += (helpMoney);

                if (helpMoney >= mTradePriceTmp) {
                    // 助学金足够
                    bursaryMoney = mTradePriceTmp;
                    mTradePriceTmp = 0;
                } else {
                    // 助学金不足
                    bursaryMoney = helpMoney;
                    mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                            .subtract(new BigDecimal(helpMoney)))
                            .doubleValue();
                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }
            }

        } else {
            // 未选助学金时不使用助学金支付
            bursaryMoney = 0;
        }

        // account_balance is amount minus preamount from proceessUserAccountInfoResponse, and it
        // stays 0 until account info has loaded.
        double balance = 0;
        if (mBalancepayBalanceCheckBox.isChecked()) {
            // 选中账户余额，且小于或等于应付款
            if (mUserAccountInfoResponse != null) {
                balance = account_balance;
                moneyResult += (balance);
                if (balance >= mTradePriceTmp) {
                    // 账户余额足够
                    balanceMoney = mTradePriceTmp;
                    mTradePriceTmp = 0;
                } else {
                    // 账户余额不足
                    balanceMoney = balance;
                    mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                            .subtract(new BigDecimal(balance))).doubleValue();
                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }
            }
        } else {
            balanceMoney = 0;
        }
        return moneyResult;
    }

    /**
     * InvoiceSetting opens in both outcomes. On success it receives the server's InvoicesVO for
     * prefilling; on error it gets only the order id.
     */
    private void geInvoiceInfor() {
        showProgressDialog();
        InvoicesVO request = new InvoicesVO();
        request.setOrder_id(mTradeNum);
        if (mAccount != null) {
            request.setCreate_user_id("" + mAccount.getUserId());
        }
        ZJsonRequest zsonRequest = ZJsonRequest.getDefault();
        zsonRequest.setData(request);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this, "api/user/invoices/show/",
                zsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int requestCode, Object object) {
                        dismissProgressDialog();
                        InvoicesVO request = (InvoicesVO) object;
                        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                                InvoiceSetting.class);
                        intent.putExtra("orderId", mTradeNum);
                        intent.putExtra("invoiceDetail", request);
                        startActivityForResult(intent,
                                REQUEST_CODE_GO_INVOIVESETTING);
                    }

                    @Override
                    public void onError(int requestCode, String errorString) {
                        dismissProgressDialog();
                        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                                InvoiceSetting.class);
                        intent.putExtra("orderId", mTradeNum);
                        startActivityForResult(intent,
                                REQUEST_CODE_GO_INVOIVESETTING);
                    }
                });
    }

    /**
     * The blocks below run one after another and are not exclusive. Only the coupon branch returns
     * early, so a 111 result also passes through the password, pay_result and invoice checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result code 211 carries the chosen coupon whatever the request code is, and data must
        // hold couponList. The labels update now and the coupon count is refetched.
        if (resultCode == 211) {
            // 获取选好的优惠券
            selectedSale = (UserCouponVO) data.getSerializableExtra("couponList");
            setPriceText();
            requestCouponInfo();
            return;

        } else if (resultCode == 111) {
            // Result 111 returning to request codes 95–99 (AddCardActivity) resumes the channel
            // that goPay or showOfflinePayRemind deferred.
            if (requestCode == 99) {
                balancePay();
            } else if (requestCode == 98) {
                alipay();
            } else if (requestCode == 97) {
                yinlianPay();
            } else if (requestCode == 96) {
                offLinePay();
            } else if (requestCode == 95) {
                weixinPay();
            }
        }

        // Result 1 with pay_passwd stores the new password locally, so goPay's password check
        // passes without refetching account info.
        if (data != null && data.getExtras() != null && resultCode == 1
                && mUserAccountInfoResponse != null) {
            // 如果是新设置密码成功获得密码
            String newPWD = data.getStringExtra("pay_passwd");
            mUserAccountInfoResponse.setPay_pwd(newPWD);
        }


        // Any pay_result other than success or fail opens the failure screen here.
        if (data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("pay_result");
            // success and fail are handled once, by the payment control block below.
            if (result != null && !"success".equalsIgnoreCase(result)
                    && !"fail".equalsIgnoreCase(result)) {
                Intent intent = new Intent(OrderPaySelectPayChannel.this,
                        PayResultActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }


        // RESULT_OK from InvoiceSetting shows the details, stores the returned pid and posts it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GO_INVOIVESETTING:
                    if (data != null) {
                        InvoicesVO invoicesVO = (InvoicesVO) data
                                .getSerializableExtra("invoiceDetail");
                        setInvoiceInfo(invoicesVO);
                        pid = data.getIntExtra("pid", 0);
                        sendInvoices(1);
                    } else {
                        // A missing result intent counts as a cancel. Unchecking fires
                        // onCheckedChanged with false, which posts sendInvoices(2) and hides the
                        // details.
                        mFaPiaoCheckBox.setChecked(false);
                    }

                    break;

                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // The uncheck also goes through onCheckedChanged, so the server is told the invoice
            // was dropped.
            if (requestCode == REQUEST_CODE_GO_INVOIVESETTING) {
                // 取消设置发票之后消除原来选中状态
                mFaPiaoCheckBox.setChecked(false);
            }

        }

        // 处理银联手机支付控件返回的支付结果
        if (data == null) {
            return;
        }

        // msg stays empty for any pay_result other than the three values below, and that empty
        // text is still shown as a toast.
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        if (data.getExtras() == null
                || data.getExtras().getString("pay_result") == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        // UnionPay success takes the same exit as the balance and Alipay successes and stores
        // isDeleteSuccess.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            paySuccess();
            UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this,
                    "isDeleteSuccess", true);
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            Intent intent = new Intent(OrderPaySelectPayChannel.this,
                    PayResultActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void setInvoiceInfo(InvoicesVO request) {
        if (request != null) {
            mInvoiceDetailLayout.setVisibility(View.VISIBLE);

            String invoices_type = request.getInvoices_type();
            // Only recognised codes update the labels: type "0", and content "0" or "1". Empty or
            // other values leave the previous text in place.
            if (!TextUtils.isEmpty(invoices_type)
                    && "0".equalsIgnoreCase(invoices_type)) {
                mInvoiceResultType.setText("发票类型：普通发票");
            }

            String invoices_head = request.getInvoices_head();
            if (!TextUtils.isEmpty(invoices_head)) {
                mInvoiceResultHead.setText("发票抬头：" + invoices_head);
            }

            String invoices_content = request.getInvoices_content();
            if (!TextUtils.isEmpty(invoices_content)
                    && "0".equalsIgnoreCase(invoices_content)) {
                mInvoiceResultContent.setText("发票内容：教育咨询费");
            } else if (!TextUtils.isEmpty(invoices_content)
                    && "1".equalsIgnoreCase(invoices_content)) {
                mInvoiceResultContent.setText("发票内容：教育信息费");
            }

            String address = request.getAddress();
            if (!TextUtils.isEmpty(address)) {
                mInvoiceResultAddress.setText("邮寄地址：" + address);
            }

            String code = request.getCode();
            if (!TextUtils.isEmpty(code)) {
                mInvoiceResultCode.setText("邮     编：" + code);
            }
        }
    }

    /**
     * 提示未设置支付密码
     */
    private void noticeUserSettingPWD() {
        // "Open now" goes to goSettingPWD, and the other button only closes the dialog. Either way
        // the payment goPay was about to start is not resumed.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                OrderPaySelectPayChannel.this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(
                getResources().getString(R.string.openNow),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goSettingPWD();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.openLater),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    private void goSettingPWD() {
        // The password screen opens with request code 1 only after AuthUtils.thirdBind reports
        // success; its result code 1 is read in onActivityResult.
        AuthUtils.thirdBind(OrderPaySelectPayChannel.this, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                Intent intent = new Intent(OrderPaySelectPayChannel.this, SettingPayWDActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void requestCouponInfo() {
        PageVO orderReq = new PageVO();
        orderReq.setOrderId(mTradeNum);
        // Always asks for page 1 of this order's coupons. The progress dialog shown below is
        // dismissed by couponCallBack in onSuccess, onError or onFinshed.
        orderReq.setPage(1);
        if (mAccount != null) {
            orderReq.setUserId("" + mAccount.getUserId());
        } else if (userId != null) {
            orderReq.setUserId(userId);
        }

        ZJsonRequest zsonRequest = ZJsonRequest.getDefault();
        zsonRequest.setData(orderReq);
        zsonRequest.setObjId("PageVO");
        showProgressDialog();
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "/api/user/coupon/list", zsonRequest, couponCallBack);
    }

    private BaseRequestCallback couponCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestCode, Object object) {
            dismissProgressDialog();
            if (object == null) {
                return;
            }
            List<UserCouponVO> couponVOList = (List<UserCouponVO>) object;
            if (couponVOList != null && couponVOList.size() > 0) {
                // The available-coupon count comes from yy_num on the first element, not from the
                // list size; an empty list or a non-positive count shows 0.
                if (couponVOList.get(0).getYy_num() > 0) {
                    tvCouponsNum.setText(couponVOList.get(0).getYy_num() + "张可用");
                } else {
                    tvCouponsNum.setText("0张可用");
                }
            } else {
                tvCouponsNum.setText("0张可用");
            }

            // Once the count arrives, refreshes the coupon amount label and the total.
            setPriceText();

        }

        @Override
        public void onError(int requestCode, String errorString) {
            dismissProgressDialog();
            tvCouponNum.setText("0元");
        }

        @Override
        public void onFinshed(int requestCode, Object object) {
            super.onFinshed(requestCode, object);
            dismissProgressDialog();

        }
    };

    /**
     * Writes getPrice's string to the total label; it does not touch the coupon amount label.
     */
    private void setPirceText() {
        mpay_total.setText(getPrice());
    }

    /**
     * Recomputes from mTradePrice every time, so repeated calls give the same result. It resets
     * mSaleMoney and saleList when no coupon is chosen, and returns "0" as soon as one selected
     * source covers the rest. Example: price 100, coupon 20, bursary 30 gives "50.0"; also
     * selecting a balance of 60 gives "0".
     */
    private String getPrice() {
        // 计算优惠后的钱
        mTradePriceTmp = mTradePrice;

        DecimalFormat df = new DecimalFormat("#.##");
        if (selectedSale != null) {
            mSaleMoney = (int) Double.parseDouble(selectedSale.getMoney());
            saleList = selectedSale.getId();
        } else {
            mSaleMoney = 0;
            saleList = "";
        }

        mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                .subtract(new BigDecimal(mSaleMoney))).doubleValue();
        mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
        // A coupon larger than the price shows "0" without looking at the fund boxes.
        if (mTradePriceTmp < 0) {
            return "0";
        }

        if (mBalancepayZhuxueCheckBox.isChecked()) {
            // 选中助学金，且小于等于应付款
            if (mUserAccountInfoResponse != null) {
                double money = Double.parseDouble(mUserAccountInfoResponse
                        .getBursary());
                if (money >= mTradePriceTmp) {
                    // 助学金足够
                    return "0";
                } else {
                    // 助学金不足
                    mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                            .subtract(new BigDecimal(money))).doubleValue();
                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }
            }
        }
        if (mBalancepayBalanceCheckBox.isChecked()) {
            // 选中账户余额，且小于或等于应付款
            if (mUserAccountInfoResponse != null) {
                // account_balance is 0 until account info loads, so until then the balance box
                // cannot reduce the total.
                if (account_balance >= mTradePriceTmp) {

                    // 账户余额足够
                    return "0";
                } else {
                    // 账户余额不足
                    mTradePriceTmp = (new BigDecimal(mTradePriceTmp)
                            .subtract(new BigDecimal(account_balance)))
                            .doubleValue();
                    mTradePriceTmp = Double.parseDouble(df.format(mTradePriceTmp));
                }
            }
        }
        // Returned through string concatenation, so whole amounts show with one decimal, for
        // example "50.0".
        return mTradePriceTmp + "";
    }

    private void setPriceText() {
        // The coupon amount label is shown only while a coupon is selected, and the total is then
        // refreshed.
        if (selectedSale == null) {
            tvCouponNum.setVisibility(View.GONE);
        } else {
            tvCouponNum.setVisibility(View.VISIBLE);
            tvCouponNum.setText(selectedSale.getMoney() + "元");
        }

        setPirceText();
    }

    private void RequestOrderDetail(String orderid) {
        // The progress dialog shown here is dismissed in onRequestOrderDetailCallback's onSuccess
        // or onError.
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        UserInfoRequest user = new UserInfoRequest();
        user.setPayOrderId(orderid);

        request.setData(user);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/second/payorder/detail", request,
                onRequestOrderDetailCallback);
    }

    private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object object) {
            dismissProgressDialog();
            // Stored before initValue, which fills the detail fields only when mOrderDetail is
            // non-null. The coupon request follows, so its total uses the server price.
            mOrderDetail = (PayOrderResponseVO) object;
            initValue();
            requestCouponInfo();
        }

        @Override
        public void onError(int requestCode, String errorString) {
            dismissProgressDialog();
            super.onError(requestCode, errorString);
        }

        // An empty override, so the base class's onFinshed is not run for this request.
        @Override
        public void onFinshed(int requestCode, Object object) {

        }
    };
}
