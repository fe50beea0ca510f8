/*
 * Lets the user type an email address and asks the server to mail the note whose URL came in the
 * launching Intent. A tap on the next button checks the address with email_check, then requestData
 * posts it. Both the success and error paths open EmailSendResultActivity under request code 99
 * with a boolean "type" extra. onActivityResult closes this screen when that screen answers with
 * result code 100.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.MailRequestVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.CustomTitle;

import java.util.regex.Pattern;

/**
 * 选择邮箱界面
 * 
 */
public class EmailEditActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private CustomTitle mCustom;
    private Button btNext;
    private EditText tvEmail;
    /**
     * Note URL read from the launching Intent's "url" extra and sent unchanged as the mail's note
     * URL; it is null if the extra is missing.
     */
    private String url;

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.email_edit);
        setContentView(mCustom.getMViewGroup());

        url = getIntent().getStringExtra("url");

        initView();
        initValue();
    }

    private void initView() {

        tvEmail = (EditText) findViewById(R.id.et_email);
        btNext = (Button) findViewById(R.id.bt_next);

        btNext.setOnClickListener(this);

    }

    private void initValue() {

        mCustom.setTitleText("发送到邮箱");
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_next:
                final String email = tvEmail.getText().toString();
                // Empty input is rejected before the pattern check. The text is not trimmed, so an
                // address with surrounding spaces fails email_check.
                if (TextUtils.isEmpty(email) || !email_check(email)) {
                    Toast.makeText(this, "请输入正确的邮箱地址",
                            Toast.LENGTH_SHORT).show();
                } else {
                    requestData(email);
                }
                break;
            default:
                break;
        }

    }

    private void requestData(String email) {
        
        showProgressDialog();
        MailRequestVO vo = new MailRequestVO();
        vo.setReceiverMail(email);
        vo.setNoteUrl(url);
        
        ZJsonRequest params = ZJsonRequest.getDefault();
        params.setData(vo);

        // Posts to the teachplan/sendmail path on the TRS server address. Both callbacks dismiss
        // the progress dialog shown above.
        HttpUtils_2.httpPost(this, "teachplan/sendmail", HttpUtils_2.SERVER_ADDRESS_TRS, params, new BaseRequestCallback(){

            @Override
            public void onSuccess(int responseCode, Object result) {

                dismissProgressDialog();
                // A null result leaves the user on this screen with nothing shown. Otherwise the
                // result is cast to String, and only the exact text "success" counts as sent.
                if(null != result){
                  String data = (String)result;
                  Intent i = new Intent(EmailEditActivity.this, EmailSendResultActivity.class);
                  if("success".equals(data)){
                      i.putExtra("type", true);
                  }else{
                      i.putExtra("type", false);
                  }
                  EmailEditActivity.this.startActivityForResult(i, 99);
                }
            }
            // Any error is shown as a failed send, the same as a result other than "success".
            @Override
            public void onError(int responseCode, String errorMessage) {

                dismissProgressDialog();
                Intent i = new Intent(EmailEditActivity.this, EmailSendResultActivity.class);
                i.putExtra("type", false);
                EmailEditActivity.this.startActivityForResult(i, 99);
            }
            
        });
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the code EmailSendResultActivity sets when the flow is done, so this screen
        // closes too. Any other result keeps it open for another attempt.
        if(resultCode == 100){
            finish();
        }
    }

    private boolean email_check(String content) {

        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,2})$");
        return pattern.matcher(content).matches();
    }
}
