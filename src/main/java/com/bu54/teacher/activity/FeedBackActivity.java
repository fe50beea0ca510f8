/*
 * Collects a feedback message, a contact phone or QQ number and up to three pictures, and posts
 * them to the server. The title's right button swaps the form for a local FAQ page. A TextWatcher
 * keeps the submit button enabled only while both fields have text. On submit, each selected
 * picture is uploaded with uploadFile, and each successful callback adds its server URL to
 * urlList. When urlList holds as many URLs as there are pictures, request() sends the feedback;
 * with no pictures, request() is called at once. saveInfoCallBack then shows a dialog that closes
 * the screen.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.THXChatInfoVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.FeedBackImageLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 反馈意见
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private Button mButtonOk;
	private EditText etContent;
	private TextView tvLength;
	private CustomTitle mCustom;
	private LinearLayout llLayout;
	private WebView wvProblem;
	private ClearEditText et_phone;
	/**
	 * Mirrors the submit button's enabled state as set by textWatcher; onClick checks it before
	 * sending anything.
	 */
	private boolean isSureOnClick = false;

	/**
	 * Server URLs of uploaded pictures, in the order their upload callbacks succeed. The list is
	 * cleared before each submit, and request() reads at most three of them.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	private FeedBackImageLayout fbiLayout;

	/**
	 * Local asset page that wvProblem shows as the FAQ view.
	 */
	String url = "file:///android_asset/html/feedback.html";

	/**
	 * True while the FAQ page is shown instead of the form; the title's right button toggles it.
	 */
	private boolean isProblem = false;

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int j,
				int k) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String content = etContent.getText().toString().trim();
			int contentLength = content.length();
			// Shows the characters left out of 200, counted after trimming; for example, 15 typed
			// characters show "185字".
			tvLength.setText((200 - contentLength) + "字");
			// Uses untrimmed lengths, so a message of only spaces still enables the button;
			// request() trims it and rejects it with a toast.
			if ((et_phone.getText().toString().length() > 0)
					&& (etContent.getText().toString().length() > 0)) {
				mButtonOk.setEnabled(true);
				mButtonOk
						.setBackgroundResource(R.drawable.selector_button_available);
				isSureOnClick = true;
			} else {
				mButtonOk.setEnabled(false);
				mButtonOk
						.setBackgroundResource(R.drawable.button_new_unavailable);
				isSureOnClick = false;
			}
		}
	};

	/**
	 * Handles the result of the feedback post. On success, the dialog can't be cancelled or
	 * dismissed by a touch outside, so its OK button is the only way on, and that button closes
	 * this screen.
	 */
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {

		public void onSuccess(int responseCode, Object result) {

			dismissProgressDialog();

			CustomDialog.Builder builder = new CustomDialog.Builder(FeedBackActivity.this);
			builder.setMessage("您的反馈我们已经收到了,后台工作人员会尽快和您联系的哦");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							dialog.cancel();
							finish();
						}
					});

			CustomDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		public void onError(int responseCode, String errorMessage) {
			// On failure the form stays filled, so the user can submit again, and the server's
			// message is shown as a toast.
			super.onError(responseCode, errorMessage);
			dismissProgressDialog();
			ToastUtils.show(errorMessage);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.feedback_view_layout);
		setContentView(mCustom.getMViewGroup());
		initView();
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
		mCustom.setRightText("常见问题");
		mCustom.setTitleText("我要反馈");

	}

	private void initView() {

		llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		wvProblem = (WebView) findViewById(R.id.wv_problem);
		wvProblem.loadUrl(url);
		wvProblem.setHorizontalScrollBarEnabled(false);
		wvProblem.setVerticalScrollBarEnabled(false);

		etContent = (EditText) findViewById(R.id.et_content);
		tvLength = (TextView) findViewById(R.id.tv_length);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);

		mButtonOk = (Button) findViewById(R.id.button_confirm);

		// Fills in the contact field with the logged-in teacher's cached contact phone when it is
		// present and non-empty. The account, its detail and the phone may each be null.
		Account account = GlobalCache.getInstance().getAccount();
		if (null != account) {
			TeacherDetail detail = account.getTeacherDetail();
			if (detail != null) {
				String phone = detail.getContactTel();
				if ((null != phone) && !("").equals(phone)) {
					et_phone.setText(phone);
				}
			}
		}

		etContent.addTextChangedListener(textWatcher);
		et_phone.addTextChangedListener(textWatcher);

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setScaleType(ImageView.ScaleType.FIT_XY);
		float multiple = GlobalCache.getInstance().getUiHeightMultiple();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_add
				.getLayoutParams();
		// Makes the add-picture button square, scaled by the UI height factor; for example, a
		// factor of 1.5 gives 90 pixels per side.
		params.width = params.height = (int) (60 * multiple);
		iv_add.setLayoutParams(params);
		fbiLayout = (FeedBackImageLayout) findViewById(R.id.fbiLayout);

		findViewById(R.id.tv_call).setOnClickListener(this);
		mButtonOk.setOnClickListener(this);
		iv_add.setOnClickListener(this);

	}

	/**
	 * Validates again before building the request. An empty trimmed message or an empty contact
	 * shows a toast, and a missing cached account returns without any message.
	 */
	private void request() {

		String content = etContent.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(FeedBackActivity.this, "请输入反馈意见或建议",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Account account = GlobalCache.getInstance().getAccount();
		if (null == account) {
			return;
		}
		String phone = et_phone.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(FeedBackActivity.this, "请输入手机号/QQ号",
					Toast.LENGTH_SHORT).show();
			return;
		}

		THXChatInfoVO vo = new THXChatInfoVO();
		vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		vo.setContent(content);
		vo.setContact_way(phone);

		// Up to three URLs fill the three image slots in urlList order. Slots without a URL stay
		// unset, and any URL after the third is not sent.
		if (urlList.size() > 0) {
			vo.setImg_oneurl(urlList.get(0));
		}
		if (urlList.size() > 1) {
			vo.setImg_twourl(urlList.get(1));
		}
		if (urlList.size() > 2) {
			vo.setImg_threeurl(urlList.get(2));
		}

		ZJsonRequest saveInfo = ZJsonRequest.getDefault();
		saveInfo.setData(vo);
		showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/info/yijian", saveInfo,
				saveInfoCallBack);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// Going back to the form restores the titles and hides the FAQ page.
			if (isProblem) {
				mCustom.setRightText("常见问题");
				mCustom.setTitleText("我要反馈");
				llLayout.setVisibility(View.VISIBLE);
				wvProblem.setVisibility(View.GONE);
				isProblem = false;
			} else {
				// Hides the soft keyboard before showing the FAQ page.
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				}
				mCustom.setRightText("我要反馈");
				mCustom.setTitleText("常见问题");
				llLayout.setVisibility(View.GONE);
				wvProblem.setVisibility(View.VISIBLE);
				isProblem = true;
			}
			break;

		case R.id.button_confirm:
			// Does nothing while the button is in its disabled state.
			if (isSureOnClick) {
			    
			    ArrayList<String> urls = fbiLayout.getAllDrawablePath();
			    if(urls.size()>0){
			        // the feedback is sent once every picture has been uploaded
			        urlList.clear();
			        // Each path starts its own upload. Clearing urlList first stops URLs from an
			        // earlier attempt from counting toward the total.
			        for (int i = 0; i < urls.size(); i++) {
			            uploadFile(urls.get(i));
                    }
                    return;
			    }else{
			        request();
			    }

			}
			break;

		case R.id.iv_add:
			// Allows at most three pictures; with three children already in fbiLayout, the picker
			// is not opened.
			if (fbiLayout.getChildCount() == 3) {
				ToastUtils.show("已经添加了三张了");
				return;
			}

			Intent intent = new Intent(FeedBackActivity.this,
					PictureSelectActivity.class);
			intent.putExtra("avatar", "avatar");
			// onActivityResult matches request code 1010. The "avatar" extra is passed to the
			// picture picker as it stands.
			startActivityForResult(intent, 1010);
			break;

		case R.id.tv_call:
			Util.call(FeedBackActivity.this);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Handles both the picker's request code 1010 and code 1. A pick that returns null data
		// adds nothing.
		if (requestCode == 1010
				|| requestCode == 1) {
			if (data == null) {
				return;
			}
			// A file path extra is preferred and turned into a file URI; otherwise the Intent's
			// data URI is used. If neither is present, no picture is added.
			String path = data.getStringExtra("path");
			Uri uri = null;
			if (TextUtils.isEmpty(path)) {
				uri = data.getData();
			} else {
				uri = Uri.fromFile(new File(path));
			}
			if (uri != null) {
				fbiLayout.addDrawable(uri, this);
			}
		}
	}

	/**
	 * Any touch that reaches the activity hides the soft keyboard. It uses the focused view's
	 * window token, or the content view's token when nothing has focus. Returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(), 0);
		else
			manager.hideSoftInputFromWindow(findViewById(android.R.id.content)
					.getWindowToken(), 0);
		return false;
	}

    /**
     * Uploads one picture and, on success, appends its server URL to urlList. An empty path
     * returns at once and starts no upload.
     */
    private void uploadFile(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the session token and the "yijian_chat" type as form fields along with the file.
        params.put("token", GlobalCache.getInstance().getToken());
        params.put("type", "yijian_chat");

        HttpUtils_2.postPic(this, "api/live/publish/services/uploadFile",
                params, path, new IHttpCallback() {
                    @Override
                    public void httpCallback(int code, String response) {

                        // Records whether this callback stored a URL. Any exception while parsing
                        // the response leaves it false.
                        boolean added = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only HTTP 200 with status "success" and a non-empty data.path
                            // records a URL; anything else adds nothing, so request() is not
                            // reached and the user is told the upload failed.
                            if (code == 200 && json.has("status")
                                    && json.get("status").equals("success") ) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null && data.has("path")) {
                                    String path = data.getString("path");
                                    if(!TextUtils.isEmpty(path)){
                                        urlList.add(path);
                                        added = true;
                                        // Compares against the current picture count. For example,
                                        // with two pictures the first success makes the size 1 and
                                        // waits, and the second makes it 2 and sends the feedback.
                                        if(urlList.size() == fbiLayout.getAllDrawablePath().size()){
                                            dismissProgressDialog();
                                            request();
                                        }
                                    }
                                }
                            } 
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                        // Each failed upload dismisses the progress dialog, and no URL is added
                        // for that picture. The toast is posted to the UI thread.
                        if (!added) {
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("图片上传失败，请重试");
                                }
                            });
                        }
                    }
                });

    
                        }
}
