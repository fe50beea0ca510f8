/*
 * Shows the outcome of an email send, chosen by the boolean "type" extra, and reports back to the
 * launching screen through the result code. initView sets up the success or failure layout.
 * onClick either sets result 100 so the caller closes as well, or finishes without a result so the
 * caller stays open.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

/**
 * 邮件发送结果
 * 
 * 
 */
public class EmailSendResultActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private CustomTitle mCustom;
    private Button mBt1;
    private Button mBt2;
    private ImageView iv;
    private TextView tvResult;

    /**
     * True for a successful send. It defaults to false when the extra is missing, so the failure
     * layout shows.
     */
    private boolean type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.email_send_reult);
        setContentView(mCustom.getMViewGroup());

        type = getIntent().getBooleanExtra("type", false);
        initView();
        initValue();
    }

    @Override
    public void finish() {

        super.finish();
    }

    private void initView() {

        iv = (ImageView) findViewById(R.id.iv);
        tvResult = (TextView) findViewById(R.id.tv1);
        mBt2 = (Button) findViewById(R.id.bt_2);
        mBt1 = (Button) findViewById(R.id.bt_1);

        // On success only bt_1 is shown, with new text. On failure the text and icon switch to the
        // failed state and both buttons get listeners.
        if (type) {
            mBt1.setText("返回学员讲义");
            mBt2.setVisibility(View.GONE);
            mBt1.setOnClickListener(this);
        } else {
            tvResult.setText("邮件发送失败！");
            iv.setImageResource(R.drawable.img_tran_fail);
            mBt2.setVisibility(View.VISIBLE);
            mBt1.setOnClickListener(this);
            mBt2.setOnClickListener(this);
        }
    }

    private void initValue() {

        mCustom.setTitleText("邮件发送");
        // The title's back area finishes without setting a result, so the caller stays open.
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // After success, bt_1 returns result 100 so the caller closes as well. After failure
            // it just finishes, which leaves the caller's email form open.
            case R.id.bt_1:
                if (type) {
                    setResult(100);
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.bt_2:
                // bt_2 appears only on failure and returns 100, which also closes the caller.
                setResult(100);
                finish();
                break;
            default:
                break;
        }
    }

}
