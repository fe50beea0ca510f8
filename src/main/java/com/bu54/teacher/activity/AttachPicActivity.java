package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.net.vo.AuthTeacherVO;
import com.bu54.teacher.net.vo.AuthenticationVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeachCertificationVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.UpImageFileUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资质认证：上传证件照片和资质证书。
 * <p>
 * Four slots, one per certificate type (the cert_type keys QualificationActivity shows): the ID
 * photo is required, plus at least one of teacher, title or education certificate. A tapped slot
 * opens PictureSelectActivity; the picture is sized and uploaded at once to ubus/services/uploadFile
 * with its certType (UpImageFileUtil). Certificates already in the cached profile count as present.
 * <p>
 * What the right button does next depends on how the page was opened:
 * <ul>
 * <li>"bundle" extra (AuthCourseOffelineActivity), or the flat extras of RegisterTeacherActivity
 * (key "cname"): saves the offline-course profile to /ubus/second/services/userinfo/save, refreshes
 * the teacher detail, opens EducationalActivity and returns RESULT_OK;</li>
 * <li>AuthUtils.EXTRA_TYPE 2 (phone consulting): goes on to AskPhonePriceActivity;</li>
 * <li>AuthUtils.EXTRA_TYPE 1 or 3: submits the service certification (auth/xinban/addsave/auth) and
 * refreshes the teacher detail;</li>
 * <li>no extra (TeacherInfoPerfectActivity, request 1006): returns RESULT_OK.</li>
 * </ul>
 */
public class AttachPicActivity extends BaseActivity implements View.OnClickListener {

	/** certType of each slot, in slot order. */
	public static final String CERT_ID = "idpicpath";
	public static final String CERT_TEACHER = "teachercertpicpath";
	public static final String CERT_TITLE = "titlecertpicpath";
	public static final String CERT_EDUCATION = "educationcertpicpath";
	private static final String[] CERT_TYPES = { CERT_ID, CERT_TEACHER, CERT_TITLE, CERT_EDUCATION };

	/** Picture picker request codes are REQUEST_PICK + slot index. */
	private static final int REQUEST_PICK = 1100;

	/** UpImageFileUtil's handler messages. */
	private static final int MSG_UPLOAD_SUCCESS = 20001;
	private static final int MSG_UPLOAD_ERROR_MSG = 10002;
	private static final int MSG_UPLOAD_FAIL = 10005;

	private CustomTitle mCustom;
	private ImageView[] mImageViews = new ImageView[CERT_TYPES.length];

	/** certTypes uploaded now or found in the cached profile. */
	private final Set<String> mUploaded = new HashSet<String>();
	/** Slot of the upload in progress, -1 when none. */
	private int mUploadingIndex = -1;
	private Bitmap mUploadingPreview;

