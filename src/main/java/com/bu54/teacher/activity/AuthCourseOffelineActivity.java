/*
 * Shows a teacher's face-to-face teaching profile (name, course, famous-teacher tag, personal tag)
 * and, unless it is opened read-only, lets each item be edited in a sub-screen and then submitted.
 * setValues fills the fields from the cached account's TeacherDetail. onClick opens an editor
 * under request codes 1001–1004, and onActivityResult writes each editor's result back into the
 * same fields; buildparams and requestAuth later send those fields. Submitting either posts the
 * profile directly and then refreshes the cached detail, or passes the fields to AttachPicActivity
 * under 1005. finish() is gated by activityFinish, so leaving in edit mode asks for confirmation
 * first.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AuthTeacherVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

/**
 * 
 * @describe 申请面授
 */
public class AuthCourseOffelineActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomTitle mCustom;
	private TextView mTextViewName, mTextViewCourse, mTextViewFamousTag,
			mTextViewTag;
	private CustomDialog mCustomDialog;
	/**
	 * Labels returned by getGradeName; index 0, 1 and 2 are each picked by one pair of grade
	 * codes.
	 */
	private final String[] newGrade = { "小学", "初中", "高中" };
	
	/**
	 * Current form values. They start null and are set from the cached detail or from editor
	 * results. Submit requires name, gradeCode, subjectCode, famousTag and tag to be non-empty;
	 * is_finish_class is carried along but not checked.
	 */
	private String name, gradeCode, subjectCode, famousTag, tag,is_finish_class;

	/**
	 * True when opened read-only through EXTRA_STATUS: there is no "next" button, the fields
	 * cannot be edited, and the qualification and teaching-result rows are shown instead.
	 */
	private boolean toView;
	/**
	 * Boolean intent extra; when it is absent, toView stays false.
	 */
	public static final String EXTRA_STATUS = "toview_status";
	/**
	 * Lets finish() close without the confirmation dialog. It is set true in read-only mode, when
	 * the dialog is confirmed, and after a successful submit.
	 */
	private boolean activityFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_authcourseoffeline);
		setContentView(mCustom.getMViewGroup());
		// initActionBar must run before initViews, because it sets toView, which decides which
		// rows are shown and clickable.
		initActionBar();
		initViews();
		setValues();
	}

	private void initActionBar() {
		if (getIntent().hasExtra(EXTRA_STATUS)) {
			toView = getIntent().getBooleanExtra(EXTRA_STATUS, false);
			// A read-only screen has no edits to lose, so it closes without asking.
			activityFinish = toView;
		}
		mCustom.setTitleText("面授资料");
		if (!toView) {
			mCustom.setRightText("下一步");
			mCustom.getrightlay().setOnClickListener(this);
			mCustom.getrightlay().setVisibility(View.VISIBLE);
		}
		mCustom.getleftlay().setOnClickListener(this);
	}

	private void initViews() {
		mTextViewName = (TextView) findViewById(R.id.textview_name);
		mTextViewCourse = (TextView) findViewById(R.id.textview_course);
		mTextViewFamousTag = (TextView) findViewById(R.id.textview_famoustag);
		mTextViewTag = (TextView) findViewById(R.id.textview_tag);

		if (toView) {
			findViewById(R.id.line_zizhi).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_zizhi).setVisibility(View.VISIBLE);
			findViewById(R.id.line_jxcg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_jxcg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_zizhi).setOnClickListener(this);
			findViewById(R.id.layout_jxcg).setOnClickListener(this);
		} else {
			findViewById(R.id.image1).setVisibility(View.VISIBLE);
			findViewById(R.id.image2).setVisibility(View.VISIBLE);
			findViewById(R.id.image3).setVisibility(View.VISIBLE);
			findViewById(R.id.image4).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_name).setOnClickListener(this);
			findViewById(R.id.layout_course).setOnClickListener(this);
			findViewById(R.id.layout_famoustag).setOnClickListener(this);
			findViewById(R.id.layout_tag).setOnClickListener(this);
		}
	}

	private void setValues() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail teacherDetailInfo = account.getTeacherDetail();
			if (teacherDetailInfo != null) {

				if (!TextUtils.isEmpty(teacherDetailInfo.getcName())) {
					name = teacherDetailInfo.getcName();
				}
				// The nickname is used only as a fallback when the real name is empty.
				if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(teacherDetailInfo.getNickname())) {
					name = teacherDetailInfo.getNickname();
				}
				if (!TextUtils.isEmpty(name)) {
					mTextViewName.setText(name);
				}
				// Course text, gradeCode, subjectCode and is_finish_class are filled only when
				// both grade and subject are present.
				if (!TextUtils.isEmpty(teacherDetailInfo.getGrade())
						&& !TextUtils.isEmpty(teacherDetailInfo.getSubject())) {
					String grade = teacherDetailInfo.getGrade();
					// A comma-separated grade shows only its second entry. For example,
					// "100105,200102" splits to ["100105","200102"], so "200102" goes to
					// getGradeName and yields newGrade[1], while gradeCode keeps the whole string.
					// The chosen entry must parse as an int.
					if (teacherDetailInfo.getGrade().contains(",")) {
						String grades[] = teacherDetailInfo.getGrade().split(
								",");
						grade = grades[1];
					}
					mTextViewCourse.setText(getGradeName(Integer
							.parseInt(grade))
							+ " "
							+ MetaDbManager.getInstance(this)
									.getSubjectName(
											teacherDetailInfo.getSubject()));
					gradeCode = teacherDetailInfo.getGrade();
					subjectCode = teacherDetailInfo.getSubject();
					is_finish_class=teacherDetailInfo.getIs_finish_class();
				}
				if (!TextUtils.isEmpty(teacherDetailInfo.getFamous_tag())) {
					famousTag = teacherDetailInfo.getFamous_tag();
					mTextViewFamousTag.setText(famousTag);
				}
				if (!TextUtils.isEmpty(teacherDetailInfo.getTag())) {
					tag = teacherDetailInfo.getTag();
					// Stored tags are comma-separated, and the display separates them with two
					// spaces, so "a,b" shows as "a  b".
					mTextViewTag.setText(tag.replace(",", "  "));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation stops at the first missing field with a toast, checking in order: name,
		// course, famous tag, personal tag.
		case R.id.ab_standard_rightlay: // 提交按钮
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(gradeCode)
					|| TextUtils.isEmpty(subjectCode)) {
				Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(famousTag)) {
				Toast.makeText(this, "请选择名师标签", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(tag)) {
				Toast.makeText(this, "请选择个人标签", Toast.LENGTH_SHORT).show();
				return;
			}
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null) {
				TeacherDetail teacherDetailInfo = account.getTeacherDetail();
				// When is_tech_cert is "1" (case-insensitive), the profile is submitted
				// immediately. Every other case, including no cached account or detail, goes
				// through AttachPicActivity with the form in the "bundle" extra, and a RESULT_OK
				// from it under 1005 closes this screen.
				if (teacherDetailInfo != null && "1".equalsIgnoreCase(teacherDetailInfo.getIs_tech_cert())) {
					requestAuth();
					return;
				}
			}
			Intent intent = new Intent(this, AttachPicActivity.class);
			intent.putExtra("bundle", buildparams());
			startActivityForResult(intent, 1005);
			break;
		case R.id.ab_standard_leftlay:
			// This goes through the overridden finish(), so in edit mode it shows the confirmation
			// dialog.
			finish();
			break;
		case R.id.layout_name: // 姓名
			Intent nameIntent = new Intent(this, NickNameEditActivity.class);
			Bundle nameBundle = new Bundle();
			nameBundle.putString("title", "姓名");
			nameBundle.putString("hint", "请输入姓名");
			nameBundle.putString("content", name);
			nameIntent.putExtra("b", nameBundle);
			startActivityForResult(nameIntent, 1001);
			break;

		case R.id.layout_course: // 我的课程
			Intent courseIntent = new Intent(this, SubjectSelectActivity.class);
			courseIntent.putExtra("grade_subject_name", mTextViewCourse
					.getText().toString().trim());
			courseIntent.putExtra("gradeCode", gradeCode);
			courseIntent.putExtra("subjectCode", subjectCode);
			courseIntent.putExtra("is_finish_class", is_finish_class);
			startActivityForResult(courseIntent, 1002);
			break;

		case R.id.layout_famoustag: // 名师标签
			startActivityForResult(new Intent(this,
					TeacherFamousTagActivity.class).putExtra("famoustag",
					famousTag), 1003);
			break;

		case R.id.layout_tag: // 个人标签
			Intent tagIntent = new Intent(this, TeacherTagActivity.class);
			tagIntent.putExtra("teacher_tag", tag);
			startActivityForResult(tagIntent, 1004);
			break;
		case R.id.layout_zizhi: // 教学资质
			startActivity(new Intent(this, QualificationActivity.class));
			break;
		case R.id.layout_jxcg: // 教学成果
			startActivity(new Intent(this, EducationalActivity.class).putExtra("isCenter",true));
			break;
		default:
			break;
		}
	}

	/**
	 * Matches the decimal string of i against fixed code pairs. Any other code returns an empty
	 * string, so the course text then starts with a space.
	 */
	private String getGradeName(int i) {
		String grade = String.valueOf(i);
		if (grade.equals("100105") || grade.equals("100606")) {
			return newGrade[0];
		} else if (grade.equals("200102") || grade.equals("200303")) {
			return newGrade[1];
		} else if (grade.equals("300102") || grade.equals("300303")) {
			return newGrade[2];
		}
		return "";
	}

	/**
	 * These keys are what AttachPicActivity receives. When called from the submit path, only
	 * is_finish_class can still be null, because the other values were checked first.
	 */
	public Bundle buildparams() {
		Bundle bundle = new Bundle();
		bundle.putString("cname", name);
		bundle.putString("tag", tag);
		bundle.putString("famous_tag", famousTag);
		bundle.putString("subject", subjectCode);
		bundle.putString("grade", gradeCode);
		bundle.putString("is_finish_class", is_finish_class);
		return bundle;
	}

	private void showFinishDialog() {
		// The dialog is built once and reused on later back presses.
		if (mCustomDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.title_activity_submit_back_order)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// This must be set before finish(), otherwise the override
									// would show this dialog again.
									activityFinish = true;
									if (dialog != null) {
										dialog.dismiss();
									}
									finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
			mCustomDialog = builder.create();
			mCustomDialog.setCanceledOnTouchOutside(false);
		}
		mCustomDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001) { // 姓名
			if (resultCode == RESULT_OK && data != null
					&& !TextUtils.isEmpty(data.getStringExtra("content"))) {
				name = data.getStringExtra("content");
				mTextViewName.setText(name);
			}
		} else if (requestCode == 1002) { // 我的课程
			if (resultCode == RESULT_OK && data != null) {
				// Values are copied as returned. A missing extra becomes null, which makes the
				// next submit stop at the course check.
				gradeCode = data.getStringExtra("gradeCode");
				subjectCode = data.getStringExtra("subjectCode");
				is_finish_class = data.getStringExtra("is_finish_class");
				mTextViewCourse.setText(data
						.getStringExtra("grade_subject_name"));
			}
		} else if (requestCode == 1003) { // 名师标签
			if (resultCode == RESULT_OK && data != null) {
				famousTag = data.getStringExtra("famoustag");
				mTextViewFamousTag.setText(famousTag);
			}
		} else if (requestCode == 1004) { // 个人标签
			if (resultCode == RESULT_OK) {
				if (data != null) {
					tag = data.getStringExtra("teacher_tag");
					mTextViewTag.setText(tag.replace(",", "  "));
				}
			}
		} else if (requestCode == 1005) { // 附加照片和认证
			// Only success closes this screen; cancelling AttachPicActivity leaves the form open
			// for changes.
			if (resultCode == RESULT_OK) {
				activityFinish = true;
				finish();
			}
		}

	}

	@Override
	public void finish() {
		if (activityFinish) {
			super.finish();
		} else {
			showFinishDialog();
		}
	}
	
	/**
	 * On success, the saved profile is re-read by requestAccountDetail, and the progress dialog
	 * stays up until that request's callback. On error, the dialog is dismissed here and the form
	 * stays open.
	 */
	private final BaseRequestCallback authCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int resultCode, Object resultObj) {
			requestAccountDetail();
		}

		@Override
		public void onError(int errorCode, String errorString) {
			super.onError(errorCode, errorString);
			dismissProgressDialog();
		}
	};
	
	private void requestAuth() {
		showProgressDialog();
		AuthTeacherVO vo = new AuthTeacherVO();
		// user_id is set only when a non-zero id is cached.
		if (GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getUserId() != 0) {
			vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId()
					+ "");
		}
		vo.setC_name(name);
		vo.setGrade(gradeCode);
		vo.setSubject(subjectCode);
		vo.setIs_finish_class(is_finish_class);
		vo.setFamous_tag(famousTag);
		vo.setTag(tag);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(this, "/ubus/second/services/userinfo/save", request,
				authCallBack);
	}

	/**
	 * onSuccess replaces the cached TeacherDetail only when the result is a TeacherDetail.
	 * onFinshed dismisses the progress dialog opened in requestAuth, opens EducationalActivity and
	 * closes this screen without the confirmation dialog.
	 */
	private BaseRequestCallback DetailInfoCallBack = new BaseRequestCallback() {
		public void onSuccess(int resultCode, Object resultObj) {
			if (resultObj != null) {
				if (resultObj instanceof TeacherDetail) {
					TeacherDetail teacherDetailInfo = (TeacherDetail) resultObj;
					if (teacherDetailInfo != null) {
						GlobalCache.getInstance().getAccount()
								.setTeacherDetail(teacherDetailInfo);
					}
				}
			}
		};

		public void onFinshed(int resultCode, Object resultObj) {
			super.onFinshed(resultCode, resultObj);
			dismissProgressDialog();
			startActivity(new Intent(AuthCourseOffelineActivity.this, EducationalActivity.class));
			activityFinish = true;
			finish();
		};
	};

	/**
	 * 请求老师详细信息
	 */
	private void requestAccountDetail() {
		// Called only from authCallBack's success, after requestAuth; it reads the user id from
		// the cached account.
		DetailRequest detailRequest = new DetailRequest();
		detailRequest.setUserId(GlobalCache.getInstance().getAccount()
				.getUserId() + "");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(detailRequest);
		HttpUtils_2.httpPost(this, "/api/teacher/chaifen/profile/detail", request,
				DetailInfoCallBack);
	}
}
