/*
 * Shows a small panel with a WeChat button and a cancel button. onCreate reads the name, price and
 * url extras. A WeChat click builds a pay request text and hands it, with the url, to the
 * activity's ShareUtil for WeChat. Cancel closes the panel, and so does a share that reports
 * success; a failed or cancelled share leaves it open.
 */
package com.bu54.teacher.util;

import android.os.Bundle;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.model.SHARE_PLATFORM;

/**
 * 请学生代付: a small panel (opened from the order list) that sends the order's pay page ("url")
 * to WeChat so the student ("name") can pay the amount ("price").
 */
public class SharePayActivity extends BaseActivity implements View.OnClickListener {

    private String name;
    private String price;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_pay_alert);
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        url = getIntent().getStringExtra("url");
        findViewById(R.id.button_cancle_alert).setOnClickListener(this);
        findViewById(R.id.request_weixin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_weixin:
                // Missing extras become empty text. For example, with name null and price "200"
                // the text is "请支付课程费用200元".
                String content = "请" + (name == null ? "" : name) + "支付课程费用"
                        + (price == null ? "" : price + "元");
                // No image is sent, and the listener only acts on success.
                getmShareUtil().sharePlatform(this, "课程费用支付", content, null, url,
                        SHARE_PLATFORM.WEIXIN, new Bu54ShareListener() {
                            @Override
                            public void onShareSuccess() {
                                finish();
                            }
                        });
                break;
            case R.id.button_cancle_alert:
                finish();
                break;
            default:
                break;
        }
    }
}