	private int serviceType;
	/** Offline-course profile to save after the upload; null when the page only uploads. */
	private Bundle mProfile;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_SUCCESS:
				dismissProgressDialog();
				if (mUploadingIndex >= 0) {
					mUploaded.add(CERT_TYPES[mUploadingIndex]);
					if (mUploadingPreview != null) {
						mImageViews[mUploadingIndex].setImageBitmap(mUploadingPreview);
					}
				}
				mUploadingIndex = -1;
				mUploadingPreview = null;
				break;
			case MSG_UPLOAD_ERROR_MSG:
				uploadFailed(msg.obj instanceof String ? (String) msg.obj : null);
				break;
			case MSG_UPLOAD_FAIL:
				uploadFailed(null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_attach_pic);
		setContentView(mCustom.getMViewGroup());
		getIntentData();
		initActionBar();
		initViews();
		setValues();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		serviceType = intent.getIntExtra(AuthUtils.EXTRA_TYPE, 0);
		if (intent.hasExtra("bundle")) {
			mProfile = intent.getBundleExtra("bundle");
		} else if (intent.hasExtra("cname")) {
			mProfile = intent.getExtras();
		}
	}

	private void initActionBar() {
		mCustom.setTitleText("资质认证");
		mCustom.setRightText("提交");
		mCustom.getrightlay().setVisibility(View.VISIBLE);
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
	}

	private void initViews() {
		mImageViews[0] = (ImageView) findViewById(R.id.imageview_idpic);
		mImageViews[1] = (ImageView) findViewById(R.id.imageview_teachercert);
		mImageViews[2] = (ImageView) findViewById(R.id.imageview_titlecert);
		mImageViews[3] = (ImageView) findViewById(R.id.imageview_educationcert);
		for (ImageView imageView : mImageViews) {
			imageView.setOnClickListener(this);
		}
	}

	/** Shows the certificates the cached profile already has. */
	private void setValues() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null || account.getTeacherDetail() == null) {
			return;
		}
		List<TeachCertificationVO> list = account.getTeacherDetail().getPicList();
		if (Util.isNullOrEmpty(list)) {
			return;
		}
		for (TeachCertificationVO vo : list) {
			int index = indexOf(vo.getCert_type());
			if (index >= 0 && !TextUtils.isEmpty(vo.getAnnex_new())) {
				mUploaded.add(CERT_TYPES[index]);
				ImageLoader.getInstance(this).DisplayImage(false, vo.getAnnex_new(), mImageViews[index]);
			}
		}
	}

	private int indexOf(String certType) {
		for (int i = 0; i < CERT_TYPES.length; i++) {
			if (CERT_TYPES[i].equals(certType)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			return;
		case R.id.ab_standard_rightlay:
			submit();
			return;
		default:
			break;
		}
		for (int i = 0; i < mImageViews.length; i++) {
			if (v == mImageViews[i]) {
				// One upload at a time.
				if (mUploadingIndex >= 0) {
					return;
				}
				startActivityForResult(new Intent(this, PictureSelectActivity.class)
						.putExtra("avatar", CERT_TYPES[i]), REQUEST_PICK + i);
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index = requestCode - REQUEST_PICK;
		if (index < 0 || index >= CERT_TYPES.length || resultCode != RESULT_OK || data == null) {
			return;
		}
		// A capture comes back as a "path" extra, a gallery pick as the data Uri.
		String path = data.getStringExtra("path");
		Uri uri = TextUtils.isEmpty(path) ? data.getData() : Uri.fromFile(new File(path));
		if (uri == null) {
			return;
		}
		UploadImageBean imageBean = UploadUtil.getPhotoSpecifySize(uri, 0, this);
		if (imageBean == null || TextUtils.isEmpty(imageBean.getPath())) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mUploadingIndex = index;
		mUploadingPreview = imageBean.getBitmap();
		showProgressDialog();
		UpImageFileUtil.uploadFile(this, mHandler, CERT_TYPES[index], imageBean.getPath());
	}

	private void uploadFailed(String message) {
		dismissProgressDialog();
		if (mUploadingPreview != null) {
			mUploadingPreview.recycle();
		}
		mUploadingIndex = -1;
		mUploadingPreview = null;
		Toast.makeText(this, TextUtils.isEmpty(message) ? "上传失败，请稍后重试" : message,
				Toast.LENGTH_SHORT).show();
	}

	private void submit() {
		if (mUploadingIndex >= 0) {
			return;
		}
		if (!mUploaded.contains(CERT_ID)) {
			Toast.makeText(this, "请上传证件照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mUploaded.contains(CERT_TEACHER) && !mUploaded.contains(CERT_TITLE)
				&& !mUploaded.contains(CERT_EDUCATION)) {
			Toast.makeText(this, "请至少上传一项资质证书", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mProfile != null) {
			requestSaveProfile();
		} else if (serviceType == AuthUtils.SERVICETYPE_ASKPHONE) {
			Intent intent = new Intent(this, AskPhonePriceActivity.class);
			intent.putExtra(AuthUtils.EXTRA_TYPE, serviceType);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		} else if (serviceType == AuthUtils.SERVICETYPE_ASKONLINE
				|| serviceType == AuthUtils.SERVICETYPE_LIVE) {
			postAuthInfo();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** Same request as AuthCourseOffelineActivity.requestAuth, from the passed profile. */
	private void requestSaveProfile() {
		showProgressDialog();
		AuthTeacherVO vo = new AuthTeacherVO();
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && account.getUserId() != 0) {
			vo.setUser_id(account.getUserId() + "");
		}
		vo.setC_name(mProfile.getString("cname"));
		vo.setGrade(mProfile.getString("grade"));
		vo.setSubject(mProfile.getString("subject"));
		vo.setIs_finish_class(mProfile.getString("is_finish_class"));
		vo.setFamous_tag(mProfile.getString("famous_tag"));
		vo.setTag(mProfile.getString("tag"));
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(this, "/ubus/second/services/userinfo/save", request, saveCallBack);
	}

	private final BaseRequestCallback saveCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int resultCode, Object resultObj) {
			requestTeacher();
		}

		@Override
		public void onError(int errorCode, String errorString) {
			super.onError(errorCode, errorString);
			dismissProgressDialog();
		}
	};

	/** Same request as AuthUtils.postAuthInfo for online consulting (1) and live (3). */
	private void postAuthInfo() {
		showProgressDialog();
		AuthenticationVO authVO = new AuthenticationVO();
		authVO.setAuthTypeId(serviceType);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(authVO);
		HttpUtils_2.httpPost(this, "auth/xinban/addsave/auth", HttpUtils_2.SERVER_ADDRESS_CMS,
				request, authCallBack);
	}

	private final BaseRequestCallback authCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int resultCode, Object vo) {
			if (vo instanceof String && "success".equalsIgnoreCase((String) vo)) {
				Toast.makeText(AttachPicActivity.this, authMessage(), Toast.LENGTH_LONG).show();
				requestTeacher();
			} else {
				dismissProgressDialog();
			}
		}

		@Override
		public void onError(int errorCode, String errorString) {
			super.onError(errorCode, errorString);
			dismissProgressDialog();
		}
	};

	/** As AuthUtils: "认证成功" when another service of the teacher is already certified ("3"). */
	private String authMessage() {
		Account account = GlobalCache.getInstance().getAccount();
		TeacherDetail detail = account == null ? null : account.getTeacherDetail();
		if (detail != null) {
			AuthServiceVO dhAuth = detail.getDhAuthStatus();
			AuthServiceVO otherAuth = serviceType == AuthUtils.SERVICETYPE_LIVE
					? detail.getZxAuthStatus() : detail.getLiveAuthStatus();
			if ((dhAuth != null && "3".equalsIgnoreCase(dhAuth.getAuth_status()))
					|| (otherAuth != null && "3".equalsIgnoreCase(otherAuth.getAuth_status()))) {
				return "认证成功";
			}
		}
		return "提交成功，等待验证";
	}

	/** Refreshes the cached teacher detail, then leaves the page. */
	private void requestTeacher() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null || account.getUserId() == 0) {
			dismissProgressDialog();
			done();
			return;
		}
		DetailRequest detailRequest = new DetailRequest();
		detailRequest.setUserId(String.valueOf(account.getUserId()));
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(detailRequest);
		HttpUtils_2.httpPost(this, "/api/teacher/chaifen/profile/detail", request, detailCallBack);
	}

	private final BaseRequestCallback detailCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int resultCode, Object result) {
			if (result instanceof TeacherDetail && GlobalCache.getInstance().getAccount() != null) {
				GlobalCache.getInstance().getAccount().setTeacherDetail((TeacherDetail) result);
				if (CertificationMenuActivity.mAuthCallBack != null) {
					CertificationMenuActivity.mAuthCallBack.success();
				}
			}
		}

		@Override
		public void onFinshed(int resultCode, Object result) {
			super.onFinshed(resultCode, result);
			dismissProgressDialog();
			done();
		}
	};

	private void done() {
		// The offline-course path continues to the teaching results, as AuthCourseOffelineActivity
		// does when it saves directly.
		if (mProfile != null) {
			startActivity(new Intent(this, EducationalActivity.class));
		}
		setResult(RESULT_OK);
		finish();
	}
}
