/*
 * Runs the screen where a teacher sets up a live broadcast while a camera preview runs behind the
 * form. onCreate reads liveType and, for TYPE_YUBO, a serializable LiveOnlineVO, builds the views
 * and asks the server for the option lists. The picker dialogs report an index back through
 * myDialogListenerImpl, which uses curWheelType and curValues to store the chosen ids. For
 * TYPE_LIVE, commit validates the form into mLiveOnlineVO, fetches a room, shares it, and sets
 * isLiveShared so the next onResume launches the live and finishes. For TYPE_YUBO, commit first
 * asks the server whether the live already runs on a computer. The camera is opened in onResume,
 * configured by the surface callback and released in onPause.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.custom.MyCChooseDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.custom.WheelView;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ComboboxDataVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.LiveStartConsultVO;
import com.bu54.teacher.net.vo.SearchItemVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity implementing the form, the camera preview, the share flow and the floating share tips;
 * it is its own click listener for every button registered in initView.
 */
@TargetApi(11)
public class LivePublishActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of the "liveType" intent extra; TYPE_YUBO switches initView to the other info layout
	 * and the commit button to the isHaveLiveInPC path.
	 */
	public static final int TYPE_LIVE=0;
	public static final int TYPE_YUBO=1;
	
	/**
	 * Passed straight to Camera.open(int) as camera ids and compared against mCurrentCamera.
	 */
	public final int FRONT_CAMERA=1;
	public final int BACK_CAMERA=0;	
	
	/**
	 * Overwritten in initValue from the "is_front_camera" preference (default true), so the
	 * initializer only matters until then.
	 */
	private int mCurrentCamera = FRONT_CAMERA;
	
	private LiveStartConsultVO mlLiveStartConsultVO = new LiveStartConsultVO();
	private EditText etTitle;
	private TextView tvStartTime, tvTime, tvStartGrade, tvSubject;
	private EditText etPrice;
	private ImageView mBtnQuestion;
	/**
	 * 提交按钮
	 */
	private Button btCommit;

	private RadioGroup rg;
	/**
	 * 页面根布局
	 */
	private RelativeLayout rlAll;
	private ImageView ivClose;
	private RadioButton rbWeixin, rbWeixinCircle, rbWeibo, rbQQ;

	/**
	 * 预览画面高度
	 */
	private int surfaceHeight;

	/**
	 * 预览画面宽度
	 */
	private int surfaceWidth;

	private ImageView mBtnSwitchCamera;
	private ImageView mBtnSwitchLigth;
	
	/**
	 * Held only between onResume (or switchCamera) and onPause; null whenever opening or starting
	 * the preview failed, so every use checks for null first.
	 */
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	
	private LinearLayout linearLayout;

	private WheelView mWheelView;

	// 开始时间 时长集合
	private String[] valueTimes, valueStartTimes;
	// 年级 科目 集合
	private String[] valueGrade, valueSubject;
	// 当前对象
	private String[] curValues;
	// 当前时间 --- 开始时间 开始时间 --- 直播时长 - 年级 - 科目 -- 以 id 传
	private String curStartTimeId, curTimeId, curGradeId, curSubjectId;
	// 当前宽轮 --- 1:直播开始时间 2: 直播时长 --- 年级 - 科目
	private int curWheelType;

	/**
	 * Filled by requestInfo; its four lists are index-aligned with the value arrays, which
	 * setDefaultData relies on to turn a dialog index back into an id.
	 */
	private ComboboxDataVO mComboboxDataVO;

	private ImageView imageviewLiveCover;
	
	/**
	 * Cover shown on entry: the TYPE_YUBO data's cover if present, otherwise the teacher avatar
	 * URL.
	 */
	private String mCurrentCoverUrl;
	
	/**
	 * Full URL returned by the cover activity, preferred over mCurrentCoverUrl when reopening that
	 * activity.
	 */
	private String newCoverUrl;
	
	/**
	 * Relative cover path from the cover activity; only this form is written into mLiveOnlineVO on
	 * commit.
	 */
	private String newRelativeCoverUrl;
	
	/**
	 * Mirrors the torch state; reset to false with the icon whenever the camera is released or
	 * switched, since the new handle starts with the flash off.
	 */
	private boolean flashLightOpen=false;
	
	/**
	 * Suffix of the preference key; the account object's string form is prepended so each account
	 * keeps its own last price.
	 */
	private final String SAVE_DEFAULT_LIVE_PRICE = "default_live_price";

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams lp;
	private Timer timer;
	private TimerTask task;
	/**
	 * Milliseconds a share tip stays on screen before the timer removes it.
	 */
	private final int TIMER_TIME = 3000;
	/**
	 * 是否是微信分享平台
	 */
	private boolean isWeixinShare = false;
	/**
	 * 是否取消微信分享
	 */
	private boolean isCancle = true;

	/**
	 * Set by getRoomNum on success; onResume reads its room id once sharing returns.
	 */
	private LiveShareVO mLiveShareVO;
	
	/**
	 * Request body for both server calls and the data handed to LiveUtil.creaLive; replaced by the
	 * intent's object for TYPE_YUBO.
	 */
	private LiveOnlineVO mLiveOnlineVO=new LiveOnlineVO();
	
	private int liveType=TYPE_LIVE;

	private EditText et_class_info;

	private CheckBox checkbox_super_setting;

	private RadioGroup mLayoutDefinitions;
	
	private View mLayoutYuboInfo;
	private View mLayoutLiveInfo;
	
	/**
	 * Order matters: liveType must be known before initView picks layouts, initView must run
	 * before initValue fills etPrice and the cover view, and initWindowManager must create lp and
	 * windowManager before initWindowTextView uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useTransparentActionBar();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "kaizhiboke_enter");
		setContentView(R.layout.activity_live_publish);

		// Registers the surface callback that binds and sizes the camera preview once the surface
		// exists.
		mSurfaceHolder = ((SurfaceView) this.findViewById(R.id.camera_surfaceView)).getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(previewCallback);
		
		// Defaults to TYPE_LIVE when the extra is absent.
		liveType=getIntent().getIntExtra("liveType", TYPE_LIVE);
		
		if(liveType==TYPE_YUBO){//从预播直播过来的
			LiveOnlineVO vo=(LiveOnlineVO)getIntent().getSerializableExtra("yuboData");
			// A missing "yuboData" extra keeps the empty LiveOnlineVO created at field
			// initialization.
			if(vo!=null){
				mLiveOnlineVO=vo;
			}
		}
		
		initView();
		initValue();
		initWindowManager();
		initWindowTextView();
		// Dismissed by requestInfo's callbacks, on success or on error.
		showProgressDialog();
		requestInfo();
		promptNoWifi();
	}
	
	/**
	 * Swaps between the two camera ids. The current handle is stopped and released before the
	 * other id is opened.
	 */
	private void switchCamera(){
		int lastCallType = mCurrentCamera;
		int newCameraType = (mCurrentCamera==BACK_CAMERA?FRONT_CAMERA:BACK_CAMERA);
		
		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

		// Any exception here skips the remaining steps, so mCurrentCamera keeps its old value and
		// the preference is not rewritten.
		try{
			mCamera = Camera.open(newCameraType);
			mCamera.setPreviewDisplay(mSurfaceHolder);					
			
			mCurrentCamera = newCameraType;
			
			// Continuous focus is requested only on the back camera; a device that rejects it only
			// logs the error.
			if (mCurrentCamera == BACK_CAMERA) {
				// 设置录制视频时自动对焦：
				try{
					Camera.Parameters p = mCamera.getParameters();
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);		
					mCamera.setParameters(p);
				}catch(Exception e){
					LogUtil.e(e.getMessage());
				}
				
				flashLightOpen=false;
				mBtnSwitchLigth.setImageResource(R.drawable.icon_live_publish_ligth_open);
			}
			
			// Reuses the size last reported by surfaceChanged; setBasePreview does nothing while
			// both are still 0.
			setBasePreview(surfaceWidth, surfaceHeight);			
			// Rotates the landscape sensor image by 90 degrees for the portrait preview.
			mCamera.setDisplayOrientation(90);
		
			// The flash button is visible only while the back camera is active.
			mBtnSwitchLigth.setVisibility(mCurrentCamera == BACK_CAMERA?View.VISIBLE:View.GONE);
			// Persisted so initValue reopens the same camera on the next visit.
			UtilSharedPreference.saveBoolean(LivePublishActivity.this, "is_front_camera", mCurrentCamera==FRONT_CAMERA);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(mCamera != null){
			mCamera.startPreview();
		}

	}
	
	/**
	 * Flips between FLASH_MODE_TORCH and FLASH_MODE_OFF and swaps the icon; the flag is inverted
	 * only after the parameters were applied. With no camera it does nothing.
	 */
	public void toggleFlashLight(){
		if(mCamera == null){
			return;
		}
		
		if(flashLightOpen){
			Camera.Parameters parameters = mCamera.getParameters();	
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  
			mCamera.setParameters(parameters);  
			
			mBtnSwitchLigth.setImageResource(R.drawable.icon_live_publish_ligth_open);
		}else{
			Camera.Parameters parameters = mCamera.getParameters();	
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
			mCamera.setParameters(parameters);  
			
			mBtnSwitchLigth.setImageResource(R.drawable.icon_live_publish_ligth_close);
		}
		
		flashLightOpen=!flashLightOpen;
		
	}

	/**
	 * Binds the open camera to the surface and sizes its preview; the camera itself is opened in
	 * onResume and released in onPause, not here.
	 */
	SurfaceHolder.Callback previewCallback = new SurfaceHolder.Callback(){
		@Override
		public void surfaceCreated(SurfaceHolder holder) {	
			LogUtil.d("bbf", "livePubish surfaceCreated");
			
			try{
				// Only binds when onResume has already opened a camera.
				if(mCamera != null){			
					mCamera.setPreviewDisplay(holder);				
				}
			}catch(Exception e){			
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Recorded before the null check so switchCamera can size a camera opened later.
			surfaceWidth = width;
			surfaceHeight = height;
			
			LogUtil.d("bbf", "livePubish surfaceChanged w:"+width+"|h:"+height);
			
			if(mCamera == null){
				return;
			}
			
			if (mCurrentCamera == BACK_CAMERA) {
				// 设置录制视频时自动对焦：
				try{
					Camera.Parameters p = mCamera.getParameters();
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);		
					mCamera.setParameters(p);
				}catch(Exception e){
					LogUtil.e(e.getMessage());
				}
			}
			
			setBasePreview(width, height);			
			mCamera.setDisplayOrientation(90);
			
			// If the preview cannot start, the camera is released and nulled so later null checks
			// skip it.
			try{
				mCamera.startPreview();
			}catch(Exception e){
				mCamera.release();
				mCamera=null;
			}			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {			
			LogUtil.d("bbf", "livePubish surfaceDestroyed");
			// Only stops the preview; releasing the handle is left to onPause.
			if(mCamera != null){
				mCamera.stopPreview();
			}
		}		
	};
	
	/**
	 * Picks a supported preview size for the given surface size. Zero sizes mean the surface was
	 * not measured yet. Any failure, including an empty size list that yields a null size, is
	 * caught and leaves the parameters unchanged.
	 */
	public void setBasePreview(int width,int height){
		if(width == 0 || height == 0){
			return;
		}
		
		try{
		Camera.Parameters p = mCamera.getParameters();
		Camera.Size resolution = getBastPreSize(p.getSupportedPreviewSizes(), width,height);		
		p.setPreviewSize(resolution.width, resolution.height);	
		
		mCamera.setParameters(p);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// 预览尺寸为横向，与竖向的预览界面宽高对调比较
	protected Camera.Size getBastPreSize(List<Camera.Size> preSizeList,int surfaceWidth,int surfaceheight) {
		for (Camera.Size s : preSizeList) {
			if((s.width == surfaceheight) && (s.height == surfaceWidth)){
				return s;
			}
		}
		
		
		float reqRatio = ((float) surfaceheight) / surfaceWidth;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size  size : preSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }
 
        return retSize;
		
	}

	/**
	 * Short-circuit OR of four checks; Camera.getNumberOfCameras() is only reached when every
	 * earlier test is false.
	 */
	private boolean isHasCamera(){
		PackageManager pm = this.getPackageManager();
	   return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)		// 判断是否有后置摄像头		   
	    		|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)	// 判断是否有前置摄像头		    		
	    		|| android.os.Build.VERSION.SDK_INT>9 						// 判断Android版本是否大于9
	    		|| Camera.getNumberOfCameras()>0; 							// 判断摄像头数量是否大于0
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==20001){
			if (resultCode == RESULT_OK) {
				String newCoverPath =data.getStringExtra("newCoverPath");	
				// Both cover URLs are stored even when no local path came back; only the preview
				// image depends on newCoverPath.
				newCoverUrl = data.getStringExtra("newCoverUrl");
				newRelativeCoverUrl = data.getStringExtra("relativeCoverUrl");
				
				if(!TextUtils.isEmpty(newCoverPath)){
					Bitmap bitmap = BitmapFactory.decodeFile(newCoverPath);
					imageviewLiveCover.setImageBitmap(bitmap);
				}
				
				
			}
		}else{
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		}
	}

	@Override
	public void onPause() {
		// Releasing here frees the camera while the screen is hidden. The torch goes off with the
		// release, so the flag and the icon are reset to match.
		super.onPause();	
		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
			flashLightOpen=false;
			mBtnSwitchLigth.setImageResource(R.drawable.icon_live_publish_ligth_open);
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// isLiveShared is set once getRoomNum succeeded, so returning from the share app starts
		// the live with that room and closes this screen. If the room id is empty or not all
		// digits nothing happens, and the camera is not reopened.
		if(mLiveShareVO!=null && isLiveShared){
			String roomId=mLiveShareVO.getRoomId();
			if(!TextUtils.isEmpty(roomId) && TextUtils.isDigitsOnly(roomId)){
				LiveUtil.creaLive(LivePublishActivity.this, roomId, mLiveOnlineVO);
				finish();
			}
		}else{
			try{
				// From API level 9 the id-taking Camera.open is used so the saved front/back
				// choice is honoured; earlier versions get the default camera.
				if(android.os.Build.VERSION.SDK_INT>=9){
					mCamera = Camera.open(mCurrentCamera);
				}else{
					mCamera = Camera.open();
				}
			}catch(Exception e){
				e.printStackTrace();
				// Shows a toast saying the camera is unavailable and may be disabled, then closes
				// the screen.
				ToastUtils.show(LivePublishActivity.this, "您的相机不可用，请检查相机是否被禁用");
				finish();
			}
			
			mBtnSwitchLigth.setVisibility(mCurrentCamera==BACK_CAMERA?View.VISIBLE:View.GONE);
		}
		
	}
	
	private void initWindowManager() {
		// The tips are neither focusable nor touchable, so they never take input from the form
		// beneath them.
		lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		// With top-left gravity, lp.x and lp.y are offsets from the window's top-left corner,
		// which the radio listener computes from getLocationInWindow.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	private void initView() {
		rg = (RadioGroup) this.findViewById(R.id.rg);
		rlAll = (RelativeLayout) this.findViewById(R.id.rl_all);
		ivClose = (ImageView) this.findViewById(R.id.iv_close);
		tvStartTime = (TextView) this.findViewById(R.id.tv_start_time);
		tvTime = (TextView) this.findViewById(R.id.tv_time);
		tvStartGrade = (TextView) this.findViewById(R.id.tv_start_grade);
		tvSubject = (TextView) this.findViewById(R.id.tv_subject);
		etTitle = (EditText) this.findViewById(R.id.et_title);
		etPrice = (EditText) this.findViewById(R.id.et_price);
		btCommit = (Button) this.findViewById(R.id.withDrawConfirmButton);
		rbWeixin = (RadioButton) this.findViewById(R.id.rb_weixin);
		rbWeixinCircle = (RadioButton) this.findViewById(R.id.rb_weixin_circle);
		rbWeibo = (RadioButton) this.findViewById(R.id.rb_weibo);
		rbQQ = (RadioButton) this.findViewById(R.id.rb_qq);

		// 25 matches the title length limit enforced again in setLiveData.
		Util.filterInputEditTextAndMaxLength(etTitle, 25);
		
		String installQQAndWX = Util.isInstallQQAndWX();
		// Util.isInstallQQAndWX marks QQ with "1" and WeChat with "2". Buttons for missing apps
		// are hidden, and when WeChat is missing the default selection moves to QQ, or else to
		// Weibo.
		if (!installQQAndWX.contains("1")) {
			rbQQ.setVisibility(View.GONE);
		}
		if (!installQQAndWX.contains("2")) {// 微信不存在
			rbWeixin.setVisibility(View.GONE);
			rbWeixinCircle.setVisibility(View.GONE);
			if (installQQAndWX.contains("1")) {// qq 存在
				rg.check(R.id.rb_qq);
			} else {
				rg.check(R.id.rb_weibo);
			}
		}
		
		mBtnSwitchCamera = (ImageView)findViewById(R.id.bt_switch_camera);
		mBtnSwitchLigth = (ImageView)findViewById(R.id.bt_switch_ligth);
		mBtnQuestion = (ImageView)findViewById(R.id.bt_question);
		mLayoutYuboInfo = findViewById(R.id.layout_info_yubo);
		mLayoutLiveInfo=findViewById(R.id.layout_info);
		checkbox_super_setting = (CheckBox) findViewById(R.id.checkbox_super_setting);
		et_class_info = (EditText) findViewById(R.id.et_class_info);
		Util.filterInputEditTextAndMaxLength(et_class_info, 255);
        mLayoutDefinitions = (RadioGroup)findViewById(R.id.layout_definitions);

		// TYPE_YUBO hides the share choices and the extra-info checkbox and uses a separate cover
		// view; both cover ids fall into the same onClick case.
		if(liveType==TYPE_YUBO){
			rg.setVisibility(View.GONE);
			mLayoutYuboInfo.setVisibility(View.VISIBLE);
			mLayoutLiveInfo.setVisibility(View.GONE);
			checkbox_super_setting.setVisibility(View.GONE);
			imageviewLiveCover = (ImageView) findViewById(R.id.imageview_live_cover_yubo);
		}else{
			mLayoutYuboInfo.setVisibility(View.GONE);
			mLayoutLiveInfo.setVisibility(View.VISIBLE);
			imageviewLiveCover = (ImageView) findViewById(R.id.imageview_live_cover);
		}
		
		ivClose.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvStartGrade.setOnClickListener(this);
		tvSubject.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		imageviewLiveCover.setOnClickListener(this);
		mBtnSwitchCamera.setOnClickListener(this);
		mBtnSwitchLigth.setOnClickListener(this);
		mBtnQuestion.setOnClickListener(this);

		// Example inputs: "05" becomes "0", ".5" becomes "0.5", "12.34" becomes "12.3" and
		// "123456" becomes "12345". Each setText re-enters this watcher with the new text before
		// the outer call continues with its local copy.
		etPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				String priceText = etPrice.getText().toString();
				if(TextUtils.isEmpty(priceText)) {
					return;
				}
				int index0 = priceText.indexOf("0");
				int indexPoint = priceText.indexOf(".");
				// 第一个字符为0且长度大于1 且第二个字符非点
				if(priceText.length() > 1 && index0 == 0 && indexPoint != 1) {
					priceText = priceText.substring(0, 1);
					etPrice.setText(priceText);
					etPrice.setSelection(priceText.length());
					return;
				}
				if(indexPoint == 6) {
					priceText = priceText.substring(0, priceText.length() - 1);
					etPrice.setText(priceText);
					etPrice.setSelection(priceText.length());
				}
				if(priceText.contains(".") && priceText.indexOf(".") == 0) {// 以小数点开头时补0
					priceText = "0" + priceText;
					etPrice.setText(priceText);
					etPrice.setSelection(priceText.length());
				}
				if(priceText.contains(".")) {
					int po = priceText.indexOf(".");
					if (priceText.length() - po > 2) {// 只保留一位小数
						priceText = priceText.substring(0, po + 2);
						etPrice.setText(priceText);
						etPrice.setSelection(priceText.length());
					}
				}
				if(priceText.length() >= 6 && !priceText.contains(".")) {// 纯数字状态下5位而已
					priceText = priceText.substring(0, priceText.length() - 1);
					etPrice.setText(priceText);
					etPrice.setSelection(priceText.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Centers the matching tip above the chosen button. Example: a button at x=100 with width
		// 80 and a tip 120 wide gives lp.x = 100 + 40 - 60 = 80. The y value lifts the tip by the
		// button height, half the tip height and 10 more pixels.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int[] location = new int[2];
				switch (checkedId) {
				case R.id.rb_weixin:
					MobclickAgent.onEvent(LivePublishActivity.this, "kaizhiboke_weixin_click");
					rbWeixin.getLocationInWindow(location);
					lp.x = location[0] + rbWeixin.getWidth() / 2- tvWindow1.getWidth() / 2;
					lp.y = location[1] - rbWeixin.getHeight() - tvWindow1.getHeight() / 2- 10;
					showWindowTextView(tvWindow1);
					break;
				case R.id.rb_weixin_circle:
					MobclickAgent.onEvent(LivePublishActivity.this, "kaizhiboke_pengyouquan_click");
					rbWeixinCircle.getLocationInWindow(location);
					lp.x = location[0] + rbWeixinCircle.getWidth() / 2- tvWindow2.getWidth() / 2;
					lp.y = location[1] - rbWeixinCircle.getHeight()- tvWindow2.getHeight() / 2 - 10;
					showWindowTextView(tvWindow2);
					break;
				case R.id.rb_qq:
					MobclickAgent.onEvent(LivePublishActivity.this, "kaizhiboke_qq_click");
					rbQQ.getLocationInWindow(location);
					lp.x = location[0] + rbQQ.getWidth() / 2
							- tvWindow4.getWidth() / 2;
					lp.y = location[1] - rbQQ.getHeight()
							- tvWindow4.getHeight() / 2 - 10;
					showWindowTextView(tvWindow4);
					break;
				case R.id.rb_weibo:
					MobclickAgent.onEvent(LivePublishActivity.this, "kaizhiboke_weibo_click");
					rbWeibo.getLocationInWindow(location);
					lp.x = location[0] + rbWeibo.getWidth() / 2
							- tvWindow3.getWidth() / 2;
					lp.y = location[1] - rbWeibo.getHeight()
							- tvWindow3.getHeight() / 2 - 10;
					showWindowTextView(tvWindow3);
					break;
				}
			}
		});
		// et_class_info is only read by setLiveData while this box is checked.
		checkbox_super_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					et_class_info.setVisibility(View.VISIBLE);
				}else{
					et_class_info.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Sends the room's share data to the selected platform. With no matching selection it falls
	 * back to WeChat. QQ and Weibo go straight to the share helper and return; their results
	 * arrive through listener (via onActivityResult) and through onNewIntent.
	 */
	private void share(final LiveShareVO liveInfo) {
		SHARE_MEDIA m = SHARE_MEDIA.WEIXIN;
		switch (rg.getCheckedRadioButtonId()) {// 获取分享的平台
		case R.id.rb_weixin:
			m = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.rb_weixin_circle:
			m = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.rb_qq:
			// Clearing the WeChat flags keeps onStart from reporting a WeChat success after a QQ
			// or Weibo share.
			isWeixinShare = false;
			isCancle = true;
			getmShareUtil().postShareQQ(LivePublishActivity.this, liveInfo.getTitle(), liveInfo.getContent(), liveInfo.getImgUrl(), liveInfo.getLinkUrl(), listener);
			return;
		case R.id.rb_weibo:
			isWeixinShare = false;
			isCancle = true;
			getmShareUtil().postShareWeibo(LivePublishActivity.this, liveInfo.getTitle(), liveInfo.getContent(), liveInfo.getImgUrl(), liveInfo.getLinkUrl());
			return;
		}

		// Captured as a final value so the anonymous listener can compare against it.
		final SHARE_MEDIA selectedMedia = m;
		getmShareUtil().postShare(LivePublishActivity.this, liveInfo.getTitle(), liveInfo.getContent(), liveInfo.getImgUrl(), liveInfo.getLinkUrl(), selectedMedia, new SocializeListeners.SnsPostListener() {

				final SHARE_MEDIA shareMedia = selectedMedia;

				@Override
				public void onStart() {
					// 如果是微信平台 判断是否取消分享
					if (shareMedia == SHARE_MEDIA.WEIXIN) {
						isWeixinShare = true;
						isCancle = false;
					} else {
						isWeixinShare = false;
						isCancle = true;
					}

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					// Completion clears the pending WeChat flags, so the delayed check in
					// handWinxinShare stays silent. eCode 200 means success and 40000 means
					// cancelled; other platforms get an empty name prefix.
					SocializeConfig.getSocializeConfig().cleanListeners();// 清除分享返回监听
					isCancle = true;
					isWeixinShare = false;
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
					if (eCode == 200) {
						Toast.makeText(LivePublishActivity.this,showText + "分享成功", Toast.LENGTH_SHORT).show();
					} else {
						if (eCode == 40000) {
							Toast.makeText(LivePublishActivity.this,showText + "取消分享", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LivePublishActivity.this,showText + "分享失败", Toast.LENGTH_SHORT).show();
						}

					}

				}
			});
	}

	/**
	 * A non-null parent means the tip is attached to the window manager. Only attached tips are
	 * removed, because WindowManager.removeView rejects views it does not hold.
	 */
	private void removeWindowTextView() {
		if (tvWindow1.getParent() != null) {
			windowManager.removeView(tvWindow1);
		}
		if (tvWindow2.getParent() != null) {
			windowManager.removeView(tvWindow2);
		}
		if (tvWindow3.getParent() != null) {
			windowManager.removeView(tvWindow3);
		}
		if (tvWindow4.getParent() != null) {
			windowManager.removeView(tvWindow4);
		}
	}

	/**
	 * At most one tip is shown at a time, and the timer removes it again after TIMER_TIME.
	 */
	private void showWindowTextView(View tvWindow) {
		removeWindowTextView();
		windowManager.addView(tvWindow, lp);
		setTimer();
	}

	/**
	 * Cancelling the earlier timer keeps its task from hiding the newly shown tip early. Timer
	 * tasks run on a background thread, so the removal is posted to the UI thread.
	 */
	private void setTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		task = new TimerTask() {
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

	/**
	 * Cover priority is the intent data's cover, then the teacher avatar, both needing a cached
	 * account for the avatar. The price field is prefilled from the value setLiveData saved for
	 * this account.
	 */
	private void initValue() {
		if(mLiveOnlineVO!=null && !TextUtils.isEmpty(mLiveOnlineVO.getLive_cover())){ 
			mCurrentCoverUrl = mLiveOnlineVO.getLive_cover();
		}
		if (GlobalCache.getInstance().getAccount() != null) {
			String str = UtilSharedPreference.getStringValue(this,GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_LIVE_PRICE);
			
			if (!TextUtils.isEmpty(str)) {
				etPrice.setText(str);
			}
			if(TextUtils.isEmpty(mCurrentCoverUrl)){
				mCurrentCoverUrl = HttpUtils_2.URL_IMAGELOAD + GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar();
			}
			// The head URL is always the account avatar when an account is cached, whatever cover
			// is chosen.
			mLiveOnlineVO.setHeadUrl(HttpUtils_2.URL_IMAGELOAD + GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar());
		}
		
		ImageLoader.getInstance(this).DisplayImage(mCurrentCoverUrl, imageviewLiveCover);
		mCurrentCamera = UtilSharedPreference.getBooleanValue(this, "is_front_camera", true)?FRONT_CAMERA:BACK_CAMERA;
		
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_switch_camera:
				switchCamera();
				break;
			case R.id.bt_question:
                showTipDialog();
				break;
			case R.id.bt_switch_ligth:
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
					Toast.makeText(this, "您的设备不支持闪光灯", Toast.LENGTH_LONG).show();
				}else{
					toggleFlashLight();
				}
				break;
			case R.id.iv_close:
				finish();
				break;

			case R.id.imageview_live_cover:
			case R.id.imageview_live_cover_yubo:
				// Reopens the cover editor with the newest cover, the one just chosen or else the
				// current one; the result returns to onActivityResult with code 20001.
				Intent intent=new Intent(this,LiveCoverActivity.class);
				
				if(!TextUtils.isEmpty(newCoverUrl)){
					intent.putExtra("orignalImageUrl", newCoverUrl);
				}else{
					intent.putExtra("orignalImageUrl", mCurrentCoverUrl);
				}
				startActivityForResult(intent, 20001);
				break;

			case R.id.tv_start_grade:// 年级
				// Grade and subject taps are ignored until requestInfo has built their arrays.
				if (valueGrade == null) {
					return;
				}
				curValues = valueGrade;
				curWheelType = 4;
				new MyCChooseDialog(LivePublishActivity.this,
						myDialogListenerImpl, 5, valueGrade);
				break;
			case R.id.tv_subject:
				if (valueSubject == null) {
					return;
				}
				// 话题科目
				curWheelType = 5;
				curValues = valueSubject;
				new MyCChooseDialog(LivePublishActivity.this,
						myDialogListenerImpl, 7, valueSubject);
				break;
			case R.id.tv_start_time:
				curWheelType = 1;
				curValues = valueStartTimes;
				new MyCChooseDialog(LivePublishActivity.this,
						myDialogListenerImpl, 4, valueStartTimes);
				break;
			case R.id.tv_time:
				curWheelType = 2;
				curValues = valueTimes;
				new MyCChooseDialog(LivePublishActivity.this,
						myDialogListenerImpl, 6, valueTimes);
				break;
			case R.id.withDrawConfirmButton:
				MobclickAgent.onEvent(LivePublishActivity.this, "kaizhiboke_kaishizhibo_click");
				// Commit needs a logged-in user; otherwise the login screen opens and nothing else
				// runs.
				if(!LoginManager.getInstance().isLogin()){
					startActivity(new Intent(LivePublishActivity.this, LoginActivity.class));
					return;
				}
				
				// TYPE_YUBO skips form validation: only a newly chosen relative cover is applied
				// before asking the server whether the live already runs on a computer.
				if (liveType==TYPE_YUBO && mLiveOnlineVO != null) {
					if(!TextUtils.isEmpty(newRelativeCoverUrl)) {
						mLiveOnlineVO.setLive_cover(newRelativeCoverUrl);
					}
					isHaveLiveInPC();
				}else{
					if (setRequestData()) {
						getRoomNum();
					}
				}
				// Runs on every commit press after login, whether or not validation passed.
				setDifinition();
				break;
			case R.id.iv_p:
				showPromptDialog();
				break;
			default:
				break;
		}

	}

    /**
     * Shows the server-provided online tips; does nothing until requestInfo has stored
     * mComboboxDataVO.
     */
    private void showTipDialog() {
	    if (mComboboxDataVO == null) {
	        return;
        }
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage(mComboboxDataVO.getOnline_tips());
        builder.setPositiveButton("关闭", null);
        builder.create().show();
    }

    /**
     * Maps the checked quality button to "0", "1" or "2"; with none checked the previous
     * definition on mLiveOnlineVO stays.
     */
    private void setDifinition() {
	    int checkedRadioButtonId = mLayoutDefinitions.getCheckedRadioButtonId();
	    if (checkedRadioButtonId == R.id.definition_low) {
            mLiveOnlineVO.setDefinition("0");
        } else if (checkedRadioButtonId == R.id.definition_high) {
            mLiveOnlineVO.setDefinition("1");
        } else if (checkedRadioButtonId == R.id.definition_super_high) {
            mLiveOnlineVO.setDefinition("2");
        }
    }

    /**
	 * @function 判断是否已经在webclient 上开启直播
	 */
	private void isHaveLiveInPC() {
		// Posts mLiveOnlineVO. A response of "2" only shows a toast; any other non-null string
		// starts the live with the object's own room id and closes the screen. A null response
		// does nothing.
		ZJsonRequest loginRequest = ZJsonRequest.getDefault();
		loginRequest.setData(mLiveOnlineVO);
		HttpUtils_2.httpPost(this, "api/live/client/have/live/inpc",loginRequest, new BaseRequestCallback(){
			@Override
			public void onSuccess(int code, Object data) {
                if(data == null) return;
				String resData =  (String)data;
				if("2".equals(resData)){//此直播已经在电脑端开启
					Toast.makeText(LivePublishActivity.this, "您已经在电脑端开启了此直播", Toast.LENGTH_SHORT).show();
				}else{
					LiveUtil.creaLive(LivePublishActivity.this, mLiveOnlineVO.getRoom_id(), mLiveOnlineVO);
					finish();
				}
			}
			@Override
			public void onError(int errorCode, String errorInfo) {
				super.onError(errorCode, errorInfo);
			}
			@Override
			public void onFinshed(int statusCode, Object vo) {
				super.onFinshed(statusCode, vo);
			}
		});
	}
	
	private boolean isLiveShared=false;
	/**
	 * @function 获取分享内容
	 */
	private synchronized void getRoomNum() {
	    showProgressDialog();
		ZJsonRequest loginRequest = ZJsonRequest.getDefault();
		loginRequest.setData(mLiveOnlineVO);
		HttpUtils_2.httpPost(this, "api/live/get/roomid",loginRequest, new BaseRequestCallback(){
			@Override
			public void onSuccess(int code, Object data) {
                if(data == null) return;
				mLiveShareVO = (LiveShareVO) data;
				share(mLiveShareVO);
				isLiveShared=true;
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				super.onError(errorCode, errorInfo);
				if(errorCode == 7001) {
					CurLiveInfo.setIsInLive(false);
				}
			}
			@Override
			public void onFinshed(int statusCode, Object vo) {
				super.onFinshed(statusCode, vo); 
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isCancle == false && isWeixinShare == true) {
			handWinxinShare();
		}
	}

	/**
	 * Waits one second off the UI thread, then re-checks the flags on the UI thread; if the SDK's
	 * onComplete cleared them meanwhile, no second toast is shown.
	 */
	private void handWinxinShare() {
		/**
		 * 启动线程等待
		 */
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isCancle == false && isWeixinShare == true) {
							Toast.makeText(LivePublishActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Builds a four-entry question-and-answer help dialog; opened from the iv_p case in onClick.
	 */
	private void showPromptDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setShowXX(true);
		builder.setTitle("说明");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(getResources().getDimensionPixelSize(R.dimen.edge_distance_long),
				0,
				getResources().getDimensionPixelSize(R.dimen.edge_distance_long),
				getResources().getDimensionPixelSize(R.dimen.edge_distance_long));
		layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView textView0 = newTextView("Q：我的标题怎么写才吸引人？\n小狮：言简意赅的突出自己的擅长方向。");
		textView0.setLayoutParams(ll);
		layout.addView(textView0);

		TextView textView1 = newTextView("Q：我该如何设置\"咨询价格\"？\n小狮：合理的定价有利于吸引更多用户哟~！");
		ll.topMargin = getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
		textView1.setLayoutParams(ll);
		layout.addView(textView1);

		TextView textView2 = newTextView("Q：我一次提供几个预约名额比较合适？\n小狮：根据您的空余时间合理安排，建议2-3位/小时。");
		textView2.setLayoutParams(ll);
		layout.addView(textView2);

		TextView textView3 = newTextView("Q：我收到的费用为什么比设置的少？\n小狮：平台收取了一定比例的服务费哦~！");
		textView3.setLayoutParams(ll);
		layout.addView(textView3);
		builder.setContentView(layout);
		builder.create().show();

	}

	/**
	 * Text size is applied in raw pixels from a dimension, and line spacing adds a fixed extra
	 * with multiplier 1.
	 */
	private TextView newTextView(String str) {
		TextView textView0 = new TextView(this);
		textView0.setTextColor(getResources().getColor(R.color.text_color_black));
		textView0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_normal));
		textView0.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 1);
		textView0.setText(str);
		return textView0;
	}

	// 获取时间
	private String getTime(String timeStr) {
		if (TextUtils.isEmpty(timeStr)) {
			return "";
		} else if (!(timeStr.contains("分钟") ||timeStr.contains("小时"))) {
			return "0";
		} else {
			return timeStr.substring(0, timeStr.length() - 2);
		}
	}

	// 新创建分享提示窗口
	private TextView newWindowTextView(String msg) {
		TextView textView1 = new TextView(this);
		textView1.setTextColor(getResources().getColor(R.color.white));
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.textsize_more13));
		textView1.setBackgroundResource(R.drawable.bg_public_share_window);
		textView1.setText(msg);
		return textView1;
	}

	// 分享提示窗口
	private TextView tvWindow1, tvWindow2, tvWindow3, tvWindow4;

	// 初始化分享窗口text
	private void initWindowTextView() {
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

	/**
	 * Loads the option lists and copies each list's names, in the same order, into the array its
	 * picker shows. An empty or null list leaves its array null. An error closes the screen, and
	 * the progress dialog is dismissed on both paths.
	 */
	public void requestInfo() {
		HttpUtils_2.httpPost(this, "api/live/commit/live/data", ZJsonRequest.getDefault(), new BaseRequestCallback() {
			@Override
			public void onSuccess(int code, Object data) {
                if (data != null) {
                    mComboboxDataVO = (ComboboxDataVO) data;
                    List<SearchItemVO> liveLengthList = mComboboxDataVO.getLiveLengthList();
                    if (liveLengthList != null && liveLengthList.size() > 0) {
                        valueTimes = new String[liveLengthList.size()];
                        for (int i = 0; i < liveLengthList.size(); i++) {
                            SearchItemVO searchItemVO = liveLengthList.get(i);
                            valueTimes[i] = searchItemVO.getSearchName();
                        }
                    }
                    List<SearchItemVO> waitingDurationList = mComboboxDataVO.getWaitingDurationList();
                    if (waitingDurationList != null && waitingDurationList.size() > 0) {
                        valueStartTimes = new String[waitingDurationList.size()];
                        for (int i = 0; i < waitingDurationList.size(); i++) {
                            SearchItemVO searchItemVO = waitingDurationList.get(i);
                            valueStartTimes[i] = searchItemVO.getSearchName();
                        }
                    }
                    List<SearchItemVO> topicGradeList = mComboboxDataVO.getTopicGradeList();
                    if (topicGradeList != null && topicGradeList.size() > 0) {
                        valueGrade = new String[topicGradeList.size()];
                        for (int i = 0; i < topicGradeList.size(); i++) {
                            SearchItemVO searchItemVO = topicGradeList.get(i);
                            valueGrade[i] = searchItemVO.getSearchName();
                        }
                    }
                    List<SearchItemVO> topicSubjectList = mComboboxDataVO.getTopicSubjectList();
                    if (topicSubjectList != null && topicSubjectList.size() > 0) {
                        valueSubject = new String[topicSubjectList.size()];
                        for (int i = 0; i < topicSubjectList.size(); i++) {
                            SearchItemVO searchItemVO = topicSubjectList.get(i);
                            valueSubject[i] = searchItemVO.getSearchName();
                        }
                    }
                }
                dismissProgressDialog();
			}

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                super.onError(code, message);
                finish();
            }
        });

	}

	/**
	 * 设置请求必需的参数
	 */
	private boolean setRequestData() {
		if (GlobalCache.getInstance().getAccount() != null) {
			return setLiveData();
		} else {
			return false;
		}
	}

	/**
	 * 设置直播相关数据
	 */
	private boolean setLiveData() {
		String title = etTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入直播标题", Toast.LENGTH_SHORT).show();
			return false;
		} else if(title.length()>25) {
			Toast.makeText(this, "直播标题不能超过25个字",Toast.LENGTH_SHORT).show();
			return false;
		}
		mLiveOnlineVO.setO_title(title);
		String price = etPrice.getText().toString();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, "请输入观看直播价格", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			int indexPrice = price.indexOf(".");
			// A trailing decimal point is dropped: "12." is stored and sent as "12".
			if(indexPrice == (price.length() - 1)) {
				price =	price.substring(0, price.length() - 1);
			}
		}
		// The price is saved as this account's default even if a later check fails.
		if (GlobalCache.getInstance().getAccount() != null) {
			UtilSharedPreference.saveString(this,
					GlobalCache.getInstance().getAccount() + SAVE_DEFAULT_LIVE_PRICE,
					price);
		}
		mLiveOnlineVO.setPrice_online(price);
		if (TextUtils.isEmpty(curGradeId)) {
			Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(curSubjectId)) {
			Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(curStartTimeId)) {
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			mLiveOnlineVO.setWaiting_duration(curStartTimeId);
		}
		if (TextUtils.isEmpty(curTimeId)) {
			Toast.makeText(this, "请填写直播时长", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			mLiveOnlineVO.setTopic_grade(curGradeId);
			mLiveOnlineVO.setTopic_subject(curSubjectId);
			mLiveOnlineVO.setLive_length(curTimeId);
			mLiveOnlineVO.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		}
		
		if(!TextUtils.isEmpty(newRelativeCoverUrl)) {
			mLiveOnlineVO.setLive_cover(newRelativeCoverUrl);
		}

		// Extra class info is sent only when the box is checked and the text is non-empty;
		// otherwise o_content keeps its earlier value.
		boolean checked = checkbox_super_setting.isChecked();
		if(checked){
			String info = et_class_info.getText().toString();
			if(!TextUtils.isEmpty(info)){
				mLiveOnlineVO.setO_content(info);
			}
		}
		
		return true;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null) {
				if (isShouldHideInput(event)) {
					hideSoftInput(v.getWindowToken());

				}
			}
			// Despite its name, downX holds the touch's y coordinate, which is compared with the
			// layout's top.
			float downX = event.getY();
			if (linearLayout != null) {
				int top = linearLayout.getTop();
				LogUtil.d("zzg", "yyyy" + downX + "====top" + top);
				if (downX <= top) {
					if (linearLayout != null) {
						rlAll.removeView(linearLayout);
					}
				}

			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 
	 * 根据MotionEvent的坐标和View的坐标范围来判断是否隐藏键盘，因为当键盘点击左上角（输入框）时，键盘也不应该隐藏。
	 * 
	 */
	private boolean isShouldHideInput(MotionEvent event) {
		int[] leftOfPrice = { 0, 0 };
		int[] leftOfTitle = { 0, 0 };
		etPrice.getLocationInWindow(leftOfPrice);
		int x = leftOfPrice[0];
		int y = leftOfPrice[1];
		int bottomOfPrice = etPrice.getHeight() + y;
		int rightOfPrice = etPrice.getWidth() + x;

		etTitle.getLocationInWindow(leftOfTitle);
		int x1 = leftOfTitle[0];
		int y1 = leftOfTitle[1];
		int bottomOfTitle = etTitle.getHeight() + y1;
		int rightOfTitle = etTitle.getWidth() + x1;

		// 排除价格和标题两个输入框的区域，点击它们时不关闭键盘
		if (event.getX() > x && event.getX() < rightOfPrice
				&& event.getY() > y && event.getY() < bottomOfPrice) {
			return false;
		} else if (event.getX() > x1 && event.getX() < rightOfTitle
				&& event.getY() > y1 && event.getY() < bottomOfTitle) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(IBinder token) {
		// Without a window token there is nothing to hide the keyboard from.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 选择对象
	 */
	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {
		public void currentItem(int index) {
			super.currentItem(index);
			String selectedValue = curValues[index];
			setDefaultData(index);
			// getTime returns a new string; selectedValue is left unchanged.
			getTime(selectedValue);
		}
	};

	/**
	 * Example: picking index 2 in the grade dialog stores topicGradeList.get(2).getSearchId() in
	 * curGradeId and shows valueGrade[2]. Start time and length store level ids, grade and subject
	 * store search ids; type 3 only updates the label.
	 */
	private void setDefaultData(int index) {
		String selectedValue = curValues[index];
		switch (curWheelType) {
		case 1:
			// 开始时间
			curStartTimeId = mComboboxDataVO.getWaitingDurationList().get(index).getLevelId();
			tvStartTime.setText(selectedValue);
			break;
		case 2:
			// 直播时长
			curTimeId = mComboboxDataVO.getLiveLengthList().get(index).getLevelId();
			tvTime.setText(selectedValue);
			break;
		case 3:
			tvStartTime.setText(selectedValue);
			break;
		case 4:
			// 年级
			curGradeId = mComboboxDataVO.getTopicGradeList().get(index).getSearchId();
			tvStartGrade.setText(selectedValue);
			break;
		case 5:
			// 科目
			curSubjectId = mComboboxDataVO.getTopicSubjectList().get(index).getSearchId();
			tvSubject.setText(selectedValue);
			break;
		}

	}
	/**
	 * 提示网络问题
	 */
	private void promptNoWifi() {
		// Only warns; going live on mobile data is still allowed.
		if (!NetUtil.isWifi(this)) {
            Toast.makeText(LivePublishActivity.this, "非wifi环境下直播\n会产生流量消耗",
                    Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		removeWindowTextView();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		MobclickAgent.onEvent(this, "kaizhiboke_back");
	}
	
	/**
	 * Receives QQ share results routed through onActivityResult; each outcome clears isCancle's
	 * pending state and shows a toast.
	 */
	private IUiListener listener = new IUiListener() {

		@Override
		public void onCancel() {
			isCancle = true;
			Toast.makeText(LivePublishActivity.this, "QQ分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			isCancle = true;
			Toast.makeText(LivePublishActivity.this, "QQ分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			isCancle = true;
			Toast.makeText(LivePublishActivity.this, "QQ分享失败" + error.errorMessage, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Receives Weibo share results delivered through onNewIntent.
	 */
	private WbShareCallback wbShareCallback = new WbShareCallback() {
		public void onWbShareSuccess() {
			ToastUtils.show("分享成功");
		}

		public void onWbShareCancel() {
			ToastUtils.show("取消分享");
		}

		public void onWbShareFail() {
			ToastUtils.show( "分享失败,请您重试");
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		if (getmShareUtil() != null && getmShareUtil().wbShareHandler != null) {
			getmShareUtil().wbShareHandler.doResultIntent(intent, wbShareCallback);
			getmShareUtil().wbShareHandler = null;
		}
		super.onNewIntent(intent);
	}
}
