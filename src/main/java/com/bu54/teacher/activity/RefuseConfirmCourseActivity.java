/*
 * Collects a reason for refusing to confirm a course and posts it as a complaint. onCreate reads
 * the hour count and a serialized TeacherCardRecordVO from the intent. Checking a radio button
 * shows or hides a free-text field. On commit, the reason is taken either from that field or from
 * the checked button's label. commitReason then posts the reason with the record's student,
 * teacher and order ids and closes the screen on success. The progress dialog shown before the
 * request is dismissed in the request's finish callback.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TUserComplainVO;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.CustomTitle;

public class RefuseConfirmCourseActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button mButtonCommit;
	private EditText mEditTextReasonOther;
	private RadioGroup mRadioGroupReason;
	private CustomTitle mCustom;
	private int hours;
	private TeacherCardRecordVO teacherCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_refuse_confirm_couse);
		setContentView(this.mCustom.getMViewGroup());
		this.mCustom.getleftlay().setOnClickListener(this);
		this.mCustom.setTitleText("取消确认理由");

		// hours falls back to 0 when the extra is absent; teacherCard must be supplied by the
		// caller because commitReason reads its ids without a null check.
		hours = getIntent().getIntExtra("hours", 0);
		teacherCard = (TeacherCardRecordVO) getIntent().getSerializableExtra(
				"teacherCard");
		mRadioGroupReason = (RadioGroup) findViewById(R.id.radiogroup_reason);
		mEditTextReasonOther = (EditText) findViewById(R.id.edittext_reason_other);
		mButtonCommit = (Button) findViewById(R.id.button_commit);
		mButtonCommit.setOnClickListener(this);
		mRadioGroupReason.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same listener is attached to the title's left area in onCreate, so this id acts as
		// the back action.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_commit:
			int id = mRadioGroupReason.getCheckedRadioButtonId();
			// With "other" checked, typed text is required and an empty field only shows a toast;
			// for any other button, its visible label is sent as the reason.
			if (id == R.id.radiobutton_other) {
				Editable mEditable = mEditTextReasonOther.getText();
				if (TextUtils.isEmpty(mEditable)) {
					Toast.makeText(this, "请输入理由", Toast.LENGTH_SHORT).show();
					return;
				}
				commitReason(mEditable.toString());
			} else {
				RadioButton mTableRow = (RadioButton) findViewById(id);
				commitReason(mTableRow.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// GONE rather than INVISIBLE, so the hidden text field takes no space in the layout.
		if (checkedId == R.id.radiobutton_other) {
			mEditTextReasonOther.setVisibility(View.VISIBLE);
		} else {
			mEditTextReasonOther.setVisibility(View.GONE);
		}
	}

	private void commitReason(String reason) {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		TUserComplainVO complain = new TUserComplainVO();
		complain.setStudent_user_id(teacherCard.getStudent_id());
		complain.setTeacher_user_id(teacherCard.getTeacher_id());
		complain.setContents(reason);
		// Sent as a string by concatenation, e.g. 2 becomes "2".
		complain.setHours(hours + "");
		complain.setOrder_id(teacherCard.getOrder_id());
		request.setData(complain);
		HttpUtils_2
				.httpPost(
						this,
						"/api/save/complain",
						request,
						new BaseRequestCallback() {
							@Override
							public void onSuccess(
									int resultCode,
									Object result) {
								Toast.makeText(RefuseConfirmCourseActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onError(int code, String msg) {
								// Error reporting is left to the base callback; the dialog is
								// closed in onFinshed.
								super.onError(code, msg);
							}

							@Override
							public void onFinshed(
									int resultCode,
									Object result) {
								super.onFinshed(resultCode, result);
								// Closes the progress dialog opened at the start of commitReason.
								dismissProgressDialog();
							}
						});
	}
}
