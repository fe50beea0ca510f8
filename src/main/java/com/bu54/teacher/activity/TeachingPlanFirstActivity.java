/*
 * Lets the teacher choose a default or a custom plan. Both choices reuse this activity's own
 * incoming intent, retargeted with setClass, so the PLAN_VO and "info" extras pass straight
 * through.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

public class TeachingPlanFirstActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;

    private RelativeLayout rlDefault;
    private RelativeLayout rlCustom;

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.teaching_plan_first);
        setContentView(mCustom.getMViewGroup());
        initView();
        initValue();
    }

    private void initView() {
        rlDefault = (RelativeLayout) findViewById(R.id.rl_default);

        rlCustom = (RelativeLayout) findViewById(R.id.rl_custom);
        rlDefault.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
    }

    private void initValue() {
        mCustom.setTitleText("设置教学计划详情");
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_default:
                // getIntent returns the same Intent object each time, so setClass and putExtra
                // change it, and any extra added here stays on it for later clicks.
                getIntent().setClass(this, TeachingPlanSelectDefaultActivity.class);
                startActivity(getIntent());
                break;
            case R.id.rl_custom:
                getIntent().setClass(this, TeacherPlanDetailActivity.class);
                // Mode 1 opens the detail screen for a custom plan; the default path passes 0.
                getIntent().putExtra("PLANDETAIL_MODE", 1);
                startActivityForResult(getIntent(), 200);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            default:
                break;
        }
    }

}
