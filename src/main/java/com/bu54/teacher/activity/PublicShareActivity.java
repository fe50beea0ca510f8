/*
 * Lets a teacher publish a paid live broadcast or a paid phone or ask consultation, then share the
 * link the server returns to WeChat, WeChat Moments, Sina Weibo or QQ. The launch intent's type
 * extra picks the mode. onCreate builds the form, and in live mode it first fetches the start-time
 * and length choice lists. On commit, the form is checked and copied into a request object and
 * posted, and the LiveShareVO response goes to share(). Results come back through Umeng or Tencent
 * callbacks, or for plain WeChat through the isCancle/isWeixinShare flags checked in onStart; in
 * live mode onResume then opens the room once the share has gone out.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.custom.ArrayWheelAdapter;
import com.bu54.teacher.custom.OnWheelScrollListener;
import com.bu54.teacher.custom.WheelView;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.ComboboxDataVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.LiveStartConsultVO;
import com.bu54.teacher.net.vo.SearchItemVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherGoodVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog.Builder;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PublicShareActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key read in onCreate; its value is one of the three TYPE_ constants below, and
	 * TYPE_LIVE is used when the extra is absent.
	 */
	public static final String START_TYPE = "type";
	public static final int TYPE_LIVE = 0;
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_ASK = 2;

	/**
	 * Preference key suffixes; each is appended to the current account's string form, so the last
	 * price is remembered per account and per mode.
	 */
	private static final String SAVE_DEFAULT_PHONE_PRICE= "default_phone_price";
	private static final String SAVE_DEFAULT_LIVE_PRICE= "default_live_price";
	private static final String SAVE_DEFAULT_ASK_PRICE= "default_ask_price";
	
	public static final int MEDIA_WEIXIN = 0;
	public static final int MEDIA_WEIXIN_FRIEND = 1;
	public static final int MEDIA_SINA = 2;
	public static final int MEDIA_QQ= 3;


	/**
	 * Mode chosen at launch. TYPE_LIVE selects the broadcast form. The other two share the
	 * consultation form and differ only in background, price hint, saved-price key and the
	 * request's type code.
	 */
	private int type;
	
	// 专用分享  用于直播 语音电话 请教
	private EditText etCount, etPrice, etTitle;
	private Button btCommit;

	private RelativeLayout rlAll;

	private RadioGroup rg;

	private RadioButton rbWeixin, rbWeixinCircle, rbWeibo,rbQQ;

	private PopupWindow popupWindow;
	/**
	 * Which field the open wheel writes to. 1 is the live start time, which also stores
	 * curStartTimeId. 2 is the live length, which stores curTimeId. 3 is the consultation
	 * duration, which only sets text.
	 */
	private int curWheelType;
	private WheelView mWheelView;
	private TextView tvWindow1, tvWindow2, tvWindow3,tvWindow4;

	/**
	 * One layout shared by all four tooltip views; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let
	 * touches and keys pass through to the activity while a tip is shown.
	 */
	private WindowManager.LayoutParams lp;

	private WindowManager windowManager;

	private Timer timer;

	private TimerTask task;

	/**
	 * Milliseconds a sharing tooltip stays up before setTimer's task removes it.
	 */
	private static final int TIMER_TIME = 3000;

	/**
	 * Server level ids of the chosen live start time and length, set by setDefaultData;
	 * setLiveData requires both to be non-empty.
	 */
	private String curStartTimeId, curTimeId;

	private ComboboxDataVO mComboboxDataVO;
	private TextView tvStartTime, tvTime;
	private String[] valueTimes; // 直播时长
	private String[] valueStartTimes;// 直播开始时间
	/**
	 * Consultation duration choices. setConsultData drops the last two characters of the chosen
	 * entry, so "2.0小时" is sent as "2.0".
	 */
	private final String[] TIME = { "0.5小时", "1.0小时", "1.5小时", "2.0小时",
			"2.5小时", "3.0小时", "3.5小时", "4.0小时", "4.5小时", "5.0小时","5.5小时", "6.0小时",
			"6.5小时", "7.0小时", "7.5小时", "8.0小时", "8.5小时", "9.0小时", "9.5小时", "10.0小时","10.5小时", "11.0小时",
			"11.5小时", "12.0小时", "12.5小时", "13.0小时", "13.5小时", "14.0小时", "14.5小时", "15.0小时", "15.5小时","16.0小时",
			"16.5小时", "17.0小时", "17.5小时", "18.0小时", "18.5小时", "19.0小时", "19.5小时", "20.0小时","20.5小时", "21.0小时",
			"21.5小时", "22.0小时", "22.5小时", "23.0小时", "23.5小时", "24.0小时" };

	/**
	 * Response of the room-number request, kept so startLive can read the room id after the user
	 * comes back from sharing.
	 */
	private LiveShareVO mLiveShareVO;

	private ImageView ivP;

	private ImageView  ivClose;
	
	/**
	 * Array currently shown in the wheel. setDefaultData indexes it with the wheel position, so it
	 * must be assigned before initPopupwindow runs.
	 */
	private String[] curValues;
	
	/**
	 * Set in share()'s onStart callback, and only for plain WeChat: isWeixinShare true with
	 * isCancle false means a WeChat share is pending and onStart should report it. The other
	 * callbacks reset both flags.
	 */
	private boolean isWeixinShare=false;
	
	private boolean isCancle=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The mode is read before initView and initValue because both branch on it. The window
		// manager and tooltips are ready before any radio change can call showWindowTextView. Live
		// mode shows a progress dialog that requestInfo's callbacks close.
		useTransparentActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_view);
		type = getIntent().getIntExtra(START_TYPE, TYPE_LIVE);
		initView();
		initValue();
		initWindowManager();
		initWindowTextView();
		if(type == TYPE_LIVE)
		{
			showProgressDialog();
			requestInfo();
		}
	}
	
	private void initWindowManager() {
		lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// Anchored top-left, so the lp.x and lp.y values computed in the radio group listener are
		// plain window coordinates.
		lp.gravity = Gravity.LEFT | Gravity.TOP;

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.rg);
		rlAll = (RelativeLayout) findViewById(R.id.rl_all);
		ivP = (ImageView) findViewById(R.id.iv_p);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		etTitle = (EditText) findViewById(R.id.et_title);
		etPrice = (EditText) findViewById(R.id.et_price);
		etCount = (EditText) findViewById(R.id.et_count);
		btCommit = (Button) findViewById(R.id.withDrawConfirmButton);
		rbWeixin = (RadioButton) findViewById(R.id.rb_weixin);
		rbWeixinCircle = (RadioButton) findViewById(R.id.rb_weixin_circle);
		rbWeibo = (RadioButton) findViewById(R.id.rb_weibo);
		rbQQ= (RadioButton) findViewById(R.id.rb_qq);

		//判断是否安装两个或其中哪一个
		String installStr=Util.isInstallQQAndWX();
		if(!installStr.contains("1")){
			//未安装QQ
			rbQQ.setVisibility(View.GONE);
		}
		
		if(!installStr.contains("2")){
			//未安装微信  
			rbWeixin.setVisibility(View.GONE);
			rbWeixinCircle.setVisibility(View.GONE);
			if(installStr.contains("1")){
				rg.check(R.id.rb_qq);
			}else{
				rg.check(R.id.rb_weibo);
			}
		}
		
		// Keeps the price to at most five integer digits and one decimal digit. Each setText below
		// fires this callback again with the trimmed text.
		etPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String price = etPrice.getText().toString();
				if(TextUtils.isEmpty(price))
				{
					return;
				}
				int i = price.indexOf("0");
				int j = price.indexOf(".");
				// A leading zero may only be followed by a dot: "05" becomes "0", while "0.5"
				// passes.
				if(price.length() > 1 && i == 0 && j != 1)
				{
					price = price.substring(0, 1);
					etPrice.setText(price);
					etPrice.setSelection(price.length());
					return;
				}
				// A dot at index 6 follows six integer digits, so the last character is dropped.
				if( j == 6)
				{
					price = price.substring(0, price.length() - 1);
					etPrice.setText(price);
					etPrice.setSelection(price.length());
				}
				// A leading dot gets a zero in front: ".5" becomes "0.5".
				if(price.contains(".") && price.indexOf(".") == 0)
				{
					price = "0" + price;
					etPrice.setText(price);
					etPrice.setSelection(price.length());
				}
				if(price.contains("."))
				{
					int k = price.indexOf(".");
					// More than one digit after the dot is cut back to one. For "1.25", k = 1 and
					// the length is 4, so 4 - 1 = 3 > 2 and the text becomes "1.2".
					if(price.length() - k > 2)
					{
						price = price.substring(0, k + 2);
						etPrice.setText(price);
						etPrice.setSelection(price.length());
					}
				}else
				{
					// Without a dot, a sixth digit is removed: "123456" becomes "12345".
					if(price.length() >= 6)
					{
						price = price.substring(0, price.length() - 1);
						etPrice.setText(price);
						etPrice.setSelection(price.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		ivClose.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		ivP.setOnClickListener(this);

		// Shows the matching "sharing on" tooltip above whichever button was just checked.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int[] location = new int[2];
				switch (checkedId) {
				case R.id.rb_weixin:
					rbWeixin.getLocationInWindow(location);
					// Centres the tip over the button and lifts it above. A button at x 100 and 80
					// wide, with a tip 120 wide, gives lp.x = 100 + 40 - 60 = 80. lp.y subtracts
					// the button height, half the tip height and 10 more pixels from the button's
					// top.
					lp.x = location[0] + rbWeixin.getWidth() / 2 - tvWindow1.getWidth()/2;
					lp.y = location[1] - rbWeixin.getHeight() -  tvWindow1.getHeight() / 2 - 10;
					showWindowTextView(tvWindow1);
					break;
				case R.id.rb_weixin_circle:
					rbWeixinCircle.getLocationInWindow(location);
					lp.x = location[0] + rbWeixinCircle.getWidth() / 2 - tvWindow2.getWidth()/2;
					lp.y = location[1] - rbWeixinCircle.getHeight() -  tvWindow2.getHeight() / 2 - 10;
					showWindowTextView(tvWindow2);
					break;
				case R.id.rb_qq:
					rbQQ.getLocationInWindow(location);
					lp.x = location[0] + rbQQ.getWidth() / 2 - tvWindow4.getWidth()/2;
					lp.y = location[1] - rbQQ.getHeight() -  tvWindow4.getHeight() / 2 - 10;
					showWindowTextView(tvWindow4);
					
					break;
				case R.id.rb_weibo:
					rbWeibo.getLocationInWindow(location);
					lp.x = location[0] + rbWeibo.getWidth() / 2 - tvWindow3.getWidth()/2;
					lp.y = location[1] - rbWeibo.getHeight() -  tvWindow3.getHeight() / 2 - 10;
					showWindowTextView(tvWindow3);
					break;
				default:
					break;
				}
			}
		});
	}


	private void share(LiveShareVO mLiveShareVO){
		// Maps the checked button to a platform, with WEIXIN kept as the default when nothing
		// matches. QQ goes through the Tencent SDK with the IUiListener and returns before the
		// Umeng call. Its flags are cleared so onStart does not report a WeChat success.
		int checkedId = rg.getCheckedRadioButtonId();
		SHARE_MEDIA m = SHARE_MEDIA.WEIXIN;
		switch (checkedId) {
		case R.id.rb_weixin:
			// 微信
			m = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.rb_weixin_circle:
			// 微信朋友圈
			m = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.rb_weibo:
			// 新浪微博
			m = SHARE_MEDIA.SINA;
			break;
		case R.id.rb_qq:
			// qq
			isWeixinShare=false;
			isCancle=true;
			getmShareUtil().postShareQQ(this, mLiveShareVO.getTitle(),
					mLiveShareVO.getContent(), mLiveShareVO.getImgUrl(), mLiveShareVO.getLinkUrl(), listener);
			return;
		default:
			break;
		}
		// Final copy so the anonymous listener can compare the platform in onStart.
		final SHARE_MEDIA share_media =m;
		getmShareUtil().postShare(this,
				mLiveShareVO.getTitle(), mLiveShareVO.getContent(),
				mLiveShareVO.getImgUrl(), mLiveShareVO.getLinkUrl(), m,
				new SnsPostListener() {

			@Override
			public void onStart() {
					// 微信分享的结果在回到页面时判断
					if(share_media==SHARE_MEDIA.WEIXIN){
						isWeixinShare=true;
						isCancle=false;
					}else{
						isWeixinShare=false;
						isCancle=true;
					}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				SocializeConfig.getSocializeConfig().cleanListeners(); //清理多余监听器
				
				// Clearing the flags here stops onStart from also showing a WeChat success toast.
				isCancle=true;
				isWeixinShare=false;
				
				String showText = "";
				if (platform == SHARE_MEDIA.WEIXIN) {
					showText = "微信";
				}
				if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					showText = "微信朋友圈";
				}
				if (platform == SHARE_MEDIA.SINA) {
					showText = "新浪微博";
				}
				// 200 means success and 40000 means cancel; anything else is a failure. In live
				// mode the activity stays open, so onResume's startLive can open the room.
				if (eCode == 200) {
					Toast.makeText(PublicShareActivity.this,
							showText + "分享成功", Toast.LENGTH_SHORT).show();
					if(type != TYPE_LIVE)
					{
						PublicShareActivity.this.finish();
					}
				}else if(eCode == 40000)
				{
					Toast.makeText(PublicShareActivity.this,
							showText + "取消分享", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PublicShareActivity.this,
							showText + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void removeWindowTextView() {
		// Removes only attached views, because removeView on a view the window manager does not
		// hold throws. This runs from the timer, from showWindowTextView and from onDestroy,
		// whether or not a tip is visible.
		if (tvWindow1.getParent() != null)
			windowManager.removeView(tvWindow1);
		if (tvWindow2.getParent() != null)
			windowManager.removeView(tvWindow2);
		if (tvWindow3.getParent() != null)
			windowManager.removeView(tvWindow3);
		if (tvWindow4.getParent() != null)
			windowManager.removeView(tvWindow4);
	}

	private void showWindowTextView(View v) {
		// Keeps at most one tooltip visible by removing the others first, then restarts the hide
		// countdown.
		removeWindowTextView();
		windowManager.addView(v, lp);
		setTimer();
	}

	private void setTimer() {
		// Cancels any pending countdown so the newest tip gets the full 3000 ms. TimerTask runs on
		// the timer's own thread, so the removal is posted to the UI thread.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						removeWindowTextView();
					}
				});
			}
		};
		timer.schedule(task, TIMER_TIME);
	}

	private void initValue() {
		// The consultation modes relabel the shared form: the button text, a help icon, a
		// skills-based title hint, a count field, and a duration field in place of the live start
		// time and length.
		if(type != TYPE_LIVE)
		{
			btCommit.setText("发起咨询");
	        ivP.setVisibility(View.VISIBLE);
	        
	    	etTitle.setHint("我最擅长");
	    	Account ac = GlobalCache.getInstance().getAccount();
	    	if(ac != null)
	    	{
	    		TeacherDetail td = ac.getTeacherDetail();
	    		if(td != null)
	    		{
	    			CmsTeacherSimpleVO cs = td.getCsv();
	    			if(cs != null)
	    			{
	    				List<TeacherGoodVO> good = cs.getList();
	    				if(good != null)
	    				{
	    					// The hint is "我最擅长" followed by each skill whose good_level is "1",
	    					// each with a trailing space. Because the prefix is four characters,
	    					// length > 4 only when a skill was added, and then the last space is
	    					// trimmed; skills A and B give "我最擅长A B".
	    					StringBuffer sb = new StringBuffer("我最擅长");
	    					for(int i = 0; i < good.size(); i++ )
	    					{
	    						TeacherGoodVO vo = good.get(i);
	    						if("1".equals(vo.getGood_level()))
	    						{
	    							sb.append(vo.getGood_name());
	    							sb.append(" ");
	    						}
	    					}
	    					if(sb.length() > 4)
	    					{
	    						etTitle.setHint(sb.substring(0, sb.length() - 1));
	    					}else
	    					{
	    						etTitle.setHint(sb.toString());
	    					}
	    				}
	    			}
	    		}
	    	}
	        etCount.setVisibility(View.VISIBLE);
	        tvTime.setVisibility(View.GONE);
	        tvStartTime.setHint("有效时长(该链接的有效时长)");
	        if(type == TYPE_PHONE)
	        {
		        rlAll.setBackgroundResource(R.drawable.bg_publish_phone);
		        etPrice.setHint("预期收益(元/10分钟)");
	        }else{
	        	etPrice.setHint("咨询价格(元/次)");
	        	rlAll.setBackgroundResource(R.drawable.bg_publish_ask);
	        }
		}
		// Prefills the price with the value setLiveData or setConsultData last saved for this
		// account and mode.
		if(GlobalCache.getInstance().getAccount() != null)
		{
			if(type == TYPE_ASK)
			{
				String price = UtilSharedPreference.getStringValue(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_ASK_PRICE);
				if(!TextUtils.isEmpty(price))
				{
					etPrice.setText(price);
				}
			}else if(type == TYPE_PHONE)
			{
				String price = UtilSharedPreference.getStringValue(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_PHONE_PRICE);
				if(!TextUtils.isEmpty(price))
				{
					etPrice.setText(price);
				}
			}else
			{
				String price = UtilSharedPreference.getStringValue(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_LIVE_PRICE);
				if(!TextUtils.isEmpty(price))
				{
					etPrice.setText(price);
				}
			}
		}
		
	}

	private void initPopupwindow(int index) {
		// Builds a fresh bottom popup wheel over curValues on every tap, preselecting index.
		// setDefaultData runs at once, so the field holds that value even if the user never
		// scrolls. The popup is focusable. Touching its container dismisses it and returns false,
		// so the touch is not consumed.
		LinearLayout ll = new LinearLayout(this);
		ll.setPadding(0,
				getResources().getDimensionPixelSize(R.dimen.edge_distance_longer),
				0,
				getResources().getDimensionPixelSize(R.dimen.edge_distance_longer));
		ll.setBackgroundColor(getResources().getColor(R.color.white));
		mWheelView = new WheelView(this);
		mWheelView.setTEXT_SIZE(getResources().getDimensionPixelSize(R.dimen.textsize_more));
		mWheelView.setVALUE_TEXT_SIZE(getResources().getDimensionPixelSize(R.dimen.textsize_more_18sp));
		mWheelView.setVALUE_TEXT_COLOR(0xff3fcaca);
		mWheelView.setITEMS_TEXT_COLOR(0xffc0c0c0);
		mWheelView.setITEM_OFFSET(0);
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(curValues));
		mWheelView.setCyclic(false);
		mWheelView.setCurrentItem(index);
		setDefaultData(index);

		mWheelView.setVisibleItems(5); // Number of items
		mWheelView.addScrollingListener(mWheelScrollListener);
		ll.addView(mWheelView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow = new PopupWindow(ll, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		ll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// When scrolling stops, writes the item under the wheel's centre into the field that
		// curWheelType names.
		public void onScrollingFinished(WheelView wheel) {
			int index = mWheelView.getCurrentItem();
			String value = curValues[index];
			setDefaultData(index);
			getTime(value);
		}
	};

	private void setDefaultData(int index) {
		// The index means the same in curValues and in the server list because requestInfo builds
		// each array in list order. Case 1 falls through to case 3, so the live start time stores
		// both its level id and its text; case 3 alone sets only the text.
		String value = curValues[index];
		switch (curWheelType) {
		case 1:
			curStartTimeId = mComboboxDataVO.getWaitingDurationList().get(index).getLevelId();
		case 3:
			tvStartTime.setText(value);
			break;
		case 2:
			List<SearchItemVO> itemList = mComboboxDataVO.getLiveLengthList();
			curTimeId = itemList.get(index).getLevelId();
			tvTime.setText(value);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_start_time:
			// Live mode shows the server's waiting durations from the first entry. The
			// consultation modes show TIME starting at index 3, which is "2.0小时".
			if(type == TYPE_LIVE)
			{
				curValues = valueStartTimes;
				curWheelType = 1;
				initPopupwindow(0);
				showPopupwindow(v);
			}else
			{
				curWheelType = 3;
				curValues = TIME;
				initPopupwindow(3);
				showPopupwindow(v);
			}
			
			break;
		case R.id.tv_time:
			// Only reachable in live mode, since initValue hides this field otherwise.
			curWheelType = 2;
			curValues = valueTimes;
			initPopupwindow(0);
			showPopupwindow(v);
			break;
		case R.id.withDrawConfirmButton:
			// Logged-out users are sent to login. Otherwise, after validation, the consultation is
			// posted or a live room is requested; nothing is sent when validation fails.
			if (!LoginManager.getInstance().isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			if (type != TYPE_LIVE) {
				if (setRequestData()) {
					requestCommitConsult();
				}
			} else {
				if (setRequestData()) {
					getRoomNum();
				}
			}
			break;
		case R.id.iv_p:
			showPromptDialog();
			break;
		default:
			break;
		}
	}
	private void getRoomNum() {
		// Posts mLiveOnlineVO as filled by setLiveData. A non-null response is shared and sets
		// isLiveShared, so the next onResume opens the room. onFinshed closes the progress dialog
		// after both outcomes.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(mLiveOnlineVO);
		HttpUtils_2.httpPost(this, "api/live/get/roomid", request,
                new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object response) {

						if (response == null) {
							return;
						}
						mLiveShareVO = (LiveShareVO) response;
						share(mLiveShareVO);
						isLiveShared = true;
					}

					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
					}

					@Override
					public void onFinshed(int status, Object result) {
						super.onFinshed(status, result);
						dismissProgressDialog();
					}
				});
	}
	/**
	 * True only after the room response has been shared; startLive checks it.
	 */
	private boolean isLiveShared = false;

	private void startLive()
	{
		// Opens the room when the user comes back from the share app. It needs the response,
		// isLiveShared, and a room id made only of digits. Otherwise it returns and the activity
		// stays open.
		if(type == TYPE_LIVE)
		{
			if(mLiveShareVO != null && isLiveShared)
			{
				String roomNum = mLiveShareVO.getRoomId();
				if(TextUtils.isEmpty(roomNum) || (!TextUtils.isDigitsOnly(roomNum)))
				{
					return;
				}
				LiveUtil.creaLive(PublicShareActivity.this, roomNum, mLiveOnlineVO);
				PublicShareActivity.this.finish();
			}
		}
	}
	@Override
	protected void onStart() {
		// The flags checked here are armed only by share()'s WeChat onStart callback, so this
		// fires on the first return to the page after a WeChat share starts.
		super.onStart();
		// 从微信分享返回时确认分享结果
		if(!isCancle&&isWeixinShare){
			handWinxinShare();
		}
	}
	
	private void handWinxinShare(){
		// 开线程延时1秒后在主线程确认微信分享状态
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isCancle&&isWeixinShare){   //确定延迟到的时候能否进来  主线程判断一下
							Toast.makeText(PublicShareActivity.this,
									"微信分享成功", Toast.LENGTH_SHORT).show();
							if(type != TYPE_LIVE)
							{
								PublicShareActivity.this.finish();
							}
						}
					}
				});
			}
		}).start();
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Every resume, including the return from the share app, tries startLive; it does nothing
		// until a room response has been shared.
		startLive();
	}

	@Override
	protected void onDestroy()
	{
		// The timer is cancelled so no removal is posted after destroy. Attached tips are removed
		// because they were added to the window manager directly, not to the activity's layout.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		removeWindowTextView();
		super.onDestroy();
	}

	private void showPromptDialog() {
		// Shows a help dialog: four question-and-answer text views stacked vertically in a padded
		// layout.
		Builder builder = new Builder(this);
		builder.setShowXX(true);
		builder.setTitle("说明");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(getResources().getDimensionPixelSize(R.dimen.edge_distance_long), 
				0,
				getResources().getDimensionPixelSize(R.dimen.edge_distance_long), 
				getResources().getDimensionPixelSize(R.dimen.edge_distance_long));
		ll.setBackgroundColor(getResources().getColor(R.color.transparent));
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		String title = "Q：我的标题怎么写才吸引人？\n小狮：言简意赅的突出自己的擅长方向。";
		TextView tvTitle1 = newTextView(title);
		tvTitle1.setLayoutParams(lp);
		ll.addView(tvTitle1);
		String price = "Q：我该如何设置\"咨询价格\"？\n小狮：合理的定价有利于吸引更多用户哟~！";
		TextView tvPrice = newTextView(price);
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
		tvPrice.setLayoutParams(lp);
		ll.addView(tvPrice);
		String free = "Q：我一次提供几个预约名额比较合适？\n小狮：根据您的空余时间合理安排，建议2-3位/小时。";
		TextView tv1 = newTextView(free);
		tv1.setLayoutParams(lp);
		ll.addView(tv1);
		String fee = "Q：我收到的费用为什么比设置的少？\n小狮：平台收取了一定比例的服务费哦~！";
		TextView tv2 = newTextView(fee);
		tv2.setLayoutParams(lp);
		ll.addView(tv2);
		
		builder.setContentView(ll);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private TextView newTextView(String text)
	{
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.text_color_black));
		// COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; the
		// default sp unit would scale the size a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_normal));
		tv.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 1);
		tv.setText(text);
		return tv;
	}

	private void showPopupwindow(View v) {
		// Hides any keyboard opened by a text field, then shows the popup at the bottom edge.
		// initPopupwindow must have built popupWindow first.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 软键盘隐藏
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private String getTime(String timeStr) {
		// Strips a two-character unit: "1.5小时" gives "1.5". Empty input gives "", and text
		// containing neither 分钟 nor 小时 gives "0".
		if (TextUtils.isEmpty(timeStr)) {
			return "";
		}
		if (!timeStr.contains("分钟") && !timeStr.contains("小时")) {
			return "0";
		}
		return timeStr.substring(0, timeStr.length() - 2);

	}

	private void initWindowTextView() {
		// Creates the four tips, attaching each once and detaching it right away. They stay
		// unattached, so removeWindowTextView's getParent check sees null until a tip is shown.
		tvWindow1 = newWindowTextView("微信分享已开");
		tvWindow2 = newWindowTextView("朋友圈分享已开");
		tvWindow3 = newWindowTextView("微博分享已开");
		tvWindow4 = newWindowTextView("qq分享已开");
		windowManager.addView(tvWindow1, lp);
		windowManager.addView(tvWindow2, lp);
		windowManager.addView(tvWindow3, lp);
		windowManager.addView(tvWindow4, lp);
		windowManager.removeView(tvWindow1);
		windowManager.removeView(tvWindow2);
		windowManager.removeView(tvWindow3);
		windowManager.removeView(tvWindow4);
	}

	private TextView newWindowTextView(String text) {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_more13));
		tv.setBackgroundResource(R.drawable.bg_public_share_window);
		tv.setText(text);
		return tv;
	}

	/**
	 * 获取直播相关数据
	 */
	public void requestInfo() {
		// Live-length names go to valueTimes and waiting-duration names to valueStartTimes, in
		// list order so wheel indexes match list indexes. A missing or empty list leaves its array
		// unchanged. On error the activity closes, because the live form needs these choices.
		HttpUtils_2.httpPost(this, "api/live/commit/live/data", ZJsonRequest.getDefault(),
                new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object response) {

						if (response != null) {
							mComboboxDataVO = (ComboboxDataVO) response;

							List<SearchItemVO> start = mComboboxDataVO
									.getLiveLengthList();
							if (start != null && start.size() > 0) {
								valueTimes = new String[start.size()];
								for (int i = 0; i < start.size(); i++) {
									SearchItemVO vo = start.get(i);
									valueTimes[i] = vo.getSearchName();
								}
							}
							List<SearchItemVO> time = mComboboxDataVO.getWaitingDurationList();
							if (time != null && time.size() > 0) {
								valueStartTimes = new String[time.size()];
								for (int i = 0; i < time.size(); i++) {
									SearchItemVO vo = time.get(i);
									valueStartTimes[i] = vo.getSearchName();
								}
							}
						}
						dismissProgressDialog();
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						super.onError(status, msg);
						finish();
					}
				});
	}

	private boolean setRequestData() {
		// Without a cached account this returns false with no message; otherwise it checks the
		// form for the current mode.
		if (GlobalCache.getInstance().getAccount() != null) {

			if (type != TYPE_LIVE) {
				return setConsultData();
			} else {
				return setLiveData();
			}
		}
		return false;
	}

	private LiveOnlineVO mLiveOnlineVO = new LiveOnlineVO();

	private boolean setLiveData() {
		// Checks title, price, start time and length in that order; the first missing one shows a
		// toast and returns false. A trailing dot is dropped ("12." becomes "12"). The price is
		// saved as the next default before the time checks, so it is kept even if a later check
		// fails.
		String title = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入直播标题", Toast.LENGTH_SHORT).show();
			return false;
		}
		mLiveOnlineVO.setO_title(title);
		String price = etPrice.getText().toString();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, "请输入观看直播价格", Toast.LENGTH_SHORT).show();
			return false;
		}
		int index = price.indexOf(".");
		if(index == price.length() - 1)
		{
			price = price.substring(0, price.length() - 1);
		}
		if(GlobalCache.getInstance().getAccount() != null)
		{
			UtilSharedPreference.saveString(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_LIVE_PRICE, price);
		}
		mLiveOnlineVO.setPrice_online(price);

		if (TextUtils.isEmpty(curStartTimeId)) {
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		mLiveOnlineVO.setWaiting_duration(curStartTimeId);

		if (TextUtils.isEmpty(curTimeId)) {
			Toast.makeText(this, "请填写直播时长", Toast.LENGTH_SHORT).show();
			return false;
		}
		mLiveOnlineVO.setLive_length(curTimeId);

		mLiveOnlineVO.setUser_id(GlobalCache.getInstance().getAccount()
				.getUserId() + "");
		return true;
	}

	/**
	 * One object reused across commits; each successful setConsultData overwrites its fields.
	 */
	private LiveStartConsultVO mlLiveStartConsultVO = new LiveStartConsultVO();

	private boolean setConsultData() {
		// An empty title falls back to the hint, that is the skills line built in initValue; typed
		// titles over 25 characters are rejected.
		String title = etTitle.getText().toString();
		if(TextUtils.isEmpty(title))
		{
			title = etTitle.getHint().toString();
		}else if(title.length() > 25)
		{
			Toast.makeText(this, "擅长最多不能超过25个字", Toast.LENGTH_SHORT).show();
			return false;
		}
		mlLiveStartConsultVO.setTitle(title);


		String price = etPrice.getText().toString();
		if (TextUtils.isEmpty(price)) {
			if(type == TYPE_ASK)
			{
				Toast.makeText(this, "请输入咨询价格", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(this, "请输入预期收益", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		int index = price.indexOf(".");
		if(index == price.length() - 1)
		{
			price = price.substring(0, price.length() - 1);
		}
		if(GlobalCache.getInstance().getAccount() != null)
		{
			if(type == TYPE_ASK)
			{
				UtilSharedPreference.saveString(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_ASK_PRICE, price);
			}else
			{
				UtilSharedPreference.saveString(PublicShareActivity.this, GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_PHONE_PRICE, price);
			}
		}
		mlLiveStartConsultVO.setPrice(price);

		// Comes from wheel type 3 over TIME, so cutting the last two characters leaves the number,
		// e.g. "3.5".
		String time = tvStartTime.getText().toString();
		if (TextUtils.isEmpty(time)) {
			Toast.makeText(this, "请选择有效时长", Toast.LENGTH_SHORT).show();
			return false;
		}
		mlLiveStartConsultVO.setLong_time(time.substring(0,
				time.length() - 2));

		String countText = etCount.getText().toString();
		if (TextUtils.isEmpty(countText)) {
			Toast.makeText(this, "请填写预约个数", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Counts from 1 to 99 inclusive pass; 0 and 100 are rejected.
		int count = Integer.parseInt(countText);
		if(count <= 0)
		{
			Toast.makeText(this, "咨询个数必须大于0", Toast.LENGTH_SHORT).show();
			return false;
		}else if(count > 99)
		{
			Toast.makeText(this, "咨询个数必须小于99", Toast.LENGTH_SHORT).show();
			return false;
		}
		mlLiveStartConsultVO.setUser_id(GlobalCache.getInstance().getAccount()
				.getUserId() + "");
		mlLiveStartConsultVO.setNum(countText);

		// Type code "2" marks an ask and "1" a phone consultation.
		if (type == TYPE_ASK) {
			mlLiveStartConsultVO.setType("2");
		} else {
			mlLiveStartConsultVO.setType("1");
		}

		// Channel codes: WeChat 1, QQ 2, Weibo 3, Moments 4. If no button matches, start_from
		// keeps its previous value.
		int checkedId = rg.getCheckedRadioButtonId();

		switch (checkedId) {
		case R.id.rb_weixin:
			// 微信
			mlLiveStartConsultVO.setStart_from("1");
			break;
		case R.id.rb_weixin_circle:
			// 微信朋友圈
			mlLiveStartConsultVO.setStart_from("4");
			break;
		case R.id.rb_qq:
			// QQ
			mlLiveStartConsultVO.setStart_from("2");
			break;
		case R.id.rb_weibo:
			// 新浪微博
			mlLiveStartConsultVO.setStart_from("3");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 提交语音电话和咨询
	 *
	 */
	public void requestCommitConsult() {
		// Posts the consultation; a non-null response is shared right away with the checked
		// platform.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(mlLiveStartConsultVO);
		HttpUtils_2.httpPost(this, "api/live/commit/consult",
				request, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object response) {
						dismissProgressDialog();
						if (response != null) {
							LiveShareVO share = (LiveShareVO) response;
							share(share);
						}
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						super.onError(status, msg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the Tencent SDK so the QQ share outcome reaches listener.
		Tencent.onActivityResultData(requestCode,resultCode,data,listener);
	}
	
	
	/**
	 * QQ分享
	 */
	private IUiListener listener = new IUiListener(){

		@Override
		public void onComplete(Object arg0) {
			// Each outcome clears isCancle. On success a non-live activity closes, while live mode
			// leaves that to startLive.
			isCancle=true;
			Toast.makeText(
					PublicShareActivity.this,
					"QQ分享成功", Toast.LENGTH_SHORT)
					.show();
			if(type != TYPE_LIVE)
			{
				PublicShareActivity.this.finish();
			}
		}

		@Override
		public void onError(UiError arg0) {
			isCancle=true;
			Toast.makeText(
					PublicShareActivity.this,
					"QQ分享失败"+arg0.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			isCancle=true;
			Toast.makeText(
					PublicShareActivity.this,
					"QQ分享取消", Toast.LENGTH_SHORT)
					.show();
		}
		
	};
	
	
	/**
	 * 键盘消失  
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each press, hides the keyboard when the touch lands outside all three text fields;
		// the event is still dispatched normally either way.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (v != null && isShouldHideInput(event)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isShouldHideInput(MotionEvent event) {
		// 获取当前输入焦点的左上角的坐标
		int[] leftTop = { 0, 0 };
		// 获取当前位置
		etCount.getLocationInWindow(leftTop);
		// count
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + etCount.getHeight();
		int right = left + etCount.getWidth();

		//price
		int[] pLeftTop = { 0, 0 };
		etPrice.getLocationInWindow(pLeftTop);
		int pLeft = pLeftTop[0];
		int pTop = pLeftTop[1];
		int pBottom = pTop + etPrice.getHeight();
		int pRight = pLeft + etPrice.getWidth();
		
		// title
		int[] tLeftTop = { 0, 0 };
		etTitle.getLocationInWindow(tLeftTop);
		int tLeft = tLeftTop[0];
		int tTop = tLeftTop[1];
		int tBottom = tTop + etTitle.getHeight();
		int tRight = tLeft + etTitle.getWidth();
		
		// Bounds are strict, so a touch exactly on an edge counts as outside. With etPrice at (40,
		// 300), 600 wide and 100 tall, a touch at (50, 350) is inside and keeps the keyboard open.
		if (event.getX() > left && event.getX() < right && event.getY() > top
				&& event.getY() < bottom) {
			// 点击输入框内
			return false;
		}else if(event.getX() > pLeft && event.getX() < pRight && event.getY() > pTop
				&& event.getY() < pBottom){
			return false;
		}else if(event.getX() > tLeft && event.getX() < tRight && event.getY() > tTop
				&& event.getY() < tBottom){
			return false;
		}else {
			// 点击输入框以外，隐藏键盘
			return true;
		}
	}

	// 多种隐藏软件盘方法的其中一种
	private void hideSoftInput(IBinder token) {
		// A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
		// explicitly.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
