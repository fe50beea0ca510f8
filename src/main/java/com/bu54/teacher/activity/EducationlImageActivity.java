/*
 * Form for adding one teaching achievement: the user picks an image through PictureSelectActivity
 * and types a caption, with a counter based on 40 characters. "Done" uploads the first selected
 * image path together with the caption and the cached account's mobile and user id. The upload
 * callback reports its outcome to mHandler through message codes. mHandler dismisses the progress
 * dialog, and on success returns RESULT_OK with an empty Intent so the list screen refetches. The
 * isclick flag limits each tap to one upload at a time.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.FeedBackImageLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EducationlImageActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private EditText medit_comment;
	private String mcomment;
	/**
	 * Blocks repeated submits. It is cleared when a submit starts, and set back when no image is
	 * selected or when the upload callback runs.
	 */
	private boolean isclick = true;
	private ImageView ivAdd;
	private FeedBackImageLayout fbiLayout;
	private TextView tvTextNum;

	/**
	 * 20001 means success: set RESULT_OK with an Intent and finish. 10002 and 10005 mean failure:
	 * only dismiss progress so the user can retry. Because the Handler is created with the
	 * Activity, these UI calls run on its thread whichever thread the callback used.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20001:
					dismissProgressDialog();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 10002:
					dismissProgressDialog();
					break;
				case 10005:
					dismissProgressDialog();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.eduction_image);
		setContentView(mCustom.getMViewGroup());
		initView();
		mCustom.setTitleText("教学成果");
		mCustom.setRightText("完成");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
	}

	private void initView() {
		medit_comment = (EditText) findViewById(R.id.edit_comment);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		fbiLayout = (FeedBackImageLayout) findViewById(R.id.fbiLayout);
		tvTextNum = (TextView) findViewById(R.id.tv_text_num);
		medit_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String str = medit_comment.getText().toString().trim();
				// Remaining count is 40 minus the trimmed length. For example, "abc " trims to 3
				// characters and shows 37.
				tvTextNum.setText("剩余" + (40 - str.length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
									  int count) {
			}

		});
		ivAdd.setOnClickListener(this);
		fbiLayout
				.setOnDeteleDrawableListener(new FeedBackImageLayout.OnDeteleDrawableListener() {
					@Override
					public void onDeteleDrawable(FeedBackImageLayout layout) {
						// Brings the add button back once the last image is removed, since the
						// button is hidden while an image is present.
						ivAdd.setVisibility(layout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.ab_standard_rightlay:
				MobclickAgent.onEvent(this, "tianjiajiaoxuechenguo_xiayibu_click");
				if (isclick) {
					isclick = false;
					mcomment = medit_comment.getText().toString().trim();
					// Only the first selected path is uploaded.
					ArrayList<String> drawables = fbiLayout.getAllDrawablePath();
					if (!Util.isNullOrEmpty(drawables)) {
						showProgressDialog();
						uploadFile(drawables.get(0));
					} else {
						// Nothing to upload, so the guard is reset to allow another tap.
						isclick = true;
					}
				}
				break;
			case R.id.iv_add:
				// Request code 1010 matches the check in onActivityResult.
				startActivityForResult(
						new Intent(EducationlImageActivity.this,
								PictureSelectActivity.class).putExtra("avatar",
								"avatar"), 1010);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts request codes 1010 and 1. A "path" extra is preferred as a file Uri, and the
		// returned data Uri is the fallback. A resolved Uri adds the image and hides the add
		// button.
		if (requestCode == 1010
				|| requestCode == 1) {
			if (data == null)
				return;

			String path = data.getStringExtra("path");
			Uri uri = null;
			if (TextUtils.isEmpty(path)) {
				uri = data.getData();
			} else {
				File file = new File(path);
				uri = Uri.fromFile(file);
			}
			if (uri != null) {
				fbiLayout.addDrawable(uri, this);
				ivAdd.setVisibility(View.GONE);
			}
		}
	}

	private void uploadFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", mcomment);

			// The mobile and user id fields are sent only when an account is cached.
			if (GlobalCache.getInstance().getAccount() != null) {
				map.put("mobile", GlobalCache.getInstance().getAccount().getTeacherDetail().getUserAccount());
				map.put("user_id", GlobalCache.getInstance().getAccount().getUserId() + "");
			}

			HttpUtils_2.postPic(this, "api/teacher/second/teacher/teachachieve/uploadFile",
					map,
					path, new IHttpCallback() {
						@Override
						public void httpCallback(int reusltCode, String responseStr) {
							try {
								// Reset first, so any outcome, including a parse exception, allows
								// another submit.
								isclick = true;
								JSONObject jsonObject = new JSONObject(responseStr);
								// HTTP 200 with status "success" and data containing both fileId
								// and path sends 20001; success without those keys sends no
								// message. Any other status sends 10005. A missing status sends
								// 10002 with Error_msg. A non-200 code or any exception sends
								// 10005.
								if (reusltCode == 200) {
									if (jsonObject.has("status")) {
										String status = jsonObject.get("status").equals("success") ? "success" : "fail";
										if (status.equals("success")) {
											JSONObject data = jsonObject.getJSONObject("data");
											if (data != null && data.has("fileId") && data.has("path")) {
												String path = data.getString("path");
												LogUtil.d("path == " + path);
												LogUtil.d("fileId:" + data.getLong("fileId"));
												LogUtil.d("path:" + data.getString("path"));
												Message msg = new Message();
												msg.what = 20001;// 请求成功
												mHandler.sendMessage(msg);
											}
										} else {
											mHandler.sendEmptyMessage(10005);
										}
									} else {
										Message msg = new Message();
										msg.what = 10002;
										msg.obj = jsonObject.get("Error_msg");
										mHandler.sendMessage(msg);
									}
								} else {
									mHandler.sendEmptyMessage(10005);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(10005);
							}
						}
					});
		}
	}
}
