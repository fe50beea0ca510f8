/*
 * Lets a teacher view or fill in the profile used for service authentication: name, institution,
 * major and title, good-at items, a qualification certificate, and, for service type 2, an hourly
 * price. onCreate reads the intent extras first, because the title bar and views depend on them,
 * and then setValue fills the fields from the cached account's teacher detail. Each editable row
 * opens another screen for a result, and onActivityResult writes the returned value back into the
 * fields. The right title button checks every field, then posts them. When the server answers
 * "success", the teacher detail is fetched again into the global cache before the screen closes.
 * The overridden finish asks for confirmation unless activityFinish is set.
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
import com.bu54.teacher.custom.MyChooseMajorDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AgencyVO;
import com.bu54.teacher.net.vo.AuthenticationVO;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherGoodVO;
import com.bu54.teacher.net.vo.TitleVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师个人信息完善页面
 */
public class TeacherInfoPerfectActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 视图状态
	 */
	public static final String EXTRA_STATUS = "toview_status";
	private CustomTitle mCustom;

	private TextView mTextViewName;

	private TextView mTextViewInstitutions;

	private TextView mTextViewProfessionalLevel;

	private TextView mTextViewShanChang;

	private TextView mTextViewPrice;

	private CustomDialog mCustomDialog;

	// 是否退出Activity
	private boolean activityFinish;

	/**
	 * Auth type taken from the "auth_type" extra, and left at 0 when the extra is absent. Value 3
	 * selects the live-stream title. Value 2 shows the price row and makes a price required on
	 * submit.
	 */
	private int serviceType;

	/**
	 * A value of -1 means no major or title has been chosen yet. These ids are sent as they are by
	 * postAuthInfo.
	 */
	private int majorId = -1;
	private int titleId = -1;
	private AgencyVO mAgencyVO;
	private List<GoodVO> userGoodList;
	private List<Object> levelList;
	private String price;
	private String name;
	/**
	 * "1" means the qualification is certified, and submit is refused for any other value. It is
	 * set to "1" locally when the upload screen returns RESULT_OK.
	 */
	private String is_tech_cert;

	/** 仅查看标记 */
	private boolean toView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_teacher_infoperfect);
		setContentView(mCustom.getMViewGroup());
		getIntentData();
		initActionBar();
		initViews();
		setValue();
	}

	/**
	 * In view-only mode, toView also sets activityFinish, so leaving the screen skips the
	 * confirmation dialog.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("auth_type")) {
			serviceType = intent.getIntExtra("auth_type", 1);
		}
		if (intent.hasExtra(EXTRA_STATUS)) {
			toView = intent.getBooleanExtra(EXTRA_STATUS, false);
			activityFinish = toView;
		}
	}

	private void initActionBar() {
		if (serviceType == 3) {
			mCustom.setTitleText("直播资料");
		} else {
			mCustom.setTitleText("咨询资料");
		}
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
		// 查看页面,右侧为空
		if (!toView) {
			mCustom.getrightlay().setVisibility(View.VISIBLE);
			mCustom.setRightText("完成");
		}
	}

	private void initViews() {
		mTextViewName = (TextView) findViewById(R.id.textview_name);
		mTextViewInstitutions = (TextView) findViewById(R.id.textview_institutions);
		mTextViewProfessionalLevel = (TextView) findViewById(R.id.textview_professional_level);
		mTextViewShanChang = (TextView) findViewById(R.id.textview_shanchang);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);

		findViewById(R.id.layout_shanchang).setOnClickListener(this);
		findViewById(R.id.layout_zizhi).setOnClickListener(this);
		// The price row exists only for type 2. In view mode it is shown but gets no click
		// listener.
		if (serviceType == 2) {
			findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_line).setVisibility(View.VISIBLE);
			if (!toView) {
				findViewById(R.id.layout_price).setOnClickListener(this);
			}
		}
		// In edit mode the arrow images are shown and the name, institution and title rows become
		// clickable. The good-at and qualification rows are clickable in both modes.
		if (!toView) {

			findViewById(R.id.image).setVisibility(View.VISIBLE);
			findViewById(R.id.image7).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView00).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_name).setOnClickListener(this);
			findViewById(R.id.layout_institutions).setOnClickListener(this);
			findViewById(R.id.layout_professional_level).setOnClickListener(
					this);
		}
	}

	/**
	 * Fills the fields from GlobalCache. If the account, the detail or its csv is null, the
	 * remaining fields stay empty and the submit checks will stop on them.
	 */
	private void setValue() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail teacherDetail = account.getTeacherDetail();
			if (teacherDetail != null) {
				is_tech_cert = teacherDetail.getIs_tech_cert();

				// The real name (cName) is preferred, and the nickname is used only when no real
				// name is set.
				if (!TextUtils.isEmpty(teacherDetail.getcName())) {
					name = teacherDetail.getcName();
				}
				if (TextUtils.isEmpty(name)) {
					if (!TextUtils.isEmpty(teacherDetail.getNickname())) {
						name = teacherDetail.getNickname();
					}
				}
				if (!TextUtils.isEmpty(name)) {
					mTextViewName.setText(name);
				}
				CmsTeacherSimpleVO csv = teacherDetail.getCsv();
				if (csv == null) {
					return;
				}
				if (!TextUtils.isEmpty(csv.getAgency_name())
						&& !TextUtils.isEmpty(csv.getAgency_id())) {
					mAgencyVO = new AgencyVO();
					mAgencyVO.setAgencyName(csv.getAgency_name());
					// Integer.valueOf throws NumberFormatException if the agency id is not
					// numeric. The same holds for the major, title and good ids below.
					mAgencyVO.setAgencyId(Integer.valueOf(csv.getAgency_id()));
					mTextViewInstitutions.setText(mAgencyVO.getAgencyName());
				}
				String professionLevel = "";
				if (!TextUtils.isEmpty(csv.getMajor_id())) {
					majorId = Integer.valueOf(csv.getMajor_id());
					professionLevel = csv.getMajor_name();
				}
				// Builds "major-title". For example, major "Math" with title "Lecturer" gives
				// "Math-Lecturer", and a title with no major id gives "-Lecturer".
				if (!TextUtils.isEmpty(csv.getTitle_id())) {
					titleId = Integer.valueOf(csv.getTitle_id());
					professionLevel = professionLevel + "-"
							+ csv.getTitle_name();
				}
				mTextViewProfessionalLevel.setText(professionLevel);
				List<TeacherGoodVO> goodList = csv.getList();
				if (!Util.isNullOrEmpty(goodList)) {
					userGoodList = new ArrayList<GoodVO>();
					String good = "";
					for (TeacherGoodVO tvo : goodList) {
						// Each name is prefixed with a space, so goods A and B display as " A B".
						good = good + " " + tvo.getGood_name();
						GoodVO goodVO = new GoodVO();
						goodVO.setGoodName(tvo.getGood_name());
						goodVO.setGoodId(Integer.valueOf(tvo.getGood_id()));
						// Good level "1" maps to "most" and "2" maps to "better". Any other level
						// leaves the description unset.
						if ("1".equals(tvo.getGood_level())) {
							goodVO.setGoodLevelDesc("most");
						} else if ("2".equals(tvo.getGood_level())) {
							goodVO.setGoodLevelDesc("better");
						}
						userGoodList.add(goodVO);
					}
					mTextViewShanChang.setText(good);
				}
				if (serviceType == 2 && !TextUtils.isEmpty(csv.getPrice())) {
					price = csv.getPrice();
					// The price is cut at the decimal point, so "50.00" becomes "50".
					if (price.contains(".")) {
						price = price.substring(0, price.indexOf("."));
					}
					mTextViewPrice.setText(price + "学豆/小时");
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The checks run in a fixed order, and the first failure shows a toast and stops. The
		// title check reads the TextView text rather than majorId or titleId. Passing the agency
		// check guarantees that mAgencyVO is non-null in postAuthInfo.
		case R.id.ab_standard_rightlay:
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mAgencyVO == null) {
				Toast.makeText(this, "请选择院校/工作单位", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mTextViewProfessionalLevel.getText()
					.toString().trim())) {
				Toast.makeText(this, "请选择专业职称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Util.isNullOrEmpty(userGoodList)) {
				Toast.makeText(this, "请选择个人擅长", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!"1".equalsIgnoreCase(is_tech_cert)) {
				Toast.makeText(this, "请进行资质认证", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(price) && serviceType == 2) {
				Toast.makeText(this, "请填写电话咨询期望价格", Toast.LENGTH_SHORT).show();
				return;
			}
			postAuthInfo();
			break;
		// This goes through the overridden finish, so it may show the confirmation dialog instead
		// of closing.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.layout_name:
			Intent nickname = new Intent(TeacherInfoPerfectActivity.this,
					NickNameEditActivity.class);
			Bundle bb = new Bundle();
			bb.putString("title", "姓名");
			bb.putString("hint", "请输入姓名");
			bb.putString("content", name);
			nickname.putExtra("b", bb);
			startActivityForResult(nickname, 1001);
			break;
		case R.id.layout_institutions:
			Intent agency = new Intent(TeacherInfoPerfectActivity.this,
					InstitutionsActivity.class);
			startActivityForResult(agency, 1002);
			break;
		// View mode opens a read-only list of the goods. Edit mode passes the current list for
		// editing and expects it back under request 1004.
		case R.id.layout_shanchang:
			if (toView) {
				Intent toshanchang = new Intent(TeacherInfoPerfectActivity.this,
						UserGoodAtActivity.class);
				toshanchang.putExtra("good_list",
						(Serializable) userGoodList);
				startActivity(toshanchang);
			} else {
				Intent shanchang = new Intent(TeacherInfoPerfectActivity.this,
						ShanChangActivity.class);
				shanchang.putExtra("vo", (Serializable) userGoodList);
				startActivityForResult(shanchang, 1004);
			}
			break;
		case R.id.layout_price:
			Intent price = new Intent(TeacherInfoPerfectActivity.this,
					AskPhonePriceActivity.class);
			price.putExtra("ask_phone_price", this.price);
			startActivityForResult(price, 1005);
			break;
		case R.id.layout_professional_level:
			// The dialog reports the chosen pair through myDialogListenerImpl.
			new MyChooseMajorDialog(this, myDialogListenerImpl);
			break;
		case R.id.layout_zizhi:
			// If the cached detail is already certified, the qualification screen opens. Otherwise
			// the upload screen opens, and its result 1006 marks the teacher as certified.
			Account account = GlobalCache.getInstance().getAccount();
			if (account != null) {
				TeacherDetail teacherDetail = account.getTeacherDetail();
				if (teacherDetail != null
						&& "1".equalsIgnoreCase(teacherDetail
								.getIs_tech_cert())) {
					Intent qualificatio = new Intent(
							TeacherInfoPerfectActivity.this,
							QualificationActivity.class);
					startActivity(qualificatio);
					return;
				}
			}
			Intent upload = new Intent(TeacherInfoPerfectActivity.this,
					AttachPicActivity.class);
			startActivityForResult(upload, 1006);
			break;
		default:
			break;
		}
	}

	/**
	 * The text and both ids change only when major and title are both non-null, so a partial
	 * choice keeps the previous values.
	 */
	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {
		public void changeDialogMajor(MajorNewVO majorVO, TitleVO titleVO) {
			if (majorVO != null && titleVO != null) {
				mTextViewProfessionalLevel.setText(majorVO.getMajorName() + "-"
						+ titleVO.getTitleName());
				majorId = majorVO.getMajorId();
				titleId = titleVO.getTitleId();
			}
		}
	};

	/**
	 * The dialog is built once and then reused. Confirm sets activityFinish before calling finish,
	 * which makes the override really close the screen; cancel only dismisses the dialog.
	 */
	private void showFinishDialog() {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.title_activity_submit_back_order)
					.setPositiveButton(R.string.sure,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									activityFinish = true;
									if (dialog != null) {
										dialog.dismiss();
									}
									finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new android.content.DialogInterface.OnClickListener() {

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

	/**
	 * Only RESULT_OK results are applied. Each request code updates one field together with its
	 * label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001
				&& resultCode == RESULT_OK) {
			if (data != null) {
				if (!TextUtils.isEmpty(data
						.getStringExtra("content"))) {
					name = data.getStringExtra("content");
					mTextViewName.setText(name);
				}
			}
		} else if (requestCode == 1002
				&& resultCode == RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("vo")) {
					mAgencyVO = (AgencyVO) data
							.getSerializableExtra("vo");
					mTextViewInstitutions.setText(mAgencyVO.getAgencyName());
				}
			}
		} else if (requestCode == 1003
				&& resultCode == RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("vo")) {
					// Builds the label from the list in order: a MajorNewVO appends its name, and
					// a TitleVO appends "-" plus its title. For example, [Math, Lecturer] gives
					// "Math-Lecturer".
					levelList = (List<Object>) data
							.getSerializableExtra("vo");
					if (!Util.isNullOrEmpty(levelList)) {
						String professionalLevel = "";
						for (Object object : levelList) {
							if (object instanceof MajorNewVO) {
								MajorNewVO mvo = (MajorNewVO) object;
								majorId = mvo.getMajorId();
								professionalLevel = professionalLevel
										+ mvo.getMajorName();
							} else if (object instanceof TitleVO) {
								TitleVO tvo = (TitleVO) object;
								titleId = tvo.getTitleId();
								professionalLevel = professionalLevel + "-"
										+ tvo.getTitleName();
							}
						}
						mTextViewProfessionalLevel.setText(professionalLevel);
					}
				}
			}
		} else if (requestCode == 1004
				&& resultCode == RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("vo")) {
					userGoodList = (List<GoodVO>) data
							.getSerializableExtra("vo");
					// An empty returned list clears the label. userGoodList is still empty then,
					// so submit stays blocked.
					if (!Util.isNullOrEmpty(userGoodList)) {
						String good = "";
						for (GoodVO userGoodVO : userGoodList) {
							good = good + " " + userGoodVO.getGoodName();
						}
						mTextViewShanChang.setText(good);
					} else {
						mTextViewShanChang.setText("");
					}
				}
			}
		} else if (requestCode == 1005
				&& resultCode == RESULT_OK) {
			if (data != null) {
				if (!TextUtils.isEmpty(data
						.getStringExtra("ask_phone_price"))) {
					price = data.getStringExtra("ask_phone_price");
					mTextViewPrice.setText(price + "学豆/小时");
				}
			}
		} else if (requestCode == 1006
				&& resultCode == RESULT_OK) {
			is_tech_cert = "1";
		}
	}

	/**
	 * A progress dialog is shown here and is dismissed in majorCallBack.onFinshed. The price is
	 * sent only for service type 2.
	 */
	private void postAuthInfo() {
		showProgressDialog();
		AuthenticationVO vo = new AuthenticationVO();
		vo.setAuthTypeId(serviceType);
		vo.setAgencyId(mAgencyVO.getAgencyId());
		vo.setMajorId(majorId);
		vo.setTitleId(titleId);
		vo.setGoods(userGoodList);
		vo.setName(name);
		if (serviceType == 2) {
			vo.setPrice(price);
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(TeacherInfoPerfectActivity.this,
				"auth/xinban/addsave/auth", HttpUtils_2.SERVER_ADDRESS_CMS,
				zJsonRequest, majorCallBack);
	}

	/**
	 * Only a response equal to the string "success" triggers the detail refresh and the later
	 * close. Any other response, or an error, just dismisses the progress dialog and leaves the
	 * screen open.
	 */
	private final BaseRequestCallback majorCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int responseCode, Object response) {
			if (response != null && response instanceof String) {
				if ("success".equals(response)) {
					Toast.makeText(TeacherInfoPerfectActivity.this,
							"提交成功，等待验证", Toast.LENGTH_LONG).show();
					requestTeacher();
				}
			}
		}

		@Override
		public void onError(int responseCode, String msg) {
			super.onError(responseCode, msg);
		}

		@Override
		public void onFinshed(int responseCode, Object response) {
			super.onFinshed(responseCode, response);
			dismissProgressDialog();
		}
	};

	/**
	 * Reads the user id from the cached account and asks for the full teacher detail.
	 * detailCallBack handles the reply.
	 */
	private void requestTeacher() {
		DetailRequest request = new DetailRequest();
		request.setUserId(String.valueOf(GlobalCache.getInstance().getAccount()
				.getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(TeacherInfoPerfectActivity.this,
				"/api/teacher/chaifen/profile/detail", zJsonRequest, detailCallBack);
	}

	/**
	 * A returned TeacherDetail replaces the cached one, so other screens see the new
	 * authentication data.
	 */
	private BaseRequestCallback detailCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int responseCode, Object response) {
			if (response != null && response instanceof TeacherDetail) {
				TeacherDetail detail = (TeacherDetail) response;
				GlobalCache.getInstance().getAccount()
						.setTeacherDetail(detail);
			}
		}

		@Override
		public void onFinshed(int responseCode, Object response) {
			super.onFinshed(responseCode, response);
			// The screen closes whether or not the refresh succeeded. Setting the flag first stops
			// the confirmation dialog from appearing.
			activityFinish = true;
			TeacherInfoPerfectActivity.this.finish();
		}
	};

	/**
	 * Every close path, including the back button in the title bar, passes through here. Only a
	 * set activityFinish really closes the screen.
	 */
	@Override
	public void finish() {
		if (activityFinish) {
			super.finish();
		} else {
			showFinishDialog();
		}
	}

}
