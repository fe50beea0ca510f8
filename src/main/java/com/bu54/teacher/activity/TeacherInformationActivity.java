/*
 * Shows and edits a teacher's profile. On create it either fetches the profile detail for the
 * cached account's user id or uses the cached TeacherDetail, and setValue fills both the views and
 * the fields that later make up the edit request. Row clicks open dialogs or child activities, and
 * their results come back through myDialogListenerImpl or onActivityResult under fixed request
 * codes, updating the shown text and the matching field together. Avatar and background images go
 * through pick, crop and upload: mCurrentFileType, set by the click, decides the crop mode,
 * preview size and toast text, and mHandler receives the upload outcome. The save button posts the
 * collected fields and closes the screen on success.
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
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherProfileEditRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.view.CustomTitle;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TeacherInformationActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle mCustom;
	private ImageView mImageViewAvatar;
	private ImageView mImageViewBackGround;
	private TextView mTextViewNickName;
	private TextView mTextViewGender;
	private TextView mTextViewBirthDay;
	private TextView mTextViewTeachAge;
	private TextView mTextViewArea;
	private TextView mTextViewAdress;
	private TextView mTextViewIntroduction;
	private TextView mTextViewProtection;
	private MyCChooseDialog myCChooseDialog;
	/**
	 * Bundle key under which NickNameEditActivity and TeacherIntroductionEditActivity receive
	 * their arguments; EXTRA_INTRODUCTION is the key read back from the introduction result
	 * (request 1007).
	 */
	private final String EXTRA_BUNDLE = "b";
	private final String EXTRA_INTRODUCTION = "introduction";
	private String nickName;
	private String gender;
	private String birthday;
	private String teachAge;
	private String introduction;
	private String protection;
	/**
	 * The three area levels, sent on save as province_id, area_id and city_id; they come from
	 * setValue or the area dialog and also build the search text for the address screen.
	 */
	private String areaCode;
	private String cityCode;
	private String countryCode;
	/**
	 * Filled only by the address result (1009), where a missing extra gives 0; save sends them
	 * only when both are positive.
	 */
	private double lat;
	private double lon;

	/**
	 * Path of the cropped image from result 10001; recycleBitmap decodes it again for the preview
	 * after a successful upload.
	 */
	private String imagePath;
	/**
	 * Full camera output path, set just before the camera starts and read back when result 1001
	 * arrives.
	 */
	private String fileName;
	private String imapath = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
	/**
	 * Image prepared for upload from the cropped file; its bitmap is recycled and the reference
	 * cleared once the upload succeeds.
	 */
	private UploadImageBean imageBean = null;
	/**
	 * Set by the avatar or background click before any picker starts; every later step of the
	 * image flow reads it, and it is also sent as certType, so it must be set first.
	 */
	private String mCurrentFileType;
	private final String IMAGE_FILETYPE_AVATAR = "avatar";
	private final String IMAGE_FILETYPE_BACKGROUND = "backgroundImg";
	/**
	 * Upload previews keyed by file type; a later upload of the same type replaces the earlier
	 * entry.
	 */
	private Map<String, Bitmap> mSmallPics = new HashMap<String, Bitmap>();
	/**
	 * adress comes from the server's displayAddr or from result 1009, adressDetail only from 1009;
	 * both are handed to the address screen.
	 */
	private String adress = "";
	private String adressDetail = "";

	/**
	 * Place names joined with no separator; contains() is a substring test that decides whether an
	 * area level's name is left out of the shown or searched area.
	 */
	private String specialA = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";
	//为true时可修改个人资料
	private boolean mAuthSuccessAndIng=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_teacherinformation);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		initViews();
		// Runs after initViews because setValue writes into the views looked up there.
		requestData();
	}

	private void initActionBar() {
		mCustom.setTitleText("个人资料");
		mCustom.setRightText("保存");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
	}

	private void initViews() {
		mImageViewAvatar = (ImageView) findViewById(R.id.imagev_portrait);
		mImageViewBackGround = (ImageView) findViewById(R.id.imageview_background);
		mTextViewNickName = (TextView) findViewById(R.id.textview_name);
		mTextViewGender = (TextView) findViewById(R.id.textview_gender);
		mTextViewBirthDay = (TextView) findViewById(R.id.textview_birthday);
		mTextViewTeachAge = (TextView) findViewById(R.id.textview_teachage);
		mTextViewArea = (TextView) findViewById(R.id.textview_area);
		mTextViewAdress = (TextView) findViewById(R.id.textview_adress);
		mTextViewIntroduction = (TextView) findViewById(R.id.textview_introduction);
		mTextViewProtection = (TextView) findViewById(R.id.textview_protection);
		findViewById(R.id.layout_head).setOnClickListener(this);
		findViewById(R.id.imagev_portrait).setOnClickListener(this);
		findViewById(R.id.layout_name).setOnClickListener(this);
		findViewById(R.id.layout_gender).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.layout_background).setOnClickListener(this);
		findViewById(R.id.layout_teachage).setOnClickListener(this);
		findViewById(R.id.layout_area).setOnClickListener(this);
		findViewById(R.id.layout_adress).setOnClickListener(this);
		findViewById(R.id.layout_introduction).setOnClickListener(this);
		findViewById(R.id.layout_protection).setOnClickListener(this);
		findViewById(R.id.layout_auth).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// Every editable row except background, protection and auth returns early while
		// mAuthSuccessAndIng is false, so those clicks do nothing until setValue enables editing.
		switch (v.getId()) {
//		老师信息认证按钮
			case R.id.layout_auth:
				Intent toAuth=new Intent(this, CertificationMenuActivity.class);
				startActivity(toAuth);
				break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			requestTeacherBasicEdit();
			break;
		case R.id.layout_area:
			if(!mAuthSuccessAndIng){
				return;
			}
			// Each dialog is given myDialogListenerImpl, whose callbacks update the fields and
			// their views.
			new MyChooseAreaDialog(this, myDialogListenerImpl);
			break;
		case R.id.layout_birthday:
			if(!mAuthSuccessAndIng){
				return;
			}
			new MyCChooseDialog(this, myDialogListenerImpl, 3);
			break;
		case R.id.layout_gender:
			if(!mAuthSuccessAndIng){
				return;
			}
			myCChooseDialog = new MyCChooseDialog(this, myDialogListenerImpl, 2);
			break;
		case R.id.layout_teachage:
			if(!mAuthSuccessAndIng){
				return;
			}
			myCChooseDialog = new MyCChooseDialog(this, myDialogListenerImpl, 1);
			break;
		case R.id.layout_head:
		case R.id.imagev_portrait:
			if(!mAuthSuccessAndIng){
				return;
			}
			// Set before the picker so the returning result (1010) crops in avatar mode and the
			// upload is sent as avatar.
			mCurrentFileType = IMAGE_FILETYPE_AVATAR;
			intent = new Intent(this, PictureSelectActivity.class);
			intent.putExtra("avatar", "avatar");
			startActivityForResult(intent, 1010);
			break;
		case R.id.layout_background:
			// The background row is not gated by mAuthSuccessAndIng and goes through choosePic
			// (gallery 1002 or camera 1001) instead of PictureSelectActivity.
			mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
			choosePic();
			break;
		case R.id.layout_adress:
			if(!mAuthSuccessAndIng){
				return;
			}
			//adress为空时根据省市区编码拼出地址
			if(TextUtils.isEmpty(adress)){
				String tmpAdress = "";
				if(!TextUtils.isEmpty(areaCode)){
					Area areaNm = AreaDbHelper.getInstance().getAreaByCode(areaCode);
					if(areaNm != null && !TextUtils.isEmpty(areaNm.getCityName())){
						tmpAdress = areaNm.getCityName();
					}
				}
				// Names are appended with no separator. With province P, city C and district D all
				// found, tmpAdress becomes "PCD"; when P is in specialA the city is skipped and it
				// becomes "PD".
				if(!TextUtils.isEmpty(cityCode) && (TextUtils.isEmpty(tmpAdress) || !specialA.contains(tmpAdress))) {//二级行政级别
					Area areaNm = AreaDbHelper.getInstance().getAreaByCode(cityCode);
					if(areaNm != null && !TextUtils.isEmpty(areaNm.getCityName())){
						tmpAdress += areaNm.getCityName();
					}
				}
				if(!TextUtils.isEmpty(countryCode)){//三级行政级别
					Area areaNm = AreaDbHelper.getInstance().getAreaByCode(countryCode);
					if(areaNm != null && !TextUtils.isEmpty(areaNm.getCityName())){
						tmpAdress += areaNm.getCityName();
					}
				}
				//选择》地址查询界面
				if(!TextUtils.isEmpty(tmpAdress)){
					intent = new Intent(this, BaiduAreaSearchActivity.class);
					intent.putExtra("visibleDetail", true);
					intent.putExtra("adress", tmpAdress);
					intent.putExtra("adressDetail", adressDetail);
					startActivityForResult(intent, 1009);
				}
			}else{
				intent = new Intent(this, BaiduAreaSearchActivity.class);
				intent.putExtra("visibleDetail", true);
				intent.putExtra("adress", adress);
				intent.putExtra("adressDetail", adressDetail);
				startActivityForResult(intent, 1009);
			}
			break;
		case R.id.layout_name:
			if(!mAuthSuccessAndIng){
				return;
			}
			intent = new Intent(this, NickNameEditActivity.class);
			bundle = new Bundle();
			bundle.putString("title", "姓名");
			bundle.putString("hint", "请输入姓名");
			// Prefilled with the current name; the edited text returns under request 1003.
			bundle.putString("content", nickName);
			bundle.putBoolean("fromTInfo", true);
			intent.putExtra(EXTRA_BUNDLE, bundle);
			startActivityForResult(intent, 1003);
			break;
		case R.id.layout_introduction:
			if(!mAuthSuccessAndIng){
				return;
			}
			intent = new Intent(this, TeacherIntroductionEditActivity.class);
			bundle = new Bundle();
			bundle.putString("flag","auth");
			// Passes the shown text, which after setValue may be adContent and consultProfile
			// already joined.
			bundle.putString("introduction", mTextViewIntroduction.getText().toString());
			intent.putExtra(EXTRA_BUNDLE, bundle);
			startActivityForResult(intent, 1007);
			break;
		case R.id.layout_protection:
			intent = new Intent(this, SecurityServiceActivity.class);
			// Status from the last setValue; null while no profile has been loaded.
			intent.putExtra("signstatus",courseStatus);
			intent.putExtra("cbVisible", true);
			intent.putExtra("protection", protection);
			startActivityForResult(intent, 1008);
			break;
		default:
			break;
		}
	}
	private String courseStatus;

	private void requestData(){
		// A nonzero user id leads to a server fetch, and setValue then runs later from
		// detailCallBack; otherwise the cached detail is shown at once without any request.
		if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getUserId() != 0){
			requestTeacherInfo(GlobalCache.getInstance().getAccount().getUserId() + "");//服务请求数据
		}else{
			Account account = GlobalCache.getInstance().getAccount();
			if(account != null && account.getTeacherDetail() != null){
				setValue(account.getTeacherDetail());//填充数据
			}
		}
	}

	private void setValue(TeacherDetail teacherDetail) {
		if(teacherDetail == null){
			return;
		}
		this.courseStatus = teacherDetail.getStatus();
		if(!TextUtils.isEmpty(teacherDetail.getNickname())){
			nickName = teacherDetail.getNickname();
			mTextViewNickName.setText(nickName);
		}
		if(!TextUtils.isEmpty(teacherDetail.getGender())){
			gender = teacherDetail.getGender();
			// Only F and M map to a label; any other value leaves the gender text as it was but is
			// still passed on to pick the default avatar.
			if("F".equalsIgnoreCase(gender)){
				mTextViewGender.setText("女");
			}else if("M".equalsIgnoreCase(gender)){
				mTextViewGender.setText("男");
			}
			// The gender default is set first, so it stays shown when getAvatar_new is empty.
			ImageUtil.setDefaultImage(mImageViewAvatar, gender);
		}
		if(!TextUtils.isEmpty(teacherDetail.getAvatar_new())){
			ImageLoader.getInstance(this).DisplayHeadImage(true, teacherDetail.getAvatar_new(), mImageViewAvatar);
		}
		if(!TextUtils.isEmpty(teacherDetail.getBackgroundImg_new())){
			ImageLoader.getInstance(this).DisplayImage(true, teacherDetail.getBackgroundImg_new(), mImageViewBackGround);
		}
		if(teacherDetail.getBirthdate() != null){
			birthday = DateToString(teacherDetail.getBirthdate());
			mTextViewBirthDay.setText(birthday);
		}
		if(teacherDetail.getTechRangeId() != null){
			// Stored as its decimal string; requestTeacherBasicEdit parses it back with
			// Integer.valueOf.
			teachAge = teacherDetail.getTechRangeId() + "";
			mTextViewTeachAge.setText(teachAge);
		}

		String strArea = "";//根据一、二、三级地址得到3级adress字符串
		if(!TextUtils.isEmpty(teacherDetail.getProvince_id())){
			areaCode = teacherDetail.getProvince_id();
			Area areaNm = AreaDbHelper.getInstance().getAreaByCode(areaCode);
			// A province whose name is in specialA adds nothing, so only the lower levels show.
			// Each found name is followed by a space.
			strArea = (areaNm == null || TextUtils.isEmpty(areaNm.getCityName()) || specialA.contains(areaNm.getCityName())) ? "" : (areaNm.getCityName() + " ");
		}
		if(!TextUtils.isEmpty(teacherDetail.getArea_id())){
			cityCode = teacherDetail.getArea_id();
			Area areaNm = AreaDbHelper.getInstance().getAreaByCode(cityCode);
			strArea += (areaNm == null || TextUtils.isEmpty(areaNm.getCityName())) ? "" : (areaNm.getCityName() + " ");
		}
		if(!TextUtils.isEmpty(teacherDetail.getCity_id())){
			countryCode = teacherDetail.getCity_id();
			Area areaNm = AreaDbHelper.getInstance().getAreaByCode(countryCode);
			strArea += (areaNm == null || TextUtils.isEmpty(areaNm.getCityName())) ? "" : (areaNm.getCityName());
		}
		// Example: "P C D " trims to "P C D" and becomes "P-C-D". Every space is replaced,
		// including any inside a name; a blank result is kept as it is.
		strArea = TextUtils.isEmpty(strArea.trim()) ? strArea : strArea.trim().replace(" ", "-");
		mTextViewArea.setText(strArea);//合并得到详细地址
		// With no displayAddr the earlier value, initially "", stays shown.
		if(!TextUtils.isEmpty(teacherDetail.getDisplayAddr())){
			adress = teacherDetail.getDisplayAddr();
		}
		mTextViewAdress.setText(adress);
		if(!TextUtils.isEmpty(teacherDetail.getAdContent())){
			introduction = teacherDetail.getAdContent();
		}
		// When both texts exist they are joined with a blank line: adContent, two newlines,
		// consultProfile. requestTeacherBasicEdit sends this combined text as ad_content, so an
		// adContent that already holds consultProfile is left as it is.
		if(!TextUtils.isEmpty(teacherDetail.getConsultProfile())){
			if(TextUtils.isEmpty(introduction)){//只显示consultProfile
				introduction = teacherDetail.getConsultProfile();
			}else if(!introduction.contains(teacherDetail.getConsultProfile())){//adContent + consultProfile
				introduction = introduction + "\n\n" + teacherDetail.getConsultProfile();
			}
		}
		if(!TextUtils.isEmpty(introduction)){
			mTextViewIntroduction.setText(introduction);
		}
		// The shown total is the meta list size minus 4; for example, a list of 10 gives a total
		// of 6.
		int protectionLeg = MetaDbManager.getInstance(getApplication()).getProtectionNew().size() - 4;
		if(!TextUtils.isEmpty(teacherDetail.getProtection())){
			protection = teacherDetail.getProtection();
			// split drops trailing empty strings, so "a,b,c" and "a,b,c," both count 3, shown as
			// "3/6" with the total above.
			int tmpCnt = protection.split(",").length;
			mTextViewProtection.setText(tmpCnt + "/" + protectionLeg);
		}
		if(AuthUtils.isHaveSuccessAndIngAuth(teacherDetail)){//老师在认证中或者认证通过，不能修改个人资料下的可修改项
			mAuthSuccessAndIng=false;
		}else {
			mAuthSuccessAndIng=true;
			// The marker views appear only when editing is allowed.
			findViewById(R.id.image0).setVisibility(View.VISIBLE);
			findViewById(R.id.image1).setVisibility(View.VISIBLE);
			findViewById(R.id.image3).setVisibility(View.VISIBLE);
			findViewById(R.id.image5).setVisibility(View.VISIBLE);
			findViewById(R.id.image6).setVisibility(View.VISIBLE);
			findViewById(R.id.image66).setVisibility(View.VISIBLE);
			findViewById(R.id.image7).setVisibility(View.VISIBLE);
		}
	}

	private String  DateToString(Date date) {
		if (date == null) {
			return "";
		}
		// A new formatter is made for each call; for example, 5 March 1980 gives "1980-03-05".
		SimpleDateFormat s_dateFormat_define_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		return s_dateFormat_define_yyyyMMdd.format(date);
	}

	/**
	 * Offers the gallery (request 1002) or the camera (request 1001). The camera writes into
	 * imapath under a time-based name of the form yyyyMMdd_kkmmss.jpg, and that full path is kept
	 * in fileName.
	 */
	private void choosePic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.choose_attach));
		builder.setPositiveButton(getResources().getString(R.string.btn_img), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1002);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.btn_camera), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String photoName = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File dir = new File(imapath);
				// mkdirs creates any missing parents so the camera has a directory to write the
				// file into.
				if (!dir.exists())
					dir.mkdirs();
				fileName = imapath + photoName;

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
				startActivityForResult(openCameraIntent, 1001);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 上传照片
	 * 
	 * @param type
	 * @param filePath
	 */
	private void uploadFile(final String type, final String filePath) {
		// Empty type or path returns without posting and without any handler message.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath))
			return;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("certType", type);
		// The file type is sent as certType together with the cached token.
		map.put("token", GlobalCache.getInstance().getToken());
		HttpUtils_2.postPic(this, "ubus/services/uploadFile",map, filePath, new IHttpCallback() {
			
			@Override
			public void httpCallback(int statusCode, String content) {
				try{
					final JSONObject jsonObject = new JSONObject(content);
					// Outcome codes: HTTP 200 with status "success" and data holding fileId and
					// path_new leads to 20001; any other status or HTTP code leads to 10005; a
					// reply without a status key leads to 10002 carrying Error_msg.
					if (statusCode == 200) {
						if (jsonObject.has("status")) {
							if (jsonObject.get("status").equals("success")) {
								JSONObject json = jsonObject.getJSONObject("data");
								if (json != null && json.has("fileId") && json.has("path_new")) {
									long fileId = 0;
									String path = json.getString("path_new");
									LogUtil.d("path == " + path);
									if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
										// Only an avatar upload writes the new path into the
										// cached TeacherDetail, to both avatar and avatar_new; a
										// background path is only logged.
										if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null)
											GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar(path);//avatar
										if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null)
											GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar_new(path);//avatar
									}
									fileId = json.getLong("fileId");
									LogUtil.d("fileId == " + fileId);
									LogUtil.d("path == " + path);
									// Runs before the message is sent so that the preview is
									// already in mSmallPics when the handler handles 20001.
									recycleBitmap();
									Message message = new Message();
									message.what = 20001;
									message.obj = type;
									mHandler.sendMessage(message);
								}

							} else {
								mHandler.sendEmptyMessage(10005);
							}
						} else {
							Message msg = new Message();
							msg.what = 10002;
							// If Error_msg is absent, JSONObject.get throws, and the catch below
							// sends 10005 instead.
							msg.obj = jsonObject.get("Error_msg");
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(10005);
					}
				}catch(Exception e){
					// Any exception, including content that is not JSON, ends in message 10005.
					LogUtil.e(e.getMessage());
					mHandler.sendEmptyMessage(10005);
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed for every message, including ones with an unknown
			// code.
			dismissProgressDialog();
			switch (msg.what) {
			case 20001://上传成功
				// The uploaded type travels in obj, so the preview and toast match the upload even
				// if mCurrentFileType has since changed; the failure cases below read
				// mCurrentFileType instead.
				String key  = (String) msg.obj;
				if(key.equals(IMAGE_FILETYPE_AVATAR)){
					mImageViewAvatar.setImageBitmap(mSmallPics.get(key));
					Toast.makeText(TeacherInformationActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
				}else if(key.equals(IMAGE_FILETYPE_BACKGROUND)){
					mImageViewBackGround.setImageBitmap(mSmallPics.get(key));
					Toast.makeText(TeacherInformationActivity.this, "修改生活照成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 10005://上传失败
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR))
					Toast.makeText(TeacherInformationActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(TeacherInformationActivity.this, "修改生活照失败", Toast.LENGTH_SHORT).show();
				break;
			case 10002://服务端返回错误
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR))
					Toast.makeText(TeacherInformationActivity.this, "修改头像失败，" + msg.obj, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(TeacherInformationActivity.this, "修改生活照失败，" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void recycleBitmap() {
		if (imageBean != null) {
			// Frees the upload bitmap before the preview is decoded.
			imageBean.getBitmap().recycle();
			imageBean = null;
		}

		if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
			// Decodes the cropped file at imagePath, which result 10001 must already have set,
			// with a size argument of 200 for avatars and 600 for backgrounds.
			mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 200));
		} else if (mCurrentFileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
			mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 600));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 10001 carries a cropped image path and does not check resultCode. 1010 and 1 come from
		// the picker, 1002 from the gallery and 1001 from the camera, and lead on to the crop.
		if (requestCode == 10001) {
			if (data != null) {
				imagePath = data.getStringExtra("path");
				if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
					// Both branches make the same call, so the type does not change how the upload
					// image is prepared.
					imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
				} else {
					imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
				}
				// When no image can be prepared, nothing is uploaded and no progress dialog is
				// shown.
				if (imageBean != null) {
					showProgressDialog();
					uploadFile(mCurrentFileType, imageBean.getPath());
				}
			}
		}else if (requestCode == 1003 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			// An empty result keeps the previous name.
			if(!TextUtils.isEmpty(data.getStringExtra("content"))){
				nickName = data.getStringExtra("content");
				mTextViewNickName.setText(nickName);
			}
		} else if (requestCode == 1007) {
			if (resultCode != RESULT_OK)
				return;
			if (data == null) {
				return;
			}else{
				if(!TextUtils.isEmpty(data.getStringExtra(EXTRA_INTRODUCTION))){
					introduction = data.getStringExtra(EXTRA_INTRODUCTION);
					mTextViewIntroduction.setText(introduction);
				}
			}
		} else if (requestCode == 1008 && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			// The field takes the returned value even when it is empty or missing, and the view is
			// then cleared.
			protection = data.getStringExtra("protection");
			if (TextUtils.isEmpty(protection)) {
				mTextViewProtection.setText("");
			} else{
				//protection 是以逗号分隔的字符串
				int protectionLeg = MetaDbManager.getInstance(getApplication()).getProtectionNew().size() - 4;
				int tmpCnt = protection.split(",").length;
				mTextViewProtection.setText(tmpCnt + "/" + protectionLeg);
			}
		} else if (requestCode == 1009) {
			if (data == null) {
				return;
			}
			// Both fields are replaced even when an extra is missing; the view shows them joined
			// with no separator, and save later reads that text.
			adress = data.getStringExtra("adress");
			adressDetail = data.getStringExtra("adressDetail");
			// Missing coordinates become 0, which keeps them out of the save request.
			lat = data.getDoubleExtra("latitude", 0);
			lon = data.getDoubleExtra("longitude", 0);
			mTextViewAdress.setText(adress + adressDetail);
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// The camera is opened only from choosePic, so its photo is always cropped in mode 2,
			// the same mode as a background.
			UploadUtil.startCrop(Uri.fromFile(new File(fileName)), this, 2);
		}else if(requestCode == 1010 || requestCode == 1 || requestCode == 1002) {
            if (data == null) {
                return;
            }
            // A path extra is preferred; without one the returned data URI is used, and a null URI
            // starts no crop.
            String path = data.getStringExtra("path");
            Uri uri;
            if (TextUtils.isEmpty(path)) {
            	uri=data.getData();
            } else {
            	uri = Uri.fromFile(new File(path));
            }
            if (uri != null) {
            	// Crop mode 1 is used for avatars and mode 2 for everything else.
            	if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
    				UploadUtil.startCrop(uri, this, 1);
    			} else {
    				UploadUtil.startCrop(uri, this, 2);
    			}
            }
		} 
	}

	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {

		@Override
		public void changeDialogBirthday(String curTimeFormat) {
			// The dialog's formatted string is stored as it is and later sent as the birthdate.
			birthday = curTimeFormat;
			mTextViewBirthDay.setText(birthday);
		}

		@Override
		public void changeDialogGender(String type) {
			if(TextUtils.isEmpty(type)){
				return;
			}
			// The value is stored normalised to an upper-case M or F; other values are ignored.
			if("M".equalsIgnoreCase(type)){
				mTextViewGender.setText("男");
				gender = "M";
			}else if("F".equalsIgnoreCase(type)){
				mTextViewGender.setText("女");
				gender = "F";
			}
		}

		@Override
		public void changeDialogAge(String age) {
			if(TextUtils.isEmpty(age)){
				return;
			}
			teachAge = age;
			mTextViewTeachAge.setText(teachAge);
		}

		@Override
		public void changeDialogArea(Area parentArea, Area area, Area area2) {
			String areaNm1 = "";
			if (parentArea != null) {
				// A null level keeps its earlier code, except countryCode, which is cleared when
				// area2 is null.
				areaCode = parentArea.getCityCode();
				areaNm1 += parentArea.getCityName();
			}
			if (area != null) {
				cityCode = area.getCityCode();
				// A city whose name is in specialA still sets cityCode but is left out of the
				// text; for example, parent P, special city S and district D show "P-D".
				if(!specialA.contains(area.getCityName()))
					areaNm1 += ("-" + area.getCityName());
			}
			countryCode = area2 == null ? "" : area2.getCityCode();
			if (area2 != null) {
				areaNm1 += ("-" + area2.getCityName());
			}
			mTextViewArea.setText(areaNm1);
		}
	};

	private void requestTeacherInfo(String userId) {
		showProgressDialog();
		final DetailRequest detailRequest = new DetailRequest();
		detailRequest.setUserId(userId);
		ZJsonRequest zRequest = ZJsonRequest.getDefault();
		zRequest.setData(detailRequest);
		// The reply is handled by detailCallBack.
		com.bu54.teacher.net.HttpUtils_2.httpPost(this, "/api/teacher/chaifen/profile/detail", zRequest, detailCallBack);
	}

	private final BaseRequestCallback detailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object object) {
			// Results that are not a TeacherDetail are ignored; the progress dialog is still
			// dismissed in onFinshed.
			if (object != null && (object instanceof TeacherDetail)) {
				TeacherDetail teacherDetail = (TeacherDetail) object;
				if (teacherDetail == null) {
					return;
				}
				setValue(teacherDetail);
			}
		}

		@Override
		public void onFinshed(int code, Object object) {
			super.onFinshed(code, object);
			dismissProgressDialog();
		}
	};

	private void requestTeacherBasicEdit() {
		showProgressDialog();
		TeacherProfileEditRequest request = new TeacherProfileEditRequest();
		if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getUserId() != 0){
			// The user id is narrowed to int for the request and is left unset when no account is
			// cached.
			request.setUserId((int) GlobalCache.getInstance().getAccount().getUserId());
		}
		request.setNickname(nickName);
		request.setGender(gender);
		request.setBirthdate(birthday);
		// A non-empty teachAge must be a decimal integer string, because Integer.valueOf throws on
		// anything else.
		if (!TextUtils.isEmpty(teachAge))
			request.setTech_range_id(Integer.valueOf(teachAge));
		// Sends the shown introduction, which may be the adContent and consultProfile joined by
		// setValue.
		request.setAd_content(introduction);
		request.setProvince_id(areaCode);//一
		request.setArea_id(cityCode);//二
		request.setCity_id(countryCode);//三
		// Takes the address from the view, so after result 1009 it is adress followed directly by
		// adressDetail; otherwise it is the server's displayAddr.
		request.setDisplayAddr(mTextViewAdress.getText().toString().trim());
		// Only positive coordinates are sent; for example, a latitude of 0 or below leaves both
		// unset.
		if(lat > 0 && lon > 0){
			request.setLatitude(BigDecimal.valueOf(lat));
			request.setLongitude(BigDecimal.valueOf(lon));
		}
		ZJsonRequest zRequest = ZJsonRequest.getDefault();
		zRequest.setData(request);
		com.bu54.teacher.net.HttpUtils_2.httpPost(this, "api/teacher/profile/edit", zRequest, editSuCallBack);
	}

	private BaseRequestCallback editSuCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object object) {
			// The screen closes only on success; errors go to the base handler and leave the
			// screen open, and onFinshed dismisses the progress dialog.
			Toast.makeText(TeacherInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
		@Override
		public void onError(int code,String jsonData) {
			super.onError(code,jsonData);
		}

		@Override
		public void onFinshed(int code, Object object) {
			super.onFinshed(code, object);
			dismissProgressDialog();
		}
	};
}
