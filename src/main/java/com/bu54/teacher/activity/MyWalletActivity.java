/*
 * Shows the teacher's income account (available amount, frozen pre-income and xuedou balance) and
 * drives the withdrawal flow. Account info is fetched from the server on every onStart and cached
 * in mUserAccountInfoResponse, which the click handlers, the card-list step and onActivityResult
 * all read or update. Withdrawing requires loaded info: with no pay password the user is sent
 * through AuthUtils.thirdBind to SettingPayWDActivity; otherwise a withdraw request is posted, and
 * on success the card list is fetched to pick WithdrawMoneyActivity, AddCardActivity or
 * SettingPayWDActivity. The clickble flag blocks repeated withdraw taps until a dialog button, a
 * withdraw error or the card-list request finishing clears it.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.WithdrawPayRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class MyWalletActivity extends BaseActivity implements
        View.OnClickListener {
    
    /**
     * Available balance, written only when the server returns a non-empty amount.
     */
    private TextView mTextViewAmount;
    /**
     * Frozen pre-income. It is also clickable and opens the explanation dialog.
     */
    private TextView mTextViewAmountFreeze;
    private TextView mTextViewAmountXuedou;
    /**
     * Null until the first account request succeeds. Withdraw taps are ignored until then, and the
     * bank-card screen is opened without this extra.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse; //个人的帐户信息
	private CustomTitle mCustom;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics event recorded each time the wallet screen is created.
        MobclickAgent.onEvent(this, "wodeqianbao_enter");
		mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_mywallet);
        // The content layout must be attached before initViews, because findViewById searches this
        // view tree.
        setContentView(mCustom.getMViewGroup());
        
		 initActionBar();
        initViews();        
    }

    private void initActionBar() {
		mCustom.setTitleText("我的收入");
		mCustom.setRightText("提现");
		// Both title halves route to onClick, which tells them apart by their view ids.
		mCustom.getrightlay().setOnClickListener(this);
		mCustom.getleftlay().setOnClickListener(this);
	}
    
    private void initViews(){
        mTextViewAmount=(TextView)findViewById(R.id.textview_amount);
        mTextViewAmountFreeze=(TextView)findViewById(R.id.textview_amount_freeze);
        mTextViewAmountXuedou=(TextView)findViewById(R.id.textview_amount_xuedou);
        
        
        findViewById(R.id.textview_zhexian).setOnClickListener(this);
        findViewById(R.id.button_mycard).setOnClickListener(this);
        findViewById(R.id.button_mydetail).setOnClickListener(this);
        
        // Clears the "weixin" preference on creation. onStart clears it again whenever it is set,
        // so the flag is false after each start.
        UtilSharedPreference.saveBoolean(this,"weixin", false);
        mTextViewAmountFreeze.setOnClickListener(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if(UtilSharedPreference.getBooleanValue(this,"weixin")){
        	 UtilSharedPreference.saveBoolean(this,"weixin", false);
        }
        

        // The account is refetched on every start, so the amounts refresh after returning from
        // withdraw, card or password screens.
        getUserInfor();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_standard_leftlay:
		    finish();
		    break;		
        case R.id.ab_standard_rightlay:
            MobclickAgent.onEvent(this, "wodeqianbao_tixian_click");
            // Withdraw taps before account info has loaded do nothing and leave clickble
            // unchanged.
            if(mUserAccountInfoResponse!=null){
                // The guard drops a second tap while a dialog or request from the first one is
                // still pending.
                if(!clickble){
                    return;
                }
                clickble=false;
                // An empty pay_pwd means no payment password exists yet, so the user is offered
                // password setup before any withdraw request is sent.
                if(TextUtils.isEmpty(mUserAccountInfoResponse.getPay_pwd())){
                    settingPWDialog();
                }else{
                    requestWithDraw();
                }
            }
            break;
            
        case R.id.textview_amount_freeze:
            showPromptDialog();
            break;
        case R.id.textview_zhexian:
            Intent intent=new Intent(this,XuedouZhexianActivity.class);
            startActivity(intent);
            break;
        case R.id.button_mycard:
            intent=new Intent(this,MyBankCardActivity.class);
            // The card screen receives the account info only once it has loaded.
            if(mUserAccountInfoResponse!=null){
                intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
            }
            startActivity(intent);
            break;
        case R.id.button_mydetail:
            MobclickAgent.onEvent(this, "wodeqianbao_shouzhimingxi_click");
            intent=new Intent(this,PaymentIncomeDetailActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置新的支付密码
     */
    private void settingPWDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(MyWalletActivity.this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setPositiveButton(getResources().getString(R.string.openNow), 
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Password setup is started from thirdBind's success callback with request
                        // code 1001. onActivityResult then copies the new password into the cached
                        // account info.
                        AuthUtils.thirdBind(MyWalletActivity.this, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int statusCode, Object object) {
                                Intent intent = new Intent(
                                        MyWalletActivity.this,
                                        SettingPayWDActivity.class);
                                startActivityForResult(intent, 1001);
                            }
                        });
                        // clickble is reset right after thirdBind is called, not when its callback
                        // runs, so the withdraw button works again at once.
                        clickble=true;
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.openLater), 
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickble=true;
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                });
        // A dialog shown on a finishing activity can fail to attach its window, so it is skipped
        // then.
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    
    /**
     * 未解冻金额的解释
     */
    private void showPromptDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(MyWalletActivity.this);     
        builder.setShowXX(true);
        builder.setTitle("说明");
        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same dimension is used for all four padding sides.
        int padSpace=getResources().getDimensionPixelSize(R.dimen.edge_distance_long);
        layout.setPadding(padSpace, padSpace, padSpace, padSpace);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The text explains that lesson fees stay frozen for 30 days and are then released
        // automatically.
        TextView textView=newTextView("学生已确认课时，课时费已到达您的账户，为保证您和学生的利益，该费用需冻结30天，到期后系统自动解冻。");
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);
        builder.setContentView(layout);
        
        CustomDialog mCustomDialog = builder.create();
        if (!isFinishing()) {
            mCustomDialog.show();
        }
    }
    
    private TextView newTextView(String text){
        TextView textview=new TextView(this);
        textview.setTextColor(getResources().getColor(R.color.text_color_black));
        // getDimensionPixelSize already yields pixels, so the size is set in PX units to avoid
        // scaling it a second time.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.textsize_normal));
        // The dimension is added as extra spacing between lines, and the multiplier of 1 leaves
        // normal line height unchanged.
        textview.setLineSpacing(getResources()
    			.getDimensionPixelSize(R.dimen.edge_distance_short), 1f);
        textview.setText(text);
        return textview;
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 comes back from password setup. A non-empty "pay_passwd" is stored, so the
        // next withdraw tap skips the setup dialog.
        if(requestCode==1001  && resultCode==Activity.RESULT_OK ){
            if(data!=null && data.hasExtra("pay_passwd")){
                String pwd=data.getStringExtra("pay_passwd");
                if(!TextUtils.isEmpty(pwd) && mUserAccountInfoResponse!=null){
                    mUserAccountInfoResponse.setPay_pwd(pwd);
                }
            }
        }else if(requestCode==10001  && resultCode==Activity.RESULT_OK ){
            Intent intent=new Intent(this,SettingPayWDActivity.class);
            startActivityForResult(intent, 1001);
        }
    }
    /**
     * 获取账户信息（收入）
     */
    private void getUserInfor() {
        Account account = GlobalCache.getInstance().getAccount();
        // A missing account or a user id of 0 ends the call before any progress dialog or request,
        // so nothing needs dismissing.
        if (account == null || account.getUserId() == 0) {
            return;
        }

        showProgressDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        // The numeric user id is sent as a string, e.g. 123 becomes "123".
        userInfoRequest.setUserId(account.getUserId() + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(userInfoRequest);
        HttpUtils_2.httpPost(this,
                "api/user/pay/newaccountInfo/",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int statusCode, Object object) {
                        // Only a UserAccountInfoResponse payload replaces the cached info. Any
                        // other payload leaves the previous info and views as they were.
                        if (object != null && object instanceof UserAccountInfoResponse) {
                            mUserAccountInfoResponse = (UserAccountInfoResponse) object;
                            if (mUserAccountInfoResponse != null) {
                                setUserInfo();
                            }
                        }

                    }

                    @Override
                    public void onFinshed(int statusCode, Object object) {
                        super.onFinshed(statusCode, object);
                        // The progress dialog is dismissed in onFinshed, so it closes whether the
                        // request succeeded or failed.
                        dismissProgressDialog();
                    }
                });
    }
    
    private void setUserInfo(){
        if(mUserAccountInfoResponse!=null){
            //设置正常可用的金额
            if(!TextUtils.isEmpty(mUserAccountInfoResponse.getAmount())){
                mTextViewAmount.setText(mUserAccountInfoResponse.getAmount());
            }
            //设置预存的金额（预收入）
            if(!TextUtils.isEmpty(mUserAccountInfoResponse.getPreamount())){
                // The frozen amount is wrapped in a label, e.g. "50" is shown as "冻结50元".
                mTextViewAmountFreeze.setText("冻结"+mUserAccountInfoResponse.getPreamount()+"元");
            }
            
            if(!TextUtils.isEmpty(mUserAccountInfoResponse.getXuedou_amount())){
                mTextViewAmountXuedou.setText(mUserAccountInfoResponse.getXuedou_amount());
            }
        }
    }
    
    /**
     * Set false when a withdraw tap is accepted. It is set true again by either password-dialog
     * button, a withdraw error, or the card-list request finishing.
     */
    private boolean clickble=true;
    /**
     * 提现
     */
    private void requestWithDraw(){
        Account account=GlobalCache.getInstance().getAccount();
        if(account==null || account.getUserId()==0){
            return;
        }        
        showProgressDialog();
        
        WithdrawPayRequest request=new WithdrawPayRequest();
        request.setUserId(account.getUserId()+"");
        ZJsonRequest zjsonRequest=ZJsonRequest.getDefault();
        zjsonRequest.setData(request);
        // A successful withdraw-check response is not read. Success simply moves on to fetching
        // bank cards, and clickble stays false until that request finishes.
        HttpUtils_2.httpPost(this, "api/user/pay/withdrawPay/into",zjsonRequest, new BaseRequestCallback() {
            public void onSuccess(int statusCode, Object object) {
                    getCardListPay();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On error the button is re-enabled and the server's message is shown as the
                // reason withdrawal is not possible.
                clickble=true;
                noticeUserNoTixian(msg);
            }      
            @Override
            public void onFinshed(int statusCode, Object object) {
                super.onFinshed(statusCode, object);
                dismissProgressDialog();
            }
        });
    }
    
    private void noticeUserNoTixian(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(MyWalletActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("我知道了", 
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                });
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    /**************获取银行卡列表******************/
    private void getCardListPay(){
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || account.getUserId() == 0) {
            return;
        }

        // A second progress dialog is shown for the card-list request and dismissed in its own
        // onFinshed.
        showProgressDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        userInfoRequest.setUserId(account.getUserId() + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(userInfoRequest);
        HttpUtils_2.httpPost(this,
                "api/user/pay/cardListPay/",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int statusCode, Object object) {
                        List<CardListPayResponse> cardList=null;
                        // Any List payload is taken as the card list without checking its
                        // elements. A missing or non-list payload becomes null, which
                        // proceessCardList treats as having no cards.
                        if (object != null && object instanceof List) {
                            cardList = (List) object;                          
                        }
                        proceessCardList(cardList);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                    }

                    @Override
                    public void onFinshed(int statusCode, Object object) {
                        super.onFinshed(statusCode, object);
                        dismissProgressDialog();
                        // clickble is reset here for both success and error, ending the withdraw
                        // sequence that began in onClick.
                        clickble=true;
                    }
                });
    }
    
    private void proceessCardList(List<CardListPayResponse> cardList){
        // With no cards, the next screen depends on the password: if one is set, AddCardActivity
        // opens with type 5; if not, SettingPayWDActivity opens with type 4 under request code
        // 1001.
        if(Util.isNullOrEmpty(cardList)){            
            // If account info was never loaded, an empty card list opens no screen.
            if (mUserAccountInfoResponse != null) {                
                if (!TextUtils.isEmpty(mUserAccountInfoResponse
                        .getPay_pwd())) {
                    Intent intent = new Intent(this,
                            AddCardActivity.class);
                    intent.putExtra("mUserAccountInfoResponse",
                            mUserAccountInfoResponse);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,
                            SettingPayWDActivity.class);
                    intent.putExtra("mUserAccountInfoResponse",
                            mUserAccountInfoResponse);
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, 1001);
                }
            }
            
        }else{
            Intent intent=new Intent(this,WithdrawMoneyActivity.class);
            // The cast selects the Serializable overload of putExtra. The runtime list object must
            // itself be serializable, or the cast throws.
            intent.putExtra("cardList", (Serializable) cardList);
            intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
            startActivity(intent);
        }
    }
    
    @Override
    public void finish() {
        // Logged on every finish, including the title's back tap, before the activity closes.
        MobclickAgent.onEvent(this, "wodeqianbao_back");
        super.finish();
    }
    
}
