/*
 * Shows an about screen wrapped in a CustomTitle header, displaying the installed version name and
 * an introduction text, and turns taps on the header's left area and five clickable rows into
 * either closing the screen or placing a call through Util. onCreate has to hand the wrapper's
 * view group to setContentView before initView runs, because the findViewById lookups search that
 * content. A single onClick on the activity dispatches every registered view by id.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.manager.UpdateManager;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;

    private TextView about_introduce, about_version;

    private final String BJ_CALL_NUMBER = "01000000001";

    private final String TJ_CALL_NUMBER = "02000000002";
    private final String WF_CALL_NUMBER = "05000000003";
    

    private final String XA_CALL_NUMBER = "02000000004";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        // The content layout goes into the wrapper first, so the views looked up in initView exist
        // once the wrapper becomes the activity's content.
        mCustom.setContentLayout(R.layout.about);
        setContentView(mCustom.getMViewGroup());
        initView();
        initValue();
    }

    private void initView() {
        about_introduce = (TextView) findViewById(R.id.about_introduce);
        about_version = (TextView) findViewById(R.id.about_version);
        // The version text is read at runtime through UpdateManager rather than typed into the
        // layout.
        String versionName = UpdateManager.getLocalVersionName(AboutActivity.this);
        about_version.setText(versionName);

        findViewById(R.id.linear_setting_4).setOnClickListener(this);
        findViewById(R.id.tall_bj).setOnClickListener(this);
        findViewById(R.id.tall_tj).setOnClickListener(this);
        findViewById(R.id.tall_wf).setOnClickListener(this);
        findViewById(R.id.tall_xa).setOnClickListener(this);

        about_introduce.setText(R.string.introduce);
    }

    private void initValue() {
        // The left header area shares the activity's onClick and is matched there by the
        // ab_standard_leftlay id.
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("关于我们");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ab_standard_leftlay:
                AboutActivity.this.finish();
                break;
            case R.id.linear_setting_4:
                // Uses the one-argument Util.call overload, passing none of the fixed numbers
                // above.
                Util.call(AboutActivity.this);
                break;
            case R.id.tall_bj:
                Util.call(AboutActivity.this, BJ_CALL_NUMBER);
                break;
            case R.id.tall_tj:
                Util.call(AboutActivity.this, TJ_CALL_NUMBER);
                break;
            case R.id.tall_wf:
                Util.call(AboutActivity.this, WF_CALL_NUMBER);
                break;
            case R.id.tall_xa:
                Util.call(AboutActivity.this, XA_CALL_NUMBER);
                break;

            default:
                break;
        }
    }
}
