/*
 * Default-plan step. It reads the CourseVO "info" and the PlanVO from the intent and lets the
 * teacher pick a starting unit through TeachPlanUnitActivity, which receives the grade, version
 * and volume ids as strings. The chosen unitId is stored on planVo. Next then opens
 * TeacherPlanDetailActivity in mode 0 with both objects.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.view.CustomTitle;

public class TeachingPlanSelectDefaultActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btNext;
    private CustomTitle mCustom;
    private PlanVO planVo;
    private CourseVO info;
    private RelativeLayout rlStart;
    private TextView tvStart;

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.teaching_plan_default_select);
        setContentView(mCustom.getMViewGroup());
        info = (CourseVO) getIntent().getSerializableExtra("info");
        planVo = (PlanVO) getIntent().getSerializableExtra(TeachingPlanActivity.PLAN_VO);
        initView();
        initValue();
    }

    private void initView() {
        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        tvStart = (TextView) findViewById(R.id.tv_start);
        btNext = (Button) findViewById(R.id.bt_next);
        rlStart.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    private void initValue() {
        mCustom.setTitleText("默认教学计划");
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // A start unit is required; both null and the empty string count as not chosen.
                if (planVo.startUnitId == null || "".equals(planVo.startUnitId)) {
                    Toast.makeText(this, "请选择教学计划的起始内容", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                Intent intent = new Intent(this, TeacherPlanDetailActivity.class);
                intent.putExtra("PLANDETAIL_MODE", 0);
                intent.putExtra(TeachingPlanActivity.PLAN_VO, planVo);
                intent.putExtra("info", info);
                // Request code 200 is also used for the unit picker, so onActivityResult reads
                // unitId and unitName from any result with data under this code.
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_start:
                Intent locIntent = new Intent(this,
                        TeachPlanUnitActivity.class);
                // Ids are sent as strings, for example grade id 5 becomes "5".
                locIntent.putExtra("gradeId", info.getGradeId()+"");
                locIntent.putExtra("versionId", info.getVersionId()+"");
                locIntent.putExtra("volumeId", info.getVolumeId()+"");
                startActivityForResult(locIntent, 200);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null) {
            // Overwrites any earlier start unit, and the label shows the unit's name.
            planVo.startUnitId = data.getStringExtra("unitId");
            tvStart.setText(data.getStringExtra("unitName"));
        }
    }
}
