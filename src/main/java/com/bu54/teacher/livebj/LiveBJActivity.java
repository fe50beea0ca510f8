/*
 * Runs a live class for a student viewer on top of the live SDK: enterRoom joins the room, and
 * when launch succeeds onInitSuccess builds the camera recorder, the remote player and the PPT
 * fragment, then subscribes to chat, online users, speaking media, speak requests, surveys and
 * class end. Three surfaces, the remote player, the local recorder and the PPT panel, take turns
 * being full screen. The check and set methods compare each view's layout params with the
 * AVUIControl sizes to decide which one fills the screen and which sit as small windows. Incoming
 * chat goes through notifyRefreshListView, which buffers entries in mTmpChatList and flushes them
 * at most about every 500 ms using a lock flag, mTimer and mHandler. Taste and pay dialogs, gifts,
 * barrage and virtual members are driven by LiveBusinessHelper and LiveTimerHelper callbacks.
 * finish and onDestroy both quit the room.
 */
package com.bu54.teacher.livebj;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.avsdk.liveplayer.CameraGLTextureView;
import com.baijiahulian.avsdk.liveplayer.ViETextureViewRenderer;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyOptionModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.utils.LPBackPressureBufferedSubscriber;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LiveErrorDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveRoomInputDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskBJDialog;
import com.bu54.teacher.custom.LiveUserDetailDialog;
import com.bu54.teacher.custom.MessageChatDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.interfaces.LiveSendMsgInterface;
import com.bu54.teacher.live.adapters.ChatMsgListAdapter;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.ChatEntity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.model.Present;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.utils.GlideCircleTransform;
import com.bu54.teacher.live.views.customviews.CustomBarrage;
import com.bu54.teacher.live.views.customviews.HeartLayout;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.live.views.customviews.PresentShowBigView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.LiveBJMsgVO;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.HorizontalListView;
import com.bu54.teacher.view.LiveExplandView;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.ServiceView;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;

/**
 * 新直播间UI类
 */

