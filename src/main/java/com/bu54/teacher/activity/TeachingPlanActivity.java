/*
 * First step of building a teaching plan. It needs a PlanVO in the intent and closes at once
 * without one. The teacher picks student grade, version and volume through TeachPlanGradeActivity
 * and a student level through StuLayerActivity, and onActivityResult stores these in info, vo and
 * planVO. Next stays blocked until both are set and a title is typed; it then passes planVO and
 * info to TeachingPlanFirstActivity.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.StudentLevelVO;
import com.bu54.teacher.view.CustomTitle;

public class TeachingPlanActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private RelativeLayout rlStuInfo;
    private TextView tvStuInfo;
    private RelativeLayout rlStuLayer;
    private TextView tvStuLayer;
    private TextView tvSetClass;
    private Button btNext;
    /**
     * Grade, version and volume chosen by the teacher; null until the request-code 2 result
     * arrives.
     */
    private CourseVO info;
    /**
     * Chosen student level; null until a result with result code 11 arrives.
     */
    private StudentLevelVO vo;
    private PlanVO planVO;
    public static final String PLAN_VO = "planVo";
    private EditText tvName;

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.teaching_plan_index);
        setContentView(mCustom.getMViewGroup());
        // Checked before initView, which reads planVO.coursecardHour.
        planVO = (PlanVO) getIntent().getSerializableExtra(PLAN_VO);
        if(planVO == null){
            finish();
            return;
        }
        initView();
        initValue();
    }

    private void initView() {
        rlStuInfo = (RelativeLayout) findViewById(R.id.rl_stu_info);
        rlStuLayer = (RelativeLayout) findViewById(R.id.rl_stu_layer);

        tvName = (EditText) findViewById(R.id.et_name);
        tvStuInfo = (TextView) findViewById(R.id.tv_stu_info);
        tvStuLayer = (TextView) findViewById(R.id.tv_stu_layer);
        tvSetClass = (TextView) findViewById(R.id.tv_set_class);

        btNext = (Button) findViewById(R.id.bt_next);

        rlStuInfo.setOnClickListener(this);
        rlStuLayer.setOnClickListener(this);
        btNext.setOnClickListener(this);
        // Shows the plan's hours, for example 20 becomes "20小时".
        tvSetClass.setText(planVO.coursecardHour+"小时");
    }

    private void initValue() {
        mCustom.setTitleText("设置教学计划");
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                if (info == null) {
                    Toast.makeText(this, "请设置学生信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (vo == null) {
                    Toast.makeText(this, "请设置学生层次", Toast.LENGTH_SHORT).show();
                    break;
                }
                String s = tvName.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "请输入教学计划标题", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    // The title is written onto planVO before it is passed on.
                    planVO.planTitle = s;
                }
                Intent intent = new Intent(this, TeachingPlanFirstActivity.class);
                intent.putExtra(PLAN_VO, planVO);
                // Read under the key "info" by TeachingPlanSelectDefaultActivity further down the
                // flow.
                intent.putExtra("info", info);
                this.startActivity(intent);
                break;
            case R.id.rl_stu_info:
                startActivityForResult(new Intent(this,
                        TeachPlanGradeActivity.class), 2);
                break;
            case R.id.rl_stu_layer:
                Intent stuIntent = new Intent(this,
						StuLayerActivity.class);
				startActivityForResult(stuIntent, 1);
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

        // The level result is recognised by result code 11, not by request code 1. For example,
        // level id 3 is stored as the string "3".
        if (resultCode == 11 && data != null) {
            vo = (StudentLevelVO) data.getSerializableExtra("layer");
            tvStuLayer.setText(vo.getStudentLevelName());
            planVO.studentLevelId = vo.getStudentLevelId()+"";
        }
        // The grade result is recognised by request code 2 whatever the result code. Each id extra
        // must be a decimal integer string, or Integer.parseInt throws.
        if (requestCode == 2 && data != null) {
            info = new CourseVO();
            info.setVolumeId(Integer.parseInt(data.getStringExtra("volumeId")));
            info.setVolumeName(data.getStringExtra("volumeName"));
            info.setVersionId(Integer.parseInt(data.getStringExtra("versionId")));
            info.setVersionName(data.getStringExtra("versionName"));
            info.setGradeId(Integer.parseInt(data.getStringExtra("gradeId")));
            info.setGradeName(data.getStringExtra("gradeName"));
            // Displays the choice as grade-version-volume.
            tvStuInfo.setText(info.getGradeName()
                    + "-"
                    + info.getVersionName()
                    + "-"
                    + info.getVolumeName());
        }

    }
}
