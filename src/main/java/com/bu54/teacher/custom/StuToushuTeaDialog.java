/*
 * Collects complaint text about a teacher and posts it to the server, using the teacher id,
 * schedule id and class date passed in the Intent. Confirm with empty text only shows a prompt.
 * Otherwise it sends a ComplainTeacherVO through HttpUtils_2, closes on success and stays open on
 * error.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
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
import com.bu54.teacher.net.vo.ComplainTeacherVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;

import java.util.Date;

/**
 * 投诉老师-弹出框
 * 
 */
public class StuToushuTeaDialog extends Activity implements View.OnClickListener {

	private String mTeacherId;
	private Button mButtonOk;
	private Button mButtonCancel;
	private EditText mEditTextContent;

	private String scheduleId;
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_stu_toushu_tea);
		Intent intent = getIntent();
		mTeacherId = intent.getStringExtra("mTeacherId");
		scheduleId = intent.getStringExtra("scheduleId");
		date = (Date) intent.getSerializableExtra("date");

		initViews();
	}

	private void initViews() {
		mEditTextContent = (EditText) this
				.findViewById(R.id.edittext_content);
		mButtonOk = (Button) this.findViewById(R.id.button_confirm);
		mButtonCancel = (Button) this.findViewById(R.id.button_cancel);
		mButtonOk.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	// 提交投诉老师的请求
	private void requestComplainTeacher(String content) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		ComplainTeacherVO vo = new ComplainTeacherVO();
		vo.setEntity_code(mTeacherId);
		vo.setContent(content);
		// The user id comes from the cached login account and is sent as a string.
		vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		vo.setSchedule_id(scheduleId);
		vo.setStudy_date(date);
		request.setData(vo);

		HttpUtils_2.httpPost(this,
				"api/user/complainteacher/", request,  new BaseRequestCallback()  {

					@Override
					public void onSuccess(int code, Object data) {
						Toast.makeText(StuToushuTeaDialog.this,
								"投诉成功，我们会确认后给您电话沟通！", Toast.LENGTH_LONG).show();
						finish();
					}

					@Override
					public void onError(int errno, String error) {
						// The Activity stays open with the typed text intact, so the user can
						// press confirm again.
						Toast.makeText(StuToushuTeaDialog.this, "投诉失败",  Toast.LENGTH_LONG).show();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
			String content = mEditTextContent.getText().toString();
			// Empty input returns before any request is built.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请填写取消上课理由", Toast.LENGTH_SHORT).show();
				return;
			}

			requestComplainTeacher(content);
			break;
		case R.id.button_cancel:

			finish();
			break;

		default:
			break;
		}
	}

}