public class LiveBJActivity extends BaseActivity implements View.OnClickListener, LiveBusinessView,
		LiveTimerView, LiveSendMsgInterface, View.OnTouchListener {
	/**
	 * 是否禁言
	 */
	private boolean isForbidChat = false;
	/**
	 * Log tag for the chat refresh logs, also passed as the wake-lock tag in onResume.
	 */
	private final String TAG = "fbb";
	private ListView mListViewMsgItems;
	private Button mButtonFollow;
	private TextView mDetailWatchCount;
	private TextView mDetailXuedouCount;
	private TextView mDetailIncomeCount;
	private TextView mDetailPayedCount;
	/**
	 * Declared but never assigned in the code shown, so it stays null.
	 */
	private Dialog mDetailDialog;

	private View btn_look_at_pay;
	private HorizontalListView mMemberListView;
	private LiveRommMembersAdapter mMembersAdapter;

	private MemberBottomView mNomalMemberCtrView;

	private View mBtCloseInteractionSure;
	private View mVideoInteraction;
	private View mBtCloseInteractionCancel;
	private View mLayoutInteractionClose;
	private TextView mTvInteracterName;//关闭互动用户头像昵称
	private ImageView ivClose;
	private View mMemberPositionView;
	private View mVClose;//遮罩层

	/**
	 * Minimum gap in milliseconds between two "like" chat messages, enforced by checkInterval.
	 */
	private final int MINFRESHINTERVAL = 500;

	private PresentShowView mPresentShowView;
	private PresentShowBigView mPresentShowBigView;
	private LivePresentDialog mLivePresentDialog;
	private HeartLayout mHeartLayout;
	private TextView mTextViewLiveTitle;
	/**
	 * Shows the planned live length in minutes. It is set once in initView when the room info
	 * carries a length.
	 */
	public TextView mTextViewLiveLength;
	/**
	 * 剩余多久开始
	 */
	private TextView mTextViewLiveWaiting;
	private LinearLayout mHostLayout;
	private LinearLayout mHostCtrView;
	private TextView mHostName;
	private ImageView mHeadIcon;
	private TextView tvMembers;

	private LinearLayout mMemberCtrView;
	private TextView tv_msg_unread_count;
	private View btn_keephostscreen_landscape;
	private View btn_keephostscreen_portrait;
	private TextView mVideoTime;
	// 消息内容
	private ArrayList<ChatEntity> mArrayListChatEntity;
	/**
	 * Adapter over mArrayListChatEntity. That list is only appended in doRefreshListView, which
	 * runs on the main thread, so the adapter never sees it change mid-layout.
	 */
	private ChatMsgListAdapter mChatMsgListAdapter;
	/**
	 * What codes handled by mHandler: invite timeout, chat list refresh and countdown tick. They
	 * let timer threads hand work to the main thread.
	 */
	private final int TIMEOUT_INVITE = 2;
	private final int REFRESH_LISTVIEW = 5;
	private final int UPDAT_INTERACT_COUNTDOWN_TASK = 9;

	private CustomDialog mBackDialog;

	/**
	 * mBoolRefreshLock is true while a 500 ms refresh window is open. mBoolNeedRefresh is true
	 * when mTmpChatList holds entries the adapter has not yet shown.
	 */
	private boolean mBoolRefreshLock = false;
	private boolean mBoolNeedRefresh = false;

	/**
	 * One timer shared by all chat refresh tasks. It is cancelled for good in onDestroy.
	 */
	private Timer mTimer = new Timer();
	/**
	 * Holds chat entries that arrived during an open refresh window until doRefreshListView moves
	 * them to the adapter list.
	 */
	private ArrayList<ChatEntity> mTmpChatList = new ArrayList<ChatEntity>();
	private TimerTask mTimerTask = null;

	private ImageView BtnExpland;
	private ServiceView BtnMessage;
	private View BtnChat;
	private View BtnShare;
	private View BtnSendGift;
	private View Btnflash;
	private View BtnSwitch;
	private View BtnBeauty;
	private View BtnScreenShot;
	private ImageView vPd;
	private FrameLayout playerLayout;
	private FrameLayout recorderLayout;
	private TextView BtnBack;
	/**
	 * Returned by LiveSDK.enterRoom. recorder, lppptFragment and player are only assigned in
	 * onInitSuccess, so they stay null until the launch succeeds.
	 */
	private LiveRoom liveRoom;
	private LPRecorder recorder;
	private LPPPTFragment lppptFragment;
	private LPPlayer player;
	private FrameLayout rlLive;
	private RelativeLayout llWebView2;
	private View mTextViewShareTitle;
	private View mVShowView;
	private View mFullControllerUi;
	private View avView;
	private View mBackgound;
	private RadioGroup rg;
	private View mViewMusicController;
	private View mLayoutBottomLayouts;
	private View view_portrait_weight;
	private RadioButtonWithTitle mServiceViewTest;
	private CustomBarrage mCustomBarrage;
	private MessageListDialog mMessageDialog;
	private LiveExplandView layoutExplandButtons;
	private LiveTeachingTestAskBJDialog mLiveTeachingTestAskDialog;
	private LiveErrorDialog mErrorDialog;
	private LivePayDialog livePayDialog;
	private LiveBusinessHelper mLiveBusinessHelper;
	private LiveTimerHelper mLiveTimerHelper;

	private LinearLayout linear_bottom;
	/**
	 * Media of users whose video is on, used by checkPlayer's play-list picker and by
	 * getVideoMediaById. The list is created in onInitSuccess before any media subscription can
	 * fill it.
	 */
	private List<IMediaModel> playerVideoModel;
	/**
	 * User id passed to player.playVideo last, or null once that user's video closes or is
	 * switched off in the picker.
	 */
	private String currentPlayingVideoUserId;
	private String backGroundId;

	private WindowManager windowManager;
	private OrientationEventListener orientationEventListener;
	/**
	 * Last seen display rotation. The orientation listener compares against it so the recorder is
	 * invalidated once per real rotation, not on every sensor tick.
	 */
	private int oldRotation;
	/**
	 * Counts refresh batches that arrived while the chat list was scrolled up. It is shown as the
	 * "new messages" badge.
	 */
	private int currentNewMsgCount;

	/**
	 * mMembersInRoom backs the member strip adapter and holds the real members (kept at the front)
	 * followed by the virtual ones. mFakeMembersInRoom and mRealMemberList remember which objects
	 * belong to each group so each group can be swapped out on its own.
	 */
	private ArrayList<MemberInfo> mMembersInRoom = new ArrayList<MemberInfo>();
	private ArrayList<MemberInfo> mFakeMembersInRoom = new ArrayList<MemberInfo>();
	private ArrayList<MemberInfo> mRealMemberList = new ArrayList<MemberInfo>();

	LiveRoomInputDialog inputMsgDialog;
	/**
	 * Seconds left on the speak-request countdown. It is reset to 90 whenever the countdown dialog
	 * opens or times out, and decremented on the timer thread by InteractTimerTask.
	 */
	private long mInteractCountdownSecond = 90;
	private Dialog mDgInteractionCountdown;
	private TextView tvInteractCountdown;
	private Dialog mDgReqInteraction;
	private TextView mTvReadyCountDown;
	/**
	 * True while this student is publishing after the teacher approved a speak request. It blocks
	 * a second request from the interaction button.
	 */
	private boolean isSpeakingAllowed = false;
	/**
	 * The current survey question, replaced whenever a new one arrives. It also carries the
	 * answered flag and the latest statistics.
	 */
	private TeachQuestion lastQuestion;
	/**
	 * Lets only the first online-user list decide whether virtual members should be added.
	 */
	private boolean isFirstGetMembers = true;
	private TextView mTextViewXuedou;
	/**
	 * Set when the student cancels their own speak request, so the later refusal response shows no
	 * "teacher refused" toast.
	 */
	private boolean isMeCancl = false;
	private int forceSetOrientation = -1;
	public final int MAX_INTERACTION_COUNT = 1;

	/**
	 * Forwards unread push-message counts to the message button's badge. Empty counts are ignored.
	 * It is registered in onCreate and removed in onDestroy.
	 */
	PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener = new PushManager.UnreadMsgCountChangeListener() {
		@Override
		public void onUnreadMsgCountUpdate(final String count) {
			if (BtnMessage == null
					|| TextUtils.isEmpty(count)) {
				return;
			}
			BtnMessage.setRemindText(count);
		}
	};

	/**
	 * Pay dialog callbacks. A failure with code 7501 opens the leave-room confirmation, and any
	 * other failure code is ignored. Success goes through onPaySuccess.
	 */
	private LivePayDialog.LivePayListener livePayListener = new LivePayDialog.LivePayListener() {

		@Override
		public void payFail(int errorCode) {
			if (errorCode == 7501) {
				quiteLiveByPurpose();
			}
		}

		@Override
		public void paySuccess(PayOrderResponseVO payOrderResponseVO) {
			onPaySuccess(payOrderResponseVO);
		}
	};
	/**
	 * Built while the activity is constructed on the main thread, so its callback runs there.
	 * Timer threads post to it instead of touching views. Returning false lets the message fall
	 * through to the default handling.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case TIMEOUT_INVITE:
					cancelRequestInteractView();
					break;
				case REFRESH_LISTVIEW:
					doRefreshListView();
					break;
				case UPDAT_INTERACT_COUNTDOWN_TASK:
					updateInteractCountdown();
					break;
			}
			return false;
		}
	});

	/**
	 * Last location value received with EventBus state 7. A repeat of the same value is ignored.
	 */
	private int oldLocaion = 0;
	PowerManager pManager = null;
	/**
	 * Created and acquired in each onResume and released in onPause, keeping the screen bright
	 * while the room is visible.
	 */
	PowerManager.WakeLock mWakeLock = null;

	/**
	 * Launch callbacks from LiveSDK.enterRoom. A launch error shows the message and closes the
	 * activity. finish sets this field to null, which makes a late onInitSuccess return early.
	 */
	private LPLaunchListener lpLaunchListener = new LPLaunchListener() {
		@Override
		public void onLaunchSteps(int step, int totalSteps) {
			Log.i("init steps", "step:" + step + "/" + totalSteps);
		}

		@Override
		public void onLaunchError(LPError lpError) {
			Log.e("error", lpError.getCode() + " " + lpError.getMessage());
			Toast.makeText(LiveBJActivity.this, lpError.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onLaunchSuccess(LiveRoom liveRoom) {
			onInitSuccess(liveRoom);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the support-library fragment state stops the saved PPT fragment from being
		// restored. onInitSuccess adds a fresh one bound to the new room.
		if (savedInstanceState != null) {

			savedInstanceState.remove("android:support:fragments");
		}
		LogUtil.d("bbf", "--------------------------------------------LiveBJActivityCreate------------------------------------------------------------------");
		// The transparent action bar is requested before super.onCreate. The helpers are built and
		// initView runs before enterRoom, because the launch callbacks touch these views.
		super.useTransparentActionBar();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zhiboshi_enter");
		setContentView(R.layout.activity_live_baijia);
		PushManager.getInstance().addUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
		LogUtil.d("bbf", "onCreate roomId:" + CurLiveInfo.getRoomNum());
		mGestureDetector = new GestureDetector(this, onGestureListener);

		mLiveBusinessHelper = new LiveBusinessHelper(this, this);
		mLiveTimerHelper = new LiveTimerHelper(this);
		initView();
		setLandscapeView();
		initPlayerParams();
		giftSetting();
		// Registration is guarded because registering the same subscriber twice with EventBus
		// throws.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		enterRoom();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		oldRotation = windowManager.getDefaultDisplay().getRotation();
		// Each time the display rotation really changes while the recorder is publishing with
		// video attached, the recorder is told to invalidate its video so it re-renders for the
		// new rotation. onResume enables this listener and onPause disables it.
		orientationEventListener = new OrientationEventListener(LiveBJActivity.this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				int rotation = windowManager.getDefaultDisplay().getRotation();
				if (rotation != oldRotation) {
					oldRotation = rotation;
					if (recorder != null && recorder.isPublishing() && recorder.isVideoAttached()) {
						recorder.invalidVideo();
					}
				}
			}
		};
	}

	/**
	 * Without a logged-in account and its teacher detail there is no id, name or avatar to join
	 * with, so the activity closes at once. Otherwise it joins as a Student using the account's
	 * user id as a string, the room number and the signature from the room info. Results arrive on
	 * lpLaunchListener.
	 */
	public void enterRoom() {
		if ((GlobalCache.getInstance().getAccount() == null)
				|| (GlobalCache.getInstance().getAccount().getTeacherDetail() == null)) {
			finish();
			return;
		}
		liveRoom = LiveSDK.enterRoom(LiveBJActivity.this,
				CurLiveInfo.getRoomNum(),
				"" + GlobalCache.getInstance().getAccount().getUserId(),
				GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname(), LPConstants.LPUserType.Student,
				GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar_new(),
				CurLiveInfo.getLiveOnlineVO().getBjSign(), lpLaunchListener);
	}

	private void addSystemText(String text) {
		refreshTextListView("系统消息", text, 3, "");
	}

	/**
	 * Decides whether virtual members should pad the member list. It returns false for no room
	 * info or room_type "2", and false when interact_num parses above 0 and is_observe is "0";
	 * otherwise true. Example: interact_num "3" with is_observe "0" gives false, while
	 * interact_num "abc" parses to 0 after the caught exception and gives true.
	 */
	private boolean isNeedGetFakeMembers() {
		LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
		if (liveOnlineVO != null) {
			if ("2".equals(liveOnlineVO.getRoom_type())) {
				return false;
			}
			String interact_num = liveOnlineVO.getInteract_num();
			int interactNum = 0;
			try {
				interactNum = Integer.parseInt(interact_num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String is_observe = liveOnlineVO.getIs_observe();
			if (interactNum > 0 && "0".equals(is_observe)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs after the SDK launch succeeds. A null lpLaunchListener means finish already ran, so no
	 * views or subscriptions are set up for a closing screen. It works on the liveRoom field set
	 * by enterRoom, not on the room argument.
	 */
	public void onInitSuccess(LiveRoom room) {
		if (null == lpLaunchListener) {
			return;
		}
		// Fetches the host's profile (for the follow button), reports entry and a taste watch to
		// the server, and loads virtual members when this room uses them.
		mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
		mLiveBusinessHelper.notifyServerMemberTaste(this,
				MySelfInfo.getInstance().getId(),
				CurLiveInfo.getLiveOnlineVO().getO_id());
		mLiveBusinessHelper.liveWathchEnterRecord(this);
		if (isNeedGetFakeMembers()) {
			mLiveBusinessHelper.getVirtualMembers(this);
		}

		if (!NetUtil.isWifi(this)) {
			ToastUtils.showLong(this, "非wifi环境下观看直播\n会产生流量消耗");
		}
		addSystemText("您现在正在观看“" + CurLiveInfo.getHostName() +
				"”开启的“" + CurLiveInfo.getLiveOnlineVO().getO_title() + "”学习之旅，分享直播会有意想不到的惊喜哦！");
		// Created before the media subscriptions below so that their first emissions have a list
		// to fill.
		playerVideoModel = new ArrayList<>();
		// The record timer drives the elapsed-time label. The taste timer runs only for taste
		// viewers and ends in timerMemberTasteOver.
		mLiveTimerHelper.startRecordTimer(CurLiveInfo.getLiveOnlineVO());
		if (CurLiveInfo.isTaste()) {
			mLiveTimerHelper.startMemberTasteTimer();

		}
		// The recorder surface gets the shared gesture handler and click handling. The camera
		// preview view is added before setPreview so the recorder has an attached view to draw
		// into.
		recorderLayout.setOnTouchListener(LiveBJActivity.this);
		recorderLayout.setOnClickListener(this);
		CameraGLTextureView cameraGLTextureView = new CameraGLTextureView(this);
		recorderLayout.addView(cameraGLTextureView);
		recorder = liveRoom.getRecorder();
		recorder.setPreview(cameraGLTextureView);
		//设置视频分辨率
		recorder.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);

		// The remote video renderer is attached to playerLayout and handed to the player, which
		// later plays whichever user id playVideo is given.
		playerLayout.setOnClickListener(this);
		player = liveRoom.getPlayer();

		TextureView Renderer = ViETextureViewRenderer.CreateRenderer(this, true);
		playerLayout.addView(Renderer);
		player.setVideoView(Renderer);

		// Swiping between PPT pages is disabled for the viewer. commitAllowingStateLoss keeps the
		// commit from throwing if the activity state was already saved.
		lppptFragment = new LPPPTFragment();
		lppptFragment.setFlingEnable(false);
		lppptFragment.setLiveRoom(liveRoom);
		findViewById(R.id.activity_join_code_ppt).setOnClickListener(this);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_join_code_ppt, lppptFragment);
		transaction.commitAllowingStateLoss();

		// Each chat message is decoded by LiveBJMsgUtils. System messages go to the list without a
		// sender, and others are shown as type 0. A message equal to keyList entry 3 also triggers
		// a reload of virtual members, matching what addVirtualMembers broadcasts.
		liveRoom.getChatVM().getObservableOfReceiveMessage().subscribe(new Action1<IMessageModel>() {
			@Override
			public void call(IMessageModel iMessageModel) {
				LiveBJMsgVO msgVo = LiveBJMsgUtils.jsonToMsg(iMessageModel);
				if (null != msgVo) {
					if (msgVo.isSYS()) {
						addText("", msgVo.getContent(), "");
					} else {
						if (LiveBJMsgUtils.keyList.get(3).equals(msgVo.getContent())) {
							mLiveBusinessHelper.getVirtualMembers(Bu54Application.getInstance()
									.getApplicationContext());
						}
						refreshTextListView(msgVo.getFromName(), msgVo.getContent(), 0,
								msgVo.getFromId());
					}
				}
			}
		});
		// The ready callback from the player is received but does nothing.
		liveRoom.getPlayer().setOnPlayReadyListener(new LPOnPlayReadyListener() {
			@Override
			public void ready(int i) {

			}
		});
		// Shows the SDK user count minus one, plus the virtual members. Example: the SDK reports 5
		// and 10 virtual members are loaded, so the label reads "14人".
		liveRoom.getObservableOfUserNumberChange().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						tvMembers.setText((integer - 1 + mFakeMembersInRoom.size()) + "人");
					}
				});
		// Announces each joining user in chat as type 1, using the number when the name is empty.
		// The viewer's own join is skipped by comparing the account user id with the user number.
		liveRoom.getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPBackPressureBufferedSubscriber<IUserInModel>() {
					@Override
					public void call(IUserInModel userInModel) {
						if ((GlobalCache.getInstance().getAccount() != null)
								&&
								("" + GlobalCache.getInstance().getAccount().getUserId())
										.equals(userInModel.getUser().getNumber())) {
							return;
						}
						refreshTextListView(TextUtils.isEmpty(userInModel.getUser().getName()) ?
										userInModel.getUser().getNumber() : userInModel.getUser().getName(),
								getResources().getString(R.string.live_add_room),
								1,
								userInModel.getUser().getNumber());
					}
				});
		liveRoom.getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String userId) {
					}
				});
		// Rebuilds the real members on every online-user emission. Only the first emission can add
		// virtual members, and only when they are needed and fewer than 20 users are online.
		liveRoom.getOnlineUserVM().getObservableOfOnlineUser().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPErrorPrintSubscriber<List<IUserModel>>() {
					@Override
					public void call(final List<IUserModel> iUserModels) {
						if (isFirstGetMembers) {
							// Cleared before the check so later emissions never add virtual
							// members again.
							isFirstGetMembers = false;
							//进入直播间后，在线用户数小于20直接加虚拟用户
							if (isNeedGetFakeMembers() && iUserModels.size() < 20) {
								mLiveBusinessHelper.addVirtualMembers(LiveBJActivity.this, MySelfInfo.getInstance()
										.getIdStatus());
							}
						}

						// The conversion runs on a worker thread; the list update and adapter
						// refresh are posted back through mBaseHandler.
						new Thread(new Runnable() {
							// Converts SDK users to MemberInfo, skipping the host by number. Each
							// member keeps the number as user id and the SDK user id as bjid.
							@Override
							public void run() {
								final ArrayList<MemberInfo> temp = new java.util.ArrayList<>();
								for (IUserModel user : iUserModels) {
									if (CurLiveInfo.getHostID().equals(user.getNumber())) {
										continue;
									}
									MemberInfo info = new MemberInfo();
									info.setUserName(user.getName());
									info.setUserId(user.getNumber());
									info.setAvatar(user.getAvatar());
									info.setBjid(user.getUserId());
									temp.add(info);
								}
								// The list swap is posted back to the main thread because the
								// lists back the adapter.
								mBaseHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Removes the previous real members, then inserts the new
										// ones at index 0, so real users always come before
										// virtual ones. Example: real [A,B] and fake [X] with a
										// new list [C] becomes [C,X].
										mMembersInRoom.removeAll(mRealMemberList);
										mRealMemberList.clear();
										mRealMemberList.addAll(temp);
										mMembersInRoom.addAll(0, mRealMemberList);
										mMembersAdapter.notifyDataSetChanged();
									}
								}, 0L);
							}
						}).start();
					}
				});
		// Three sources write isForbidChat: a change to the viewer's own forbid state, a forbid
		// event naming this user's id (a non-zero duration means forbidden), and the all-chat
		// forbid state. The last event received wins. sendMsg(String) checks it before sending.
		liveRoom.getObservableOfIsSelfChatForbid().subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				isForbidChat = aBoolean;
			}
		});

		liveRoom.getObservableOfForbidChat().subscribe(new Action1<IForbidChatModel>() {
			@Override
			public void call(IForbidChatModel iForbidChatModel) {
				if (iForbidChatModel.getForbidUser().getUserId().equals(MySelfInfo.getInstance().getId())) {
					isForbidChat = iForbidChatModel.getDuration() != 0;
				}
			}
		});
		liveRoom.getObservableOfForbidAllChatStatus().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean isForbidChat) {
						LiveBJActivity.this.isForbidChat = isForbidChat;
					}
				});
		// A login conflict closes the room screen through finish, which also quits the room.
		liveRoom.getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ILoginConflictModel>() {
					@Override
					public void call(ILoginConflictModel iLoginConflictModel) {
						// 登录冲突时退出
						finish();
					}
				});
		// Handles the full active-speaker list. It rebuilds playerVideoModel from the media with
		// video on and starts playing the teacher's video whenever the teacher is in the list.
		LPErrorPrintSubscriber listSubscriber = new LPErrorPrintSubscriber<List<IMediaModel>>() {
			@Override
			public void call(List<IMediaModel> rtcMediaModelList) {
				playerVideoModel.clear();
				if (rtcMediaModelList != null) {
					for (IMediaModel model : rtcMediaModelList) {
						//更新视频成员列表
						if (model.isVideoOn()) {
							playerVideoModel.add(model);
						}
						//老师的视频直接播放
						if (model.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
							currentPlayingVideoUserId = model.getUser().getUserId();
							player.playVideo(model.getUser().getUserId());
						}
					}
				}
			}
		};
		// The subscriber is attached before connect so the connectable stream's first emission is
		// not missed. requestActiveUsers then asks for the current list.
		ConnectableObservable<List<IMediaModel>> observableOfActiveUsers = liveRoom.getSpeakQueueVM()
				.getObservableOfActiveUsers();
		observableOfActiveUsers.subscribe(listSubscriber);

		observableOfActiveUsers.connect();
		liveRoom.getSpeakQueueVM().requestActiveUsers();

		// Handles a user starting media. When the user's video is on and no entry exists,
		// getVideoMediaById returns null and contains(null) is false, so the model is added and
		// the teacher's video starts. When video is off and an entry exists, that entry is removed
		// and the current playback id is cleared if it was that user.
		liveRoom.getSpeakQueueVM().getObservableOfMediaNew().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<IMediaModel>() {
					@Override
					public void call(IMediaModel iMediaModel) {
						String userId = iMediaModel.getUser().getUserId();
						IMediaModel oldModel = getVideoMediaById(userId);
						if (iMediaModel.isVideoOn() && !playerVideoModel.contains(oldModel)) {
							playerVideoModel.add(iMediaModel);
							if (iMediaModel.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
								currentPlayingVideoUserId = iMediaModel.getUser().getUserId();
								player.playVideo(iMediaModel.getUser().getUserId());

							}

						} else if (!iMediaModel.isVideoOn() && playerVideoModel.contains(oldModel)) {
							playerVideoModel.remove(oldModel);
							if (userId.equals(currentPlayingVideoUserId)) {
								currentPlayingVideoUserId = null;
							}
						}

					}
				});
		// Same add and remove rules as the media-new handler, applied when a speaker's media state
		// changes.
		liveRoom.getSpeakQueueVM().getObservableOfMediaChange().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<IMediaModel>() {
					@Override
					public void call(IMediaModel iMediaModel) {
						String userId = iMediaModel.getUser().getUserId();
						IMediaModel oldModel = getVideoMediaById(userId);
						if (iMediaModel.isVideoOn() && !playerVideoModel.contains(oldModel)) {
							playerVideoModel.add(iMediaModel);
							if (iMediaModel.getUser().getUserId().equals(liveRoom.getTeacherUser().getUserId())) {
								currentPlayingVideoUserId = iMediaModel.getUser().getUserId();
								player.playVideo(iMediaModel.getUser().getUserId());

							}

						} else if (!iMediaModel.isVideoOn() && playerVideoModel.contains(oldModel)) {
							playerVideoModel.remove(oldModel);
							if (userId.equals(currentPlayingVideoUserId)) {
								currentPlayingVideoUserId = null;

							}
						}


					}
				});
		// Second listener on new media. It adds the model only when video is on and no entry
		// exists for that user, so with the handler above the same user never gets two entries.
		liveRoom.getSpeakQueueVM().getObservableOfMediaNew().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<IMediaModel>() {
					@Override
					public void call(IMediaModel iMediaModel) {
						if (iMediaModel.isVideoOn()
								&& getVideoMediaById(iMediaModel.getUser().getUserId()) == null) {
							playerVideoModel.add(iMediaModel);
						}
					}
				});

		// Removes the closed user's entry and clears the current playback id when that user was
		// playing.
		liveRoom.getSpeakQueueVM().getObservableOfMediaClose().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<IMediaModel>() {
					@Override
					public void call(IMediaModel iMediaModel) {
						String userId = iMediaModel.getUser().getUserId();
						IMediaModel oldModel = getVideoMediaById(userId);

						if (playerVideoModel.contains(oldModel)) {
							playerVideoModel.remove(oldModel);
							if (userId.equals(currentPlayingVideoUserId)) {
								currentPlayingVideoUserId = null;

							}
						}
					}
				});
		liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
			@Override
			public void call(Void aVoid) {
			}
		});
		// The end of class triggers the passive exit: the watch-exit record, closing the recorder
		// and fetching end info.
		liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
			@Override
			public void call(Void aVoid) {
				quiteLivePassively();// 下课
			}
		});
		// Room errors after launch only show a toast. The room is not left.
		liveRoom.setOnLiveRoomListener(new OnLiveRoomListener() {
			@Override
			public void onError(LPError lpError) {
				Log.e("error", lpError.getMessage());
				Toast.makeText(LiveBJActivity.this, lpError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

		//监听互动控制
		liveRoom.getSpeakQueueVM().getObservableOfMediaControl().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPErrorPrintSubscriber<IMediaControlModel>() {
					// When the media control says the apply is not agreed, the viewer's camera and
					// microphone are closed and the interaction button comes back.
					@Override
					public void call(IMediaControlModel iMediaControlModel) {
						if (!iMediaControlModel.isApplyAgreed()) {
							//关闭画面
							startOrCloseRecorder(true);
						}
					}
				});


		// Ignores responses meant for other users. Approval hides the interaction button, starts
		// publishing and closes the countdown dialog. Refusal resets isSpeakingAllowed and stops
		// the countdown, with a toast only if the student did not cancel the request themselves.
		liveRoom.getSpeakQueueVM().getObservableOfSpeakResponse().subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPErrorPrintSubscriber<IMediaControlModel>() {

					@Override
					public void call(IMediaControlModel iMediaControlModel) {
						if (!iMediaControlModel.getUser().getUserId().equals(liveRoom.getCurrentUser().getUserId())) {
							return;
						}
						if (iMediaControlModel.isApplyAgreed()) {//同意上麦
							mNomalMemberCtrView.showInteractionLayout(false);
							startOrCloseRecorder(false);
							mDgInteractionCountdown.dismiss();
						} else {//老师拒绝
							if (!isMeCancl) {
								Toast.makeText(LiveBJActivity.this, "老师拒绝了你的互动请求", Toast.LENGTH_SHORT).show();
							}
							isSpeakingAllowed = false;
							cancelRequestInteractView();
						}
					}
				});

		//请求上次的考试
		liveRoom.getSurveyVM().requestPreviousSurvey(liveRoom.getCurrentUser().getNumber())
				.subscribe(new LPErrorPrintSubscriber<IPreviousSurveyModel>() {
					// Restores the latest earlier survey after entering, but only if no live
					// survey has arrived yet, and shows the reminder dot on the test button.
					@Override
					public void call(IPreviousSurveyModel iPreviousSurveyModel) {
						List<ISurveyModel> iSurveyModelList = iPreviousSurveyModel.getPreviousSurvey();
						if (lastQuestion == null) {
							if (iSurveyModelList != null && iSurveyModelList.size() > 0) {
								lastQuestion = new TeachQuestion();
								lastQuestion.iSurveyModel = iSurveyModelList.get(iSurveyModelList.size() - 1);
								setTeachTest();
								mServiceViewTest.setRemindVisibility(View.VISIBLE);
							}
						}
					}
				});

		//接收考试题目
		liveRoom.getSurveyVM().getObservableOfSurveyReceive().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPErrorPrintSubscriber<ISurveyReceiveModel>() {
					// A new survey replaces lastQuestion, so the answered flag starts false. The
					// question dialog opens at once.
					@Override
					public void call(ISurveyReceiveModel iSurveyReceiveModel) {
						//开始考试题目
						lastQuestion = new TeachQuestion();
						lastQuestion.iSurveyModel = iSurveyReceiveModel.getSurvey();
						setTeachTest();
						mLiveTeachingTestAskDialog.showAskView();
					}
				});
		//考试结果
		liveRoom.getSurveyVM().getObservableOfAnswerStatistic().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LPErrorPrintSubscriber<ISurveyStatisticModel>() {
					// Statistics are kept only when their order matches the current question. The
					// result view refreshes only if the student has already answered.
					@Override
					public void call(ISurveyStatisticModel iSurveyStatisticModel) {
						if (lastQuestion == null) {
							return;
						}
						if (iSurveyStatisticModel.getOrder() == lastQuestion.iSurveyModel.getOrder()) {
							lastQuestion.iSurveyStatisticModel = iSurveyStatisticModel;
							if (lastQuestion.isAnswered)
								mLiveTeachingTestAskDialog.refreshResultView(lastQuestion.iSurveyStatisticModel);
						}
					}
				});

		// Lays out the surfaces once after the players exist. initPlayerParams has already made
		// playerLayout a small window.
		checkPlayer();

		// The blurred cover stays in front. The PPT is moved to full screen after 1 s, with the
		// cover brought back on top, and the cover is hidden after 1.5 s.
		vPd.bringToFront();

		mBaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkPPT();
				vPd.bringToFront();
			}

		}, 1000);

		mBaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				vPd.setVisibility(View.GONE);
			}

		}, 1500);


	}

	/**
	 * Converts the current survey for the question dialog. The order becomes the question id and
	 * the option count becomes selected_topic. Exactly one correct option gives question_type 0,
	 * any other count gives 1. Example: 4 options with 2 correct give selected_topic 4 and
	 * question_type 1.
	 */
	private void setTeachTest() {
		LiveQuestionTypeVo liveQuestionTypeVo = new LiveQuestionTypeVo();
		liveQuestionTypeVo.setQ_id("" + lastQuestion.iSurveyModel.getOrder());
		liveQuestionTypeVo.setSelected_topic(lastQuestion.iSurveyModel.getOptionList().size());
		int answerNum = 0;
		for (ISurveyOptionModel iSurveyOptionModel : lastQuestion.iSurveyModel.getOptionList()) {
			if (iSurveyOptionModel.isAnswer()) {
				answerNum++;
			}
		}
		liveQuestionTypeVo.setQuestion_type(answerNum == 1 ? 0 : 1);
		liveQuestionTypeVo.setType(1);
		mLiveTeachingTestAskDialog.setQuestion(liveQuestionTypeVo);
		mServiceViewTest.setVisibility(View.VISIBLE);
	}

	/**
	 * Linear search of playerVideoModel by SDK user id. It returns null when absent, which the
	 * media handlers rely on.
	 */
	private IMediaModel getVideoMediaById(String userId) {
		for (IMediaModel model : playerVideoModel) {
			if (model.getUser().getUserId().equals(userId)) {
				return model;
			}
		}
		return null;
	}

	// 禮物是否顯示
	private void giftSetting() {
		// When the stored setting present_switch is "0", the gift button and the bean counter are
		// hidden. The loop stops at the first such entry.
		List itemVOList = MetaDbManager.getInstance(this).getSetting();
		if (!Util.isNullOrEmpty(itemVOList)) {
			for (Object obj : itemVOList) {
				ItemVO item = (ItemVO) obj;
				if ("present_switch".equalsIgnoreCase(item.getItemName()) && "0".equals(item.getItemValue())) {
					findViewById(R.id.btn_send_gift).setVisibility(View.GONE);
					mTextViewXuedou.setVisibility(View.GONE);
					return;
				}
			}
		}
	}

	/**
	 * An empty url shows the default head image. Otherwise Glide loads it cropped to a circle, and
	 * any exception while starting the load is only printed.
	 */
	private void showHeadIcon(final ImageView icon, String url) {
		if (TextUtils.isEmpty(url)) {
			icon.setImageResource(R.drawable.icon_head_unlogin);
		} else {
			//圆形图片
			try {
				Glide.with(LiveBJActivity.this).load(url).transform(new GlideCircleTransform(LiveBJActivity.this))
						.into(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the input dialog once and reuses it. Barrage sending is enabled for managers or
	 * users whose id status is 1.
	 */
	private void inputMsgDialog() {
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, this);
		}
		inputMsgDialog.setDanmuEnable(MySelfInfo.getInstance().isManager()
				|| (MySelfInfo.getInstance().getIdStatus() == 1));
		inputMsgDialog.show();
	}

	public void inputMsgDialog(String str) {
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, this);
		}
		inputMsgDialog.setDanmuEnable(MySelfInfo.getInstance().isManager()
				|| (MySelfInfo.getInstance().getIdStatus() == 1));
		inputMsgDialog.setContent(str);
		inputMsgDialog.show();
	}

	/**
	 * Finds and wires every view once, builds the chat and member adapters, creates the gift,
	 * error, back and test dialogs, and ends by sizing the bottom buttons and arranging them for
	 * the current orientation. It must run before setLandscapeView and initPlayerParams, which
	 * read these views.
	 */
	private void initView() {
		rlLive = (FrameLayout) findViewById(R.id.rl_live);
		llWebView2 = (RelativeLayout) findViewById(R.id.ll_webview2);
		playerLayout = (FrameLayout) findViewById(R.id.activity_join_code_remote_video);// 顶视频
		recorderLayout = (FrameLayout) findViewById(R.id.activity_join_code_video);// 本地视频
		playerLayout.setOnTouchListener(this);
		llWebView2.setOnClickListener(this);
		vPd = (ImageView) findViewById(R.id.v_pd);

		// The host's head image, blurred, becomes the loading cover. Nothing is shown if the
		// download fails.
		if (!TextUtils.isEmpty(CurLiveInfo.getLiveOnlineVO().getHeadUrl())) {
			ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(CurLiveInfo.getLiveOnlineVO().getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
				@Override
				public void onComplete(Bitmap bitmap, String s) {
					if (null != bitmap) {
						Bitmap blur = FastBlur.blur(bitmap);
						vPd.setImageBitmap(blur);
					}
				}

				@Override
				public void onFail(String s) {

				}
			}, true);

		}


		mLayoutBottomLayouts = findViewById(R.id.layout_bottom_layouts);
		mTextViewLiveLength = (TextView) findViewById(R.id.textview_live_length);
		if (CurLiveInfo.getLiveOnlineVO() != null
				&& CurLiveInfo.getLiveOnlineVO().getLive_length() != null) {
			mTextViewLiveLength.setText("时长：" + CurLiveInfo.getLiveOnlineVO()
					.getLive_length() + "分钟");
		}

		mTextViewLiveTitle = (TextView) findViewById(R.id.tv_title);
		mTextViewLiveWaiting = (TextView) findViewById(R.id.tv_start_time_countdown);
		mHostCtrView = (LinearLayout) findViewById(R.id.host_bottom_layout);
		mNomalMemberCtrView = (MemberBottomView) findViewById(R.id.member_bottom_layout);
		mVideoInteraction = findViewById(R.id.video_interact);
		mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
		mHeartLayout.bringToFront();
		mVideoTime = (TextView) findViewById(R.id.broadcasting_time);
		mHeadIcon = (ImageView) findViewById(R.id.head_icon);
		mHostName = (TextView) findViewById(R.id.room_title);
		tvMembers = (TextView) findViewById(R.id.member_counts);
		btn_look_at_pay = findViewById(R.id.btn_look_at_pay);

		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);


		mMemberListView = (HorizontalListView) findViewById(R.id.listview_numbers);
		mMembersAdapter = new LiveRommMembersAdapter(this);
		// The adapter holds the same list instance as mMembersInRoom, so changing that list and
		// calling notifyDataSetChanged is enough to refresh the strip.
		mMembersAdapter.setData(mMembersInRoom);
		mMemberListView.setAdapter(mMembersAdapter);
		mMemberListView.setOnItemClickListener(mMembersAdapter);
		mVShowView = findViewById(R.id.iv_show_view);
		mVShowView.setOnClickListener(this);
		//音乐播放控制
		mViewMusicController = findViewById(R.id.layout_music_controller);
		findViewById(R.id.textview_music_close).setOnClickListener(this);
		findViewById(R.id.textview_music_open).setOnClickListener(this);
		//主讲人位
		mMemberPositionView = findViewById(R.id.member_position);
		mMemberPositionView.setVisibility(View.GONE);
		layoutExplandButtons = (LiveExplandView) findViewById(R.id.layout_expland_buttons);

		mCustomBarrage = (CustomBarrage) findViewById(R.id.barrage_view);
		mServiceViewTest = (RadioButtonWithTitle) findViewById(R.id.btn_teachingtest_msg);
		mServiceViewTest.setOnClickListener(this);

		BtnExpland = (ImageView) findViewById(R.id.btn_expland_member);
		mNomalMemberCtrView.setVisibility(View.VISIBLE);
		mHostCtrView.setVisibility(View.GONE);
		BtnChat = findViewById(R.id.btn_member_chat);
		BtnMessage = (ServiceView) findViewById(R.id.btn_member_message);
		BtnShare = findViewById(R.id.btn_member_share);
		BtnScreenShot = findViewById(R.id.btn_screen_shot);
		BtnChat.setOnClickListener(this);
		BtnMessage.setOnClickListener(this);
		BtnShare.setOnClickListener(this);
		BtnScreenShot.setOnClickListener(this);
		view_portrait_weight = findViewById(R.id.view_portrait_weight);
		mMemberCtrView = (LinearLayout) findViewById(R.id.member_bottom_linearlayout);
		btn_keephostscreen_landscape = findViewById(R.id.btn_keephostscreen_landscape);
		btn_keephostscreen_portrait = findViewById(R.id.btn_keephostscreen_portrait);
		btn_keephostscreen_landscape.setOnClickListener(this);
		btn_keephostscreen_portrait.setOnClickListener(this);
		mVideoInteraction.setOnClickListener(this);


		List<String> hostIdList = new ArrayList<>();
		hostIdList.add(CurLiveInfo.getHostID());

		// Host names longer than five characters are cut to five plus "...". Example: "ABCDEFG"
		// shows as "ABCDE...".
		String hostName = CurLiveInfo.getHostName();
		if (hostName != null) {
			if (hostName.length() > 5) {
				hostName = hostName.substring(0, 5) + "...";
			}
		}
		mHostName.setText(hostName);
		showHeadIcon(mHeadIcon, CurLiveInfo.getHostAvator());
		mNomalMemberCtrView.showInteractionLayout(false);
		layoutExplandButtons.setVisibility(View.INVISIBLE);

		Btnflash = layoutExplandButtons.findViewById(R.id.imageview_flash);
		BtnSwitch = layoutExplandButtons.findViewById(R.id.imageview_switch_cam);
		BtnBeauty = layoutExplandButtons.findViewById(R.id.imageview_beauty);

		// The beauty button is hidden below API 18, matching the version checks around the beauty
		// filter in startOrCloseRecorder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BtnBeauty.setVisibility(View.GONE);
		}

		tv_msg_unread_count = (TextView) findViewById(R.id.tv_msg_unread_count);
		tv_msg_unread_count.setOnClickListener(this);
		Btnflash.setOnClickListener(this);
		BtnSwitch.setOnClickListener(this);
		BtnBeauty.setOnClickListener(this);
		BtnExpland.setOnClickListener(this);

		mHostLayout = (LinearLayout) findViewById(R.id.head_up_layout);
		mHostLayout.setOnClickListener(this);
		avView = findViewById(R.id.av_video_layer_ui);

		BtnBack = (TextView) findViewById(R.id.btn_back);
		BtnBack.setOnClickListener(this);

		mListViewMsgItems = (ListView) findViewById(R.id.im_msg_listview);
		mArrayListChatEntity = new ArrayList<ChatEntity>();
		mChatMsgListAdapter = new ChatMsgListAdapter(LiveBJActivity.this, mListViewMsgItems, mArrayListChatEntity);
		mListViewMsgItems.setAdapter(mChatMsgListAdapter);

		// Starts at the current member count, which is 0 here since no members are loaded yet.
		tvMembers.setText(mMembersInRoom.size() + "人");
		mFullControllerUi = (View) findViewById(R.id.controll_ui);
		judgeShowInterat();

		// 送礼物
		BtnSendGift = findViewById(R.id.btn_send_gift);
		BtnSendGift.setOnClickListener(this);
		mPresentShowView = (PresentShowView) findViewById(R.id.present_show_view);
		mPresentShowBigView = (PresentShowBigView) findViewById(R.id.present_show_image);
		mLivePresentDialog = new LivePresentDialog(this, this, mListViewMsgItems, mLayoutBottomLayouts);
		mTextViewXuedou = (TextView) findViewById(R.id.textview_xuedou);
		mErrorDialog = new LiveErrorDialog(LiveBJActivity.this);
		mTvReadyCountDown = (TextView) findViewById(R.id.textview_ready_countdown);

		mButtonFollow = (Button) findViewById(R.id.button_follow);
		mButtonFollow.setOnClickListener(this);
		mTvInteracterName = (TextView) findViewById(R.id.textview_interacter_name);


		ivClose = (ImageView) findViewById(R.id.close_member_video);
		mLayoutInteractionClose = findViewById(R.id.layout_interactiion_close);
		mBtCloseInteractionSure = findViewById(R.id.button_close_interaction_sure);
		mBtCloseInteractionCancel = findViewById(R.id.button_close_interaction_cancel);
		mVClose = findViewById(R.id.invite_views);
		mBtCloseInteractionSure.setOnClickListener(this);
		mBtCloseInteractionCancel.setOnClickListener(this);

		initBackDialog();

		btn_look_at_pay.setOnClickListener(this);
		// The pay button appears only for taste viewers. onPaySuccess and timerMemberTasteOver
		// hide it later.
		if (!CurLiveInfo.isTaste()) {
			btn_look_at_pay.setVisibility(View.GONE);
		} else {
			btn_look_at_pay.setVisibility(View.VISIBLE);
		}

		setMemberHudongExplandLayout();

		mLiveTeachingTestAskDialog = new LiveTeachingTestAskBJDialog(this);
		//初始化底部View参数
		initMemberBottomViewLayoutParams();
		// Chooses the button layout from the starting orientation. onConfigurationChanged repeats
		// this on rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLinearBottomBtnOrientation(true);
		} else {
			setLinearBottomBtnOrientation(false);
		}
	}

	/**
	 * Rearranges the bottom controls for landscape when isHengping is true, or portrait when
	 * false. Margins scale with screen width as width*10/360, for example 30 px on a 1080 px wide
	 * screen. In landscape the heart animation's right margin uses BtnChat's measured width, which
	 * is 0 before the first layout pass.
	 */
	private void setLinearBottomBtnOrientation(boolean isHengping) {

		RelativeLayout.LayoutParams linear_bottomLayoutParams=(RelativeLayout.LayoutParams)linear_bottom.getLayoutParams();

		if(isHengping){
			view_portrait_weight.setVisibility(View.GONE);

			mMemberCtrView.setGravity(Gravity.RIGHT);
			mNomalMemberCtrView.setGravity(Gravity.RIGHT);
			mMemberCtrView.setOrientation(LinearLayout.VERTICAL);
			BtnExpland.setImageResource(R.drawable.live_room_expland__left_selector);

			RelativeLayout.LayoutParams memberButtomLayoutParams=(RelativeLayout.LayoutParams)mNomalMemberCtrView.getLayoutParams();
			memberButtomLayoutParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
			memberButtomLayoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
			memberButtomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mNomalMemberCtrView.setLayoutParams(memberButtomLayoutParams);
		}else{
			// Only the portrait branch resets the left margin. In landscape the previous value is
			// kept.
			linear_bottomLayoutParams.leftMargin=0;
			mMemberCtrView.setOrientation(LinearLayout.HORIZONTAL);
			BtnExpland.setImageResource(R.drawable.live_room_expland_selector);
			view_portrait_weight.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams memberButtomLayoutParams=(RelativeLayout.LayoutParams)mNomalMemberCtrView.getLayoutParams();
			memberButtomLayoutParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
			memberButtomLayoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
			memberButtomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mNomalMemberCtrView.setLayoutParams(memberButtomLayoutParams);
		}
		linear_bottomLayoutParams.topMargin=GlobalCache.getInstance().getScreenWidth()*10/360;
		linear_bottomLayoutParams.rightMargin = GlobalCache.getInstance().getScreenWidth() * 10 / 360;
		linear_bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linear_bottom.setLayoutParams(linear_bottomLayoutParams);

		LinearLayout linear_bottom_text_content = (LinearLayout) findViewById(R.id.layout_bottom_text_content);
		RelativeLayout.LayoutParams linear_bottom_text_content_LayoutParams = (RelativeLayout.LayoutParams) linear_bottom_text_content.getLayoutParams();
		linear_bottom_text_content_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (isHengping) {
			//设置底部聊天内容边距
			linear_bottom_text_content_LayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
			linear_bottom_text_content_LayoutParams.width =LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			linear_bottom_text_content_LayoutParams.bottomMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 34
					+ getResources().getDimension(R.dimen.edge_distance_normal) * 2);
			linear_bottom_text_content_LayoutParams.width =LinearLayout.LayoutParams.WRAP_CONTENT;

		}
		linear_bottom_text_content.setGravity(Gravity.BOTTOM);
		linear_bottom_text_content.setLayoutParams(linear_bottom_text_content_LayoutParams);

		setMemberHudongExplandLayout();
		//设置新消息提醒内容
		LinearLayout linear_msg_unread_count = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
		if (isHengping) {
			linear_msg_unread_count.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			linear_msg_unread_count.setOrientation(LinearLayout.VERTICAL);
		}
		//设置点赞动画的边距
		RelativeLayout.LayoutParams mHeartLayoutLayoutParams = (RelativeLayout.LayoutParams) mHeartLayout
				.getLayoutParams();
		// In landscape the hearts move left of the chat button column, while portrait uses no
		// right margin.
		if (isHengping) {
			mHeartLayoutLayoutParams.rightMargin = (int) (BtnChat.getWidth() + getResources().getDimension(R.dimen.global_pager_margin));
		} else {
			mHeartLayoutLayoutParams.rightMargin = 0;
		}
		mHeartLayout.setLayoutParams(mHeartLayoutLayoutParams);

	}

	/**
	 * 初始化底部控制ImageView大小参数
	 */
	private void initMemberBottomViewLayoutParams() {
		// Each bottom button gets a square 34/360 of the screen width with 10/360 margins; on a
		// 1080 px screen that is 102 px with 30 px margins. A single params object is shared by
		// all of them, so a later change to it affects every button.
		LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(34 * GlobalCache.getInstance().getScreenWidth() / 360, 34 * GlobalCache.getInstance().getScreenWidth() / 360);
		paramsTemp.leftMargin = 10 * GlobalCache.getInstance().getScreenWidth() / 360;
		paramsTemp.bottomMargin = 10 * GlobalCache.getInstance().getScreenWidth() / 360;
		BtnExpland.setLayoutParams(paramsTemp);
		BtnChat.setLayoutParams(paramsTemp);
		mVideoInteraction.setLayoutParams(paramsTemp);
		BtnMessage.setLayoutParams(paramsTemp);
		BtnScreenShot.setLayoutParams(paramsTemp);
		BtnShare.setLayoutParams(paramsTemp);
		mServiceViewTest.setLayoutParams(paramsTemp);
		BtnSendGift.setLayoutParams(paramsTemp);
		btn_look_at_pay.setLayoutParams(paramsTemp);
		BtnBeauty.setLayoutParams(paramsTemp);
		Btnflash.setLayoutParams(paramsTemp);
		BtnSwitch.setLayoutParams(paramsTemp);
		btn_keephostscreen_landscape.setLayoutParams(paramsTemp);
		btn_keephostscreen_portrait.setLayoutParams(paramsTemp);
	}

	/**
	 * Applies only when id status is not 1. Landscape lays the arrow row and bottom bar
	 * horizontally, aligned right, with the bottom layouts 34/360 of the full screen height wide.
	 * Portrait stacks them vertically, aligned left, at full width.
	 */
	private void setMemberHudongExplandLayout() {
		if (MySelfInfo.getInstance().getIdStatus() != 1) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				LinearLayout linear_arrow_show_view = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
				linear_arrow_show_view.setOrientation(LinearLayout.HORIZONTAL);
				linear_arrow_show_view.setGravity(Gravity.RIGHT);
				linear_bottom.setOrientation(LinearLayout.HORIZONTAL);
				linear_bottom.setGravity(Gravity.RIGHT);
				LinearLayout.LayoutParams mLayoutBottomLayoutsLayoutParams = (LinearLayout.LayoutParams) mLayoutBottomLayouts
						.getLayoutParams();
				mLayoutBottomLayoutsLayoutParams.width = (int) (GlobalCache.getInstance().getScreenAllHeight()
						* 34.0f / 360.0f);
				mLayoutBottomLayouts.setLayoutParams(mLayoutBottomLayoutsLayoutParams);
			} else {
				LinearLayout linear_arrow_show_view = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
				linear_arrow_show_view.setOrientation(LinearLayout.VERTICAL);
				linear_arrow_show_view.setGravity(Gravity.LEFT);
				linear_bottom.setOrientation(LinearLayout.VERTICAL);
				linear_bottom.setGravity(Gravity.LEFT);
				LinearLayout.LayoutParams mLayoutBottomLayoutsLayoutParams = (LinearLayout.LayoutParams) mLayoutBottomLayouts
						.getLayoutParams();
				mLayoutBottomLayoutsLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				mLayoutBottomLayouts.setLayoutParams(mLayoutBottomLayoutsLayoutParams);
			}
		}
	}

	/**
	 * Builds the leave-room confirmation once. Confirming dismisses it and calls finish, and
	 * cancel just closes it.
	 */
	private void initBackDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要退出精彩直播吗？");
		builder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), null);
		builder.setGravity(Gravity.CENTER);
		builder.setRightisBold(true);
		mBackDialog = builder.create();
	}

	/**
	 * Clearing the launch listener makes a late launch success do nothing. Quitting here releases
	 * the room as soon as the screen starts closing, before onDestroy also tries.
	 */
	@Override
	public void finish() {
		lpLaunchListener = null;
		if (liveRoom != null) {
			liveRoom.quitRoom();
		}
		super.finish();
	}

	/**
	 * is_call_m "0" shows the interaction button and any other value hides it. Nothing changes
	 * when no room info exists. It is re-run after payment results change the flag.
	 */
	private void judgeShowInterat() {
		if (CurLiveInfo.getLiveOnlineVO() != null) {
			if ("0".equalsIgnoreCase(CurLiveInfo.getLiveOnlineVO().getIs_call_m())) {
				mNomalMemberCtrView.showInteractionLayout(true);
			} else {
				mNomalMemberCtrView.showInteractionLayout(false);
			}
		}

	}

	/**
	 * Central click handler for every view that registered this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.controll_ui:
				// Only id status 0 can like. The heart always animates, but the chat message of
				// type 3 is sent at most once per MINFRESHINTERVAL.
				if (MySelfInfo.getInstance().getIdStatus() == 0) {
					mHeartLayout.addFavor();
					if (checkInterval()) {
						sendMsg(3);
					}
				}
				break;
			case R.id.head_up_layout:
				MobclickAgent.onEvent(this, "zhiboshi_laoshitouxiang_click");
				showHostDetail();
				break;
			case R.id.tv_msg_unread_count:
				// Tapping the badge resets the unread count and jumps to the newest message.
				currentNewMsgCount = 0;
				tv_msg_unread_count.setVisibility(View.GONE);
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
				break;
			case R.id.btn_back:
				quiteLiveByPurpose();
				break;
			case R.id.ll_webview2:
				checkPPT();
				break;
			case R.id.iv_show_view:
				// Brings back whichever two surfaces are small after a swipe hid them. The local
				// name pptParams actually holds the recorder's params. If the recorder is full
				// screen, the player and PPT return. If the player is full screen, the recorder
				// and PPT return. Otherwise the PPT is full and the recorder and player return.
				FrameLayout.LayoutParams pptParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
				FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
				if (pptParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
					startShowGLViewAnimation(playerLayout);
					startShowGLViewAnimation(llWebView2);
				} else if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
					startShowGLViewAnimation(recorderLayout);
					startShowGLViewAnimation(llWebView2);
				} else {
					startShowGLViewAnimation(recorderLayout);
					startShowGLViewAnimation(playerLayout);
				}
				mVShowView.setVisibility(View.GONE);
				break;
			case R.id.activity_join_code_remote_video:
				checkPlayer();
				break;
			case R.id.activity_join_code_video:
				checkRecoder();
				break;
			case R.id.button_follow:
				MobclickAgent.onEvent(this, "zhiboshi_guanzhu_click");
				mLiveBusinessHelper.requestFollow(this, CurLiveInfo.getHostID());
				break;
			case R.id.btn_chat:
			case R.id.btn_member_chat:
				if (liveRoom != null) {
					inputMsgDialog();
				}
				break;

			case R.id.btn_message:
			case R.id.btn_member_message:
				MobclickAgent.onEvent(this, "zhiboshi_xiaoxi_click");
				showMessageDialog();
				break;
			case R.id.btn_share:
			case R.id.btn_member_share:
				MobclickAgent.onEvent(this, "fenxiang_click");
				// Util.quickClick drops rapid repeat taps before the share request is sent.
				if (Util.quickClick()) {
					return;
				}
				shareLive();
				break;
			case R.id.btn_expland:
			case R.id.btn_expland_member:
				setMemberHudongExplandLayout();
				// Opening the extra buttons also hides the music controls. The panel toggles
				// between visible and invisible, which keeps its space in the layout.
				if (mViewMusicController != null && mViewMusicController.getVisibility() == View.VISIBLE) {
					mViewMusicController.setVisibility(View.GONE);
				}
				if (layoutExplandButtons.getVisibility() == View.VISIBLE) {
					layoutExplandButtons.setVisibility(View.INVISIBLE);
				} else {
					layoutExplandButtons.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.close_member_video:
				mLayoutInteractionClose.setVisibility(View.VISIBLE);
				break;
			case R.id.button_close_interaction_sure:
				mLayoutInteractionClose.setVisibility(View.GONE);
				// Confirming the close stops publishing and restores the interaction button.
				startOrCloseRecorder(true);
				break;
			case R.id.button_close_interaction_cancel:
				mLayoutInteractionClose.setVisibility(View.GONE);
				break;
			case R.id.imageview_switch_cam:
				if (Util.quickClick()) {
					return;
				}
				recorder.switchCamera();
				layoutExplandButtons.switchCamera();
				break;
			case R.id.imageview_beauty:
				if (layoutExplandButtons.isBeautyOpen()) {
					recorder.closeBeautyFilter();
				} else {
					recorder.openBeautyFilter();
				}
				layoutExplandButtons.switchBeauty();
				break;
			case R.id.imageview_flash:
				if (Util.quickClick()) {
					return;
				}
				// The flash is refused on the front camera. Otherwise the panel state is toggled
				// first and then read to decide whether the recorder turns the light on or off.
				if (layoutExplandButtons.isFrontCamera()) {
					Toast.makeText(LiveBJActivity.this, "当前是前置摄像头，启动闪光灯会影响直播体验！", Toast.LENGTH_SHORT).show();
					break;
				}
				layoutExplandButtons.swithFlash();
				if (!layoutExplandButtons.isFlashClose()) {
					recorder.openFlashLight();
				} else {
					recorder.closeFlashLight();
				}
				break;
			case R.id.btn_keephostscreen_landscape:
			case R.id.btn_keephostscreen_portrait:
				forceSetSameOrientationWithHosts();
				break;
			case R.id.video_interact://互动申请
				if (liveRoom != null) {
					// Only a Student user who is not already speaking can open the request dialog.
					// isMeCancl is reset so a later refusal shows its toast.
					if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student
							&& !isSpeakingAllowed) {

						isMeCancl = false;
						showMemberInteractionReqDialog();
					}

				}
				break;
			case R.id.btn_teachingtest_msg:
				// Shows the question when unanswered. When answered, it shows statistics if they
				// have arrived, or a wait toast if not.
				if (!lastQuestion.isAnswered) {
					mLiveTeachingTestAskDialog.showAskView();
				} else {
					if (lastQuestion != null && lastQuestion.isAnswered) {
						if (lastQuestion.iSurveyStatisticModel != null) {
							mLiveTeachingTestAskDialog.showResultView(lastQuestion.iSurveyStatisticModel);
						} else {
							Toast.makeText(LiveBJActivity.this, "答案还未统计出，请稍后", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.btn_send_gift:
				if (mLivePresentDialog != null) {
					mLivePresentDialog.show();
				}
				break;
			case R.id.btn_look_at_pay:
				MobclickAgent.onEvent(this, "zhiboshi_zhifu_click");
				if (CurLiveInfo.getLiveOnlineVO() == null) {
					return;
				}
				showPayDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches share content for this room (status "1", type "101") and opens the share UI with it.
	 * A success reported by either share callback posts nickname plus keyList entry 2 to chat. The
	 * progress dialog is closed in onFinshed.
	 */
	private void shareLive() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
		liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
		liveOnlineVO.setStatus("1");
		liveOnlineVO.setType("101");
		request.setData(liveOnlineVO);
		HttpUtils_2.httpPost(this, "api/live/get/share/infos", request, new BaseRequestCallback() {
			@Override
			public void onSuccess(int actionId, Object responseObj) {
				if (responseObj != null) {
					LiveShareVO liveShareVO = (LiveShareVO) responseObj;
					getmShareUtil().share(LiveBJActivity.this,
							liveShareVO.getTitle(),
							liveShareVO.getContent(),
							liveShareVO.getImgUrl(),
							liveShareVO.getLinkUrl(),
							new Bu54ShareListener() {
								@Override
								public void onShareSuccess() {
									sendMsg(MySelfInfo.getInstance().getNickName() + LiveBJMsgUtils.keyList.get(2));
								}
							}, iUiListener);
				}
			}

			@Override
			public void onError(int actionId, String message) {
				super.onError(actionId, message);
			}

			@Override
			public void onFinshed(int actionId, Object response) {
				super.onFinshed(actionId, response);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Receives QQ share results forwarded by onActivityResult. A completed share posts the same
	 * chat line as the share listener, and errors or cancels do nothing.
	 */
	IUiListener iUiListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			sendMsg(MySelfInfo.getInstance().getNickName() + LiveBJMsgUtils.keyList.get(2));
		}

		@Override
		public void onError(UiError uiError) {

		}

		@Override
		public void onCancel() {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);

		if (resultCode == 11101 && data != null) {
			TeacherDetail detail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
			if (detail != null) {
				mMembersAdapter.closeDialog();
				inputMsgDialog("@" + detail.getNickname() + " ");
			}
		}
		if (resultCode == 11102) {
			TeacherDetail detail = (TeacherDetail) data.getSerializableExtra("teacherDetail");
			if (detail != null) {
				mMembersAdapter.closeDialog();
				MessageChatDialog messageChatDialog = new MessageChatDialog(this);
				messageChatDialog.show(detail.getUserId() + "", detail.getNickname(), detail.getAvatar_new(), detail.getGender() == null ? "F" : detail.getGender(), 1);
			}
		}
	}

	/**
	 * Every call ends with a newly built message list dialog showing. A dialog that is already
	 * showing is dismissed first.
	 */
	private void showMessageDialog() {
		if (mMessageDialog == null) {
			mMessageDialog = new MessageListDialog(this);
			mMessageDialog.show();
		} else {
			if (mMessageDialog.isShowing()) {
				mMessageDialog.dismiss();
				mMessageDialog = new MessageListDialog(this);
				mMessageDialog.show();
			} else {
				mMessageDialog = new MessageListDialog(this);
				mMessageDialog.show();
			}
		}
	}

	/**
	 * Locks the screen to match the host's image angle and sets the matching rotation: 0
	 * landscape/0, 1 reverse portrait/90, 2 reverse landscape/180, 3 portrait/270. Any other angle
	 * changes nothing.
	 */
	private void forceSetSameOrientationWithHosts() {
		switch (QavsdkControl.getInstance().getHostImageAngle()) {
			case 0:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				QavsdkControl.getInstance().setRotation(0);
				forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 1:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				QavsdkControl.getInstance().setRotation(90);
				forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case 2:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				QavsdkControl.getInstance().setRotation(180);
				forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case 3:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				QavsdkControl.getInstance().setRotation(270);
				forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
		}
	}

	/**
	 * The request dialog is built on first use and reused after. It shows the host avatar and
	 * hides the countdown text. Its button sends the speak apply and closes the dialog. Showing is
	 * skipped when it is already visible.
	 */
	public void showMemberInteractionReqDialog() {

		if (mDgReqInteraction == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
			mDgReqInteraction = builder.create();
			//显示主播头像
			ImageView imageviewHeader = (ImageView) mDgReqInteraction.findViewById(R.id.imageview_header);
			// This dialog shares its layout with the countdown dialog, so the header and countdown
			// views are switched here to the request look.
			imageviewHeader.setVisibility(View.VISIBLE);
			//隐藏倒计时
			TextView tvCountdown = (TextView) mDgReqInteraction.findViewById(R.id.tv_countdown);
			tvCountdown.setVisibility(View.GONE);

			ImageLoader.getInstance(getApplicationContext()).DisplayImage(true, CurLiveInfo.getHostAvator(), imageviewHeader);
			TextView btnRequest = (TextView) mDgReqInteraction.findViewById(R.id.bt_applay);
			btnRequest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestInteraction();
					mDgReqInteraction.dismiss();
				}
			});
			mDgReqInteraction.setCanceledOnTouchOutside(true);
			Window window = mDgReqInteraction.getWindow();
			window.setGravity(Gravity.CENTER);
			//设置动画
			window.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
		}
		if (mDgReqInteraction != null && getBaseContext() != null && !mDgReqInteraction.isShowing()) {
			mDgReqInteraction.show();
		}
	}

	/**
	 * Sends the speak apply to the SDK and starts the 90-second wait dialog. It always returns
	 * true.
	 */
	public boolean requestInteraction() {
		liveRoom.getSpeakQueueVM().requestSpeakApply();
		showMemberInteractionCountdownDialog();
		return true;
	}


	/**
	 * Built once from the same layout as the request dialog, with the avatar hidden, the countdown
	 * shown and the button turned into a white "cancel". It cannot be dismissed by touching
	 * outside.
	 */
	public void showMemberInteractionCountdownDialog() {
		if (mDgInteractionCountdown == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
			mDgInteractionCountdown = builder.create();
			//隐藏主播头像
			ImageView imageviewHeader = (ImageView) mDgInteractionCountdown.findViewById(R.id.imageview_header);
			imageviewHeader.setVisibility(View.GONE);
			tvInteractCountdown = (TextView) mDgInteractionCountdown.findViewById(R.id.tv_countdown);
			tvInteractCountdown.setVisibility(View.VISIBLE);
			TextView btnRequest = (TextView) mDgInteractionCountdown.findViewById(R.id.bt_applay);
			btnRequest.setBackgroundResource(R.drawable.draw_btn_write);
			btnRequest.setText("取消");
			btnRequest.setTextColor(getResources().getColor(R.color.text_color_black));
			btnRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A user cancel marks isMeCancl so the refusal response shows no toast,
					// withdraws the apply, and closes the countdown. The TIMEOUT_INVITE message
					// then runs cancelRequestInteractView again, which finds nothing left to stop.
					if (liveRoom != null) {
						isMeCancl = true;
						liveRoom.getSpeakQueueVM().cancelSpeakApply();
					}
					cancelRequestInteractView();
					Message msg = new Message();
					msg.what = TIMEOUT_INVITE;
					msg.obj = MySelfInfo.getInstance().getId();
					mHandler.sendMessage(msg);
				}
			});
			mDgInteractionCountdown.setCanceledOnTouchOutside(false);
			Window window = mDgInteractionCountdown.getWindow();
			window.setGravity(Gravity.CENTER);
			//设置动画
			window.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
		}
		// Each showing restarts from 90 seconds on a new daemon timer that first ticks after 1 s
		// and then every 1 s. This does not happen while the dialog is already visible.
		if (mDgInteractionCountdown != null && getBaseContext() != null && !mDgInteractionCountdown.isShowing()) {
			mInteractCountdownSecond = 90;
			updateInteractCountdown();
			mInteractCountdownTimer = new Timer(true);
			mInteractTimerTask = new InteractTimerTask();
			mInteractCountdownTimer.schedule(mInteractTimerTask, 1000, 1000);
			mDgInteractionCountdown.show();
		}

	}

	/**
	 * Shows the seconds followed by a smaller "s", for example "90s".
	 */
	private void updateInteractCountdown() {
		if (tvInteractCountdown != null) {
			tvInteractCountdown.setText(new SpannableStringBuilder(mInteractCountdownSecond + "")
					.append(TextUtil.setTextSize("s", 18)));
		}
	}

	/**
	 * 互动申请倒计时
	 */
	private Timer mInteractCountdownTimer;
	/**
	 * Replaced by a new timer each time the countdown dialog opens. It is set to null once
	 * cancelled, whether by cancelRequestInteractView or by the task itself on timeout.
	 */
	private InteractTimerTask mInteractTimerTask;

	/**
	 * Stops the countdown timer and hides the countdown dialog. Both checks make it harmless to
	 * call twice, as the cancel button path does.
	 */
	public void cancelRequestInteractView() {
		if (mInteractCountdownTimer != null) {
			mInteractCountdownTimer.cancel();
			mInteractCountdownTimer = null;
		}
		if (mDgInteractionCountdown != null && mDgInteractionCountdown.isShowing()) {
			mDgInteractionCountdown.dismiss();
		}
	}

	/**
	 * Time in milliseconds of the last like that was allowed to send a message. 0 means none was
	 * sent yet.
	 */
	private long admireTime = 0;

	/**
	 * The first call always passes. Later calls pass only when at least 500 ms have gone by since
	 * the last one that passed. Example: a pass at t=1000 makes t=1300 fail and t=1500 pass, with
	 * t=1500 becoming the new base.
	 */
	private boolean checkInterval() {
		if (0 == admireTime) {
			admireTime = System.currentTimeMillis();
			return true;
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime >= (admireTime + MINFRESHINTERVAL)) {
			admireTime = currentTime;
			return true;
		}
		return false;
	}

	/**
	 * Opens the profile dialog for the host from the current room info. Choosing "@" in it
	 * pre-fills the chat input with the host's name.
	 */
	private void showHostDetail() {
		MemberInfo info = new MemberInfo();
		info.setAvatar(CurLiveInfo.getHostAvator());
		info.setUserName(CurLiveInfo.getHostName());
		info.setUserId(CurLiveInfo.getHostID());
		LiveUserDetailDialog dialog = new LiveUserDetailDialog(LiveBJActivity.this);
		dialog.setListener(new LiveUserDetailDialog.ATTaListener() {
			@Override
			public void atTa(MemberInfo info) {
				inputMsgDialog("@" + info.getUserName() + " ");
			}
		});
		dialog.show(info);
	}

	private boolean bCleanMode = false;

	/**
	 * Works with notifyRefreshListView to batch chat updates. With pending entries it moves
	 * mTmpChatList into the adapter list, refreshes once, and schedules a REFRESH_LISTVIEW check
	 * 500 ms later with the lock held. If entries arrived meanwhile, that check flushes them and
	 * opens another window. If none arrived, it only releases the lock. A burst of messages
	 * therefore refreshes the list at most about every half second.
	 */
	private void doRefreshListView() {
		if (mBoolNeedRefresh) {
			mBoolRefreshLock = true;
			mBoolNeedRefresh = false;
			mArrayListChatEntity.addAll(mTmpChatList);
			mTmpChatList.clear();
			mChatMsgListAdapter.notifyDataSetChanged();
			// Only one pending check task is kept. The older one is cancelled before a new one is
			// scheduled.
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Log.v(TAG, "doRefreshListView->task enter with need:" + mBoolNeedRefresh);
					mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
				}
			};
			mTimer.schedule(mTimerTask, 500);

			// If the viewer is within one row of the bottom, the list follows the newest message
			// and the badge hides. Otherwise the badge counts one per flushed batch and caps its
			// text at "99+". Example: a 100th batch while scrolled up shows "99+条新消息".
			if (mListViewMsgItems.getLastVisiblePosition() >= mListViewMsgItems.getCount() - 2) {
				currentNewMsgCount = 0;
				tv_msg_unread_count.setVisibility(View.GONE);
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
			} else {
				currentNewMsgCount++;
				if (currentNewMsgCount > 99) {
					tv_msg_unread_count.setText("99+条新消息");
				} else {
					tv_msg_unread_count.setText(currentNewMsgCount + "条新消息");
				}
				tv_msg_unread_count.setVisibility(View.VISIBLE);
			}
		} else {
			mBoolRefreshLock = false;
		}
	}

	//付款
	private void showPayDialog() {
		// Only taste viewers can open the pay dialog, and not while the end-of-live dialog is
		// showing. The dialog is built once at full screen size with full dim, and the current
		// member count is written into the room info first.
		if (!CurLiveInfo.isTaste()) {
			return;
		}

		if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
			return;
		}

		if (livePayDialog == null) {
			//设置人数
			CurLiveInfo.getLiveOnlineVO().setPerson_num(mMembersInRoom
					.size() + "");
			livePayDialog = new LivePayDialog(LiveBJActivity.this, CurLiveInfo.getLiveOnlineVO(), 1);
			WindowManager.LayoutParams layoutParams = livePayDialog.getWindow()
					.getAttributes();
			layoutParams.dimAmount = (float) 1.0;
			layoutParams.width = Util.getScreenWidth(LiveBJActivity.this);
			layoutParams.height = Util.getScreenHeights(LiveBJActivity.this);
			livePayDialog.getWindow().setAttributes(layoutParams);
			livePayDialog.setLivePayListener(livePayListener);
			// When the dialog is in look-at-end mode, the back button leaves the room. Otherwise
			// it only closes the dialog.
			livePayDialog.getButtonBack().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (livePayDialog.is_look_at_end()) {
								noDialogQuitRoom();
							} else {
								livePayDialog.dismiss();
							}
						}
					});

		}
		// Opening from the pay button clears look-at-end mode so the viewer can return to the
		// live. The leave confirmation is closed first so the two dialogs do not stack.
		if (!livePayDialog.isShowing() && !isFinishing()) {
			livePayDialog.setIs_look_at_end(false);
			try {
				if (mBackDialog.isShowing()) {
					mBackDialog.dismiss();
				}
				livePayDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back asks for confirmation instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
		quiteLiveByPurpose();
	}

	/**
	 * Leaves the room at once, without the confirmation dialog.
	 */
	public void noDialogQuitRoom() {
		finish();
	}

	/**
	 * Voluntary exit. It only shows the confirmation dialog, and the actual finish happens on its
	 * confirm button.
	 */
	private void quiteLiveByPurpose() {//主动退出
		LogUtil.d("bbf", "quiteLiveByPurpose");
		if (!mBackDialog.isShowing()) {
			mBackDialog.show();
		}
	}

	/**
	 * Called by LiveTimerHelper with elapsed seconds and shown through formatTimeText, for example
	 * 125 as "计时：02:05".
	 */
	@Override
	public void timerRecordScheduleUpdate(long time) {
		String strTime = formatTimeText(time);
		mVideoTime.setText("计时：" + strTime);
	}

	/**
	 * Stops the taste timer once the viewer is no longer in taste mode, for example after paying.
	 */
	@Override
	public void timerMemberTasteScheduleUpdate(long mTasteSecond) {
		Log.d("bbf", "TasteTimerTask taste " + CurLiveInfo.isTaste() + " mTasteSecond:" + mTasteSecond + " duration " + CurLiveInfo.getTasteDuration());
		if (!CurLiveInfo.isTaste()) {
			mLiveTimerHelper.stopMemberTasteTimer();
		}
	}

	/**
	 * Remembers that the taste period ended, so a rotation rebuilds the pay dialog in taste-over
	 * form.
	 */
	private boolean mTasteOver = false;

	/**
	 * When taste time runs out, a viewer who has paid meanwhile just loses the pay button. A
	 * viewer still tasting gets the blocking pay dialog.
	 */
	@Override
	public void timerMemberTasteOver(long totalSeconds) {
		mTasteOver = true;
		if (!CurLiveInfo.isTaste()) {
			mLiveTimerHelper.stopMemberTasteTimer();
			btn_look_at_pay.setVisibility(View.GONE);
		} else {
			showTasteOverDialog();
		}
	}

	/**
	 * Same guards and construction as showPayDialog, but built without the mode argument and shown
	 * in look-at-end mode, so its back button leaves the room. An open message dialog is closed
	 * first. If the dialog was already built by showPayDialog, that instance is reused.
	 */
	private void showTasteOverDialog() {
		if (!CurLiveInfo.isTaste()) {
			return;
		}

		if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
			return;
		}

		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
			mMessageDialog = null;
		}

		if (livePayDialog == null) {
			//设置人数
			CurLiveInfo.getLiveOnlineVO().setPerson_num(mMembersInRoom
					.size() + "");
			livePayDialog = new LivePayDialog(LiveBJActivity.this, CurLiveInfo.getLiveOnlineVO());
			WindowManager.LayoutParams layoutParams = livePayDialog.getWindow()
					.getAttributes();
			layoutParams.dimAmount = (float) 1.0;
			layoutParams.width = Util.getScreenWidth(LiveBJActivity.this);
			layoutParams.height = Util.getScreenHeights(LiveBJActivity.this);
			livePayDialog.getWindow().setAttributes(layoutParams);
			livePayDialog.setLivePayListener(livePayListener);
			livePayDialog.getButtonBack().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (livePayDialog.is_look_at_end()) {
								noDialogQuitRoom();
							} else {
								livePayDialog.dismiss();
							}
						}
					});

		}
		if (!livePayDialog.isShowing() && !isFinishing()) {
			livePayDialog.setIs_look_at_end(true);
			try {
				if (mBackDialog.isShowing()) {
					mBackDialog.dismiss();
				}
				livePayDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds, padding each to two digits. The hour part is
	 * dropped when it is "00". Example: 3725 gives 1 h 2 m 5 s, so "01:02:05", while 125 gives
	 * "02:05". Hours of 100 or more print in full.
	 */
	private String formatTimeText(long timeSecond) {
		long hour = timeSecond / 3600;
		long minTemp = timeSecond % 3600;
		long minute = minTemp / 60;
		long second = minTemp % 60;
		String strHour = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = hour + "";
		}
		String strMin = "";
		if (minute < 10) {
			strMin = "0" + minute;
		} else {
			strMin = minute + "";
		}
		String strSec = "";
		if (second < 10) {
			strSec = "0" + second;
		} else {
			strSec = second + "";
		}

		if (strHour.equals("00")) {
			return strMin + ":" + strSec;
		}
		return strHour + ":" + strMin + ":" + strSec;
	}

	/**
	 * Sends the barrage as a structured message of type 4102 and shows it locally at once, since
	 * nothing here displays the viewer's own barrage when it comes back.
	 */
	@Override
	public void sendBarrage(String str) {
		sendMsg(4102, str, "");
		displayBarrage(MySelfInfo.getInstance().getAvatar(), MySelfInfo.getInstance().getNickName(), str);
	}

	// 送出礼物
	@Override
	public void sendGiftResult(boolean success, LivePresentVO present) {
		// On failure the gift dialog is handed back through doSend.
		if (!success && mLivePresentDialog != null) {// 发送失败要处理dialog
			mLivePresentDialog.doSend();
		}
		if (success) {
			if (present == null) {
				return;
			}

			// 增加学豆数
			String xdString = mTextViewXuedou.getText().toString().trim();
			// Adds the gift's beans to the counter when it shows a number. Both strings must parse
			// as integers, or Integer.parseInt throws NumberFormatException. Example: "120" plus
			// "30" shows "150".
			if (!TextUtils.isEmpty(xdString)) {
				int newAmount = Integer.parseInt(xdString)
						+ Integer.parseInt(present.getLearn_beans());
				mTextViewXuedou.setText("" + newAmount);
			}

			Present p = new Present();
			p.setUserId(MySelfInfo.getInstance().getId());
			p.setUserName(MySelfInfo.getInstance().getNickName());
			p.setAvatar(MySelfInfo.getInstance().getAvatar());
			// Prefers the small gift image, then the medium, then the large. Type "2" gifts use
			// the large image in the big animation view, and all others use the small strip.
			String url = present.getAvatar_min();
			if (TextUtils.isEmpty(url)) {
				url = present.getAvatar_mid();
			}
			if (TextUtils.isEmpty(url)) {
				url = present.getAvatar_max();
			}
			p.setPresentId(present.getP_id());
			p.setPresentName("送了一个" + present.getP_name());
			p.setPresentImag(url);
			if ("2".equalsIgnoreCase(present.getType())) {
				p.setPresentImag(present.getAvatar_max());
				mPresentShowBigView.addPresent(p);
			} else {
				mPresentShowView.addPresent(p);
			}
			// Announces the gift to the room as nickname plus keyList entry 1 plus the gift name.
			String msg = MySelfInfo.getInstance().getNickName()
					+ LiveBJMsgUtils.keyList.get(1) + present.getP_name();
			sendMsg(msg);
			// The trailing space gives the ImageSpan a one-character range to replace with the
			// gift icon. Example: "送了一个Rose " has length 10, so the span covers [9,10).
			SpannableString spanString = new SpannableString(
					"送了一个" + present.getP_name() + " ");
			ImageSpan imgSpan = new ImageSpan(this, Uri.parse(present
					.getAvatar_min()));
			spanString.setSpan(imgSpan, spanString.length() - 1,
					spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			refreshTextListView(MySelfInfo.getInstance().getNickName(), spanString, 4,
					present.getUser_id());
		}
	}

	@Override
	public void reciveGift(String id, String giftId) {
		// Handles a gift sent by someone in the room. Both ids must be non-empty. Beans are added
		// whenever the gift is known locally, but the animation and chat line appear only when the
		// sender is found among the members. findMemberById never returns the host, so host gifts
		// add beans without display.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(giftId)) {
			return;
		}
		MemberInfo uInfo = findMemberById(id);
		// 增加余额
		LivePresentVO present = MetaDbManager.getInstance(this).getPresent(
				giftId);
		if (present != null) {
			String xdString = mTextViewXuedou.getText().toString().trim();
			if (!TextUtils.isEmpty(xdString)) {
				int newAmount = Integer.parseInt(xdString)
						+ Integer.parseInt(present.getLearn_beans());
				mTextViewXuedou.setText("" + newAmount);
			}
		}
		if (uInfo != null && present != null) {

			Present p = new Present();
			p.setUserId(uInfo.getUserId());
			p.setUserName(uInfo.getUserName());
			p.setAvatar(uInfo.getAvatar());
			p.setPresentId(present.getP_id());
			p.setPresentName("送了一个" + present.getP_name());
			String url = present.getAvatar_min();
			if (TextUtils.isEmpty(url)) {
				url = present.getAvatar_mid();
			}
			if (TextUtils.isEmpty(url)) {
				url = present.getAvatar_max();
			}
			p.setPresentImag(url);
			if ("2".equalsIgnoreCase(present.getType())) {
				p.setPresentImag(present.getAvatar_max());
				mPresentShowBigView.addPresent(p);
			} else {
				mPresentShowView.addPresent(p);
			}

			SpannableString spanString = new SpannableString("送了一个"
					+ present.getP_name() + " ");
			ImageSpan imgSpan = new ImageSpan(this, Uri.parse(present
					.getAvatar_min()));
			spanString.setSpan(imgSpan, spanString.length() - 1,
					spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			refreshTextListView(uInfo.getUserName(), spanString, 4,
					uInfo.getUserId());
		}
	}

	/**
	 * Forwards the viewer's bean balance to the gift dialog, if it exists.
	 */
	@Override
	public void getXuedouAmountResult(String amount) {
		if (mLivePresentDialog != null) {
			mLivePresentDialog.refreshXuedouAmount(amount);
		}
	}

	/**
	 * Shows one barrage line with the given avatar, name and text.
	 */
	public void displayBarrage(String url, String name, String msg) {
		mCustomBarrage.customShow(url, name, msg);
	}

	/**
	 * Case-insensitive search of the combined real and virtual members. It returns null for empty
	 * ids, for the host id, and when no member matches.
	 */
	private MemberInfo findMemberById(String id) {
		if (TextUtils.isEmpty(id) || id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
			return null;
		}
		for (MemberInfo memberInfo : mMembersInRoom) {
			if (id.equalsIgnoreCase(memberInfo.getUserId())) {
				return memberInfo;
			}
		}
		return null;
	}

	// 收到弹幕信息
	@Override
	public void reciveBarrag(String userId, String msg) {

		// The host's barrage uses the host info from the room. Other senders must be found in the
		// member list, or the barrage is dropped.
		if (CurLiveInfo.getHostID().equalsIgnoreCase(userId)) {
			displayBarrage(CurLiveInfo.getHostAvator(),
					CurLiveInfo.getHostName(), msg);
		} else {
			MemberInfo info = findMemberById(userId);
			if (info != null) {
				displayBarrage(info.getAvatar(), info.getUserName(), msg);
			}
		}
	}

	/**
	 * On success, appends the new virtual members to both lists and posts keyList entry 3 to chat,
	 * which makes every client reload its virtual members (see the chat handler in onInitSuccess).
	 * The count label updates either way.
	 */
	@Override
	public void addVirtualMembers(boolean success, ArrayList<MemberInfo> memberList, int successCount) {
		LogUtil.d("bbf", "addVirtualMembers size:" + (memberList == null ? "null" : memberList.size()));
		if (success) {
			mFakeMembersInRoom.addAll(memberList);
			mMembersInRoom.addAll(memberList);
			mMembersAdapter.notifyDataSetChanged();
			sendMsg(LiveBJMsgUtils.keyList.get(3));
		}
		tvMembers.setText(mMembersInRoom.size() + "人");
	}

	/**
	 * On success, swaps out the previous virtual members for the new ones, leaving real members in
	 * place. Example: [C,X,Y] with fakes [X,Y] and new [Z] becomes [C,Z]. The count label is
	 * updated through runOnUiThread.
	 */
	@Override
	public void getVirtualMembers(boolean success, ArrayList<MemberInfo> memberList) {
		LogUtil.d("bbf", "getVirtualMembers size:" + (memberList == null ? "null" : memberList.size()));
		if (success) {
			mMembersInRoom.removeAll(mFakeMembersInRoom);
			mFakeMembersInRoom.clear();
			mMembersInRoom.addAll(memberList);
			mFakeMembersInRoom.addAll(memberList);
			mMembersAdapter.notifyDataSetChanged();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvMembers.setText(mMembersInRoom.size() + "人");
			}
		});
	}

	/**
	 * A successful follow hides the follow button.
	 */
	@Override
	public void followTeacher(boolean success) {
		if (success) {
			mButtonFollow.setVisibility(View.GONE);
		}
	}

	/**
	 * is_follow "2" hides the follow button, and any other value shows it. This runs again on each
	 * onResume.
	 */
	@Override
	public void userInfo(TeacherProfileVO vo) {
		if (vo != null) {
			if ("2".equals(vo.getIs_follow())) {
				mButtonFollow.setVisibility(View.GONE);
			} else {
				mButtonFollow.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void closeLiveWebView() {
	}

	@Override
	public void setGLViewVisibility(boolean openGlView) {
	}

	/**
	 * Adds a line to the chat list as type 4, the same type used for gift lines.
	 */
	@Override
	public void addText(String name, String text, String userId) {
		refreshTextListView(name, text, 4, userId);
	}

	/**
	 * EventBus handler run on the main thread. State 4 posts a chat line of nickname plus keyList
	 * entry 0 plus the target's name, using "老师" when the target is the host. State 7 pads the
	 * unread-badge row by how far its bottom lies below the given screen y. Example: a row at y
	 * 1500 with height 60 and location 1400 gets 160 px of bottom padding, while 0 clears it.
	 * State 5 hides the unread badge.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage event) {
		if (event.getState() == 4) {
			Object o = event.getO();
			String id = "";
			String nickName = "";
			if (o instanceof TeacherProfileVO) {
				TeacherProfileVO teacher = (TeacherProfileVO) event.getO();
				id = teacher.getUser_id();
				nickName = teacher.getNickname();
			} else if (o instanceof TeacherDetail) {
				TeacherDetail teacher = (TeacherDetail) event.getO();
				id = teacher.getUserId() + "";
				nickName = teacher.getNickname();
			} else if (o instanceof String) {
				id = (String) o;
				nickName = "老师";
			}
			if (!TextUtils.isEmpty(id) && id.equals(CurLiveInfo.getHostID())) {
				sendMsg(MySelfInfo.getInstance().getNickName()
						+ LiveBJMsgUtils.keyList.get(0) + "老师");
			} else {
				sendMsg(MySelfInfo.getInstance().getNickName()
						+ LiveBJMsgUtils.keyList.get(0) + nickName);
			}
		} else if (event.getState() == 7) {
			int location = (Integer) event.getO();
			if (location == oldLocaion) {

				return;
			}
			oldLocaion = location;
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
			int paddingHeight = 0;
			if (location != 0) {
				int[] position = new int[2];
				linearLayout.getLocationOnScreen(position);
				paddingHeight = (position[1] + linearLayout.getMeasuredHeight() - location);
			}
			linearLayout.setPadding(0, 0, 0, paddingHeight < 0 ? 0 : paddingHeight);
		} else if (event.getState() == 5) {
			if (tv_msg_unread_count.getVisibility() == View.VISIBLE) {
				currentNewMsgCount = 0;
				tv_msg_unread_count.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Feeds touches from the small surfaces into the gesture detector, whose onScroll handles the
	 * hide swipe.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Wraps a message as a ChatEntity and queues it through the batching path. The list is hidden
	 * while the gift dialog is showing so the two do not overlap.
	 */
	public void refreshTextListView(String name, CharSequence msg, int msgType, String sendId) {
		ChatEntity entity = new ChatEntity();
		entity.setSenderName(name);
		entity.setContext(msg);
		entity.setType(msgType);
		entity.setSendId(sendId);
		notifyRefreshListView(entity);

		if (mLivePresentDialog != null && mLivePresentDialog.isShow) {
			mListViewMsgItems.setVisibility(View.INVISIBLE);
		} else {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
		Log.d("fbb", "refreshTextListView height " + mListViewMsgItems.getHeight());
	}

	/**
	 * Hides the recorder surface and closes the gap it leaves. If the recorder was full screen,
	 * checkPlayer promotes the player, and when the player was in the upper slot the PPT moves up
	 * by one window height. If the recorder was the upper small window, whichever surface sits
	 * below it moves up by glHeight. In the lower slot, the recorder is only hidden.
	 */
	private void closeRecorder() {

		FrameLayout.LayoutParams pptParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();

		if (pptParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			recorderLayout.setVisibility(View.GONE);
			if (videoParams.topMargin == AVUIControl.topM || videoParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				checkPlayer();
				webParams.topMargin -= AVUIControl.glHeight;
				llWebView2.setLayoutParams(webParams);
				return;
			} else {
				checkPlayer();
				return;
			}

		}

		if (pptParams.topMargin == AVUIControl.topM || pptParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
			recorderLayout.setVisibility(View.GONE);
			if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				webParams.topMargin -= AVUIControl.glHeight;
				llWebView2.setLayoutParams(webParams);
			} else {
				videoParams.topMargin -= AVUIControl.glHeight;
				playerLayout.setLayoutParams(videoParams);
			}
		} else {
			recorderLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * close true stops speaking: it hides the extra buttons, re-lays out the surfaces, detaches
	 * video and audio, stops publishing, turns beauty off on API 18+ and shows the interaction
	 * button again. close false starts speaking: it shows the recorder as the lower small window,
	 * publishes, attaches video and audio, and turns beauty on. Detach happens before
	 * stopPublishing, and publish before attach.
	 */
	private void startOrCloseRecorder(boolean close) {
		if (close) {
			BtnExpland.setVisibility(View.GONE);
			isSpeakingAllowed = false;
			closeRecorder();
			mMemberPositionView.setVisibility(View.GONE);
			if (recorder.isVideoAttached()) {
				recorder.detachVideo();
			}
			if (recorder.isAudioAttached()) {
				recorder.detachAudio();
			}
			if (recorder.isPublishing()) {
				recorder.stopPublishing();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				recorder.closeBeautyFilter();
			}
			mNomalMemberCtrView.showInteractionLayout(true);
		} else {
			BtnExpland.setVisibility(View.VISIBLE);
			isSpeakingAllowed = true;
			recorderLayout.setVisibility(View.VISIBLE);
			setRecoderViewParams(false, false);
			if (!recorder.isPublishing()) {
				recorder.publish();
			}

			if (!recorder.isVideoAttached()) {
				recorder.attachVideo();
			}
			if (!recorder.isAudioAttached()) {
				recorder.attachAudio();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				recorder.openBeautyFilter();
			}
			// If a swipe hid the small windows, they are brought back so the new camera window is
			// visible.
			if (mVShowView.getVisibility() == View.VISIBLE) {
				mVShowView.performClick();
			}

		}
	}

	/**
	 * With the player full screen, a tap offers a picker when more than one user has video, and
	 * choosing an entry plays that user. Otherwise the player is promoted: a full-screen PPT or
	 * recorder moves into the small slot the player occupied, upper or lower, chosen by the
	 * player's top margin.
	 */
	private void checkPlayer() {
		RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			final List<String> items = new ArrayList<>();

			for (IMediaModel iMediaModel : playerVideoModel) {
				items.add(iMediaModel.getUser().getName());
			}

			if (items.size() > 1) {
				String[] itemsArr = items.toArray(new String[items.size()]);
				new AlertDialog.Builder(this).setTitle("播放列表").setItems(itemsArr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > items.size()) {
							return;
						}
						if (which == items.size()) {
							if (!TextUtils.isEmpty(currentPlayingVideoUserId)) {
								player.playAVClose(currentPlayingVideoUserId);
								if (getVideoMediaById(currentPlayingVideoUserId).isAudioOn()) {
									player.playAudio(currentPlayingVideoUserId);
								}


								currentPlayingVideoUserId = null;

							}
							return;
						} else {
							if (which < playerVideoModel.size()) {
								currentPlayingVideoUserId = playerVideoModel.get(which).getUser().getUserId();
								player.playVideo(playerVideoModel.get(which).getUser().getUserId());
							}
						}
					}
				}).show();
			}
		} else if (webParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {

			if (videoParams.topMargin == AVUIControl.topM || videoParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setPPTParams(false, true);
			} else {
				setPPTParams(false, false);
			}
			setPlayerViewParams(true, false);
		} else {
			// In the portrait checks the upper slot's margin includes the title bar height, so
			// both forms are compared.
			if (videoParams.topMargin == AVUIControl.topM || videoParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setRecoderViewParams(false, true);
			} else {
				setRecoderViewParams(false, false);
			}
			setPlayerViewParams(true, false);
		}
	}


	/**
	 * Promotes the recorder when it is a small window and does nothing when it is already full
	 * screen. The full-screen surface, player or PPT, takes the recorder's old slot.
	 */
	private void checkRecoder() {
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		FrameLayout.LayoutParams pptParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();

		if (pptParams.width != AVUIControl.glWidth) {
			return;
		}
		if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (pptParams.topMargin == AVUIControl.topM || pptParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setPlayerViewParams(false, true);
			} else {
				setPlayerViewParams(false, false);
			}
			setRecoderViewParams(true, false);
		} else {

			if (pptParams.topMargin == AVUIControl.topM || pptParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setPPTParams(false, true);
			} else {
				setPPTParams(false, false);
			}
			setRecoderViewParams(true, false);
		}
	}


	/**
	 * Promotes the PPT when it is a small window. The full-screen surface, player or recorder,
	 * takes its old slot.
	 */
	private void checkPPT() {
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		RelativeLayout.LayoutParams pptParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();
		if (pptParams.width != AVUIControl.glWidth) {//只处理PPT处于小窗的情况
			return;
		}
		if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (pptParams.topMargin == AVUIControl.topM || pptParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setPlayerViewParams(false, true);
			} else {
				setPlayerViewParams(false, false);
			}
			setPPTParams(true, false);
		} else {
			if (pptParams.topMargin == AVUIControl.topM || pptParams.topMargin == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
				setRecoderViewParams(false, true);
			} else {
				setRecoderViewParams(false, false);
			}
			setPPTParams(true, false);
		}
	}

	/**
	 * isSmall true makes the PPT full screen and gives the swipe listener to the other two
	 * surfaces. isSmall false puts it in a small window at leftM, placed in the upper slot when
	 * isAbove is true or one glHeight lower otherwise, adding the title bar height in portrait.
	 * Example: topM 20, glHeight 200 and a title bar of 50 give a portrait lower slot at 270.
	 */
	private void setPPTParams(boolean isSmall, boolean isAbove) {
		RelativeLayout.LayoutParams pptParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();
		if (isSmall) {
			playerLayout.setOnTouchListener(LiveBJActivity.this);
			recorderLayout.setOnTouchListener(LiveBJActivity.this);
			llWebView2.setOnTouchListener(null);
			pptParams.topMargin = 0;
			pptParams.leftMargin = 0;
			pptParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			pptParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			rlLive.bringToFront();
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isAbove) {
					pptParams.topMargin = AVUIControl.topM;
				} else {
					pptParams.topMargin = AVUIControl.topM + AVUIControl.glHeight;
				}
			} else {
				if (isAbove) {
					pptParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
				} else {
					pptParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
				}
			}
			pptParams.leftMargin = AVUIControl.leftM;
			pptParams.width = AVUIControl.glWidth;
			pptParams.height = AVUIControl.glHeight;
			llWebView2.bringToFront();
		}
		llWebView2.setLayoutParams(pptParams);
	}


	/**
	 * isSmall true makes the recorder full screen, pushes the player to the front if it is the
	 * first child of rlLive, and hides the member-position view. isSmall false sizes it as a small
	 * window in the slot chosen by isAbove and orientation, moves the mVClose overlay to the same
	 * place, and shows the member-position view.
	 */
	private void setRecoderViewParams(boolean isSmall, boolean isAbove) {
		FrameLayout.LayoutParams recoderParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
		if (isSmall) {
			playerLayout.setOnTouchListener(LiveBJActivity.this);
			recorderLayout.setOnTouchListener(null);
			llWebView2.setOnTouchListener(LiveBJActivity.this);
			recoderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			recoderParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			recoderParams.leftMargin = 0;
			recoderParams.topMargin = 0;
			recorderLayout.setLayoutParams(recoderParams);
			View view = rlLive.getChildAt(0);
			if (view.getId() == R.id.activity_join_code_remote_video) {
				view.bringToFront();
			}
			mMemberPositionView.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams vCloseParams = (RelativeLayout.LayoutParams) mVClose.getLayoutParams();
			vCloseParams.width = AVUIControl.glWidth;
			vCloseParams.leftMargin = AVUIControl.leftM;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isAbove) {
					recoderParams.topMargin = AVUIControl.topM;
					vCloseParams.topMargin = AVUIControl.topM;
				} else {
					recoderParams.topMargin = AVUIControl.topM + AVUIControl.glHeight;
					vCloseParams.topMargin = AVUIControl.topM + AVUIControl.glHeight;
				}
			} else {
				if (isAbove) {
					recoderParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
					vCloseParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
				} else {
					recoderParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
					vCloseParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
				}

			}
			recoderParams.width = AVUIControl.glWidth;
			recoderParams.height = AVUIControl.glHeight;
			recoderParams.leftMargin = AVUIControl.leftM;
			mVClose.setLayoutParams(vCloseParams);
			mMemberPositionView.setVisibility(View.VISIBLE);
			recorderLayout.setLayoutParams(recoderParams);
		}
	}

	/**
	 * isSmall true makes the player full screen and pushes the recorder to the front if it is the
	 * first child of rlLive. isSmall false sizes it as a small window in the slot chosen by
	 * isAbove and orientation, following the same margin rules as the PPT and recorder.
	 */
	private void setPlayerViewParams(boolean isSmall, boolean isAbove) {
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		if (isSmall) {
			playerLayout.setOnTouchListener(null);
			recorderLayout.setOnTouchListener(LiveBJActivity.this);
			llWebView2.setOnTouchListener(LiveBJActivity.this);
			videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoParams.leftMargin = 0;
			videoParams.topMargin = 0;
			playerLayout.setLayoutParams(videoParams);
			View view = rlLive.getChildAt(0);
			if (view.getId() == R.id.activity_join_code_video) {
				view.bringToFront();
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isAbove) {
					videoParams.topMargin = AVUIControl.topM;
				} else {
					videoParams.topMargin = AVUIControl.topM + AVUIControl.glHeight;
				}
			} else {
				if (isAbove) {
					videoParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
				} else {
					videoParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM + AVUIControl.glHeight;
				}

			}
			videoParams.width = AVUIControl.glWidth;
			videoParams.height = AVUIControl.glHeight;
			videoParams.leftMargin = AVUIControl.leftM;
			playerLayout.setLayoutParams(videoParams);
		}
	}

	/**
	 * Always buffers the entry and marks work pending. It flushes at once only when no refresh
	 * window is open, and otherwise the pending check in doRefreshListView picks it up.
	 */
	private void notifyRefreshListView(ChatEntity entity) {
		mBoolNeedRefresh = true;
		mTmpChatList.add(entity);
		if (mBoolRefreshLock) {
			return;
		}

		doRefreshListView();
	}


	/**
	 * Sends a structured message with no text and no target user.
	 */
	private void sendMsg(int msgType) {
		sendMsg(msgType, "", "");
	}


	/**
	 * Sends a structured message naming a target user.
	 */
	private void sendMsg(int msgType, @NonNull String requestUser) {
		sendMsg(msgType, "", requestUser);
	}

	/**
	 * Plain text chat goes out only when isForbidChat is false, and otherwise shows a toast.
	 * liveRoom must already exist.
	 */
	@Override
	public void sendMsg(@NonNull String msg) {
		if (!isForbidChat) {
			liveRoom.getChatVM().sendMessage(msg);
		} else {
			Toast.makeText(LiveBJActivity.this, "您已经被禁言", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends text as a structured message of type -1 addressed to a user.
	 */
	private void sendMsg(@NonNull String msg, @NonNull String requestUser) {
		sendMsg(-1, msg, requestUser);
	}

	/**
	 * Encodes the type, text and target with LiveBJMsgUtils.msgToJson and sends it with an empty
	 * first argument. This path does not check isForbidChat.
	 */
	public void sendMsg(int msgType, @NonNull String barrageContent, @NonNull String requestUser) {
		liveRoom.getChatVM().sendMessage("", LiveBJMsgUtils.msgToJson(msgType, barrageContent, requestUser));
	}

	/**
	 * Places the player as the upper small window at leftM. Portrait adds the title bar height to
	 * the top margin.
	 */
	private void initPlayerParams() {
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		videoParams.width = AVUIControl.glWidth;
		videoParams.height = AVUIControl.glHeight;
		videoParams.leftMargin = AVUIControl.leftM;
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoParams.topMargin = AVUIControl.topM;
		} else {
			videoParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
		}
		playerLayout.setLayoutParams(videoParams);
	}

	/**
	 * Reconciles the small windows with the current orientation. Landscape removes the title bar
	 * height from a small window's top margin, and portrait adds it. Example: with topM 20 and
	 * title bar 50, a window at top 70 moves to 20. The checks read getTop, the laid-out position,
	 * so they only move views that have been laid out at the old margin. Landscape also hides the
	 * chenjin views and sets full-screen and no-limits window flags, while portrait undoes both.
	 */
	private void setLandscapeView() {
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();
			if (webParams.width == AVUIControl.glWidth) {
				if (llWebView2.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
					webParams.topMargin = AVUIControl.topM;
					llWebView2.setLayoutParams(webParams);
				}
				if (llWebView2.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
					webParams.topMargin = AVUIControl.glHeight + AVUIControl.topM;
					llWebView2.setLayoutParams(webParams);
				}
				llWebView2.setLayoutParams(webParams);
			}

			if (playerLayout != null) {
				FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
				if (videoParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
					if (playerLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
						videoParams.topMargin = AVUIControl.topM;
						playerLayout.setLayoutParams(videoParams);
					}
					if (playerLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
						videoParams.topMargin = AVUIControl.glHeight + AVUIControl.topM;
						playerLayout.setLayoutParams(videoParams);
					}
				}
			}

			if (recorderLayout != null && recorderLayout.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams recorderParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
				RelativeLayout.LayoutParams vCloseParnms = (RelativeLayout.LayoutParams) mVClose.getLayoutParams();
				vCloseParnms.width = AVUIControl.glWidth;
				vCloseParnms.leftMargin = AVUIControl.leftM;
				if (recorderParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
					if (recorderLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.topM) {
						recorderParams.topMargin = AVUIControl.topM;
						recorderLayout.setLayoutParams(recorderParams);
						vCloseParnms.topMargin = AVUIControl.topM;
						mVClose.setLayoutParams(vCloseParnms);
					}

					if (recorderLayout.getTop() == AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM) {
						recorderParams.topMargin = AVUIControl.glHeight + AVUIControl.topM;
						recorderLayout.setLayoutParams(recorderParams);
						vCloseParnms.topMargin = AVUIControl.glHeight + AVUIControl.topM;
						mVClose.setLayoutParams(vCloseParnms);
					}
				}

			}


			RelativeLayout.LayoutParams showViewParams = (RelativeLayout.LayoutParams) mVShowView.getLayoutParams();
			showViewParams.topMargin = AVUIControl.topM;
			mVShowView.setLayoutParams(showViewParams);

			ViewGroup.LayoutParams params = mCustomBarrage.getLayoutParams();
			params.width = Util.getScreenWidth(this);
			mCustomBarrage.setLayoutParams(params);
			findViewById(R.id.chenjin).setVisibility(View.GONE);
			findViewById(R.id.chenjin2).setVisibility(View.GONE);

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) llWebView2.getLayoutParams();
			if (webParams.width == AVUIControl.glWidth) {
				if (llWebView2.getTop() == AVUIControl.topM) {
					webParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
					llWebView2.setLayoutParams(webParams);
				}

				if (llWebView2.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
					webParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
					llWebView2.setLayoutParams(webParams);
				}
				llWebView2.setLayoutParams(webParams);
			}


			if (playerLayout != null) {
				FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
				if (videoParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
					if (playerLayout.getTop() == AVUIControl.topM) {
						videoParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
						playerLayout.setLayoutParams(videoParams);
					}
					if (playerLayout.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
						videoParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
						playerLayout.setLayoutParams(videoParams);
					}
				}
			}

			if (recorderLayout != null && recorderLayout.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams recorderParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
				RelativeLayout.LayoutParams vCloseParnms = (RelativeLayout.LayoutParams) mVClose.getLayoutParams();
				vCloseParnms.width = AVUIControl.glWidth;
				vCloseParnms.leftMargin = AVUIControl.leftM;
				if (recorderParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
					if (recorderLayout.getTop() == AVUIControl.topM) {
						recorderParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
						recorderLayout.setLayoutParams(recorderParams);
						vCloseParnms.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
						mVClose.setLayoutParams(vCloseParnms);
					}
					if (recorderLayout.getTop() == AVUIControl.glHeight + AVUIControl.topM) {
						recorderParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
						recorderLayout.setLayoutParams(recorderParams);
						vCloseParnms.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.glHeight + AVUIControl.topM;
						mVClose.setLayoutParams(vCloseParnms);
					}
				}

			}

			RelativeLayout.LayoutParams showViewParams = (RelativeLayout.LayoutParams) mVShowView.getLayoutParams();
			showViewParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
			mVShowView.setLayoutParams(showViewParams);

			ViewGroup.LayoutParams params = mCustomBarrage.getLayoutParams();
			params.width = Util.getScreenWidth(this);
			mCustomBarrage.setLayoutParams(params);
			findViewById(R.id.chenjin).setVisibility(View.VISIBLE);
			findViewById(R.id.chenjin2).setVisibility(View.VISIBLE);

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Announces the new orientation on EventBus (1 for landscape, 2 for portrait), re-lays out
	 * views and controls, and redraws the member strip. A showing pay dialog is dropped and
	 * rebuilt at the new screen size, in taste-over form if the taste already ended.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 检测屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			EventBus.getDefault().post(new EventMessage(1, null));
			setLandscapeView();
			setLinearBottomBtnOrientation(true);
		} else {
			EventBus.getDefault().post(new EventMessage(2, null));
			setLandscapeView();
			setLinearBottomBtnOrientation(false);
		}
		mMembersAdapter.notifyDataSetChanged();
		if (livePayDialog != null && livePayDialog.isShowing()) {
			livePayDialog.dismiss();
			livePayDialog = null;
			if (mTasteOver) {
				showTasteOverDialog();
			} else {
				showPayDialog();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Refreshes the host's follow state. If onPause detached video while publishing, it is
	 * reattached here. A new bright wake lock is taken each time and released in onPause.
	 */
	@Override
	protected void onResume() {
		orientationEventListener.enable();
		if (mLiveBusinessHelper != null) {
			mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
		}
		super.onResume();
		if (recorder != null && recorder.isPublishing() && restoreStatusIsVideoPublishing) {
			recorder.attachVideo();
			restoreStatusIsVideoPublishing = false;
		}
		//电源锁，让屏幕保持常亮
		pManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		mWakeLock.acquire();
	}

	/**
	 * While publishing with video attached, video is detached so the camera is freed in the
	 * background, and restoreStatusIsVideoPublishing tells onResume to reattach it.
	 */
	@Override
	protected void onPause() {
		orientationEventListener.disable();
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		try {
			if (recorder != null && recorder.isPublishing() && recorder.isVideoAttached()) {

				restoreStatusIsVideoPublishing = true;
				recorder.detachVideo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the chat refresh loop and its timer, the live timers and the unread-count listener. It
	 * quits the room again inside a try block, since finish may have already quit.
	 */
	@Override
	protected void onDestroy() {

		mHandler.removeMessages(REFRESH_LISTVIEW);
		mTimer.cancel();
		mLiveTimerHelper.onDestory();
		PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
		try {
			if (liveRoom != null) {
				liveRoom.quitRoom();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Stores the static room and user state so recoverData can rebuild CurLiveInfo and MySelfInfo
	 * if the process is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.e("bbf", "onSaveInstanceState " + getClass().getSimpleName());
		outState.putSerializable("LiveShareVO", CurLiveInfo.getLiveShareVO());// 分享内容
		outState.putSerializable("LiveOnlineVO", CurLiveInfo.getLiveOnlineVO());
		outState.putSerializable("MySelfInfo", MySelfInfo.getInstance());// 用户信息
		outState.putBoolean("isTaste", CurLiveInfo.isTaste());
		outState.putBoolean("isInLive", CurLiveInfo.isInLive());
		outState.putBoolean("isReJoin", CurLiveInfo.isReJoin());
		outState.putLong("tasteDuration", CurLiveInfo.getTasteDuration());
		outState.putLong("myTasteDuration", CurLiveInfo.getMyTasteDuration());
		outState.putString("title", CurLiveInfo.getTitle());
		outState.putLong("roomNum", CurLiveInfo.getRoomNum());
		outState.putString("hostID", CurLiveInfo.getHostID());
		outState.putString("hostName", CurLiveInfo.getHostName());
		outState.putString("hostAvator", CurLiveInfo.getHostAvator());
		outState.putInt("currentRequestCount", CurLiveInfo.getCurrentRequestCount());
	}

	/**
	 * Restores what onSaveInstanceState wrote. MySelfInfo is copied field by field into the
	 * existing singleton, not replaced.
	 */
	@Override
	protected void recoverData(Bundle savedInstanceState) {
		super.recoverData(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable mySelf = savedInstanceState.getSerializable("MySelfInfo");
			if (mySelf != null && mySelf instanceof MySelfInfo) {
				LogUtil.e("bbf", "MySelfInfo " + mySelf.toString());
				MySelfInfo myInfo = (MySelfInfo) mySelf;
				MySelfInfo.getInstance().setId(myInfo.getId());
				MySelfInfo.getInstance().setNickName(myInfo.getNickName());
				MySelfInfo.getInstance().setAvatar(
						myInfo.getAvatar());
				MySelfInfo.getInstance().setUserSig(myInfo.getUserSig());
				MySelfInfo.getInstance().setIdStatus(myInfo.getIdStatus());
				MySelfInfo.getInstance().setIsManager(myInfo.isManager());
				MySelfInfo.getInstance().setIsSilence(myInfo.isSilence());
				MySelfInfo.getInstance().setMyRoomNum(myInfo.getMyRoomNum());
			}
			CurLiveInfo.setLiveOnlineVO((LiveOnlineVO) savedInstanceState.getSerializable("LiveOnlineVO"));
			CurLiveInfo.setLiveShareVO((LiveShareVO) savedInstanceState.getSerializable("LiveShareVO"));
			CurLiveInfo.setIsTaste(savedInstanceState.getBoolean("isTaste"));
			CurLiveInfo.setIsInLive(savedInstanceState.getBoolean("isInLive"));
			CurLiveInfo.setIsReJoin(savedInstanceState.getBoolean("isReJoin"));
			CurLiveInfo.setTasteDuration(savedInstanceState.getLong("tasteDuration"));
			CurLiveInfo.setMyTasteDuration(savedInstanceState.getLong("myTasteDuration"));
			CurLiveInfo.setTitle(savedInstanceState.getString("title"));
			CurLiveInfo.setRoomNum(savedInstanceState.getLong("roomNum"));
			CurLiveInfo.setHostID(savedInstanceState.getString("hostID"));
			CurLiveInfo.setHostName(savedInstanceState.getString("hostName"));
			CurLiveInfo.setHostAvator(savedInstanceState.getString("hostAvator"));
			CurLiveInfo.setCurrentRequestCount(savedInstanceState.getInt("currentRequestCount"));//互动次数
		}
	}

	@Override
	protected void onPayFail(PayOrderResponseVO payOrderResponseVO) {
		// A null result falls back to the base handling. Otherwise the interaction flag is
		// cleared. With is_observe "0" the leave confirmation opens, and otherwise a showing pay
		// dialog switches to its observe view. With no room info, the leave confirmation opens.
		// The interaction button is refreshed at the end in every case.
		if (payOrderResponseVO == null) {
			super.onPayFail(payOrderResponseVO);
		} else {
			if (CurLiveInfo.getLiveOnlineVO() != null) {
				CurLiveInfo.getLiveOnlineVO().setHasinteract("0");
				if ("0".equals(CurLiveInfo.getLiveOnlineVO().getIs_observe())) {
					quiteLiveByPurpose();
				} else {
					if (livePayDialog != null && livePayDialog.isShowing()) {
						livePayDialog.setPangguanView();
					}
				}
			} else {
				quiteLiveByPurpose();
			}
		}
		judgeShowInterat();

	}

	/**
	 * Ends taste mode: stops its timer, sets is_call_m from the order's interaction type ("0"
	 * keeps "0", anything else gives "1"), marks the user as paid, closes the pay dialog, and
	 * hides the pay button.
	 */
	@Override
	protected void onPaySuccess(PayOrderResponseVO payOrderResponseVO) {
		super.onPaySuccess(payOrderResponseVO);
		LogUtil.d("bbf", "onPaySuccess live");
		mLiveTimerHelper.stopMemberTasteTimer();
		CurLiveInfo.setIsTaste(false);
		if ("0".equals(payOrderResponseVO.getInteraction_type())) {
			CurLiveInfo.getLiveOnlineVO().setIs_call_m("0");
		} else {
			CurLiveInfo.getLiveOnlineVO().setIs_call_m("1");
		}
		CurLiveInfo.getLiveOnlineVO().setIs_try_see("1");
		CurLiveInfo.getLiveOnlineVO().setIs_user("1");
		if (livePayDialog != null && livePayDialog.isShowing()) {
			livePayDialog.dismiss();
		}
		judgeShowInterat();
		btn_look_at_pay.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the unread count each time the screen starts, so the message badge is current.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PushManager.getInstance().updateUnreadMsgCount();
	}

	/**
	 * On each touch-down, collapses the extra buttons panel when the touch is outside both the
	 * panel and its toggle button. It only does this when some view has focus. The event always
	 * continues to normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (layoutExplandButtons != null && layoutExplandButtons.getVisibility() ==
					View.VISIBLE && v != null) {
				if (isShouldHideExplandView(event)) {
					layoutExplandButtons.setVisibility(View.INVISIBLE);
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The event coordinates are relative to the window here, so they are compared with
	 * getLocationInWindow bounds. A touch inside the panel or the toggle button returns false, and
	 * any exception also returns false.
	 */
	private boolean isShouldHideExplandView(MotionEvent event) {
		try {
			int location[] = {0, 0};
			int locationexplandBtn[] = {0, 0};
			layoutExplandButtons.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + layoutExplandButtons.getHeight();
			int right = left + layoutExplandButtons.getWidth();
			BtnExpland.getLocationInWindow(locationexplandBtn);
			int leftBtn = locationexplandBtn[0];
			int topBtn = locationexplandBtn[1];
			int bottomBtn = topBtn + BtnExpland.getHeight();
			int rightBtn = leftBtn + BtnExpland.getWidth();
			if ((event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)
					|| (event.getX() > leftBtn &&
					event.getX() <
							rightBtn
					&& event.getY() > topBtn
					&& event.getY() <
					bottomBtn)) {
				// 点击在展开区域或展开按钮内，不收起
				return false;
			} else {

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}


	/**
	 * Exit caused by the class ending. It records the watch exit, stops any publishing and fetches
	 * the end info. The screen is not closed here.
	 */
	private void quiteLivePassively() {//被动退出
		LogUtil.d("bbf", "quiteLivePassively");
		mLiveBusinessHelper.liveWathchExitRecord(this);
		startOrCloseRecorder(true);
		getAudienceLiveEndMsg();
	}

	/**
	 * Posts the room number for the end-of-class info. On success it fills in the member count and
	 * broadcasts it as application message 100001 with the room id. On a request error the screen
	 * closes.
	 */
	private void getAudienceLiveEndMsg() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(CurLiveInfo.getRoomNum() + "");
		HttpUtils_2.httpPost(LiveBJActivity.this, "api/live/get/student/online/endinfo",
				HttpUtils_2.SERVER_ADDRESS, request, new BaseRequestCallback() {
					@Override
					public void onSuccess(int actionId, Object responseObj) {
						if (responseObj != null) {
							boolean instance = responseObj instanceof LiveEndResponseVO;
							if (instance) {
								if (responseObj != null && (responseObj instanceof LiveEndResponseVO)) {
									LiveEndResponseVO liveEndResponseVO = (LiveEndResponseVO) responseObj;
									liveEndResponseVO.setPerson_num(mMembersInRoom
											.size() + "");

									Message msg = new Message();
									msg.what = 100001;
									Bundle data = new Bundle();
									data.putSerializable("LiveEndResponseVO", liveEndResponseVO);
									data.putString("room_id", "" + CurLiveInfo.getRoomNum());
									msg.setData(data);
									Bu54Application.getInstance().sendGloalMessage(msg);
								}
							}
						}
					}

					@Override
					public void onError(int actionId, String message) {
						LiveBJActivity.this.finish();
					}

					@Override
					public void onFinshed(int actionId, Object response) {
						super.onFinshed(actionId, response);
					}

				});
	}

	/**
	 * The survey question this viewer is on, its latest statistics, and whether sendTestAnswer has
	 * been called for it.
	 */
	public class TeachQuestion {
		ISurveyModel iSurveyModel;
		ISurveyStatisticModel iSurveyStatisticModel;
		boolean isAnswered;
	}

	/**
	 * Created in onCreate before any surface gets the touch listener that feeds it.
	 */
	GestureDetector mGestureDetector;
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		// distanceX is the previous x minus the new x, so it is positive when the finger moves
		// left. A mostly leftward drag slides both small windows off the left edge and shows the
		// button that brings them back. Only the pair matching the full-screen surface is hidden.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (distanceX > distanceY) {
				if (e1.getX() > e2.getX()) {
					FrameLayout.LayoutParams pptParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
					FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
					if (pptParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
						startHideGLViewAnimation(playerLayout);
						startHideGLViewAnimation(llWebView2);
					} else if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
						startHideGLViewAnimation(recorderLayout);
						startHideGLViewAnimation(llWebView2);
					} else {
						startHideGLViewAnimation(recorderLayout);
						startHideGLViewAnimation(playerLayout);
					}

					mVShowView.setVisibility(View.VISIBLE);
					mVShowView.bringToFront();
					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Set in onPause when video was detached while publishing, and cleared once onResume
	 * reattaches it.
	 */
	private boolean restoreStatusIsVideoPublishing = false;

	/**
	 * Removes click handling from the two small windows so they cannot be tapped while hidden. It
	 * hides the member-position view when the recorder is one of them. Then it animates x from
	 * leftM to -glWidth over 300 ms, decelerating. Only x moves, so the layout params still
	 * describe the visible slot.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startHideGLViewAnimation(final View view) {
		FrameLayout.LayoutParams pptParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
		if (pptParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			playerLayout.setOnClickListener(null);
			llWebView2.setOnClickListener(null);
		} else if (videoParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			recorderLayout.setOnClickListener(null);
			llWebView2.setOnClickListener(null);
		} else {
			recorderLayout.setOnClickListener(null);
			playerLayout.setOnClickListener(null);
		}
		//如果隐藏的是视频
		if (view.getId() == R.id.activity_join_code_video) {
			mMemberPositionView.setVisibility(View.GONE);
		}

		ValueAnimator animator = ValueAnimator.ofFloat(AVUIControl.leftM, 0 - AVUIControl.glWidth);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				view.setX(value);
			}
		});
		animator.start();
	}

	/**
	 * Slides the view from -glWidth back to leftM over 300 ms. Once the value reaches leftM, click
	 * handling returns to all three surfaces, and the member-position view is shown again if the
	 * recorder is a small window.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startShowGLViewAnimation(final View view) {
		final FrameLayout.LayoutParams recorderParams = (FrameLayout.LayoutParams) recorderLayout.getLayoutParams();

		ValueAnimator animator = ValueAnimator.ofFloat(0 - AVUIControl.glWidth, AVUIControl.leftM);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				view.setX(value);
				if (value >= AVUIControl.leftM) {
					if (recorderParams.width == AVUIControl.glWidth) {
						mMemberPositionView.setVisibility(View.VISIBLE);
					}
					recorderLayout.setOnClickListener(LiveBJActivity.this);
					playerLayout.setOnClickListener(LiveBJActivity.this);
					llWebView2.setOnClickListener(LiveBJActivity.this);
				}
			}
		});
		animator.start();
	}


	/**
	 * The business and timer callbacks from here down have empty bodies, so those events are
	 * ignored on this screen.
	 */
	@Override
	public void cancelSilenceResult(boolean success, String speechId,
	                                boolean isNeedSpeech) {
	}

	@Override
	public void setSilenceResult(boolean success, String speechId,
	                             boolean isNeedSpeech) {
	}

	@Override
	public void getSilenceListResult(ArrayList<MemberInfo> members) {
	}

	@Override
	public void setManagerResult(boolean success, String managerId) {
	}

	@Override
	public void cancelManagerResult(boolean success, String managerId) {
	}

	@Override
	public void getManagerListResult(ArrayList<MemberInfo> members) {
	}

	@Override
	public void getManagerAndSilenceResult(boolean success,
	                                       MemberInfo memberInfo) {
	}


	@Override
	public void timerHeartBeatSchedule() {
	}

	@Override
	public void openLiveWebView(boolean isOpen) {
	}

	@Override
	public void switchCourseware() {
	}

	@Override
	public void sendPPTWaitingMsg() {
	}


	@Override
	public void askTeachingTest(boolean success,
	                            LiveQuestionResultVo liveQuestionResultVo) {
	}

	@Override
	public void teachingTestOver() {
	}

	@Override
	public void getTeachingTestQuestion(ArrayList<LiveQuestionResponseVo> questions) {
	}

	@Override
	public void sendTeachingTest(boolean success,
	                             LiveQuestionTypeVo liveQuestionTypeVo) {
	}

	@Override
	public void reciveTeachingTest(LiveQuestionTypeVo liveQuestionTypeVo) {
	}

	@Override
	public void reciveTeachingTestQueation(LiveQuestionResultVo liveQuestionResultVo) {
	}

	@Override
	public void refusedTest() {
	}

	@Override
	public void getTeachingTest(LiveQuestionTypeVo liveQuestionTypeVo) {
	}

	@Override
	public void getRealMembers(boolean success, ArrayList<MemberInfo> memberList) {
	}

	@Override
	public void timerWaitScheduleUpdate(long waitTime) {
	}

	@Override
	public void timerWaitOver() {
	}

	@Override
	public void timerReadyScheduleUpdate(long readyTime) {
	}

	@Override
	public void timerReadyOver() {
	}

	@Override
	public void getTeacherLiveInfoResult(boolean success, TeacherLiveInfoVO teacherLiveInfoVO) {
	}


	/**
	 * Sends the answer through the survey API and marks the current question answered, so later
	 * statistics refresh the result view.
	 */
	public void sendTestAnswer(int sendQuestionId, String teacherId, String questionId, List<String> answer, int practiseId) {
		liveRoom.getSurveyVM().sendAnswer(sendQuestionId, teacherId, questionId, answer, practiseId);
		if (lastQuestion != null) {
			lastQuestion.isAnswered = true;
		}
	}

	/**
	 * Runs on the countdown timer thread and changes only the counter, posting to mHandler for any
	 * UI work. It decrements until 1 and then, on the next tick, cancels the timer, resets to 90
	 * and posts TIMEOUT_INVITE, which closes the dialog. Example: starting at 90 with 1 s ticks,
	 * it reaches 1 at 89 s and times out at 90 s.
	 */
	private class InteractTimerTask extends TimerTask {

		@Override
		public void run() {
			if (mInteractCountdownSecond > 1) {
				mInteractCountdownSecond--;
				mHandler.sendEmptyMessage(UPDAT_INTERACT_COUNTDOWN_TASK);
			} else {
				if (mInteractCountdownTimer != null) {
					mInteractCountdownTimer.cancel();
					mInteractCountdownTimer = null;
				}
				mInteractCountdownSecond = 90;
				Message msg = new Message();
				msg.what = TIMEOUT_INVITE;
				msg.obj = MySelfInfo.getInstance().getId();
				mHandler.sendMessage(msg);
			}
		}
	}
}
