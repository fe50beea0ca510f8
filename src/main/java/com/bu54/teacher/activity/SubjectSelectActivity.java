/*
 * Lets a teacher pick one grade and one subject taught, plus a checkbox flag, and returns them to
 * the caller as a result. onCreate reads the incoming grade, subject and flag, builds the views,
 * highlights the incoming grade and loads its subjects. getSubject queries the subjects for a
 * grade code, and reSetSubject rebuilds the grid rows from that list, keeping the current subject
 * checked only if its name is present. Grade buttons, grid taps and the confirm button all share
 * the grade and subject fields.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherEvaluationGridViewAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaSubject_type;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.MyGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubjectSelectActivity extends BaseActivity implements View.OnClickListener{
	 private CustomTitle mCustom;
	private Button mRadioButtonPrimary,mRadioButtonMiddle,mRadioButtonHigh;
	private MyGridView mGridView;
	private CheckBox mCheckBox;
	/**
	 * Subjects for the current grade from the database; mSujectList is rebuilt from it in the same
	 * order, so a grid position indexes both lists.
	 */
	private List<MetaSubject_type> metaSubjectList;
	private String[] grades={"100606","200303","300303"};//小学，初中，高中
	private String gradeName,subjectName,gradeCode,subjectCode;
	/**
	 * Grid rows: each map holds "tag" (whether the row is checked) and "text" (the subject name).
	 */
	private List<Map<String,Object>> mSujectList=new LinkedList<>();
	private TeacherEvaluationGridViewAdapter mAdapter;
	/**
	 * At most one of these three flags is true, for the highlighted grade; a tap on that grade's
	 * button returns early without reloading.
	 */
	private boolean primary=false;
	private boolean middle=false;
	private boolean high=false;
	/**
	 * "1" when the checkbox is checked and "0" otherwise; the intent may override the default.
	 */
	private String is_finish_class = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_subject_select);
        setContentView(mCustom.getMViewGroup());
        // getIntentData must run before initViews so the checkbox starts from the passed flag, and
        // changeGradeStatus must come after initViews because it styles the buttons and checkbox.
        initActionBar();
        getIntentData();
        initViews();
        changeGradeStatus();
        // Uses gradeCode as changeGradeStatus may have replaced it; if the name matched no grade,
        // the code passed in the intent is used.
        getSubject(gradeCode);
	}
	private void initActionBar() {
		mCustom.setTitleText("所授课程");
		mCustom.getrightlay().setVisibility(View.VISIBLE);
		mCustom.getleftlay().setOnClickListener(this);
	    mCustom.getrightlay().setOnClickListener(this);
	    mCustom.setRightText("确定");
	}
	private void initViews() {
	   mRadioButtonPrimary = (Button) findViewById(R.id.rabtn_primary);
	   mRadioButtonMiddle = (Button) findViewById(R.id.rabtn_middle);
	   mRadioButtonHigh = (Button) findViewById(R.id.rabtn_high);
	   mRadioButtonMiddle.setOnClickListener(this);
	   mRadioButtonPrimary.setOnClickListener(this);
	   mRadioButtonHigh.setOnClickListener(this);
	   mGridView=(MyGridView) findViewById(R.id.gridview_subject);
	   mCheckBox=(CheckBox) findViewById(R.id.checkbox_biyeban);
	   mGridView.setOnItemClickListener(itemOnclick);
	   mAdapter=new TeacherEvaluationGridViewAdapter(this, mSujectList);
	   mGridView.setAdapter(mAdapter);
	   if("1".equals(is_finish_class)){
		   mCheckBox.setChecked(true);
	   }else{
		   mCheckBox.setChecked(false);
	   }
	}
	/**
	 * 初始化所传的参数
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		String grade_subject_name=intent.getStringExtra("grade_subject_name");
		// The name is "grade subject" joined by a space, the same format onClick returns; "初中 数学"
		// gives gradeName "初中" and subjectName "数学".
		String[] strs=grade_subject_name.split(" ");
		if(!Util.isNullOrEmpty(strs)){
			this.gradeName=strs[0];
			if(strs.length>1){
				this.subjectName=strs[1];
			}
		}
		this.gradeCode=intent.getStringExtra("gradeCode");
		this.subjectCode=intent.getStringExtra("subjectCode");
		// An empty or absent extra leaves the default "0".
		String is_finish_class=intent.getStringExtra("is_finish_class");
		if(!TextUtils.isEmpty(is_finish_class)){
			this.is_finish_class = is_finish_class;
		}
	}
	/***
	 * 改变年级状态
	 */
	private void changeGradeStatus() {
		// If the name matches none of the three grades, no button is highlighted and gradeCode
		// keeps the intent value.
		if(TextUtils.isEmpty(gradeName))return;
		if(gradeName.equals("小学")){
			gradeCode=grades[0];
			primary=true;
			// For this grade the checkbox is forced on and locked, as the grade button handler
			// also does.
			mCheckBox.setChecked(true);
			mCheckBox.setEnabled(false);
			mRadioButtonPrimary.setTextColor(getResources().getColor(R.color.line_green_color));
			mRadioButtonPrimary.setBackgroundResource(R.drawable.shape_background_press_subject);
		}else if(gradeName.equals("初中")){
			gradeCode=grades[1];
			middle=true;
			mRadioButtonMiddle.setTextColor(getResources().getColor(R.color.line_green_color));
			mRadioButtonMiddle.setBackgroundResource(R.drawable.shape_background_press_subject);
		}else if(gradeName.equals("高中")){
			gradeCode=grades[2];
			high=true;
			mRadioButtonHigh.setTextColor(getResources().getColor(R.color.line_green_color));
			mRadioButtonHigh.setBackgroundResource(R.drawable.shape_background_press_subject);
 		}
	}
	private AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TeacherEvaluationGridViewAdapter.ViewHolder vh = (TeacherEvaluationGridViewAdapter.ViewHolder) view
					.getTag();
			vh.checkbox.toggle();
			// The tapped subject is recorded first and then cleared below if the tap unchecked it,
			// which leaves no subject selected.
			subjectCode = metaSubjectList.get(position).getSubjectcode();
			subjectName = metaSubjectList.get(position).getSubjectname();
			mSujectList.get(position).put("tag", vh.checkbox.isChecked());
			 if (!vh.checkbox.isChecked()) {
				 subjectCode = "";
				 subjectName = "";
				 return;
			 }
			 // Rebuilding the rows with the new subjectName gives single selection: with 数学
			 // checked, tapping 语文 sets subjectName to 语文, so reSetSubject marks only 语文 and
			 // unchecks 数学.
			 reSetSubject();

		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay://确定
			// Grade is checked before subject, so only one prompt shows per tap.
			if(TextUtils.isEmpty(gradeCode)){
				Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(subjectCode)){
				Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
				return;
			}else{
				Intent intent=new Intent();
				// Same space-joined format that getIntentData splits when the screen is opened
				// again.
				intent.putExtra("grade_subject_name", gradeName+" "+subjectName);
				intent.putExtra("gradeCode", gradeCode);
				intent.putExtra("subjectCode", subjectCode);
				if(mCheckBox.isChecked()){
					is_finish_class = "1";
				}else{
					is_finish_class = "0";
				}
				intent.putExtra("is_finish_class", is_finish_class);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			break;
		case R.id.ab_standard_leftlay://返回
			finish();
			break;
		case R.id.rabtn_primary:
			if(primary==true){
				return;
			}else{
				primary=true;
				middle=false;
				high=false;
				// Switching grade reloads the subjects; the chosen subject survives only if the
				// new grade has a subject with the same name.
				gradeCode=grades[0];
				getSubject(gradeCode);
				
				mCheckBox.setChecked(true);
				mCheckBox.setEnabled(false);
				gradeName=mRadioButtonPrimary.getText().toString();
				mRadioButtonPrimary.setTextColor(getResources().getColor(R.color.line_green_color));
				mRadioButtonMiddle.setTextColor(getResources().getColor(R.color.text_color_black));
				mRadioButtonHigh.setTextColor(getResources().getColor(R.color.text_color_black));
				
				mRadioButtonPrimary.setBackgroundResource(R.drawable.shape_background_press_subject);
				mRadioButtonMiddle.setBackgroundResource(R.drawable.shape_background_normal_subject);
				mRadioButtonHigh.setBackgroundResource(R.drawable.shape_background_normal_subject);
			}
			break;
		case R.id.rabtn_middle:
			if(middle==true){
				return;
			}else{
				primary=false;
				middle=true;
				high=false;
				gradeCode=grades[1];
				getSubject(gradeCode);
				
				mCheckBox.setChecked(true);
				// Unlike primary, middle and high leave the checkbox editable, but still reset it
				// to checked.
				mCheckBox.setEnabled(true);
				gradeName=mRadioButtonMiddle.getText().toString();
				mRadioButtonPrimary.setTextColor(getResources().getColor(R.color.text_color_black));
				mRadioButtonMiddle.setTextColor(getResources().getColor(R.color.line_green_color));
				mRadioButtonHigh.setTextColor(getResources().getColor(R.color.text_color_black));
				
				mRadioButtonMiddle.setBackgroundResource(R.drawable.shape_background_press_subject);
				mRadioButtonPrimary.setBackgroundResource(R.drawable.shape_background_normal_subject);
				mRadioButtonHigh.setBackgroundResource(R.drawable.shape_background_normal_subject);
			}
			break;
		case R.id.rabtn_high:
			if(high==true){
				return;
			}else{
				primary=false;
				high=true;
				middle=false;
				gradeCode=grades[2];
				getSubject(gradeCode);
				
				mCheckBox.setChecked(true);
				mCheckBox.setEnabled(true);
				gradeName=mRadioButtonHigh.getText().toString();
				mRadioButtonPrimary.setTextColor(getResources().getColor(R.color.text_color_black));
				mRadioButtonMiddle.setTextColor(getResources().getColor(R.color.text_color_black));
				mRadioButtonHigh.setTextColor(getResources().getColor(R.color.line_green_color));
				
				mRadioButtonHigh.setBackgroundResource(R.drawable.shape_background_press_subject);
				mRadioButtonMiddle.setBackgroundResource(R.drawable.shape_background_normal_subject);
				mRadioButtonPrimary.setBackgroundResource(R.drawable.shape_background_normal_subject);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 通过年级获取科目
	 */
	private void getSubject(String gradeCode){
		// Replaces metaSubjectList even when the result is empty, but reSetSubject then leaves the
		// grid rows as they were.
		metaSubjectList=MetaDbManager.getInstance(this).getSubject_typeByGrade(gradeCode);
		reSetSubject();
	}
	private void reSetSubject(){
		// On a null or empty list nothing changes: the rows, adapter and selected subject all stay
		// as before.
		if(!Util.isNullOrEmpty(metaSubjectList)){
			// Stays true only when no subject name matched subjectName, and in that case the
			// selection is cleared after the loop.
			boolean isKeep = true;
			 mSujectList.clear();
			for(MetaSubject_type subject :metaSubjectList ){
				Map<String, Object> map = new HashMap<>();
				String name=subject.getSubjectname();
				if(!TextUtils.isEmpty(subjectName)&&subjectName.equals(name)){//根据年级和科目重新判断
					map.put("tag", true);
					isKeep = false;
				}else{
					map.put("tag", false);
				}
				map.put("text", subject.getSubjectname());
				mSujectList.add(map);
			}
			if(isKeep){
				subjectCode="";
				subjectName="";
			}
			// The adapter receives the same list object it was built with, now refilled.
			mAdapter.setData(mSujectList);
		}
	}
}
