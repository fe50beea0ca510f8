/*
 * Screen for the first step of teacher verification, where the teacher supplies an avatar, gender,
 * teaching age, a province/city/district region and an introduction. Fields are prefilled from the
 * cached account's TeacherDetail. Choice dialogs report back through myDialogListenerImpl, and
 * child screens report back through onActivityResult. The avatar is uploaded on its own, and the
 * upload outcome reaches the UI thread through mHandler. "Next" checks every field and posts them
 * via requestTeacherBasicEdit; on success it updates the cache and opens the screen chosen by
 * serviceType. finish() is gated by activityFinish, so leaving early always asks for confirmation.
 */
package com.bu54.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.custom.MyCChooseDialog;
import com.bu54.teacher.custom.MyChooseAreaDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherDetailVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AuthBaseInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomDialog mCustomDialog;
	private ImageView mImageViewAvatar;
	private TextView mTextViewGender, mTextViewTeachAge, mTextViewArea,
			mTextViewIntroduction;
	private CustomTitle mCustom;
	private Account account;
	private String avatar, gender, teachAge, areaCode, cityCode, countryCode,
			introduction;
	private String imagePath;
	private int serviceType;
	
	/**
	 * Set only when the leave-confirmation dialog is accepted; it makes finish() report RESULT_OK
	 * to the caller.
	 */
	private boolean lastactivityfinish;

	/**
	 * Folder on external storage where choosePic writes camera captures, named from the capture
	 * time.
	 */
	private String imapath = Environment.getExternalStorageDirectory()
			+ "/bu54/teacheronline/";
	/**
	 * Thumbnails keyed by upload file type; recycleBitmap fills the avatar entry and the 20001
	 * handler case shows it.
	 */
	private Map<String, Bitmap> mSmallPics = new HashMap<String, Bitmap>();
	/**
	 * Used three ways: as the certType upload parameter, as the thumbnail key and as the extra
	 * passed to PictureSelectActivity.
	 */
	private final String FILETYPE_AVATAR = "avatar";

	/**
	 * Until this is true, finish() shows a confirmation dialog instead of closing.
	 */
	private boolean activityFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "renzhengjiaoshi_enter");

		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_authbaseinfo);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		initViews();
		setValue();
	}

	private void initActionBar() {
		mCustom.setTitleText("基本资料");
		mCustom.setRightText("下一步");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
		mCustom.getrightlay().setVisibility(View.VISIBLE);
	}

	public static final String EXTRA_SERVICETYPE = "service_type";

	/**
	 * If the extra is absent, serviceType stays 0, and a successful save then opens no follow-up
	 * screen.
	 */
	private void initViews() {
		if (getIntent().hasExtra(EXTRA_SERVICETYPE)) {
			serviceType = getIntent().getIntExtra(EXTRA_SERVICETYPE, 0);
		}

		mImageViewAvatar = (ImageView) findViewById(R.id.imagev_portrait);
		mTextViewGender = (TextView) findViewById(R.id.textview_gender);
		mTextViewTeachAge = (TextView) findViewById(R.id.textview_teachage);
		mTextViewArea = (TextView) findViewById(R.id.textview_area);
		mTextViewIntroduction = (TextView) findViewById(R.id.textview_introduction);
		findViewById(R.id.layout_head).setOnClickListener(this);
		findViewById(R.id.imagev_portrait).setOnClickListener(this);
		findViewById(R.id.layout_gender).setOnClickListener(this);
		findViewById(R.id.layout_teachage).setOnClickListener(this);
		findViewById(R.id.layout_area).setOnClickListener(this);
		findViewById(R.id.layout_introduction).setOnClickListener(this);
	}

	/**
	 * Copies the cached TeacherDetail into both the fields and the views. Each field is set only
	 * when its source value is non-empty, so fields left unset still fail the "next" checks.
	 */
	private void setValue() {
		Account account = GlobalCache.getInstance().getAccount();
		if (null != account) {
			TeacherDetail detail = account.getTeacherDetail();
			if (null != detail) {
				if (!TextUtils.isEmpty(detail.getGender())) {
					gender = detail.getGender();
					if ("F".equalsIgnoreCase(gender)) {
						mTextViewGender.setText("女");
					} else if ("M".equalsIgnoreCase(gender)) {
						mTextViewGender.setText("男");
					}
					// The placeholder avatar depends on gender, so it is set here before any real
					// avatar image loads over it.
					ImageUtil.setDefaultImage(mImageViewAvatar, gender);
				}

				if (!TextUtils.isEmpty(detail.getAvatar_new())) {
					avatar = detail.getAvatar_new();
					ImageLoader.getInstance(AuthBaseInfoActivity.this).DisplayHeadImage(
						    true, detail.getAvatar_new(), mImageViewAvatar);
				}

				// A null or zero teaching-age id leaves teachAge unset, and validation treats it
				// as missing.
				if (detail.getTechRangeId() != null && detail.getTechRangeId() != 0) {
					teachAge = "" + detail.getTechRangeId();
					mTextViewTeachAge.setText(teachAge);
				}

				// Region names are first joined with spaces, then trimmed, and the spaces are
				// turned into dashes. For example, "广东省 " + "广州市 " + "天河区" gives "广东省-广州市-天河区".
				String area = "";

				if (!TextUtils.isEmpty(detail.getProvince_id())) {
					areaCode = detail.getProvince_id();
					Area province = AreaDbHelper.getInstance().getAreaByCode(
							areaCode);
					if (province != null
							&& !TextUtils.isEmpty(province.getCityName())) {
						area += (province.getCityName() + " ");
					}
				}
				if (!TextUtils.isEmpty(detail.getArea_id())) {
					cityCode = detail.getArea_id();
					Area city = AreaDbHelper.getInstance()
							.getAreaByCode(cityCode);
					if (city != null && !TextUtils.isEmpty(city.getCityName())) {
						// City names that appear in specialCityNames are left out of the text,
						// though their code is still kept. This is a substring test on one
						// concatenated string, so any name that occurs inside it also matches.
						if (!specialCityNames.contains(city.getCityName())) {
							area += (city.getCityName() + " ");
						}
					}
				}

				if (!TextUtils.isEmpty(detail.getCity_id())) {
					countryCode = detail.getCity_id();
					Area district = AreaDbHelper.getInstance().getAreaByCode(countryCode);
					if (district != null && !TextUtils.isEmpty(district.getCityName())) {
						area += (district.getCityName());
					}
				}
				if (!TextUtils.isEmpty(area.trim())) {
					area = area.trim().replace(" ", "-");
				}
				mTextViewArea.setText(area);

				if (!TextUtils.isEmpty(detail.getAdContent())) {
					introduction = detail.getAdContent();
					mTextViewIntroduction.setText(introduction);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap on the title bar or on a form row arrives here and is routed by view id.
		switch (v.getId()) {
		case R.id.layout_area:
			// The chosen region comes back through changeDialogArea.
			new MyChooseAreaDialog(this, myDialogListenerImpl);
			break;
		case R.id.ab_standard_rightlay:
			MobclickAgent.onEvent(this, "renzhengjiaoshi_xiayibu_click");
			// Checks run in a fixed order: avatar, gender, teaching age, region, introduction. The
			// first one that fails shows a toast and stops, so only one message appears per tap.
			if (TextUtils.isEmpty(avatar)) {
				Toast.makeText(AuthBaseInfoActivity.this, "请上传头像", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(gender)) {
				Toast.makeText(AuthBaseInfoActivity.this, "请选择性别", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// A teaching age of "0" counts as missing. Integer.valueOf throws
			// NumberFormatException if the text is not numeric.
			if (TextUtils.isEmpty(teachAge)
					|| (!TextUtils.isEmpty(teachAge) && Integer
							.valueOf(teachAge) == 0)) {
				Toast.makeText(AuthBaseInfoActivity.this, "请填写教龄",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// All three region codes are required, and a cityCode of exactly "86" is also
			// rejected.
			if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(cityCode)
					|| TextUtils.isEmpty(countryCode)
					|| "86".equals(cityCode)) {
				Toast.makeText(AuthBaseInfoActivity.this, "请选择地区",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(introduction)) {
				Toast.makeText(AuthBaseInfoActivity.this, "请填写教师简介",
						Toast.LENGTH_SHORT).show();
				return;
			}

			requestTeacherBasicEdit();
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.layout_head:
		case R.id.imagev_portrait:
			account = GlobalCache.getInstance().getAccount();
			// Once the account passes AuthUtils.isHaveSuccessAndIngAuth, avatar taps do nothing,
			// so the avatar cannot be changed at that point.
			if (account != null
					&& AuthUtils.isHaveSuccessAndIngAuth(account
							.getTeacherDetail())) {
				return;
			}

			startActivityForResult(new Intent(this, PictureSelectActivity.class).putExtra("avatar", FILETYPE_AVATAR), 1010);
			break;
		case R.id.layout_gender:
			// Gender and teaching-age choices both come back through myDialogListenerImpl; the
			// last argument is the only thing that differs.
			new MyCChooseDialog(this, myDialogListenerImpl, 2);
			break;
		case R.id.layout_teachage:
			new MyCChooseDialog(this, myDialogListenerImpl, 1);
			break;
		case R.id.layout_introduction:
			// Passes the current text and the "auth" flag in a bundle under "b"; the edited text
			// returns under request code 1005.
			Intent intent = new Intent(this, TeacherIntroductionEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "auth");
			bundle.putString("introduction", mTextViewIntroduction.getText().toString());
			intent.putExtra("b", bundle);
			startActivityForResult(intent, 1005);
			break;

		default:
			break;
		}

	}

	private void showGenderDialog() {
		View v = View.inflate(this, R.layout.layout_gender, null);
		final CustomDialog dialog = new CustomDialog.Builder(this)
				.setContentView(v).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		v.findViewById(R.id.layout_M).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTextViewGender.setText("男");
						gender = "M";
						dialog.dismiss();
					}
				});
		final View mViewF = v.findViewById(R.id.layout_F);
		mViewF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewF.setBackgroundResource(R.drawable.gender_background_f);
				mTextViewGender.setText("女");
				gender = "F";
				dialog.dismiss();
			}
		});
	}

	private String fileName;

	private void choosePic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.choose_attach));
		builder.setPositiveButton(
				getResources().getString(R.string.btn_img),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 1002);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.btn_camera),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 调用照相机

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						new DateFormat();
						String filename = DateFormat.format("yyyyMMdd_kkmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						File file = new File(imapath);
						if (!file.exists()) {
							file.mkdirs();
						}
						fileName = imapath + filename;

						Uri uri = Uri.fromFile(new File(fileName));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

						AuthBaseInfoActivity.this.startActivityForResult(
								intent, 1001);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 20001:
				mImageViewAvatar
						.setImageBitmap(mSmallPics.get(FILETYPE_AVATAR));
				Toast.makeText(AuthBaseInfoActivity.this, "修改头像成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 10002:
				// 10002 carries the server's Error_msg value in msg.obj.
				String error = msg.obj.toString();
				Toast.makeText(AuthBaseInfoActivity.this, error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 10005:
				Toast.makeText(AuthBaseInfoActivity.this, "修改头像失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the file with the token and the avatar certType. A reply is counted as success only
	 * when HTTP status is 200, JSON "status" is "success" and data holds both fileId and path_new.
	 */
	private void uploadFile(String path) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("certType", FILETYPE_AVATAR);
		params.put("token", GlobalCache.getInstance().getToken());
		HttpUtils_2.postPic(this, "ubus/services/uploadFile", params, path,
				new IHttpCallback() {

					@Override
					public void httpCallback(int status, String content) {
						try {
							JSONObject json = new JSONObject(content);
							if (status == 200) {
								if (json.has("status")) {
									if (json.get("status").equals("success")) {
										JSONObject data = json
												.getJSONObject("data");
										if (data != null
												&& data.has("fileId")
												&& data.has("path_new")) {
											String path = data
													.getString("path_new");
											// The server path becomes the avatar value, which lets
											// the "next" check pass, and it is also written to
											// both avatar fields of the cached TeacherDetail.
											avatar = path;
											LogUtil.d("path == " + path);
											if (GlobalCache.getInstance()
													.getAccount() != null
													&& GlobalCache
															.getInstance()
															.getAccount()
															.getTeacherDetail() != null) {
												GlobalCache
														.getInstance()
														.getAccount()
														.getTeacherDetail()
														.setAvatar(path);
											}

											if (GlobalCache.getInstance()
													.getAccount() != null
													&& GlobalCache
															.getInstance()
															.getAccount()
															.getTeacherDetail() != null) {
												GlobalCache
														.getInstance()
														.getAccount()
														.getTeacherDetail()
														.setAvatar_new(path);
											}
											LogUtil.d("fileId == "
													+ data.getLong("fileId"));
											LogUtil.d("path == " + path);
											recycleBitmap();
											Message msg = new Message();
											msg.what = 20001;
											mHandler.sendMessage(msg);
										}
									} else {
										mHandler.sendEmptyMessage(10005);
									}
								} else {
									// A reply with no "status" key is treated as an error that
									// carries Error_msg. If that key is missing too, the
									// JSONException falls through to the catch block and 10005 is
									// sent.
									Message msg = new Message();
									msg.what = 10002;
									msg.obj = json.get("Error_msg");
									mHandler.sendMessage(msg);
								}

							} else {
								mHandler.sendEmptyMessage(10005);
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
							mHandler.sendEmptyMessage(10005);
						}
					}
				});
	}

	/**
	 * Releases the full-size upload bitmap, then decodes a thumbnail of imagePath for display.
	 * imagePath must already be set from the 10001 result.
	 */
	private void recycleBitmap() {
		if (imageBean != null) {
			imageBean.getBitmap().recycle();
			imageBean = null;
		}

		Bitmap smallbm = UploadUtil.decodeFile(
				Uri.fromFile(new File(imagePath)), this,
				200);
		mSmallPics.put(FILETYPE_AVATAR, smallbm);
	}

	private void showFinishDialog() {
		// The dialog is built once and reused on each later back attempt.
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.title_activity_submit_back_order)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Setting both flags before finish() makes the override really
									// close the screen and return RESULT_OK.
									lastactivityfinish = true;
									activityFinish = true;
									if (dialog != null) {
										dialog.dismiss();
									}
									AuthBaseInfoActivity.this.finish();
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
							}).create();
			mCustomDialog.setCanceledOnTouchOutside(false);
		}
		mCustomDialog.show();
	}

	private UploadImageBean imageBean = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picked path is sized by UploadUtil and uploaded straight away. The method returns
		// without checking resultCode.
		if (requestCode == 10001) {
			
			if (data != null) {
				imagePath = data.getStringExtra("path");
				imageBean = UploadUtil.getPhotoSpecifySize(
						Uri.fromFile(new File(imagePath)), 0, this);
				if (imageBean != null) {
					showProgressDialog();
					uploadFile(imageBean.getPath());
				}
			}
			return;
		} else if (requestCode == 1003) {
			if (resultCode == RESULT_OK && data != null
					&& data.hasExtra("teach_age")) {
				teachAge = data.getStringExtra("teach_age");
				mTextViewTeachAge.setText(data.getStringExtra("teach_age"));
			}
		} else if (requestCode == 1005) {
			if (resultCode == RESULT_OK && data != null
					&& !TextUtils.isEmpty(data.getStringExtra("introduction"))) {
				introduction = data.getStringExtra("introduction");
				mTextViewIntroduction.setText(introduction);
			}
		} else if (requestCode == 1010 || requestCode == 1) {
			if (null == data) {
				return;
			}
			String path = data.getStringExtra("path");
			Uri uri = null;
			if (TextUtils.isEmpty(path)) {// 选取图片
				uri = data.getData();
			} else {// 拍照
				uri = Uri.fromFile(new File(path));
			}

			if (null != uri) {
				UploadUtil.startCrop(uri, this, 1);
			}
		}
	}

	@Override
	public void finish() {
		if (activityFinish) {
			if (lastactivityfinish) {
				// After a successful save only activityFinish is set, so no RESULT_OK is sent on
				// that path.
				setResult(RESULT_OK);
			}
			MobclickAgent.onEvent(this, "renzhengjiaoshi_back");
			super.finish();
		} else {
			showFinishDialog();
		}
	}

	/**
	 * The user id is sent only when an account exists and its id is non-zero. The result arrives
	 * in suCallBack, whose onFinshed dismisses the progress dialog that is shown here.
	 */
	private void requestTeacherBasicEdit() {
		showProgressDialog();
		TeacherDetailVO detailVO = new TeacherDetailVO();
		if (GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getUserId() != 0)
			detailVO.setUser_id(GlobalCache.getInstance().getAccount()
					.getUserId()
					+ "");
		detailVO.setGender(gender);
		detailVO.setTech_range_id(teachAge);

		detailVO.setProvince_id(areaCode);
		detailVO.setArea_id(cityCode);
		detailVO.setCity_id(countryCode);

		detailVO.setAd_content(introduction);

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(detailVO);
		HttpUtils_2.httpPost(this, "api/teacher/save/teacherinfo/face2face",
				request, suCallBack);
	}

	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int statusCode, Object obj) {

			// Mirrors the saved values into the cached TeacherDetail, so setValue shows them if
			// the screen is reopened. teachAge has already passed the numeric check in onClick.
			if (null != GlobalCache.getInstance().getAccount()
					&& null != GlobalCache.getInstance().getAccount()
							.getTeacherDetail()) {
				TeacherDetail detail = GlobalCache.getInstance().getAccount()
						.getTeacherDetail();
				detail.setGender(gender);
				detail.setTechRangeId(Integer.valueOf(teachAge));
				detail.setProvince_id(areaCode);
				detail.setArea_id(cityCode);
				detail.setCity_id(countryCode);
				detail.setAdContent(introduction);
				GlobalCache.getInstance().getAccount().setTeacherDetail(detail);
			}

			// serviceType values 1, 2 and 3 share one next screen and are passed on as auth_type,
			// while 4 opens a different one. Any other value opens nothing, but the screen still
			// closes.
			if (serviceType == 1
					|| serviceType == 2
					|| serviceType == 3) {
				Intent intent = new Intent(AuthBaseInfoActivity.this,
						TeacherInfoPerfectActivity.class);
				intent.putExtra("auth_type", serviceType);
				startActivity(intent);
			} else if (serviceType == 4) {
				Intent intent = new Intent(AuthBaseInfoActivity.this,
						AuthCourseOffelineActivity.class);
				startActivity(intent);
			}
			activityFinish = true;
			AuthBaseInfoActivity.this.finish();
		}

		@Override
		public void onError(int statusCode, String error) {
			super.onError(statusCode, error);
		}

		@Override
		public void onFinshed(int statusCode, Object obj) {
			super.onFinshed(statusCode, obj);
			dismissProgressDialog();
		}
	};

	String specialCityNames = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";

	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {

		// An empty value is ignored, so the previous teaching age is kept.
		public void changeDialogAge(String teachAge) {
			if (!TextUtils.isEmpty(teachAge)) {
				AuthBaseInfoActivity.this.teachAge = teachAge;
				mTextViewTeachAge.setText(teachAge);
			}
		}

		@Override
		public void changeDialogGender(String gender) {
			if (!TextUtils.isEmpty(gender)) {
				// Only "M" or "F" are accepted, compared without regard to case, and they are
				// stored in upper case. Any other value changes nothing.
				if ("M".equalsIgnoreCase(gender)) {
					mTextViewGender.setText("男");
					AuthBaseInfoActivity.this.gender = "M";
				} else if ("F".equalsIgnoreCase(gender)) {
					mTextViewGender.setText("女");
					AuthBaseInfoActivity.this.gender = "F";
				}
			}
		}

		@Override
		public void changeDialogArea(Area province, Area city, Area district) {
			// Only the levels that are non-null overwrite their codes, so a null district keeps
			// the old countryCode. The label uses dashes, and cities in specialCityNames are left
			// out, giving for example "北京市-朝阳区".
			String area = "";
			if (province != null) {
				AuthBaseInfoActivity.this.areaCode = province.getCityCode();
				area += province.getCityName();
			}
			if (city != null) {
				AuthBaseInfoActivity.this.cityCode = city.getCityCode();
				if (!specialCityNames.contains(city.getCityName())) {
					area += "-" + city.getCityName();
				}
			}
			if (district != null) {
				AuthBaseInfoActivity.this.countryCode = district == null ? ""
						: district.getCityCode();
				area += "-" + district.getCityName();
			}
			mTextViewArea.setText(area);

		}
	};

}
