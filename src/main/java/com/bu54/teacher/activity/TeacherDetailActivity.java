/*
 * Shows a teacher's profile page and lets the viewer follow or unfollow the teacher, share the
 * profile, or save and share the teacher's QR code. onCreate reads the teacher id from the intent,
 * binds the views, and requests the first page of praises. onStart requests the full profile each
 * time the screen becomes visible. The profile callback runs setValue, which uses the service_type
 * string to pick which sections to show and then starts the article or teaching-result request
 * whose callback fills that section. Several handlers share mTeacherId, detail, isFollow and
 * protection: the follow callback reads isFollow and detail, and the protection click reads
 * protection.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleListAdapter;
import com.bu54.teacher.adapter.PraiseAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaGrade;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.vo.CertTypeVO;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PraiseListVO;
import com.bu54.teacher.net.vo.PraiseVO;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.vo.TeachAchieveImgSVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherGoodVO;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.HotkeysView;
import com.bu54.teacher.view.ObservableScrollView;
import com.bu54.teacher.view.ObservableScrollView.ScrollViewListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师详情界面<br>
 * 注意点：requestTeacherInfo()获取的老师信息中包括保障内容和服务类型，未开通的服务类型不显示
 */
public class TeacherDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Intent extra keys. The teacher id arrives as a String, and the "myself" flag is a boolean
	 * that defaults to false when absent.
	 */
	public static final String EXTRA_TEACHERID = "teacherId";
	public static final String EXTRA_MYSELF = "myself";
	// 打开该界面的是老师本人时传入 true
	private boolean fromMySelf = false;
	/**
	 * Id of the teacher being shown. Every request and every follow, share and QR action uses it,
	 * so getIntentData must set it before initViews and the requests run.
	 */
	private String mTeacherId;
	private View mTopTitle;
	private ObservableScrollView mScrollView;
	private LinearLayout mLinearLayoutBg;
	private TextView mTextViewTopTeacherName;
	private ImageView mImageViewHead;
	private TextView mTextViewNickName;
	private TextView mTextViewId;
	private TextView mTextViewTag;
	private TextView mTextViewTotal;
	private TextView mTextViewClassNum;
	private TextView mTextViewFocus;
	private ImageView mImageViewAskOnline; // 问答
	private ImageView mImageViewCourseOffLine; // 面授
	private ImageView mImageViewGender;
	private ImageView mImageViewAskPhone; // 电话
	private TextView mTextViewAskOnlinePrice; // 问答
	private TextView mTextViewCourseOfflinePrice; // 面授
	private TextView mTextViewAskPhonePrice; // 电话
	private TextView mTextViewIntroduction;
	private TextView mTextViewSelfAss;
	private HotkeysView mHotkeysViewGoodAt;
	private boolean isFollow;
	private TextView mTextViewAdress;
	private TextView mTextViewPingJia;
	// 评价布局
	private LinearLayout mLayoutPraise;
	// 教学成果布局
	private LinearLayout mLsyoutJXCG;
	// 文章布局
	private LinearLayout mLsyoutArticle;
	// 分享二维码
	private Bitmap bitmap2Code;
	/**
	 * Service codes are single digits looked up with String.contains in service_type, so "1,3"
	 * counts as face-to-face plus phone.
	 */
	private final String SERVICETYPE_COURSEOFFLINE = "1";
	private final String SERVICETYPE_ASK_ONLINE = "2";
	private final String SERVICETYPE_ASK_PHONE = "3";
	// 保护内容
	private LinearLayout mLayoutAuthInfo;

	/**
	 * Status values copied from the profile in setValue. msServiceStatus is passed on as
	 * "signstatus" when the protection row opens SecurityServiceActivity.
	 */
	private String msServiceStatus;
	private String dhServiceStatus;
	private String zxServiceStatus;
	/**
	 * Last profile returned by the detail request. The follow callback reads its user id when it
	 * removes the teacher from the chat blacklist.
	 */
	TeacherDetail detail;
	/**
	 * Comma-separated protection ids, built in setValue from cert_type followed by protection.
	 * setProtection uses it to draw labels, and the protection click passes it on.
	 */
	private String protection = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the transparent action bar is set up before the base
		// activity builds its window.
		useTransparentActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		// Must run before initViews, because the follow-button check there compares mTeacherId
		// with the logged-in account.
		getIntentData();
		initViews();
		setListener();
		// Praises are requested only once per creation, while the profile is fetched again in
		// every onStart.
		requestOnlinePraise();
	}

	/**
	 * Each field is changed only when its extra is present, so a missing extra leaves mTeacherId
	 * null and fromMySelf false.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_TEACHERID)) {
			mTeacherId = intent.getStringExtra(EXTRA_TEACHERID);
		}
		if (intent.hasExtra(EXTRA_MYSELF)) {
			fromMySelf = intent.getBooleanExtra(EXTRA_MYSELF, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The profile is fetched every time the screen becomes visible, so changes made on other
		// screens show up on return. setValue then starts the article or result request again, and
		// those callbacks clear their layouts before refilling.
		requestTeacherInfo();
	}

	private void initViews() {
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		mTopTitle = findViewById(R.id.layout_top_title);
		mTextViewTopTeacherName = (TextView) findViewById(R.id.textview_top_teacher_name);
		mTextViewFocus = (TextView) findViewById(R.id.button_focus);
		mLinearLayoutBg = (LinearLayout) findViewById(R.id.imageview_bg);
		mImageViewHead = (ImageView) this.findViewById(R.id.imageview_head);
		mTextViewNickName = (TextView) findViewById(R.id.textview_name);
		mImageViewGender = (ImageView) findViewById(R.id.imageview_gender);
		mTextViewId = (TextView) findViewById(R.id.textview_id);
		mTextViewTag = (TextView) findViewById(R.id.textview_tag);
		mTextViewClassNum = (TextView) findViewById(R.id.textview_class_num);
		mTextViewTotal = (TextView) findViewById(R.id.textview_total_income);
		mTextViewPingJia = (TextView) findViewById(R.id.tv_pingjia_num);
		mImageViewAskOnline = (ImageView) findViewById(R.id.imageview_ask_online);
		mImageViewAskPhone = (ImageView) findViewById(R.id.imageview_ask_phone);
		mImageViewCourseOffLine = (ImageView) findViewById(R.id.imageview_course_offline);
		mTextViewAskOnlinePrice = (TextView) findViewById(R.id.textview_ask_online_price);
		mTextViewAskPhonePrice = (TextView) findViewById(R.id.textview_ask_phone_price);
		mTextViewCourseOfflinePrice = (TextView) findViewById(R.id.textview_course_offline_price);
		mTextViewAdress = (TextView) findViewById(R.id.textview_adress);
		mTextViewSelfAss = (TextView) findViewById(R.id.hotkeysview_introduction);
		mHotkeysViewGoodAt = (HotkeysView) findViewById(R.id.hotkeysview_goodat);
		// HotkeysView is switched to multi-line mode so that a long list of good-at keywords wraps
		// instead of staying on one row.
		mHotkeysViewGoodAt.setShowMultiLine();
		mTextViewIntroduction = (TextView) findViewById(R.id.textview_introduction);
		mLayoutPraise = (LinearLayout) findViewById(R.id.layout_praise_content);
		mLsyoutJXCG = (LinearLayout) findViewById(R.id.layout_jxcg_content);
		mLsyoutArticle = (LinearLayout) findViewById(R.id.layout_article_content);
		mLayoutAuthInfo = (LinearLayout) findViewById(R.id.layout_authinfo);
		// Hides the follow button when the logged-in user is this teacher. The account id is
		// turned into a string and compared ignoring case.
		if (GlobalCache.getInstance().isLogin() && mTeacherId != null
				&& mTeacherId.equalsIgnoreCase(GlobalCache.getInstance()
						.getAccount().getUserId() + "")) {
			mTextViewFocus.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		mTextViewFocus.setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_share).setOnClickListener(this);
		findViewById(R.id.layout_2code).setOnClickListener(this);
		findViewById(R.id.layout_introduction).setOnClickListener(this);
		findViewById(R.id.layout_comment).setOnClickListener(this);
		findViewById(R.id.layout_jxcg).setOnClickListener(this);
		findViewById(R.id.layout_article).setOnClickListener(this);
		findViewById(R.id.layout_course_offline).setOnClickListener(this);
		findViewById(R.id.layout_ask_online).setOnClickListener(this);
		findViewById(R.id.layout_ask_phone).setOnClickListener(this);
		findViewById(R.id.layout_protection).setOnClickListener(this);
		// Every clickable area, and the scroll listener, goes to this one activity, and onClick
		// dispatches on the view id.
		mScrollView.setScrollViewListener(mScrollViewListener);

	}

	/**
	 * Fades in the top title bar as the header background scrolls away, so the name shows in the
	 * bar once the large header is gone.
	 */
	private ScrollViewListener mScrollViewListener = new ScrollViewListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int x,
				int y, int oldx, int oldy) {
			// Scroll distance after which the title is fully opaque: the background height minus
			// the status bar and action bar heights. For example, 600 - 50 - 100 = 450 px.
			int height = mLinearLayoutBg.getHeight()
					- GlobalCache.getInstance().getStatusBarHeight()
					- (int) getResources().getDimension(
							R.dimen.actionbar_height);
			// With a distance of 450, y = 225 gives alpha 0.5, and y >= 450 gives full opacity. At
			// y <= 0 the title is hidden, and INVISIBLE keeps its space in the layout.
			if (y >= height) {
				mTopTitle.setVisibility(View.VISIBLE);
				mTopTitle.setAlpha(1);
			} else if (y <= 0) {
				mTopTitle.setVisibility(View.INVISIBLE);
				mTopTitle.setAlpha(0);
			} else {
				mTopTitle.setVisibility(View.VISIBLE);
				mTopTitle.setAlpha((float) y / height);
			}
		}
	};

	/**
	 * 设置控件
	 */
	private void setValue(TeacherDetail detail) {
		// Runs first, because it decides which service sections and sub-requests apply before the
		// shared fields are filled.
		setServiceType(detail);
		// Only "F" and "M" pick a gender icon, so any other value leaves the icon from the layout
		// in place.
		if ("F".equals(detail.getGender())) {
			mImageViewGender.setImageResource(R.drawable.icon_weman);
		} else if ("M".equals(detail.getGender())) {
			mImageViewGender.setImageResource(R.drawable.icon_man);
		}
		// Puts a gender-based placeholder in place first, and the avatar loader overwrites it only
		// when an avatar URL exists.
		ImageUtil.setDefaultImage(mImageViewHead, detail.getGender());
		if (!TextUtils.isEmpty(detail.getAvatar_new())) {
				ImageLoader.getInstance(this).DisplayHeadImage(true, detail.getAvatar_new(),
						mImageViewHead);
		}
		mTextViewNickName.setText(detail.getNickname());
		mTextViewTopTeacherName.setText(detail.getNickname());
		mTextViewId.setText("ID:" + detail.getUserId());
		// The introduction is the ad text and the consult profile joined by a blank line. If only
		// one of them is present, it is used alone, and if neither is, the text is empty.
		String sb = "";
		// 获取寄语
		if (!TextUtils.isEmpty(detail.getAdContent())) {
			sb = detail.getAdContent();
		}

		if (!TextUtils.isEmpty(detail.getConsultProfile())) {
			if (TextUtils.isEmpty(sb))
				sb = detail.getConsultProfile();
			else
				sb = sb + "\n\n" + detail.getConsultProfile();
		}

		mTextViewIntroduction.setText(sb);
		if (detail.getDhAuthStatus() != null) {
			dhServiceStatus = detail.getDhAuthStatus().getAuth_status();
		}
		if (detail.getZxAuthStatus() != null) {
			zxServiceStatus = detail.getZxAuthStatus().getAuth_status();
		}
		msServiceStatus = detail.getStatus();
		mTextViewAdress.setText("地址：" + detail.getDisplayAddr());
		// Tags arrive comma-separated and are shown joined with the Chinese enumeration comma.
		if (!TextUtils.isEmpty(detail.getTag())) {
			mTextViewSelfAss.setText(detail.getTag().replace(",", "、"));
		}
		if (!TextUtils.isEmpty(detail.getFollows())) {
			mTextViewClassNum.setText(detail.getFollows());
		}
		if (!TextUtils.isEmpty(detail.getSatisfaction())) {
			mTextViewTotal.setText(detail.getSatisfaction());
		}
		if (!TextUtils.isEmpty(detail.getServices())) {
			mTextViewPingJia.setText(detail.getServices());
		}
		// Only "1" marks the viewer as already following. Any other value leaves isFollow
		// unchanged.
		if ("1".equals(detail.getIs_follow())) {
			isFollow = true;
			mTextViewFocus.setText("取消关注");
		}
		// Reset on every load, because setValue runs on each onStart and would otherwise keep
		// adding ids to the old value.
		protection = "";
		if (!TextUtils.isEmpty(detail.getCert_type())) {
			protection = detail.getCert_type();
		}
		// Combines the two lists: cert "a" and protection "b,c" give "a,b,c", and if either is
		// empty the other is used alone.
		if (!TextUtils.isEmpty(detail.getProtection())) {
			protection = TextUtils.isEmpty(protection) ? detail.getProtection()
					: protection + "," + detail.getProtection();
		}

		// The protection row and its divider stay hidden unless at least one id is present.
		if (!TextUtils.isEmpty(protection)) {
			findViewById(R.id.layout_protection).setVisibility(View.VISIBLE);
			findViewById(R.id.line_protection).setVisibility(View.VISIBLE);
			setProtection();
		}

	}

	/**
	 * 根据老师开通的服务类型显示不同的内容
	 */
	private void setServiceType(TeacherDetail detail) {
		// With no service_type at all, no service section is shown and no article or result
		// request is made.
		String serviceType = detail.getService_type();
		if (TextUtils.isEmpty(serviceType)) {
			return;
		}
		// 只开通面授，显示教学成果
		if (serviceType.contains(SERVICETYPE_COURSEOFFLINE)
				&& !serviceType.contains(SERVICETYPE_ASK_ONLINE)
				&& !serviceType.contains(SERVICETYPE_ASK_PHONE)) {
			requestTeachResuts();
			mImageViewCourseOffLine.setImageResource(R.drawable.icon_course_offline);
			findViewById(R.id.layout_baseinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_grade).setVisibility(View.VISIBLE);
			mTextViewTag.setText(setText(detail.getFamous_tag()));
			TextView course_subject = (TextView) findViewById(R.id.textview_jl);
			TextView subject = (TextView) findViewById(R.id.textview_leve);
			TextView grade = (TextView) findViewById(R.id.textview_subject);
			course_subject.setText(detail.getTechRangeId() + "年");
			subject.setText(detail.getNewLevel());
			String text = "";
			if (!TextUtils.isEmpty(detail.getGrade())) {
				// Grade name is looked up by id, and only its first two characters are kept before
				// the subject name is added.
				String grade_temp = ((MetaGrade) MetaDbManager.getInstance(this)
						.getGradesByIdTest(detail.getGrade()).get(0)).getName();
				text = grade_temp.substring(0, 2);
			}
			if (!TextUtils.isEmpty(detail.getSubject())) {
				text = text
						+ MetaDbManager.getInstance(this).getSubjectName(
								detail.getSubject());
			}
			grade.setText(setText(text));
			// A price of 100 becomes "100起", which setPriceColor shows with the number in red and
			// 起 in the light color.
			mTextViewCourseOfflinePrice
					.setText(setPriceColor(detail.getMs_price() + "起"));

		}
		// 未开通面授，只开通问答或电话，显示文章
		else if (!serviceType.contains(SERVICETYPE_COURSEOFFLINE)
				&& (serviceType.contains(SERVICETYPE_ASK_ONLINE) || serviceType
						.contains(SERVICETYPE_ASK_PHONE))) {
			requestTeacherArticle();
			setUserGoodAt(detail.getCsv());
			if (serviceType.contains(SERVICETYPE_ASK_ONLINE)) {
				mImageViewAskOnline.setImageResource(R.drawable.icon_ask_online);
				// A unit price is set only when that service's auth status exists and carries a
				// non-empty price, so otherwise the layout's default text stays.
				if (detail.getZxAuthStatus() != null
						&& !TextUtils.isEmpty(detail.getZxAuthStatus()
								.getUnitPrice())) {
					mTextViewAskOnlinePrice.setText(setPriceColor(detail
							.getZxAuthStatus().getUnitPrice()));
				}
			}
			if (serviceType.contains(SERVICETYPE_ASK_PHONE)) {
				mImageViewAskPhone.setImageResource(R.drawable.icon_ask_phone);
				if (detail.getDhAuthStatus() != null
						&& !TextUtils.isEmpty(detail.getDhAuthStatus()
								.getUnitPrice())) {
					mTextViewAskPhonePrice.setText(setPriceColor(detail
							.getDhAuthStatus().getUnitPrice()));
				}
			}
		}
		// 面授和问答或电话都开通，显示文章和面授价格
		else if (serviceType.contains(SERVICETYPE_COURSEOFFLINE)
				&& (serviceType.contains(SERVICETYPE_ASK_ONLINE) || serviceType
						.contains(SERVICETYPE_ASK_PHONE))) {
			requestTeacherArticle();
			setUserGoodAt(detail.getCsv());
			findViewById(R.id.layout_baseinfo).setVisibility(View.VISIBLE);
			mImageViewCourseOffLine.setImageResource(R.drawable.icon_course_offline);
			mTextViewCourseOfflinePrice
					.setText(setPriceColor(detail.getMs_price() + "起"));
			if (serviceType.contains(SERVICETYPE_ASK_ONLINE)) {
				mImageViewAskOnline.setImageResource(R.drawable.icon_ask_online);
				if (detail.getZxAuthStatus() != null
						&& !TextUtils.isEmpty(detail.getZxAuthStatus()
								.getUnitPrice())) {
					mTextViewAskOnlinePrice.setText(setPriceColor(detail
							.getZxAuthStatus().getUnitPrice()));
				}
			}
			if (serviceType.contains(SERVICETYPE_ASK_PHONE)) {
				mImageViewAskPhone.setImageResource(R.drawable.icon_ask_phone);
				if (detail.getDhAuthStatus() != null
						&& !TextUtils.isEmpty(detail.getDhAuthStatus()
								.getUnitPrice())) {
					mTextViewAskPhonePrice.setText(setPriceColor(detail
							.getDhAuthStatus().getUnitPrice()));
				}
			}
		}

	}

	/**
	 * Turns a null or empty string into "", so that callers never pass null to TextView.setText.
	 */
	private String setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text;
		}
		return "";
	}

	/**
	 * 价格部分显示为红色，其余文字显示为浅色
	 */
	private SpannableStringBuilder setPriceColor(String price) {
		// i is the split point: text before it is red, and the rest is light. The checks run in
		// order, so a later match wins. "120" gives i = 3, all red. "免费" gives i = 0, all light.
		// "120起" gives i = 3, so only 起 is light. "50/次" gives i = 2, so "/次" is light.
		if (!TextUtils.isEmpty(price)) {
			int i = price.length();
			if ("免费".equals(price) || "未开通".equals(price)) {
				i = 0;
			}
			if (price.contains("起")) {
				i = price.length() - 1;
			}
			if (price.contains("/")) {
				i = price.indexOf("/");
			}
			SpannableStringBuilder style = new SpannableStringBuilder(price);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.text_color_red)), 0, i,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.text_color_light)), i, price.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return style;
		}
		// Empty or null input returns null, which a TextView shows as empty text.
		return null;
	}

	/**
	 * 设置保护内容的宣传语
	 */
	private void setProtection() {
		// Protection definitions stored locally. A label is shown for each id in protection that
		// matches a definition's id.
		List<CertTypeVO> protections = MetaDbManager.getInstance(getApplication())
				.getProtectionNew();

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_VERTICAL;
		// Margin in raw pixels between labels laid out in a row.
		textViewParams.rightMargin = 15;
		/**
		 * 设置宣传语
		 */
		int color = getResources().getColor(R.color.text_color_black);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_auth);
		float textSize = getResources().getDimension(R.dimen.textsize_more13);
		String[] temp = protection.split(",");
		// Cleared first, because setValue can run again on each onStart.
		mLayoutAuthInfo.removeAllViews();

		// Only the first four ids are looked at, so at most four labels appear. Ids with no
		// matching definition are skipped, and break stops at the first match for each id.
		for (int i = 0; i < temp.length; i++) {
			if (i < 4) {
				for (int j = 0; j < protections.size(); j++) {

					if (temp[i].equalsIgnoreCase(String.valueOf(protections
							.get(j).getId()))) {

						TextView textView = new TextView(this);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						// The same icon Drawable is reused for every label, and its bounds are set
						// to its minimum size before it is attached.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						textView.setCompoundDrawablesWithIntrinsicBounds(
								drawable, null, null, null);
						textView.setTextColor(color);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textSize);
						textView.setText(protections.get(j).getProtection());
						mLayoutAuthInfo.addView(textView, textViewParams);
						break;
					}
				}
			}
		}
	}

	private void setUserGoodAt(CmsTeacherSimpleVO cmsTeacherSimpleVOs) {
		if (cmsTeacherSimpleVOs != null) {
			// Tag line is "agency major", which replaces the famous tag set in the face-to-face
			// branch when both apply.
			mTextViewTag.setText(cmsTeacherSimpleVOs.getAgency_name() + " "
					+ cmsTeacherSimpleVOs.getMajor_name());
			// An empty good-at list leaves the good-at section hidden.
			if (Util.isNullOrEmpty(cmsTeacherSimpleVOs.getList())) {

			} else {
				findViewById(R.id.layout_usergoodat).setVisibility(View.VISIBLE);
				ArrayList<String> mList = new ArrayList<String>();
				for (TeacherGoodVO gv : cmsTeacherSimpleVOs.getList()) {
					mList.add(gv.getGood_name());
				}
				mHotkeysViewGoodAt.setKeywords(mList);
			}
		}

	}

	/**
	 * Builds a dialog holding an ImageView that loads the teacher's QR image from the thumbnail
	 * host. Both buttons take a bitmap of that view when pressed, so the image has to have loaded
	 * by then.
	 */
	private void show2CodeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		final ImageView mImageView2Code = new ImageView(this);
		mImageView2Code.setScaleType(ScaleType.CENTER_INSIDE);
		// Measures and lays out the view at its natural size and builds its drawing cache before
		// it is placed in the dialog.
		mImageView2Code.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mImageView2Code.layout(0, 0, mImageView2Code.getMeasuredWidth(),
				mImageView2Code.getMeasuredHeight());
		mImageView2Code.buildDrawingCache();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = 20;
		linearParams.bottomMargin = 20;
		mImageView2Code.setLayoutParams(linearParams);
		mImageView2Code.setPadding(0, 60, 0, 60);
		if (!TextUtils.isEmpty(mTeacherId)) {
			// QR path is "/qrcode/teacher/<id>.jpg" under the thumbnail host. Without an id, the
			// view stays empty.
			String url = "/qrcode/teacher/" + mTeacherId + ".jpg";
			ImageLoader.getInstance(this).DisplayImage(false,HttpUtils_2.THUMBNAIL_HOST + url,
					mImageView2Code);
		}
		builder.setContentView(mImageView2Code);
		builder.setPositiveButton("分享", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
									 int which) {
				// Stores the snapshot in bitmap2Code, where shareMyInfo passes it to GlobalCache
				// for the share step.
				bitmap2Code = Utils.convertViewToBitmap(mImageView2Code);
				shareMyInfo();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("保存到相册", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
									 int which) {
				// Saving tries the system MediaStore first and falls back to writing a JPEG under
				// DCIM/Camera. The toast reports the result, and a media scan follows either
				// success.
				bitmap2Code = Utils.convertViewToBitmap(mImageView2Code);
				if (bitmap2Code == null) {
					return;
				}
				if (saveBitmapToMedia(bitmap2Code)) {
					Toast.makeText(TeacherDetailActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
					scanImage();
				} else if (saveBitmapToSDCard(bitmap2Code)) {
					Toast.makeText(TeacherDetailActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
					scanImage();
				} else {
					Toast.makeText(TeacherDetailActivity.this, "保存失败",
							Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Stores the QR bitmap globally before asking the server for share text, so the share helper
	 * can use it. The progress dialog is closed in onFinshed whether the request succeeds or
	 * fails.
	 */
	private void shareMyInfo() {
		showProgressDialog();
		GlobalCache.getInstance().mShareBitmap = bitmap2Code;
		requestShareContent("2", mTeacherId, new BaseRequestCallback() {

			@Override
			public void onSuccess(int code,
									   Object result) {
				ShareResponseVO shareMode = (ShareResponseVO) result;
				getmShareUtil().share(TeacherDetailActivity.this,
						shareMode.getShare_title(),
						shareMode.getShare_info(),
						shareMode.getAvater(),
						shareMode.getShare_url());
			}

			@Override
			public void onError(int error_code,
									  String errormsg) {
				super.onError(error_code, errormsg);
			}

			@Override
			public void onFinshed(int code,
									   Object result) {
				super.onFinshed(code, result);
				dismissProgressDialog();
			}

		});

	}

	private boolean saveBitmapToMedia(Bitmap bitmap) {
		// Timestamp keeps file names distinct, for example "bu54Teacher2Dimen" + "20240101_093000"
		// + ".jpg".
		CharSequence today = DateFormat.format("yyyyMMdd_kkmmss", Calendar
				.getInstance(Locale.CHINA));
		// insertImage returns the new image's URI as a string, or null on failure, so an empty or
		// null result counts as not saved.
		String path = MediaStore.Images.Media.insertImage(
				this.getContentResolver(), bitmap, "bu54Teacher2Dimen"
				+ today + ".jpg", "");

		if (!TextUtils.isEmpty(path)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to DCIM/Camera on external storage and scans that
	 * one file. Any exception is logged and reported as false.
	 */
	private boolean saveBitmapToSDCard(Bitmap bitmap) {
		boolean isSuccess = true;
		try {
			DateFormat df = new DateFormat();
			CharSequence today = df.format("yyyyMMdd_kkmmss", Calendar
					.getInstance(Locale.CHINA));
			String path = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/bu54Teacher2Dimen" + today + ".jpg";
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Scans the public DCIM directory so the gallery picks up the image just saved.
	 */
	private void scanImage() {
		MediaScannerConnection
				.scanFile(
						this,
						new String[]{Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM).getPath()},
						null, null);
	}

	/**
	 * With at least one praise, shows the section, sets the total as "N条", and appends one view
	 * per praise, each followed by a 1px divider. Nothing is removed first.
	 */
	private void setPraiseValue(PraiseListVO vo) {
		if (!Util.isNullOrEmpty(vo.getList())) {
			findViewById(R.id.layout_praise).setVisibility(View.VISIBLE);
			TextView mTextView = (TextView) findViewById(R.id.textview_praiseCount);
			mTextView.setText(vo.getTotal() + "条");
			PraiseAdapter mAdapter = new PraiseAdapter(TeacherDetailActivity.this);
			View praiseItemView = null;
			View mView = null;
			for (PraiseVO praiseVO : vo.getList()) {
				praiseItemView = mAdapter.createView(praiseVO);
				mLayoutPraise.addView(praiseItemView);
				mView = new View(TeacherDetailActivity.this);
				mView.setBackgroundColor(getResources().getColor(
						R.color.teacher_list_press));
				mView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				mLayoutPraise.addView(mView);
			}
		}
	}

	/**
	 * The caller only passes a non-empty list. Each item is inflated with its title and image. The
	 * first item's top divider is hidden, and every item's view_de is hidden.
	 */
	private void setEducationalValue(final List<TeachAchieveImgSVO> list) {
		findViewById(R.id.layout_results).setVisibility(View.VISIBLE);
		mLsyoutJXCG.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(this, R.layout.teacher_allresult_item, null);
			if (i == 0) {
				view.findViewById(R.id.view).setVisibility(View.GONE);
			}
			ImageView mImageView = (ImageView) view.findViewById(R.id.image_result);
			TextView mTextView = (TextView) view.findViewById(R.id.text_content);
			view.findViewById(R.id.view_de).setVisibility(View.GONE);
			mTextView.setText(list.get(i).getTitle());
			ImageLoader.getInstance(TeacherDetailActivity.this).DisplayImage(false, list.get(i).getUrl_new(), mImageView);
			mLsyoutJXCG.addView(view);
			// Runs after each add and re-attaches listeners to every child so far. In the end,
			// child j opens the full-size viewer at index j with the whole list as JSON.
			for (int j = 0; j < mLsyoutJXCG.getChildCount(); j++) {
				final int index = j;
				mLsyoutJXCG.getChildAt(j).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!Util.isNullOrEmpty(list)) {
									Intent intent = new Intent(TeacherDetailActivity.this, CertificateBigPicActivity.class);
									intent.putExtra("moveto", index);
									intent.putExtra("images", createJson(list));
									intent.putExtra("title", "教学成果");
									startActivity(intent);
								}
							}
						});
			}
		}
	}

	/**
	 * Each item becomes {"image": url, "title": "", "desc": title}. putOpt leaves out a key whose
	 * value is null, and an empty or null list gives "".
	 */
	private String createJson(List<TeachAchieveImgSVO> list) {
		if (list == null || list.size() == 0) {
			return "";
		}

		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.putOpt("image", list.get(i).getUrl_new());
				object.putOpt("title", "");
				object.putOpt("desc", list.get(i).getTitle());
				array.put(object);
			} catch (JSONException e) {
				LogUtil.d(e.getMessage());
			}
		}
		return array.toString();
	}

	private void setArticleValue(ArrayList<ArticleVO> list) {
		findViewById(R.id.layout_wenzhang).setVisibility(View.VISIBLE);
		TextView mTextView = (TextView) findViewById(R.id.textview_articleCount);
		// Article count comes from the first item's total, so the list must not be empty. The
		// callback checks this before calling.
		mTextView.setText(list.get(0).getTotal() + "篇");
		ArticleListAdapter mArticleAdapter = new ArticleListAdapter(
				TeacherDetailActivity.this);
		View view = null;
		View mView = null;
		mLsyoutArticle.removeAllViews();
		for (final ArticleVO mArticleVO : list) {
			view = mArticleAdapter.createContentView(mArticleVO, null);
			mLsyoutArticle.addView(view);
			mView = new View(TeacherDetailActivity.this);
			mView.setBackgroundColor(getResources().getColor(
					R.color.teacher_list_press));
			mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			mLsyoutArticle.addView(mView);
			// Each article row opens ArticleDetailActivity with its own ArticleVO, which the final
			// loop variable captures.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(TeacherDetailActivity.this,
							ArticleDetailActivity.class);
					mIntent.putExtra("isOneActivity", true);
					mIntent.putExtra("ArticleVO", mArticleVO);
					startActivity(mIntent);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.layout_introduction:
				Intent mIntent = new Intent(this, TeacherIntroductionActivity.class);
				// Passes the name and the combined introduction text already shown, so the
				// introduction screen needs no request of its own.
				mIntent.putExtra("nikName", mTextViewNickName.getText().toString());
				mIntent.putExtra("introduction", mTextViewIntroduction.getText()
						.toString());
				startActivity(mIntent);
				break;
			case R.id.layout_course_offline: // 面授
				// Face-to-face and phone rows act only when the teacher is viewing their own page.
				// After that, login and the AuthUtils check with that service's code both have to
				// pass.
				if (!fromMySelf) {
					break;
				}
				if (isLogined()) {
					if (AuthUtils.userAuth(this, 4)) {
						startActivity(new Intent(this, CourseCardActivity.class));
					}
				}
				break;
			case R.id.layout_comment: // 评价
				startActivity(new Intent(this, MyPraiseActivity.class).putExtra(
						"teacherId", mTeacherId));
				break;
			case R.id.layout_article: // 文章
				startActivity(new Intent(this, MyArticleListActivity.class)
						.putExtra("teacherId", mTeacherId));
				break;
			case R.id.button_share:
				// InternetConnection returns true when there is no network, after showing a toast,
				// so sharing stops here.
				if (InternetConnection()) {
					return;
				}
				if (TextUtils.isEmpty(mTeacherId)) {
					return;
				}
				showProgressDialog();

				requestShareContent("2", mTeacherId,
						new BaseRequestCallback() {

							@Override
							public void onSuccess(int code,
													   Object result) {
								if (result != null
										&& result instanceof ShareResponseVO) {
									ShareResponseVO shareMode = (ShareResponseVO) result;
									getmShareUtil()
											.share(TeacherDetailActivity.this,
													shareMode.getShare_title(),
													shareMode.getShare_info(),
													shareMode.getAvater(),
													shareMode.getShare_url());
								}
							}

							@Override
							public void onError(int error_code,
													  String errormsg) {
								Toast.makeText(TeacherDetailActivity.this,
										errormsg,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinshed(int code,
													   Object result) {
								super.onFinshed(code, result);
								dismissProgressDialog();
							}

						});
				break;

			case R.id.button_focus:
				if (isLogined()) {
					showProgressDialog();
					// isFollow picks the endpoint and status: unfollow with "01" when already
					// following, otherwise follow with "00". The progress dialog is shown before
					// the request.
					if (isFollow) {
						requestFollowTeacher("api/user/unfollowTeacher/", "01");
					} else {
						requestFollowTeacher("api/user/followTeacher/", "00");
					}
				}
				break;
			case R.id.layout_protection:
				startActivity(new Intent(this, SecurityServiceActivity.class)
						.putExtra("signstatus", msServiceStatus)
						.putExtra("cbVisible", false)
						.putExtra(SecurityServiceActivity.PROTECTED_FILED,
								protection));
				break;
			case R.id.layout_2code:
				show2CodeDialog();
				break;
			case R.id.layout_ask_phone: // 电话
				if (!fromMySelf) {
					break;
				}
				if (isLogined()) {
					if (AuthUtils.userAuth(this, 2)) {
						startActivity(new Intent(this, AskPhoneMyListActivity.class));
					}
				}
				break;

		}
	}

	/**
	 * 是否登陆，如果没有登陆跳转到登陆界面
	 */
	private boolean isLogined() {
		if (GlobalCache.getInstance().isLogin()) {
			return true;
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
	}

	/**
	 * 获取老师详情
	 */
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object result) {
			// Keeps the result in detail for the follow callback, and only a non-null result
			// updates the views. The progress dialog from requestTeacherInfo is closed in
			// onFinshed.
			detail = (TeacherDetail) result;
			if (null != detail) {
				setValue(detail);
			}
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}
	};

	/**
	 * 获取在线评价
	 */
	public BaseRequestCallback praiseCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object result) {
			// The type check guards the cast, so any other result type is ignored.
			if (null != result && result instanceof PraiseListVO) {
				PraiseListVO vo = (PraiseListVO) result;
				if (vo != null) {
					setPraiseValue(vo);
				}
			}
		}
	};

	private void requestTeacherInfo() {

		showProgressDialog();
		// The viewer's id is sent as studentId when an account exists, along with the teacher id.
		DetailRequest params = new DetailRequest();
		params.setUserId(mTeacherId);
		Account user = GlobalCache.getInstance().getAccount();
		if (user != null) {
			params.setStudentId(user.getUserId() + "");
		}
		ZJsonRequest zPostRequest = ZJsonRequest.getDefault();
		zPostRequest.setData(params);
		HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
				zPostRequest, teacherDetailCallBack);
	}

	/**
	 * 获取在线教学评价
	 */
	private void requestOnlinePraise() {
		ZJsonRequest zPostRequest = ZJsonRequest.getDefault();
		// Asks the CMS server for page 1 with 3 items, so the profile shows at most three praises
		// plus the total count.
		PageVO params = new PageVO();
		params.setUserId(mTeacherId);
		params.setPage(1);
		params.setPageSize(3);
		zPostRequest.setData(params);
		HttpUtils_2.httpPost(this, "onlineRecord/teacher/praise/list",
				HttpUtils_2.SERVER_ADDRESS_CMS, zPostRequest, praiseCallBack);
	}

	/**
	 * 获取线下教学成果
	 */
	private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object result) {
			// Unchecked cast of the response list. It is guarded only by instanceof List and the
			// non-empty check.
			if (null != result && result instanceof List) {
				List<TeachAchieveImgSVO> list = (List<TeachAchieveImgSVO>) result;
				if (!Util.isNullOrEmpty(list)) {
					setEducationalValue(list);
				}
			}
		}
	};

	/**
	 * 请求线下教学成果的接口
	 */
	private void requestTeachResuts() {
		ZJsonRequest zPostRequest = ZJsonRequest.getDefault();
		// The body is the bare teacher id string, labelled with the object id "String", rather
		// than a value object.
		zPostRequest.setData(mTeacherId);
		zPostRequest.setObjId("String");
		HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid",
				zPostRequest, teachResultsCallBack);
	}

	private BaseRequestCallback articleCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object result) {
			if (null != result && result instanceof List) {
				ArrayList<ArticleVO> list = (ArrayList<ArticleVO>) result;
				if (!Util.isNullOrEmpty(list)) {
					setArticleValue(list);
				}
			}
		}
	};

	/**
	 * 请求老师文章
	 */
	private void requestTeacherArticle() {
		// Filters the CMS article list by teacher id and sends the current token with the request.
		ArticleVO mArticleVO = new ArticleVO();
		ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
		mArticleVO.setTeacherId(mTeacherId);
		mZJsonRequest.setData(mArticleVO);
		mZJsonRequest.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "article/list",
				HttpUtils_2.SERVER_ADDRESS_CMS, mZJsonRequest, articleCallBack);
	}

	/**
	 * 请求关注老师
	 */
	private void requestFollowTeacher(String url, String cancel) {
		// Following yourself is refused locally with a failure toast, so no request is sent.
		if (Utils.isMyId(mTeacherId)) {
			// 不能关注自己
			ToastUtils.show(this, "关注失败");
			return;
		}
		UserFollowVO vo = new UserFollowVO();
		vo.setUserId(mTeacherId);
		// Reads the account directly, which depends on isLogined having been checked in onClick.
		vo.setCreateUserId(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		vo.setStatus(cancel);
		ZJsonRequest zPostRequest = ZJsonRequest.getDefault();
		zPostRequest.setData(vo);

		HttpUtils_2.httpPost(this, url, zPostRequest, followTeacherCallBack);
	}

	private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {

		// Flips isFollow and the button text to match the request that just succeeded, and keeps
		// the local follow table in step.
		@Override
		public void onSuccess(int code, Object result) {
			dismissProgressDialog();
			if (isFollow) {
				isFollow = false;
				mTextViewFocus.setText("关注");
				Toast.makeText(TeacherDetailActivity.this, "取消关注成功",
						Toast.LENGTH_SHORT).show();
				MetaDbManager.getInstance().deleteFollow(mTeacherId);

			} else {
				isFollow = true;
				mTextViewFocus.setText("取消关注");
				// Removing from the chat blacklist runs on a new thread. It uses detail's user id,
				// so a profile must have loaded first.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 需异步处理
							EMContactManager.getInstance()
									.deleteUserFromBlackList(
											"" + detail.getUserId());

						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
				Toast.makeText(TeacherDetailActivity.this, "关注成功",
						Toast.LENGTH_SHORT).show();
				MetaDbManager.getInstance()
						.insertOrUpdateFollow(mTeacherId);

			}

		}

		@Override
		public void onError(int error_code, String errormsg) {
			super.onError(error_code, errormsg);
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}
	};

	/**
	 * Share info request. type is "2" for both callers here, and login_id is added only when a
	 * user is logged in.
	 */
	private void requestShareContent(String type, String teacherId,
									 BaseRequestCallback callBack) {
		SharerRequestVO s = new SharerRequestVO();
		s.setType(type);
		s.setUser_id(teacherId);
		if (LoginManager.getInstance().isLogin()) {
			s.setLogin_id(GlobalCache.getInstance().getAccount().getUserId()
					+ "");
		}
		ZJsonRequest params = ZJsonRequest.getDefault();
		params.setData(s);
		HttpUtils_2.httpPost(this, "/api/share/info", params, callBack);
	}

	/**
	 * Returns true when there is no network connection, after showing a toast, and false when
	 * connected.
	 */
	public boolean InternetConnection() {
		boolean isConnection = false;
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			isConnection = true;
		}
		return isConnection;
	}


}
