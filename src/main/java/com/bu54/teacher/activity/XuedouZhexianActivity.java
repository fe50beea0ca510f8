/*
 * Shows the signed-in user's bean balance and posts a conversion of an entered amount of it.
 * onCreate builds the screen and then fetches the balance from "api/user/pay/accountInfo/". That
 * response is kept in mUserAccountInfoResponse, shown in mTextViewAmount, and copied into the
 * input by button_amount. button_ok checks the input (non-empty, digits only, at least 100) and
 * calls zhexian, which posts user id and amount to "/xuedou/tomoney" and closes the screen on
 * success. Each request shows the progress dialog before it is sent and dismisses it in onFinshed.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.XuedouAccountVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

/**
 * 学豆账户折现
 * <p/>
 * user_id,
 * amount
 *
 */

public class XuedouZhexianActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    private View mButtonOk;
    private EditText mEditTextTixianAmount;
    private TextView mTextViewAmount;
    private View mButtonAmount;
    /**
     * Stays null until the balance request's onSuccess assigns it, so button_amount does nothing
     * before then.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        // The screen layout is placed inside the CustomTitle's view group, and that group becomes
        // the content view, so the findViewById calls in findViews work only after setContentView.
        mCustom.setContentLayout(R.layout.activity_xuedou_zhexian);
        this.setContentView(mCustom.getMViewGroup());
        initActionBar();
        // Views must be bound before requestAccountBalance, because its callback writes into
        // mTextViewAmount.
        findViews();
        requestAccountBalance();

    }

    private void findViews() {
        mEditTextTixianAmount = (EditText) findViewById(R.id.edittext_tixian_amount);
        mTextViewAmount = (TextView) findViewById(R.id.textview_amount);
        mButtonAmount = findViewById(R.id.button_amount);
        mButtonOk = findViewById(R.id.button_ok);
        mButtonAmount.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
    }

    private void initActionBar() {
        mCustom.setTitleText("折现");
        // The title's left area is routed to this activity's onClick, where the
        // ab_standard_leftlay case finishes the screen.
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                Intent i = new Intent(this, XuedouZhexianActivity.class);
                break;
            case R.id.button_ok:

                // Checks run in order and each failure shows a toast and returns before any
                // request: empty text first, then non-digit characters, then an amount below 100.
                if(TextUtils.isEmpty(mEditTextTixianAmount.getText())){
                    Toast.makeText(this,"请输入学豆数量", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isDigitsOnly rejects signs, spaces and decimal points, so "-5" or "1.5" stop
                // here.
                if(!TextUtils.isDigitsOnly(mEditTextTixianAmount.getText())){
                    Toast.makeText(this,"请输入正确的学豆数量", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    long amount = Long.parseLong(mEditTextTixianAmount.getText().toString());
                    // 99 or less is rejected, so "99" shows the minimum-amount toast and "100"
                    // passes on to zhexian.
                    if (amount <= 99) {
                        Toast.makeText(this,"折现学豆不可低于100", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // zhexian sends the raw field text rather than the parsed long. "0100" parses to
                // 100 and passes the check, and the server then receives "0100".
                zhexian();
                break;
            case R.id.button_amount:
                if (mUserAccountInfoResponse != null) {
                    // Fills the input with the full balance string and puts the cursor after its
                    // last character.
                    mEditTextTixianAmount.setText(mUserAccountInfoResponse.getXuedou_amount());
                    mEditTextTixianAmount.setSelection(mUserAccountInfoResponse.getXuedou_amount().length());
                }
                break;


        }
    }

    /**
     * 请求 账户余额
     */
    private void requestAccountBalance() {
        showProgressDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        // The numeric user id is turned into a String by concatenating it with an empty string.
        userInfoRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");// 当前用户ID
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(userInfoRequest);
        HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object obj) {
                        // The callback's result is cast to UserAccountInfoResponse; the balance
                        // label is updated only when the result is non-null.
                        mUserAccountInfoResponse = (UserAccountInfoResponse) obj;
                        if (mUserAccountInfoResponse != null) {
                            mTextViewAmount.setText(mUserAccountInfoResponse.getXuedou_amount());
                        }
                    }

                    @Override
                    public void onError(int resultCode, String message) {
                        super.onError(resultCode, message);
                    }

                    @Override
                    public void onFinshed(int resultCode, Object obj) {
                        super.onFinshed(resultCode, obj);
                        // The progress dialog shown at the start of requestAccountBalance is
                        // dismissed here rather than in onSuccess or onError.
                        dismissProgressDialog();
                    }

                });
    }

    private void zhexian() {

        showProgressDialog();
        XuedouAccountVO xuedouAccountVO = new XuedouAccountVO();
        xuedouAccountVO.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        // The amount is taken from the field again at send time, as the unparsed text.
        xuedouAccountVO.setAmount(mEditTextTixianAmount.getText().toString());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(xuedouAccountVO);
        HttpUtils_2.httpPost(this, "/xuedou/tomoney",
                request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object obj) {
                        Toast.makeText(XuedouZhexianActivity.this,"折现成功",Toast.LENGTH_SHORT).show();
                        // After a successful conversion the screen closes without refreshing the
                        // balance.
                        finish();
                    }


                    @Override
                    public void onError(int resultCode, String message) {
                        super.onError(resultCode, message);
                    }

                    @Override
                    public void onFinshed(int resultCode, Object obj) {
                        super.onFinshed(resultCode, obj);
                        // Pairs with the showProgressDialog call at the start of zhexian.
                        dismissProgressDialog();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
