/*
 * Lists the user's bound bank cards and lets them add or remove a card. The card list is fetched
 * once at creation. It is then updated in place from the results that AddCardActivity and
 * DelBankCardActivity send back, without fetching again. Adding a card requires a payment
 * password. The account info holding it comes from the launch extras or is fetched on demand by
 * getUserInfor. With no password set, the user is led through noticeUserSettingPWD and a
 * third-party binding step to SettingPayWDActivity. Analytics events are logged on entry, on the
 * add action and on finish.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyBankCardListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    private ListView lvBank;
    private MyBankCardListAdapter adapter;
    private CardListPayResponse bean;
    private List<CardListPayResponse> userInfoList;
    private Button btAddCard;
    private LinearLayout llNoCard;

    /**
     * Shared static lookup from bank name to icon drawable. Both the full and the short form of a
     * name map to the same icon, for example "中国工商银行" and "工商银行".
     */
    public static Map<String, Integer> bankIcon = new HashMap<String, Integer>();

    static {
        bankIcon.put("中国工商银行", R.drawable.bank_gongshang);
        bankIcon.put("中国建设银行", R.drawable.bank_jianse);
        bankIcon.put("工商银行", R.drawable.bank_gongshang);
        bankIcon.put("建设银行", R.drawable.bank_jianse);
        bankIcon.put("中国农业银行", R.drawable.bank_nongye);
        bankIcon.put("农业银行", R.drawable.bank_nongye);
        bankIcon.put("中国银行", R.drawable.bank_zhongguo);
        bankIcon.put("北京银行", R.drawable.bank_beijing);
        bankIcon.put("招商银行", R.drawable.bank_zhaoshang);
        bankIcon.put("中国光大银行", R.drawable.bank_guangda);
        bankIcon.put("光大银行", R.drawable.bank_guangda);
        bankIcon.put("广发银行", R.drawable.bank_guangfa);
        bankIcon.put("华夏银行", R.drawable.bank_huaxia);
        bankIcon.put("交通银行", R.drawable.bank_jiaotong);
        bankIcon.put("中国民生银行", R.drawable.bank_minsheng);
        bankIcon.put("民生银行", R.drawable.bank_minsheng);
        bankIcon.put("平安银行", R.drawable.bank_pingan);
        bankIcon.put("浦发银行", R.drawable.bank_pufa);
        bankIcon.put("兴业银行", R.drawable.bank_xingye);
        bankIcon.put("中国邮政储蓄银行", R.drawable.bank_youzheng);
        bankIcon.put("邮政储蓄银行", R.drawable.bank_youzheng);
        bankIcon.put("中信银行", R.drawable.bank_zhongxin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics event logged on each entry to this screen.
        MobclickAgent.onEvent(this, "wodeyinhangka_enter");//我的银行卡页面进入

        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.bank_view);
        mCustom.setRighImg(R.drawable.add_card_btn);
        setContentView(mCustom.getMViewGroup());
        mCustom.getrightlay().setOnClickListener(this);
        initView();
        initValue();
        // The list is fetched as soon as the views exist, while a progress dialog is shown.
        getCardList();
    }

    private void initView() {
        btAddCard = (Button) findViewById(R.id.button_add);
        btAddCard.setOnClickListener(this);
        llNoCard = (LinearLayout) findViewById(R.id.ll_no_card);
        lvBank = (ListView) findViewById(R.id.lv_bank);
        lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MyBankCardActivity.this, DelBankCardActivity.class);
                // A plain ListView has no header row, so the position indexes userInfoList
                // directly.
                intent.putExtra("cardListPayResponse", userInfoList.get(position));
                startActivityForResult(intent, 1002);
            }
        });
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels using the current screen density. For example, at
        // density 2.0, 10 dp becomes 20 px, and the result is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Cached account info whose pay_pwd tells whether a payment password exists. It is null until
     * passed in or fetched.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;

    private void initValue() {
        // May be null when the caller did not pass the extra; addCard then fetches it.
        mUserAccountInfoResponse = (UserAccountInfoResponse) getIntent().getSerializableExtra("mUserAccountInfoResponse");
        mCustom.setTitleText("我的银行卡");
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
            case R.id.button_add:
                addCard();
                break;
            default:
                break;
        }
    }

    public void addCard() {
        MobclickAgent.onEvent(this, "wodeyinhangka_tianjia_click");//我的银行卡绑定新卡
        // With a cached response, a non-empty pay_pwd goes straight to adding a card (type 7,
        // request 1001). An empty or null one asks the user to set a password first.
        if (mUserAccountInfoResponse != null) {//已知道用户是否有密码
            if (mUserAccountInfoResponse.getPay_pwd() != null && !"".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd())) {
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("type", 7);
                startActivityForResult(intent, 1001);
            } else {
                noticeUserSettingPWD();
            }
        } else {
            //请求支付密码
            getUserInfor();
        }
    }

    private void goSettingPWD() {
        /**
         * 用户未设置过密码。跳转到设置密码界面
         */
        Intent intent = new Intent(this, SettingPayWDActivity.class);
        // Request code 1; the password comes back through the result-code-1 branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are chosen by result code, except the last, which also checks the request code.
        // A returned password is stored in the cache, so the next add goes straight to the card
        // screen.
        if (data != null && data.getExtras() != null) {
            if (resultCode == 1 && mUserAccountInfoResponse != null) {
                String pay_passwd = data.getStringExtra("pay_passwd");
                mUserAccountInfoResponse.setPay_pwd(pay_passwd);
            }
        }

        if (resultCode == 1001) {//添加结果
            if (data != null) {
                CardListPayResponse card = (CardListPayResponse) data.getSerializableExtra("card");
                // The list and adapter can both be missing when the first fetch failed or returned
                // nothing. The first added card then builds them.
                if (userInfoList == null) {
                    userInfoList = new ArrayList<CardListPayResponse>();
                }
                userInfoList.add(card);
                if (adapter == null) {
                    adapter = new MyBankCardListAdapter(userInfoList, this);
                    lvBank.setAdapter(adapter);
                    lvBank.setVisibility(View.VISIBLE);
                    llNoCard.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (adapter.getCount() <= 0) {
                    lvBank.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.VISIBLE);
                } else {
                    lvBank.setVisibility(View.VISIBLE);
                    llNoCard.setVisibility(View.GONE);
                }
            }
        } else if (resultCode == 1002) {//删除结果
            if (data != null) {
                CardListPayResponse card = (CardListPayResponse) data.getSerializableExtra("card");
                if (userInfoList != null) {
                    // Removes only the first card whose card number matches the returned one.
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (userInfoList.get(i).getCard_num().equals(card.getCard_num())) {
                            userInfoList.remove(i);
                            break;
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getCount() <= 0) {
                    lvBank.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.VISIBLE);
                } else {
                    lvBank.setVisibility(View.VISIBLE);
                    llNoCard.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            goSettingPWD();
        }
    }

    private void getCardList() {
        showProgressDialog();
        final UserInfoRequest req = new UserInfoRequest();
        // Without a signed-in account, the request is sent with no user id.
        if (GlobalCache.getInstance().getAccount() != null) {
            req.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        ZJsonRequest zReq2 = ZJsonRequest.getDefault();
        zReq2.setData(req);
        HttpUtils_2.httpPost(this, "api/user/pay/cardListPay/", zReq2, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                dismissProgressDialog();
                // A null or empty result shows the no-card view instead of the list.
                userInfoList = (List<CardListPayResponse>) result;
                if (userInfoList != null && !userInfoList.isEmpty()) {
                    lvBank.setVisibility(View.VISIBLE);
                    llNoCard.setVisibility(View.GONE);
                    adapter = new MyBankCardListAdapter(userInfoList, MyBankCardActivity.this);
                    lvBank.setAdapter(adapter);
                } else {
                    lvBank.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissProgressDialog();
                Toast.makeText(MyBankCardActivity.this, "获取卡列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserInfor() {
        showProgressDialog();
        final UserInfoRequest req = new UserInfoRequest();
        if (GlobalCache.getInstance().getAccount() != null) {
            req.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        ZJsonRequest zReq2 = ZJsonRequest.getDefault();
        zReq2.setData(req);
        HttpUtils_2.httpPost(MyBankCardActivity.this, "api/user/pay/newaccountInfo/", zReq2, new BaseRequestCallback() {

            @Override
            public void onSuccess(int code, Object result) {
                dismissProgressDialog();
                // A null result closes the spinner and does nothing more. Otherwise the same
                // password check as in addCard decides the next screen.
                mUserAccountInfoResponse = (UserAccountInfoResponse) result;
                if (mUserAccountInfoResponse != null) {
                    if (mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd())) {
                        noticeUserSettingPWD();
                    } else {
                        Intent intent = new Intent(MyBankCardActivity.this, AddCardActivity.class);
                        intent.putExtra("type", 7);//7-绑定卡
                        startActivityForResult(intent, 1001);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissProgressDialog();
                Toast.makeText(MyBankCardActivity.this, "获取账户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void noticeUserSettingPWD() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.openNow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password screen opens only after the third-party binding reports
                        // success; the dialog is closed right away without waiting for it.
                        AuthUtils.thirdBind(MyBankCardActivity.this, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int code, Object result) {
                                goSettingPWD();
                            }
                        });
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.openLater),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void finish() {
        // Logs the exit event on every path that calls finish(), including the title bar's back
        // button.
        MobclickAgent.onEvent(this, "wodeyinhangka_back");//银行列表页面点击退出
        super.finish();
    }
}
