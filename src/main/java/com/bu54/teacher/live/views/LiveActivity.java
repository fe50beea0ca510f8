/*
 * Runs the live-class room screen for both the host (idStatus 1) and viewers, and serves as the
 * view for the helper presenters that startLive creates. onCreate builds and lays out the views,
 * then EnterLiveHelper enters the room and reports back through callbacks such as
 * enterRoomComplete. From then on, membership, chat, gifts, class tests, timers and interaction
 * requests arrive as callbacks that update the CurLiveInfo and MySelfInfo singletons, the member
 * lists and the screen. Incoming chat lines are batched through mTmpChatList and a 500 ms Timer,
 * so the list is flushed at most once per window. Leaving starts with LiveHelper.perpareQuitRoom,
 * and mQuitBybPurpose decides in quiteRoomComplete whether to finish or show an end dialog;
 * onDestroy undoes what onCreate and startLive registered.
 */
package com.bu54.teacher.live.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LiveAnchorEndDialog;
import com.bu54.teacher.custom.LiveErrorDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveRoomInputDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.custom.LiveUserDetailDialog;
import com.bu54.teacher.custom.MessageChatDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.adapters.ChatMsgListAdapter;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.ChatEntity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.model.Present;
import com.bu54.teacher.live.model.SHARE_PLATFORM;
import com.bu54.teacher.live.presenters.EnterLiveHelper;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.ProfileInfoHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.utils.GlideCircleTransform;
import com.bu54.teacher.live.views.customviews.CustomBarrage;
import com.bu54.teacher.live.views.customviews.HeartLayout;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.live.views.customviews.PresentShowBigView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.HorizontalListView;
import com.bu54.teacher.view.LiveExplandView;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.bu54.teacher.view.WaitTeacherBackTextView;
import com.bu54.teacher.view.WriteBroadView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.TIMElem;
import com.tencent.TIMUserProfile;
import com.tencent.av.TIMAvManager;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播界面主要Activity
 */
public class LiveActivity extends BaseActivity implements
        EnterQuiteRoomView, LiveView, View.OnClickListener, ProfileView, LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {

    private final String TAG = "fbb";
    private final int GETPROFILE_JOIN = 0x200;
    private final int MINFRESHINTERVAL = 500;
    /**
     * Vertical gap added to each button height in the expand animations; it is filled lazily from
     * edge_distance_normal the first time height_Btnflash is still 0.
     */
    private float top_margin;
    /**
     * Handler code that ends an interaction request. InteractTimerTask sends it when the 90 s
     * countdown runs out, and the countdown dialog's cancel button sends it too; the handler then
     * closes the countdown and sends CMD_CANCEL_REQUEST to the host.
     */
    private final int TIMEOUT_INVITE = 2;
    /**
     * Has the same value 5 as REFRESH_CHATLIST, which the chat refresh TimerTask posts, so that
     * timer's message lands in this branch of mHandler and calls doRefreshListView.
     */
    private final int REFRESH_LISTVIEW = 5;


    /**
     * Posted once per second by InteractTimerTask, so the countdown text is redrawn on the main
     * thread and not on the timer thread.
     */
    private final int UPDAT_INTERACT_COUNTDOWN_TASK = 9;
    /**
     * True while a 500 ms chat refresh window is open. New chat entries are then only queued in
     * mTmpChatList and wait for the timer to flush them.
     */
    private boolean mBoolRefreshLock = false;
    /**
     * Set whenever an entry is queued. The timer callback flushes again only if it is still true;
     * otherwise it releases mBoolRefreshLock.
     */
    private boolean mBoolNeedRefresh = false;
    // Helper
    private LiveHelper mLiveHelper;
    private EnterLiveHelper mEnterRoomHelper;// 进房间相关(退出房间、进入音视房间)
    /**
     * One timer thread shared by every chat refresh task; onDestroy cancels it and sets it to
     * null.
     */
    private Timer mTimer = new Timer();
    /**
     * Chat entries waiting for the next flush into mArrayListChatEntity. Views are only touched on
     * the main thread, because the timer task just posts a handler message.
     */
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    /**
     * The pending 500 ms task. Each flush cancels the old task before scheduling a replacement, so
     * at most one is outstanding.
     */
    private TimerTask mTimerTask = null;
    /**
     * Backing list of mChatMsgListAdapter. Only doRefreshListView adds to it, and it appends
     * entries in arrival order.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ProfileInfoHelper mUserInfoHelper;
    private LiveBusinessHelper mLiveBusinessHelper;// 直播业务相关
    private LiveTimerHelper mLiveTimerHelper;// 计时器
    private PPTHelper mPPTHelper;

    /**
     * Also used as a post target for the delayed autofocus in showVideoView.
     */
    public TextView mTextViewLiveLength;//timer
    private TextView mTextViewLiveTitle;
    private TextView mTextViewLiveWaiting;
    private TextView mTextViewXuedou;
    /**
     * A viewer's interaction-request countdown gets a new Timer each time the countdown dialog
     * opens. The seconds counter starts at 90, InteractTimerTask decrements it, and it is reset to
     * 90 on timeout and again on the next show.
     */
    private Timer mInteractCountdownTimer;
    private InteractTimerTask mInteractTimerTask;
    private long mInteractCountdownSecond = 90;
    private TextView mTvReadyCountDown;
	// 礼物显示view
    private PresentShowView mPresentShowView;
    /**
     * Static, so it outlives this activity. It is set from the "pptid" extra when a courseware
     * pick returns result code 11103.
     */
    public static String pptid;
    private LiveRommMembersAdapter mMembersAdapter;
    private Button mButtonFollow;

    private ListView mListViewMsgItems;

    private ChatMsgListAdapter mChatMsgListAdapter;
    private CustomBarrage mCustomBarrage;
    private HeartLayout mHeartLayout;//点赞
    private AudioManager audio;
    private View BtnBeauty;
    private View BtnScreenShot;
    private View mVideoInteraction;
    private View mTextViewShareTitle;
    private View BtnShare;
    private View BtnChat;//聊天按钮
    private View BtnHungup;
    private View BtnSwitch;
    private TextView BtnCtrlMic;
    private TextView BtnCtrlVideo;
    private TextView BtnBack;
    private ImageView BtnExpland;//扩展按钮
    private HorizontalListView mMemberListView;
    private LiveExplandView layoutExplandButtons;
    private LinearLayout mHostLayout;
	// 礼物显示view
    private PresentShowBigView mPresentShowBigView;
    private ImageView mHeadIcon;
    private TextView mVideoTime;
    private LinearLayout mHostCtrView;
    private View mBackgound;
    private TextView mHostName;
    private View mVShowView;
    private View mVHideView;//用户进入直播间操作前的蒙层界面
    private View mVClose;
    private Dialog mDetailDialog;
    // view
    private View avView;
    private View mFullControllerUi;
    private LiveErrorDialog mErrorDialog;
    private Dialog mDgInteractionCountdown;
    private Dialog mDgReqInteraction;
    private TextView tvInteractCountdown;
    private Dialog mDgRespInteraction;
    private WaitTeacherBackTextView tv_wait_memeber;
    private LinearLayout mMemberCtrView;
    private MemberBottomView mNomalMemberCtrView;// 普通成员底部功能区View
    private MessageListDialog mMessageDialog;
    private View BtnMusic, BtnPpt;
    private View llWebView;
    private View btn_keephostscreen_landscape, btn_keephostscreen_portrait;
    private WriteBroadView mLiveWebView;
    private View view_portrait_weight;
    private RadioGroup rg;
    private LinearLayout visibel_music_close;
    private View btn_look_at_pay;
    private View Btnflash;
    private LiveTeachingTestDialog mLiveTeachingTestDialog;//发布课堂测试
    private ImageView ivClose;
    private CheckBox mCheckBoxVideoPlay;
    private View mVllPPTBottom;
    private CustomDialog mBackDialog;// 退出确认Dialog
    private RadioButtonWithTitle1 BtnMessage;
    private RadioButtonWithTitle1 BtnTeachingtest;
    private boolean teachingTest;
    private Bu54ShareListener buShareListener;
    private View mViewMusicController;
    private int height_Btnflash;
    private RadioButtonWithTitle mServiceViewTest;
    private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;//参与课堂测试
    private ImageView ivTestExperience;
    private CustomDialog popupWindow;
    private View mBtCloseInteractionCancel;
    private View mLayoutInteractionClose;
    private View mBtCloseInteractionSure;
    private int thumbUp = 0;
    /**
     * Time in ms of the last like that passed checkInterval, or 0 before the first one. It lets at
     * most one like through per 500 ms.
     */
    private long admireTime = 0;

    LiveRoomInputDialog inputMsgDialog;
    /**
     * Remembers that the keyboard event handler hid mMemberPositionView, so a later keyboard event
     * can show it again.
     */
    boolean isVideoEditShow;//做标记用


    private View mMemberPositionView;
    private TextView tvMembers;// 观看人数
    private View mLayoutBottomLayouts;//参与互动的父布局
    /**
     * When true, refreshThumbUp skips the heart animation for incoming likes.
     */
    private boolean bCleanMode = false;
    private TextView mTvInteracterName;
    /**
     * Blurred host picture that covers the video area until video appears. showVideoView hides it
     * 100 ms after any video is shown.
     */
    private ImageView vPd;
    /**
     * Id of the user whose video fills the main view. It starts as the host, changes on
     * ACTION_SWITCH_VIDEO and when the host agrees to an interaction, and returns to the host in
     * backToNormalCtrlView; refreshUI compares it with a leaving member's id.
     */
    private String backGroundId;
    /**
     * Member whose video the host is currently showing; the host's close-interaction confirm
     * passes it to cancelMemberView.
     */
    private String currentVideoMemberId;
    /**
     * Id of the latest class test, taken when one is published, received or fetched on entering.
     * It is used to request the results.
     */
    private String questionId;
    /**
     * End-of-live figures delivered by catchLiveDetailOnEnding. quiteRoomComplete shows the host's
     * end dialog, or sends the viewer's end message, only when this is non-null.
     */
    private LiveEndResponseVO mLiveDetail;// 直播结束详情
    private LivePresentDialog mLivePresentDialog;
    private VideoOrientationEventListener mOrientationEventListener;


    /**
     * Everyone shown in the member strip, real members first and virtual ones after. Its size is
     * the count shown in tvMembers and the count sent in the heartbeat.
     */
    private ArrayList<MemberInfo> mMembersInRoom = new ArrayList<>();// 房间所有成员
    /**
     * The virtual members currently in mMembersInRoom, kept apart so that a later fetch can remove
     * exactly them before adding the new batch.
     */
    private ArrayList<MemberInfo> mFakeMembersInRoom = new ArrayList<>();// 假人列表
    /**
     * The manager and silence lists are replaced whole on each fetch and used to mark matching
     * members.
     */
    private ArrayList<MemberInfo> mManagerList = new ArrayList<>();
    private ArrayList<MemberInfo> mSilenceList = new ArrayList<>();
    /**
     * The real members currently in mMembersInRoom, so getRealMembers can swap out the old batch.
     */
    private ArrayList<MemberInfo> mRealMemberList = new ArrayList<>();
    private TextView tvFlash;
    private TextView tvBeauty;
    private TextView tvMusicClose;
    private TextView tvMusicCloseH;
    private View BtnSendGift;
    private TextView mDetailIncomeCount;
    private TextView mDetailXuedouCount;
    private TextView mDetailWatchCount;
    private TextView mDetailPayedCount;
    private TextView tvTipsMsg;
    /**
     * Guards startLive so the room is entered only once, even if startLive runs again.
     */
    private boolean initting = false;

    /**
     * Main-thread handler that receives work posted from timer threads. onDestroy removes all its
     * messages and callbacks, including the delayed runnables posted in enterRoomComplete and
     * showVideoView.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIMEOUT_INVITE) {
                String id = "" + msg.obj;
                cancelRequestInteractView();
                // Tells the host that this viewer withdrew the request, both on timeout and on the
                // cancel button.
                mLiveHelper.sendC2CMessage(LiveHelper.CMD_CANCEL_REQUEST, "", CurLiveInfo.getHostID());
            } else if (msg.what == REFRESH_LISTVIEW) {
                doRefreshListView();
            } else if (msg.what == UPDAT_INTERACT_COUNTDOWN_TASK) {
                updateInteractCountdown();
            }
            return false;
        }
    });

    /**
     * Set once the taste time runs out. While taste mode still holds, it makes judgeCanOpenSpeaker
     * keep the speaker off, and it makes a rotation reopen the taste-over dialog instead of the
     * plain pay dialog.
     */
    private boolean mTasteOver = false;
    /**
     * Receiver for the in-app live broadcasts listed in registerReceiver. Each if below checks one
     * action on its own, and the camera branch may return early.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("bbf", "receiver action:" + action);
            if (action.equals("com.bu54.teacher.live.ACTION_SURFACE_CREATED")) {
                LogUtil.d("bbf", "ACTION_SURFACE_CREATED");
                // Only the host opens camera and mic once the video surface exists; viewers start
                // without them.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    mLiveHelper.openCameraAndMic();
                }
            }
            if (action.equals("com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE")) {
                LogUtil.d("bbf", "有人打开摄像头");
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                // If this device's own id is in the list, its local video is shown and nothing is
                // requested for the others in this broadcast. Example: ids [me, u2] shows the
                // local video only.
                for (String id : ids) {
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                // Otherwise every id in the list is requested, and the shared request count grows
                // by the list size. Example: 1 pending plus ids [u2, u3] gives 3.
                int currentRequestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestViewList(ids);
                CurLiveInfo.setCurrentRequestCount(currentRequestCount + ids.size());
            }
            if (action.equals("com.bu54.teacher.live.ACTION_SWITCH_VIDEO")) {
                backGroundId = intent.getStringExtra("identifier");
                // For the host, the member position view shows only when the host's own video is
                // in the background. For a viewer, it shows only when the host is in the
                // background and this device is sending video itself.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    if (backGroundId.equals(MySelfInfo.getInstance().getId())) {
                        mMemberPositionView.setVisibility(View.VISIBLE);
                    } else {
                        mMemberPositionView.setVisibility(View.GONE);
                    }
                } else {
                    boolean localHasVideo = QavsdkControl.getInstance().isLocalHasVideo();
                    if (backGroundId.equals(CurLiveInfo.getHostID()) && localHasVideo) {
                        mMemberPositionView.setVisibility(View.VISIBLE);
                    } else {
                        mMemberPositionView.setVisibility(View.GONE);
                    }
                }
            }
            // When the host leaves, the room ends without confirmation and mQuitBybPurpose becomes
            // false.
            if (action.equals("com.bu54.teacher.live.ACTION_HOST_LEAVE")) {
                quiteLivePassively();
            }
            if (action.equals("com.bu54.teacher.live.ACTION_ADMIN_FORCE_CLOSE")) {
                // A forced close also logs the host out. Resources are released through forceClose
                // before finish.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    LoginManager.getInstance().logOut();
                }
                forceClose();
                finish();
            }
            if (action.equals("com.bu54.teacher.live.ACTION_SEND_HEART")) {
                // Viewers (idStatus 0) see a local heart for every signal, but group like message
                // 3 is throttled by checkInterval. Other roles use the signal to refocus the
                // camera.
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    mHeartLayout.addFavor();
                    if (checkInterval()) {
                        mLiveHelper.sendGroupMessage(3, "");
                    }
                } else {
                    mLiveHelper.postAutoFocus();
                }
            }
        }
    };
    /**
     * Screen-bright wake lock. onResume creates and acquires a new one each time and onPause
     * releases it, so the two calls must stay paired.
     */
    PowerManager pManager = null;
    PowerManager.WakeLock mWakeLock = null;
    private LiveAnchorEndDialog liveAnchorEndDialog;
    /**
     * Set by quiteLiveByPurpose and noDialogQuitRoom and cleared by quiteLivePassively. It stays
     * true if the user opens the confirm dialog and then cancels.
     */
    private boolean mQuitBybPurpose = false;// 是否按钮退出（标识符，区分意图退出和被动退出）
    /**
     * Payment failure code 7501 opens the exit confirmation; other failure codes are ignored here.
     * Success goes through onPaySuccess.
     */
    private LivePayDialog.LivePayListener livePayListener = new LivePayDialog.LivePayListener() {
        @Override
        public void payFail(int errorCode) {
            if (errorCode == 7501) {
                quiteLiveByPurpose();
            }
        }

        @Override
        public void paySuccess(PayOrderResponseVO vo) {
            onPaySuccess(vo);
        }
    };
    /**
     * Ensures the host's or viewer's room timer starts only with the first matching video; it is
     * cleared after that.
     */
    private boolean fristEnter = true;
    /**
     * Number of chat flushes that arrived while the user was scrolled away from the bottom. The
     * notice shows this count, or 99+ above 99.
     */
    private int currentNewMsgCount;//新消息数量
    private TextView tv_msg_unread_count;
    private LivePayDialog livePayDialog;
    private LinearLayout linear_bottom;


    private MusicInfo mMusicInfo = null;


    /**
     * Listener handed to the Tencent SDK for sharing. On completion it sends group command 4111,
     * the same command the share helper's success callback sends.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            mLiveHelper.sendGroupMessage(4111, "");
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
        }
    };
    /**
     * When true, quiteRoomComplete only stops the heartbeat and returns, leaving the activity
     * open.
     */
    private boolean isLogout = false;//本地是否主动退出了直播间的标志
    /**
     * Shows the reminder dot on BtnMessage when the count parses to a positive number, and hides
     * it otherwise.
     */
    PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener = new PushManager.UnreadMsgCountChangeListener() {
        @Override
        public void onUnreadMsgCountUpdate(String count) {
            if (BtnMessage != null && !TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                BtnMessage.setRemindVisibility(View.VISIBLE);
            } else {
                BtnMessage.setRemindVisibility(View.GONE);
            }
        }
    };
    private boolean isFristOpenPPt = true;//第一次进入直播间显示课件页面
    /**
     * Local copies of the flash and beauty states, used to choose the popup button labels.
     * swithFlash and switchBeauty flip them after each tap.
     */
    private boolean flashClose = true;
    private boolean beautyOpen = true;
    /**
     * Last keyboard height received as event state 7, so a repeat of the same height can be
     * skipped on KitKat and later.
     */
    private int oldLocaion = 0;
    /**
     * Orientation forced by the keep-host-screen button, or -1 when the sensor decides. It is
     * cleared once the device is physically turned to match.
     */
    private int forceSetOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("bbf", "--------------------------------------------LiveActivityCreate------------------------------------------------------------------");
        useTransparentActionBar();

        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "zhiboshi_enter");
        setContentView(R.layout.activity_live);
        PushManager.getInstance().addUnreadMsgCountChangeListener(unreadMsgCountChangeListener);


        LogUtil.d("bbf", "onCreate roomId:" + CurLiveInfo.getRoomNum());
        // initView fills the view fields that setLandscapeView, giftSetting and startLive rely on,
        // so it must run first. startLive then hands avView to PPTHelper and begins entering the
        // room.
        initView();
        setLandscapeView();
        giftSetting();
        startLive();

        //设置开启屏幕旋转
        registerOrientationListener();
        // The sensor listener stays enabled until onDestroy disables it.
        startOrientationListener();
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void startLive() {
        // The helpers are built before the initting check, so a repeated call replaces them even
        // though the room is not entered again. Each helper gets this activity as its view.
        mEnterRoomHelper = new EnterLiveHelper(this, this);
        mLiveHelper = new LiveHelper(this, this);
        mUserInfoHelper = new ProfileInfoHelper(this);
        mLiveBusinessHelper = new LiveBusinessHelper(this, this);
        mLiveTimerHelper = new LiveTimerHelper(this);
        mPPTHelper = new PPTHelper(this, avView);
        if (initting) {
            LogUtil.e("bbf", "重复进入房间");
            return;
        }
        initting = true;
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // From here on, broadcasts can reach mBroadcastReceiver, which uses mLiveHelper, so the
        // helpers must already exist.
        registerReceiver();

        // The host's video is the background until a switch happens.
        backGroundId = CurLiveInfo.getHostID();
        // The result of entering the room comes back later through the EnterQuiteRoomView
        // callbacks, such as enterRoomComplete.
        mEnterRoomHelper.startEnterRoom();
        mLiveHelper.setCameraPreviewChangeCallback();
    }

    @Override
    protected void processSelfCase(Message msg) {
        // Viewers only. 90001 shows the wait-for-teacher banner only when msg.obj equals the
        // current room id, so a notice for another room is ignored; 90002 hides the banner.
        switch (msg.what) {
            case 90001:
                /** 展示待教师返回提示 */
                if (MySelfInfo.getInstance().getIdStatus() != 1) {
                    if (msg.obj != null && CurLiveInfo.getLiveOnlineVO() != null && CurLiveInfo.getLiveOnlineVO().getRoom_id().equals((String) msg.obj))
                        pleaseWaitTeacherComeBack(false);
                }
                break;
            case 90002:
                /** 待教师返回提示消失 */
                if (MySelfInfo.getInstance().getIdStatus() != 1) {
                    pleaseWaitTeacherComeBack(true);
                }
                break;
        }
    }

    private void pleaseWaitTeacherComeBack(boolean hide) {
        // Looks up the banner lazily on first use, then shows it when hide is false and hides it
        // otherwise.
        if (tv_wait_memeber == null) {
            tv_wait_memeber = (WaitTeacherBackTextView) findViewById(R.id.tv_wait_memeber);
        }
        if (hide) {
            tv_wait_memeber.setVisibility(View.GONE);
        } else {
            tv_wait_memeber.setVisibility(View.VISIBLE);
        }
    }

    private String formatTimeText(long duration) {
        String time = "";
        // Splits a second count into hours, minutes and seconds, each padded to two digits, and
        // drops the hour part when it is zero. Examples: 3725 gives 01:02:05, 125 gives 02:05, and
        // 360000 gives 100:00:00.
        long hour = duration / 3600;
        long min = ((duration % 3600) / 60);
        long sec = duration % 60;

        String fmtLong = "00";
        String fmtShort = "00";
        if (hour < 10) {
            fmtLong = "0" + hour;
        } else {
            fmtLong = hour + "";
        }
        if (min < 10) {
            fmtShort = "0" + min;
        } else {
            fmtShort = min + "";
        }

        String fmtSec = "00";
        if (sec < 10) {
            fmtSec = "0" + sec;
        } else {
            fmtSec = sec + "";
        }
        if (fmtLong.equals("00")) {
            time = fmtShort + ":" + fmtSec;
        } else {
            time = fmtLong + ":" + fmtShort + ":" + fmtSec;
        }
        return time;
    }


    private class InteractTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs once a second on the countdown Timer's thread and only posts messages; mHandler
            // does the view work. Starting from 90 it counts down to 1 over 89 ticks. On the 90th
            // tick, about 90 s after the dialog opened, it stops its timer, resets the counter to
            // 90 and posts TIMEOUT_INVITE with this user's id.
            if (mInteractCountdownSecond > 1) {
                mInteractCountdownSecond--;
                mHandler.sendEmptyMessage(UPDAT_INTERACT_COUNTDOWN_TASK);
            } else {
                if (mInteractCountdownTimer != null) {
                    mInteractCountdownTimer.cancel();
                    mInteractCountdownTimer = null;
                }

                mInteractCountdownSecond = 90;
                Message message = new Message();
                message.what = TIMEOUT_INVITE;
                message.obj = MySelfInfo.getInstance().getId();
                mHandler.sendMessage(message);

            }
        }
    }


    @Override
    public void timerWaitScheduleUpdate(long duration) {
        // Receives the seconds left before class starts. The formatted time is appended in the
        // accent colour #41B7B9 after the fixed prompt; for example 65 shows 01:05.
        mTextViewLiveWaiting.setVisibility(View.VISIBLE);
        mTextViewLiveWaiting.setText(new SpannableStringBuilder("距开始讲课时间还剩").append(TextUtil.setForegroundColor(formatTimeText(duration), Color.parseColor("#41B7B9"))));
    }

    @Override
    public void timerWaitOver() {
        // Shows a one-button notice whose text comes from the LIVE_TIP shared preference.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(UtilSharedPreference.getStringValue(this, "LIVE_TIP"));
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    public void timerReadyScheduleUpdate(long second) {
        // When the reported second is 6, the host gets the class-test hint next to
        // BtnTeachingtest. The hint is hidden again at Go.
        if (second == 6L && MySelfInfo.getInstance().getIdStatus() == 1) {
            setTestExperience(BtnTeachingtest, true);
        }
        Animation animation;
        // The number shown is one less than the reported second, so 6 shows 5 and 2 shows 1. At 1
        // or below the text becomes Go! with an accelerating animation. Each tick restarts the
        // animation, and the text hides when the animation ends.
        if (second > 1L) {
            mTvReadyCountDown.setText("" + (second - 1L));
            animation = AnimationUtils.loadAnimation(this, R.anim.anim_live_ready_countdown);
        } else {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                setTestExperience(BtnTeachingtest, false);
            }
            mTvReadyCountDown.setText("Go!");
            animation = AnimationUtils.loadAnimation(this, R.anim.anim_live_ready_go);
            animation.setInterpolator(new AccelerateInterpolator());
        }
        mTvReadyCountDown.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LiveActivity.this.mTvReadyCountDown.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mTvReadyCountDown.startAnimation(animation);
    }

    @Override
    public void timerReadyOver() {
        mTextViewLiveWaiting.setVisibility(View.GONE);
        // A viewer still watching in taste mode starts the taste timer here, once the ready
        // countdown has ended.
        if (MySelfInfo.getInstance().getIdStatus() != 1 && CurLiveInfo.isTaste()) {
            mLiveTimerHelper.startMemberTasteTimer();
        }
    }

    @Override
    public void timerRecordScheduleUpdate(long second) {
        String timeText = formatTimeText(second);
        mVideoTime.setText("\u8ba1\u65f6\uff1a" + timeText);
    }

    @Override
    public void timerMemberTasteScheduleUpdate(long second) {
        LogUtil.d("bbf",
                "TasteTimerTask taste " + CurLiveInfo.isTaste() + " mTasteSecond:" + second + " duration "
                        + CurLiveInfo.getTasteDuration());
        // Paying ends taste mode, so the next tick stops the taste timer.
        if (!CurLiveInfo.isTaste()) {
            mLiveTimerHelper.stopMemberTasteTimer();
        }
    }

    @Override
    public void timerMemberTasteOver(long second) {
        LogUtil.d("bbf",
                "timerMemberTasteOver taste " + CurLiveInfo.isTaste() + " tasteSecond:" + second + " duration "
                        + CurLiveInfo.getTasteDuration());
        // The flag is recorded even if the viewer has already paid; judgeCanOpenSpeaker and
        // onConfigurationChanged read it.
        mTasteOver = true;
        // A viewer who paid in the meantime gets the speaker back and loses the pay button. A
        // viewer still tasting is muted and shown the taste-over pay dialog.
        if (!CurLiveInfo.isTaste()) {
            mLiveTimerHelper.stopMemberTasteTimer();
            mLiveHelper.openSpeaker();
            btn_look_at_pay.setVisibility(View.GONE);
        } else {
            mLiveHelper.muteSpeaker();
            showTasteOverDialog();
        }
    }

    // The host may always speak; a member in a taste session only until the taste time is over.
    private boolean judgeCanOpenSpeaker() {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            return true;
        }
        return !CurLiveInfo.isTaste() || CurLiveInfo.isTaste() && !mTasteOver;
    }

    @Override
    public void timerHeartBeatSchedule() {
        // The heartbeat reports the room number, the host id and the member count. The count
        // includes virtual members, because mMembersInRoom holds both kinds.
        mLiveBusinessHelper.sendHeartBeat(Bu54Application.getInstance().getApplicationContext(),
                "" + CurLiveInfo.getRoomNum(), CurLiveInfo.getHostID(), "" + mMembersInRoom.size());
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bu54.teacher.live.ACTION_SURFACE_CREATED");
        filter.addAction("com.bu54.teacher.live.ACTION_HOST_ENTER");
        filter.addAction("com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE");
        filter.addAction("com.bu54.teacher.live.ACTION_SWITCH_VIDEO");
        filter.addAction("com.bu54.teacher.live.ACTION_HOST_LEAVE");
        filter.addAction("com.bu54.teacher.live.ACTION_SEND_HEART");
        filter.addAction("com.bu54.teacher.live.ACTION_ADMIN_FORCE_CLOSE");
        // This must be paired with unregisterReceiver before the activity goes away. The same
        // receiver object must be registered here and later unregistered. Only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        // Called once from onDestroy to undo registerReceiver. The framework throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void showHeadIcon(ImageView view, String avatarUrl) {
        // A null or empty url shows the default head picture; otherwise Glide loads the picture
        // cropped to a circle. Exceptions from the Glide call are only logged.
        if (TextUtils.isEmpty(avatarUrl)) {
            view.setImageResource(R.drawable.icon_head_unlogin);
        } else {
            try {
                Glide.with(this).load(avatarUrl)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        // initPopwindow must run first because it fills tvMusicClose, tvMusicCloseH and
        // visibel_music_close, which onClick and onConfigurationChanged use for the host.
        initPopwindow();

        mVllPPTBottom = findViewById(R.id.ll_ppt_bottom);
        mLiveWebView = (WriteBroadView) findViewById(R.id.live_webview);
        llWebView = findViewById(R.id.ll_webview2);
        vPd = (ImageView) findViewById(R.id.v_pd);


        // Downloads the host picture and shows a blurred copy in vPd as a placeholder until video
        // arrives. A failed or null download leaves vPd unchanged.
        if (CurLiveInfo.getLiveOnlineVO() != null && !TextUtils.isEmpty(CurLiveInfo.getLiveOnlineVO().getHeadUrl()))
            ImageLoader.getInstance(this).downLoadBitmap(CurLiveInfo.getLiveOnlineVO().getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
                        @Override
                        public void onComplete(Bitmap b, String imageUrl) {

                            if (null != b) {
                                Bitmap blur = FastBlur.blur(b);
                                vPd.setImageBitmap(blur);


                            }

                        }

                        @Override
                        public void onFail(String imageUrl) {

                        }
                    }, true
            );
        mLayoutBottomLayouts = findViewById(R.id.layout_bottom_layouts);
        mTextViewLiveLength = (TextView) findViewById(R.id.textview_live_length);
        // The length is shown only when the live info carries it.
        if (CurLiveInfo.getLiveOnlineVO() != null && CurLiveInfo.getLiveOnlineVO().getLive_length() != null) {
            mTextViewLiveLength.setText("\u65f6\u957f\uff1a" + CurLiveInfo.getLiveOnlineVO().getLive_length() + "\u5206\u949f");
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
        ivClose = (ImageView) findViewById(R.id.close_member_video);
        btn_look_at_pay = findViewById(R.id.btn_look_at_pay);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        tvTipsMsg = (TextView) findViewById(R.id.qav_tips_msg);
        tvTipsMsg.setTextColor(Color.GREEN);

        boolean debugmode = LogUtil.DEBUG_MODE;

        mMemberListView = (HorizontalListView) findViewById(R.id.listview_numbers);

        // The adapter holds the same mMembersInRoom list, so every later change to that list needs
        // notifyDataSetChanged. The adapter also handles item clicks.
        mMembersAdapter = new LiveRommMembersAdapter(this);
        mMembersAdapter.setData(mMembersInRoom);
        mMemberListView.setAdapter(mMembersAdapter);
        mMemberListView.setOnItemClickListener(mMembersAdapter);


        mViewMusicController = findViewById(R.id.layout_music_controller);
        findViewById(R.id.textview_music_close).setOnClickListener(this);
        findViewById(R.id.textview_music_open).setOnClickListener(this);
        mMemberPositionView = findViewById(R.id.member_position);
        // Hidden until a video interaction or a background switch shows it.
        mMemberPositionView.setVisibility(View.GONE);

        layoutExplandButtons = (LiveExplandView) findViewById(R.id.layout_expland_buttons);
        mCustomBarrage = (CustomBarrage) findViewById(R.id.barrage_view);
        mServiceViewTest = (RadioButtonWithTitle) findViewById(R.id.btn_teachingtest_msg);
        mServiceViewTest.setOnClickListener(this);
        BtnTeachingtest = (RadioButtonWithTitle1) findViewById(R.id.btn_teachingtest_host);
        BtnTeachingtest.setOnClickListener(this);

        // Host and viewer have separate bottom bars and button ids, and each branch binds its own
        // set into the shared fields. BtnMusic, mLiveTeachingTestDialog and ivTestExperience exist
        // only for the host. mMemberCtrView, BtnScreenShot, the keep-host-screen buttons and
        // mLiveTeachingTestAskDialog exist only for viewers.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            llWebView.setOnClickListener(this);
            mVllPPTBottom.setVisibility(View.VISIBLE);
            view_portrait_weight = findViewById(R.id.view_portrait_weight);
            mHostCtrView.setVisibility(View.VISIBLE);
            mNomalMemberCtrView.setVisibility(View.GONE);

            BtnChat = findViewById(R.id.btn_chat);
            // The host's chat button is hidden but still bound and sized.
            BtnChat.setVisibility(View.GONE);
            BtnMessage = (RadioButtonWithTitle1) findViewById(R.id.btn_message);
            BtnShare = findViewById(R.id.btn_share);
            BtnMusic = findViewById(R.id.btn_music);
            BtnExpland = (ImageView) findViewById(R.id.btn_expland);

            BtnChat.setOnClickListener(this);
            BtnMessage.setOnClickListener(this);
            BtnShare.setOnClickListener(this);
            BtnMusic.setOnClickListener(this);

            // The end-of-live detail dialog is prepared only for the host.
            initDetailDailog();
            String istrtest;
            istrtest = MySelfInfo.getInstance().getAvatar();
            showHeadIcon(mHeadIcon, istrtest);

            mLiveTeachingTestDialog = new LiveTeachingTestDialog(this, this);
            ivTestExperience = (ImageView) findViewById(R.id.iv_test_experience);
        } else {
            mVllPPTBottom.setVisibility(View.GONE);

            BtnExpland = (ImageView) findViewById(R.id.btn_expland_member);

            mNomalMemberCtrView.setVisibility(View.VISIBLE);
            mHostCtrView.setVisibility(View.GONE);

            BtnChat = findViewById(R.id.btn_member_chat);
            BtnMessage = (RadioButtonWithTitle1) findViewById(R.id.btn_member_message);

            BtnShare = findViewById(R.id.btn_member_share);
            BtnScreenShot = findViewById(R.id.btn_screen_shot);

            BtnChat.setOnClickListener(this);

            BtnMessage.setOnClickListener(this);
            BtnShare.setOnClickListener(this);
            BtnScreenShot.setOnClickListener(this);

            view_portrait_weight = findViewById(R.id.view_portrait_weight_member);

            mMemberCtrView = (LinearLayout) findViewById(R.id.member_bottom_linearlayout);

            btn_keephostscreen_landscape = findViewById(R.id.btn_keephostscreen_landscape);
            btn_keephostscreen_portrait = findViewById(R.id.btn_keephostscreen_portrait);
            btn_keephostscreen_landscape.setOnClickListener(this);
            btn_keephostscreen_portrait.setOnClickListener(this);
            mVideoInteraction.setOnClickListener(this);

            final ArrayList<String> UserId = new ArrayList<String>();
            UserId.add(CurLiveInfo.getHostID());

            String hostNameNew = CurLiveInfo.getHostName();

            // Host names longer than five characters are cut to their first five characters plus
            // an ellipsis.
            if (hostNameNew != null && hostNameNew.length() > 5) {
                hostNameNew = hostNameNew.substring(0, 5) + "...";
            }
            mHostName.setText(hostNameNew);

            showHeadIcon(mHeadIcon, CurLiveInfo.getHostAvator());

            mLiveTeachingTestAskDialog = new LiveTeachingTestAskDialog(this, this);
        }

        // Interaction controls start hidden; judgeShowInterat below may turn them on for viewers.
        mNomalMemberCtrView.showInteractionLayout(false);
        layoutExplandButtons.setVisibility(View.INVISIBLE);
        Btnflash = layoutExplandButtons.findViewById(R.id.imageview_flash);
        BtnSwitch = layoutExplandButtons.findViewById(R.id.imageview_switch_cam);
        BtnBeauty = layoutExplandButtons.findViewById(R.id.imageview_beauty);

        tv_msg_unread_count = (TextView) findViewById(R.id.tv_msg_unread_count);
        tv_msg_unread_count.setOnClickListener(this);

        Btnflash.setOnClickListener(this);
        BtnSwitch.setOnClickListener(this);
        BtnBeauty.setOnClickListener(this);
        BtnExpland.setOnClickListener(this);

        mHostLayout = (LinearLayout) findViewById(R.id.head_up_layout);
        mHostLayout.setOnClickListener(this);

        avView = findViewById(R.id.av_video_layer_ui);

        avView.findViewById(R.id.btn_ceshi1).setOnClickListener(this);
        BtnBack = (TextView) findViewById(R.id.btn_back);
        BtnBack.setOnClickListener(this);

        mListViewMsgItems = (ListView) findViewById(R.id.im_msg_listview);

        // mArrayListChatEntity is created here and only grows. The adapter and the refresh
        // batching share it.
        mArrayListChatEntity = new ArrayList<ChatEntity>();
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);


        // Shows 0 at this point, since members arrive only after the room has been entered.
        tvMembers.setText(mMembersInRoom.size() + "\u4eba");


        mFullControllerUi = findViewById(R.id.controll_ui);

        // Needs mNomalMemberCtrView and the live info. It runs again after payment results and
        // interaction changes.
        judgeShowInterat();

        BtnSendGift = findViewById(R.id.btn_send_gift);
        BtnSendGift.setOnClickListener(this);

        mPresentShowView = (PresentShowView) findViewById(R.id.present_show_view);
        mPresentShowBigView = (PresentShowBigView) findViewById(R.id.present_show_image);

        // The present dialog gets the chat list and the bottom layout. refreshTextListView checks
        // its isShow flag to hide the chat list while the dialog is open.
        mLivePresentDialog = new LivePresentDialog(this, this, mListViewMsgItems, mLayoutBottomLayouts);
        mTextViewXuedou = (TextView) findViewById(R.id.textview_xuedou);

        mErrorDialog = new LiveErrorDialog(this);
        mTvReadyCountDown = (TextView) findViewById(R.id.textview_ready_countdown);

        mButtonFollow = (Button) findViewById(R.id.button_follow);
        mButtonFollow.setOnClickListener(this);
        mTvInteracterName = (TextView) findViewById(R.id.textview_interacter_name);
        mLayoutInteractionClose = findViewById(R.id.layout_interactiion_close);
        mBtCloseInteractionSure = findViewById(R.id.button_close_interaction_sure);
        mBtCloseInteractionCancel = findViewById(R.id.button_close_interaction_cancel);

        mVClose = findViewById(R.id.invite_views);
        mVHideView = findViewById(R.id.invite_views_hide_view);
        mVShowView = findViewById(R.id.iv_show_view);


        mBtCloseInteractionSure.setOnClickListener(this);
        mBtCloseInteractionCancel.setOnClickListener(this);

        btn_look_at_pay.setOnClickListener(this);


        BtnPpt = findViewById(R.id.btn_ppt);
        BtnPpt.setOnClickListener(this);

        initBackDialog();

        // The pay shortcut is shown only in taste mode; onPaySuccess and timerMemberTasteOver hide
        // it later.
        if (!CurLiveInfo.isTaste()) {
            btn_look_at_pay.setVisibility(View.GONE);
        } else {
            btn_look_at_pay.setVisibility(View.VISIBLE);
        }

        setMemberHudongExplandLayout();

        // Both sizing methods use buttons bound in the role branch above, so they must run after
        // it.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            initHostBottomViewLayoutParams();
        } else {
            initMemberBottomViewLayoutParams();
        }

        // The bottom buttons are laid out for landscape only when the screen is in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLinearBottomBtnOrientation(true);
        } else {
            setLinearBottomBtnOrientation(false);
        }
        initMsgListWidth();


    }

    private void initMsgListWidth() {
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        // The chat list width is 590/720 of the screen width, with integer division. Example: 1080
        // px gives 885 px and 720 px gives 590 px.
        ll.width=GlobalCache.getInstance().getScreenWidth()*590/720;
        ll.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        mListViewMsgItems.setLayoutParams(ll);
    }

    private void giftSetting() {
        // Reads settings rows from the local metadata database. A present_switch row with value
        // "0" hides the gift button and the bean counter, and the loop stops at the first such
        // row; missing or empty settings leave both visible.
        List<ItemVO> list = MetaDbManager.getInstance(this).getSetting();
        if (!Util.isNullOrEmpty(list)) {
            for (ItemVO vo : list) {
                if ("present_switch".equalsIgnoreCase(vo.getItemName()) && "0".equals(vo.getItemValue())) {
                    findViewById(R.id.btn_send_gift).setVisibility(View.GONE);
                    mTextViewXuedou.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    private void judgeShowInterat() {
        // Viewers see interaction controls only when is_call_m is "0"; without live info the
        // current state is kept. The host never sees them.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            if (CurLiveInfo.getLiveOnlineVO() != null) {
                if ("0".equalsIgnoreCase(CurLiveInfo.getLiveOnlineVO().getIs_call_m())) {
                    mNomalMemberCtrView.showInteractionLayout(true);
                } else {
                    mNomalMemberCtrView.showInteractionLayout(false);
                }
            }
        } else {
            mNomalMemberCtrView.showInteractionLayout(false);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the host profile again on every resume, so the follow button tracks the current
        // follow state.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
        }
        pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A new wake lock object is made on each resume and keeps the screen bright while the room
        // is visible. ON_AFTER_RELEASE keeps the screen on a little longer after onPause releases
        // it.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "fbb");
        mWakeLock.acquire();
        QavsdkControl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QavsdkControl.getInstance().onPause();
        // Releases the lock taken in onResume, if there is one.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (QavsdkControl.getInstance() != null) {
            QavsdkControl.getInstance().onPause();
        }
    }

    @Override
    public void sendGroupMsg(int cmd, String msg) {
        mLiveHelper.sendGroupMessage(cmd, msg);
    }

    @Override
    public void pptDataSaveCallBack(LiveQuestionpptAndPicVo liveQuestionpptAndPicVo) {
        // PPTHelper's save callback is passed straight back to PPTHelper.
        mPPTHelper.savePPtDataResults(liveQuestionpptAndPicVo);
    }


    @Override
    public void closeCamera() {
        LogUtil.e("bbf", "4444closeCamera ");
        mLiveHelper.closeCamera();
    }

    @Override
    public void openCamera() {
        LogUtil.e("bbf", "1111openCamera ");
        mLiveHelper.openCamera();
    }

    @Override
    public void onBackPressed() {
        quiteLiveByPurpose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust STREAM_MUSIC, showing the system volume UI, and are consumed. All
        // other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);

        }
    }

    private void initBackDialog() {
        // Built once in initView and reused, with a different message for the host and for
        // viewers. Confirm shows progress, stops music for the host and asks LiveHelper to quit
        // with true. Cancel only closes the dialog. Without mLiveHelper, confirm just closes the
        // dialog.
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            mBuilder.setMessage("确定结束直播？");
        } else {
            mBuilder.setMessage("确定要退出精彩直播吗？");
        }
        mBuilder.setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_dismiss");
                        if (mLiveHelper != null) {
                            showProgressDialog();
                            if (MySelfInfo.getInstance()
                                    .getIdStatus() == 1) {
                                MusicUtils.stop();
                            }
                            mLiveHelper.perpareQuitRoom(true);
                        }
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        mBuilder.setNegativeButton(getResources().getString(R.string.cancle), null);
        mBuilder.setGravity(Gravity.CENTER);
        mBuilder.setRightisBold(true);
        mBackDialog = mBuilder.create();
    }

    public void noDialogQuitRoom() {
        // The same quit as the confirm button, but without asking. The pay dialog's back button
        // uses it once the taste time is over.
        mQuitBybPurpose = true;
        if (mLiveHelper != null) {
            showProgressDialog();
            if (MySelfInfo.getInstance()
                    .getIdStatus() == 1) {
                MusicUtils.stop();
            }
            mLiveHelper.perpareQuitRoom(true);
        }
    }

    /**
     * 按钮触发退出
     */
    private void quiteLiveByPurpose() {
        // The flag is set before the user answers, so it stays true after a cancel until
        // quiteLivePassively clears it. The dialog is not shown again if it is already up.
        mQuitBybPurpose = true;
        LogUtil.d("bbf", "quiteLiveByPurpose");
        if (!mBackDialog.isShowing()) {
            mBackDialog.show();
        }
    }

    /**
     * 被动触发退出
     */
    private void quiteLivePassively() {
        LogUtil.d("bbf", "quiteLivePassively");
        // A passive quit passes false to perpareQuitRoom, while the confirm path passes true. Only
        // the host gets the progress dialog and the music stop.
        mQuitBybPurpose = false;
        if (MySelfInfo.getInstance().getIdStatus()
                == 1) {// 房主
            showProgressDialog();
            MusicUtils.stop();
        }
        mLiveHelper.perpareQuitRoom(false);
    }

    @Override
    public void readyToQuit(boolean isNotify) {
        LogUtil.d("bbf", "readyToQuit ");
        // Forwards the notify flag to EnterLiveHelper, which leaves the room.
        mEnterRoomHelper.quiteLive(isNotify);
    }

    @Override
    public void enterRoomComplete() {
        // Sets up the AV layer, the preview callback and the message listener for this room number
        // first, then does the role-specific work, then loads member lists and courseware. That
        // order means later callbacks find the views and lists ready.
        LogUtil.d("bbf", "LiveActivity enterRoomComplete success");
        // 初始化AV UI
        mEnterRoomHelper.initAvUILayer(avView);
        // 拍摄预览回调
        mLiveHelper.setCameraPreviewChangeCallback();
        // 添加 Listener
        mLiveHelper.initTIMListener("" + CurLiveInfo.getRoomNum());
        mLiveBusinessHelper.liveWathchExitRecord(this);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
            mLiveBusinessHelper.getTeachingTest(this);
            // 开始发送心跳包直播计时器
            mLiveTimerHelper.startHeartBeatTimer();
            // 上报'已开启'直播
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The host reports the live as started 10 s after entering. If the activity
                    // dies first, onDestroy removes this runnable.
                    mLiveHelper.pushAction();
                }
            }, 10000);
            addSystemText("老师好是一个有思想、有深度、有温度的直播平台，分享您的直播课，播撒知识的种子，让更多的观众观看您的直播吧！");
        } else {
            // 普通成员
            // 获取房主信息并显示名称
            mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
            // The class test is fetched again only when its button is not already showing.
            if (mServiceViewTest.getVisibility() != View.VISIBLE) {
                mLiveBusinessHelper.getTeachingTest(this);
            }
            // 静音处理
            mLiveHelper.muteMic();
            // 上报房间成员数加一
            mLiveHelper.sendGroupMessage(1, "");
            // 添加通知上报
            mLiveBusinessHelper.notifyServerMemberTaste(this, MySelfInfo.getInstance().getId(),
                    CurLiveInfo.getLiveOnlineVO().getO_id());
            addSystemText("您现在正在观看“" + CurLiveInfo.getHostName()
                    + "”开启的“" + CurLiveInfo.getLiveOnlineVO().getO_title()
                    + "”学习之旅，分享直播会有意想不到的惊喜哦！");
            mLiveBusinessHelper.liveWathchEnterRecord(this);
            if (!NetUtil.isWifi(this)) {
                ToastUtils.showLong(this, "非wifi环境下观看直播\n会产生流量消耗");
            }
        }
        // Real members are fetched first, and getRealMembers then decides whether to add virtual
        // ones. The virtual fetch runs alongside when the room allows virtual members.
        mLiveBusinessHelper.getRealMembers(this); // 获取真实用户
        if (isNeedGetFakeMembers()) {
            mLiveBusinessHelper.getVirtualMembers(this);
        }
        // 获取文档数据
        mPPTHelper.getPPtDataResults();
        dismissProgressDialog();
    }

    @Override
    public void enterRoomError(int errCode, int subErrCode, String errPrompt) {
        dismissProgressDialog();
        LogUtil.e("bbf", "LiveActivity enterRoomError");
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
            // Switch labels match by value, so putting default before the ERROR_TYPE_PREENTER_AVROOM
            // case does not change which branch runs.
            switch (errCode) {
                case EnterLiveHelper.ERROR_TYPE_CREATE_CHATROOM:
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    // falls through
                default:
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    break;
                case EnterLiveHelper.ERROR_TYPE_PREENTER_AVROOM:
                    if (subErrCode == 1003) {
                        mErrorDialog.show(errCode, subErrCode, "您有未结束的直播课!", 2);
                        break;
                    }
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    break;
            }
        } else {// 普通成员
            switch (errCode) {
                case EnterLiveHelper.ERROR_TYPE_JOIN_CHATROOM:
                    // For a join-chatroom error, sub codes 10015 and 10010 are reported as a
                    // missing room; other sub codes get the generic re-enter message.
                    if (subErrCode == 10015 || subErrCode == 10010) {
                        mErrorDialog.show(errCode, subErrCode, "直播房间不存在!", 2);
                        break;
                    }
                    mErrorDialog.show(errCode, subErrCode, "进入直播间出错，请重新进入!", 2);
                    break;
                // For an enter-AV error, sub code 10003 is reported as a missing room. Any other
                // sub code falls into default and gets the generic re-enter message.
                case EnterLiveHelper.ERROR_TYPE_ENTER_AVROOM:
                    if (subErrCode == 10003) {
                        mErrorDialog.show(errCode, subErrCode, "直播房间不存在!", 2);
                        break;
                    }
                default:
                    mErrorDialog.show(errCode, subErrCode, "进入直播间出错，请重新进入!", 2);
                    break;
            }
        }
    }

    @Override
    public void getRealMembers(boolean getSuccess, ArrayList<MemberInfo> members) {
        LogUtil.d("bbf", "getRealMembers size:" + (members == null ? "null" : members.size()));
        // On success, the previous real batch is removed from mMembersInRoom by equality and the
        // new batch is put in front, so real members come before virtual ones. On failure the
        // lists stay as they were, but the manager and silence fetches still run.
        if (getSuccess) {
            mMembersInRoom.removeAll(mRealMemberList);
            mRealMemberList.clear();
            mRealMemberList.addAll(members);// 添加真实用户列表
            mMembersInRoom.addAll(0, members);// 成员列表内添加
            mMembersAdapter.notifyDataSetChanged();
        }
        mLiveBusinessHelper.getManagerList(CurLiveInfo.getHostID());
        mLiveBusinessHelper.getSilenceList("" + CurLiveInfo.getRoomNum());
        tvMembers.setText(mMembersInRoom.size() + "人");
        if (isNeedGetFakeMembers()) {
            // Virtual members are added only when the room allows them and fewer than 20 real
            // members came back: 5 real members leads to adding virtual ones, 20 does not. A host
            // who rejoined gets none.
            if (mRealMemberList.size() < 20) {
                // 重新加入的房主不再添加虚拟用户
                if (MySelfInfo.getInstance().getIdStatus() == 1
                        && CurLiveInfo.isReJoin()) {
                } else {
                    mLiveBusinessHelper.addVirtualMembers(this, MySelfInfo.getInstance()
                            .getIdStatus());
                }
            }
        }
    }

    @Override
    public void addVirtualMembers(boolean addSuccess, ArrayList<MemberInfo> members, int role) {
        LogUtil.d("bbf", "addVirtualMembers size:" + (members == null ? "null" : members.size()));
        // New virtual members are appended after the real ones, and group command 4103 is then
        // sent.
        if (addSuccess) {
            // 添加虚拟用户列表
            mFakeMembersInRoom.addAll(members);
            mMembersInRoom.addAll(members);// 成员列表内添加
            mMembersAdapter.notifyDataSetChanged();
            mLiveHelper.sendGroupMessage(4103, "");
        }
        tvMembers.setText(mMembersInRoom.size() + "人");

    }

    @Override
    public void getVirtualMembers(boolean getSuccess, final ArrayList<MemberInfo> members) {
        LogUtil.d("bbf", "getVirtualMembers size:" + (members == null ? "null" : members.size()));
        // Replaces the whole virtual batch: the old entries are removed from mMembersInRoom by
        // equality before the new list is appended to both lists.
        if (getSuccess) {
            mMembersInRoom.removeAll(mFakeMembersInRoom);
            mFakeMembersInRoom.clear();
            // 添加虚拟用户列表
            mMembersInRoom.addAll(members);// 成员列表内添加
            mFakeMembersInRoom.addAll(members);
            mMembersAdapter.notifyDataSetChanged();
        }
        // The count is updated through runOnUiThread, which runs immediately when already on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMembers.setText(mMembersInRoom.size() + "人");
            }
        });

    }

    private void addSystemText(String text) {
        // System lines use chat type 3, a fixed sender name and an empty sender id.
        refreshTextListView("系统消息", text, 3, "");
    }

    @Override
    public void quiteRoomComplete() {
        dismissProgressDialog();
        // After loginByOther1 the quit only stops the heartbeat; the activity is not finished
        // here.
        if (isLogout) {
            isLogout = false;
            mLiveTimerHelper.stopHeartBeatTimer();
            return;
        }

        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 退出房间的是房主
            // The host sees the end dialog only after a quit they chose and once the end figures
            // have arrived; otherwise the activity just finishes.
            if (mQuitBybPurpose && mLiveDetail != null) {
                showLiveAnchorEndDialog();
            } else {
                finish();
            }
        } else {// 退出房间的是普通成员
            // A viewer who chose to leave finishes. A viewer pushed out with end figures does not
            // finish here; instead message 100001, carrying the figures and the room id, goes out
            // through Bu54Application.sendGloalMessage.
            if (mQuitBybPurpose) {
                finish();
            } else {
                if (mLiveDetail == null) {
                    finish();
                    return;
                }
                Message message = new Message();
                message.what = 100001;
                Bundle bund = new Bundle();
                bund.putSerializable("LiveEndResponseVO", mLiveDetail);
                bund.putString("room_id", "" + CurLiveInfo.getRoomNum());
                message.setData(bund);
                Bu54Application.getInstance().sendGloalMessage(message);
            }
        }
    }

    @Override
    public void onRoomDisconnect(int code, String desc) {
        // A disconnect always shows dialog type 9 with the sub code; the text differs for host and
        // viewer.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
            mErrorDialog.show(9, code, "请求直播数据超时，直播已关闭", 2);
        } else {
            mErrorDialog.show(9, code, "请求直播数据超时,请重新进入", 2);
        }
    }

    @Override
    public void quiteRoomError(int errCode, int subErrCode, String errPrompt) {
        dismissProgressDialog();
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
            // Error 5 with sub code 1005 is shown as a timeout. Other sub codes under 5 are
            // handled like a completed quit, choosing the end dialog or finish from
            // mQuitBybPurpose. Error 7 shows a retry notice, with the sub code and prompt added in
            // debug mode. All other codes are ignored.
            switch (errCode) {
                case 5:
                    if (subErrCode == 1005) {
                        mErrorDialog.show(errCode, subErrCode, "请求直播数据超时，直播已关闭", 2);
                    } else {
                        if (mQuitBybPurpose) {// 按钮退出
                            showLiveAnchorEndDialog();
                        } else {
                            finish();
                        }
                    }
                    break;
                case 7:
                    if (LogUtil.DEBUG_MODE) {
                        mErrorDialog.show(errCode, subErrCode, "退出直播间失败，请重新尝试\n"
                                + "" + subErrCode + "\n" + errPrompt);
                    } else {
                        mErrorDialog.show(errCode, subErrCode, "退出直播间失败，请重新尝试\n");
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (errCode) {
                case 5:
                    // The viewer side follows quiteRoomComplete, except that a passive quit sends
                    // message 100001 even when mLiveDetail is null.
                    if (subErrCode == 1005) {
                        mErrorDialog.show(errCode, subErrCode, "请求直播数据超时,请重新进入", 2);
                    } else {
                        if (mQuitBybPurpose) {
                            finish();
                        } else {
                            Message message = new Message();
                            message.what = 100001;
                            Bundle bund = new Bundle();
                            bund.putSerializable("LiveEndResponseVO", mLiveDetail);
                            bund.putString("room_id", "" + CurLiveInfo.getRoomNum());
                            message.setData(bund);
                            Bu54Application.getInstance().sendGloalMessage(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void catchLiveDetailOnEnding(final LiveEndResponseVO mLiveDetail) {
        // Stored for quiteRoomComplete, quiteRoomError and the end dialog.
        this.mLiveDetail = mLiveDetail;
    }

    private void showHostLiveResultDialog() {
        if (getBaseContext() == null) {
            return;
        }
        if (mDetailDialog == null || mDetailDialog.isShowing()) {
            return;
        }
        if(mLiveDetail!=null){
        	LiveEndResponseVO detailVo = mLiveDetail;
        	 int color = Color.parseColor("#50C490");
             int xuedouColor = Color.parseColor("#3fcaca");
             String mPersonNum = TextUtils.isEmpty(detailVo.getPerson_num()) ? "0" : detailVo.getPerson_num();
             String mAmountNum = TextUtils.isEmpty(detailVo.getAmount_num()) ? "0" : detailVo.getAmount_num();
             mDetailWatchCount.setText(TextUtil.setForegroundColor(mPersonNum, color).append("位观众"));
             mDetailPayedCount.setText(TextUtil.setForegroundColor(mAmountNum, color).append("人付费"));
             mDetailXuedouCount.setText(new SpannableStringBuilder("收入学豆").append(TextUtil.setForegroundColor(TextUtils.isEmpty(detailVo.getXuedou_amount()) ? "0" : detailVo.getXuedou_amount(), xuedouColor)).append("个"));
             mDetailIncomeCount.setText(new SpannableStringBuilder("老师收入").append(TextUtil.setForegroundColor(TextUtils.isEmpty(detailVo.getAmount()) ? "0" : detailVo.getAmount(), xuedouColor)).append("元 "));

             mCheckBoxVideoPlay.setText("是否愿意以" + detailVo.getPrice_record() + "元接受别人观看录播");
             long createTime = mLiveTimerHelper.getmCreateTimeOfChatRoom();
             long saveTime = Integer.valueOf(detailVo.getSave_time()) * 60;
             long currentTime = Bu54Application.getInstance().getCurrentDate().getTime() / 1000;
             String waitingDuration = CurLiveInfo.getLiveOnlineVO().getWaiting_duration();
             LogUtil.d("bbf","waitingDuration "+waitingDuration);
             int waitingSecond = 0;
            if(!TextUtils.isEmpty(waitingDuration)&&TextUtils.isDigitsOnly(waitingDuration)){
            	 waitingSecond = Integer.valueOf(waitingDuration)*60;
            }
             LogUtil.d("fbb","createTime："+createTime+" saveTime:"+saveTime+" currentTime:"+currentTime+" |"+(currentTime-createTime));

             //扣除等待时间后的直播时长不足保存时长时，隐藏录播分享选项
             if(currentTime-createTime-waitingSecond 
            		 < saveTime){
            	 mTextViewShareTitle.setVisibility(View.GONE);
            	 mCheckBoxVideoPlay.setVisibility(View.GONE);
                 rg.setVisibility(View.GONE);
             }
        }else{
        	mTextViewShareTitle.setVisibility(View.GONE);
       	 	mCheckBoxVideoPlay.setVisibility(View.GONE);
            rg.setVisibility(View.GONE);
        }
        mDetailDialog.show();
    }
    private void initDetailDailog() {
        // The host's end-of-live dialog, built once from initView. rb_qq is hidden when the string
        // from Util.isInstallQQAndWX lacks "1", and both weixin buttons are hidden when it lacks
        // "2".
        mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        mDetailPayedCount = (TextView) mDetailDialog.findViewById(R.id.payed_members);
        mDetailXuedouCount = (TextView) mDetailDialog.findViewById(R.id.income_xuedou);
        mDetailIncomeCount = (TextView) mDetailDialog.findViewById(R.id.income_of_teacher);
        mCheckBoxVideoPlay = (CheckBox) mDetailDialog.findViewById(R.id.checkbox_video_can_play);
        rg = (RadioGroup) mDetailDialog.findViewById(R.id.rg);
        mTextViewShareTitle = mDetailDialog.findViewById(R.id.textview_title);
        
        String installStatus = Util.isInstallQQAndWX();
        if(!installStatus.contains("1")){
        	mDetailDialog.findViewById(R.id.rb_qq).setVisibility(View.GONE);
        }
        if(!installStatus.contains("2")){
        	mDetailDialog.findViewById(R.id.rb_weixin).setVisibility(View.GONE);
        	mDetailDialog.findViewById(R.id.rb_weixin_circle).setVisibility(View.GONE);
        }
        
        // Checking any of the four share buttons calls share, which reads the checked id again to
        // pick the platform.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_weixin:
                        share();
                        break;
                    case R.id.rb_weixin_circle:
                        share();
                        break;
                    case R.id.rb_qq:
                        share();
                        break;
                    case R.id.rb_weibo:
                        share();
                        break;
                }
            }
        });
        // The dialog is not cancelable, so only its cancel button closes it, and that button also
        // finishes the activity. If the replay checkbox is visible and unchecked, closeRepaly
        // first turns replay sales off.
        mDetailDialog.setCancelable(false);
        TextView cancelText = (TextView) mDetailDialog.findViewById(R.id.btn_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                if (mCheckBoxVideoPlay.getVisibility() == View.VISIBLE) {
                    if (!mCheckBoxVideoPlay.isChecked()) {
                        closeRepaly();
                    }
                }
                finish();
            }
        });
    }

    private void share() {
        // Shares only while the replay checkbox is visible. The request asks for share info of
        // type 103 for this room, and the result goes to sharePlatform.
        if (mCheckBoxVideoPlay.getVisibility() == View.VISIBLE) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
            liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
            liveOnlineVO.setStatus("1");
            liveOnlineVO.setType("103");
            zJsonRequest.setData(liveOnlineVO);
            HttpUtils_2.httpPost(LiveActivity.this, "api/live/get/share/infos", zJsonRequest, new BaseRequestCallback() {
                @Override
                public void onSuccess(int action, Object obj) {
                    if (obj != null) {
                        LiveShareVO vo = (LiveShareVO) obj;
                        sharePlatform(vo);
                    }
                }
            });
        }
    }

    private void sharePlatform(LiveShareVO vo) {
        // The checked radio button picks the platform; with none checked it stays PENGYOUQUAN. The
        // listener does nothing on success.
        SHARE_PLATFORM mPlatform = SHARE_PLATFORM.PENGYOUQUAN;
        switch (rg.getCheckedRadioButtonId()) {
            case R.id.rb_weixin:
                mPlatform = SHARE_PLATFORM.WEIXIN;
                break;
            case R.id.rb_weixin_circle:
                mPlatform = SHARE_PLATFORM.PENGYOUQUAN;
                break;
            case R.id.rb_qq:
                mPlatform = SHARE_PLATFORM.QQ;
                break;
            case R.id.rb_weibo:
                mPlatform = SHARE_PLATFORM.WEIBO;
                break;
        }
        buShareListener = new Bu54ShareListener() {
            @Override
            public void onShareSuccess() {

            }
        };
        if (mPlatform != null) {
            getmShareUtil().sharePlatform(LiveActivity.this, vo.getTitle(), vo.getContent(), vo.getImgUrl(), vo.getLinkUrl(), mPlatform, buShareListener);
        }
    }

    private void closeRepaly() {
        // Sets is_sells to "0" on the shared CurLiveInfo live object itself before posting it; the
        // response is not used.
        LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
        liveOnlineVO.setIs_sells("0");
        liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(liveOnlineVO);

        HttpUtils_2.httpPost(LiveActivity.this,
                "api/live/update/sells/status",
                zJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int action, Object obj) {
                    }

                    @Override
                    public void onError(int action, String msg) {
                        super.onError(action, msg);
                    }

                    @Override
                    public void onFinshed(int action, Object obj) {
                        super.onFinshed(action, obj);
                    }
                });
    }

    @Override
    public void memberJoin(MemberInfo info) {
        // A user already listed under the same id, compared ignoring case, is removed from both
        // lists first, so a rejoin never creates a duplicate; "abc" followed by "ABC" leaves one
        // entry, the newer one. The joiner goes to the front of both lists and into LiveHelper's
        // cache. A chat line shows the name, or the id if the name is empty, and the member's
        // manager and silence status is fetched.
        String userId = info.getUserId();
        String userName = info.getUserName();
        // 同一用户重复进入时，先移除旧的记录
        MemberInfo existing = null;
        Iterator<MemberInfo> iterator = mMembersInRoom.iterator();
        while (iterator.hasNext()) {
            MemberInfo member = iterator.next();
            if (userId.equalsIgnoreCase(member.getUserId())) {
                existing = member;
                break;
            }
        }
        if (existing != null) {
            mMembersInRoom.remove(existing);
            mRealMemberList.remove(existing);
        }
        mMembersInRoom.add(0, info);
        mRealMemberList.add(0, info);
        mLiveHelper.addMember2Cache(info);
        refreshTextListView(!TextUtils.isEmpty(userName) ? userName : userId,
                getResources().getString(R.string.live_add_room), 1, info.getUserId());
        tvMembers.setText(mMembersInRoom.size() + "人");
        mMembersAdapter.notifyDataSetChanged();
        mLiveBusinessHelper.getManagerAndSilencerStatus(info, CurLiveInfo.getHostID(), CurLiveInfo.getRoomNum() + "");
    }

    @Override
    public void memberQuit(String id, String name) {
        // A single quit is handled as a batch of one.
        memberQuiteLive(new String[]{id});
    }

    @Override
    public synchronized void memberQuiteLive(String[] ids) {
        // For each id, the first matching member (compared ignoring case) is removed from
        // mMembersInRoom and from LiveHelper's cache. If that user was sending video, refreshUI
        // restores the layout, and their video view is closed either way. synchronized keeps
        // overlapping batches from interleaving; an exception stops the rest of the batch and is
        // only logged.
        try {
            for (int i = 0; i < ids.length; i++) {
                MemberInfo quitMember = null;
                for (int k = 0; k < mMembersInRoom.size(); k++) {
                    MemberInfo member = mMembersInRoom.get(k);
                    if (member.getUserId().equalsIgnoreCase(ids[i])) {
                        quitMember = member;
                        break;
                    }
                }
                if (quitMember != null) {
                    mMembersInRoom.remove(quitMember);
                    mLiveHelper.getCacheMemberList().remove(quitMember);
                }
                mMembersAdapter.notifyDataSetChanged();
                tvMembers.setText(mMembersInRoom.size() + "人");
                if (QavsdkControl.getInstance().getRemoteVideoIds().contains(ids[i])) {
                    refreshUI(ids[i]);
                }
                QavsdkControl.getInstance().closeMemberView(ids[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alreadyInLive(String[] ids) {
        // Marks video as present for each id already in the room: this device's own id as local
        // video, every other id as remote with type 1.
        for (String id : ids) {
            if (id.equals(MySelfInfo.getInstance().getId())) {
                QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
                QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            }
        }
    }

    private void showTasteOverDialog() {
        // Works only in taste mode, and not while liveOverMemberDialog is up. The pay dialog is
        // built once, full screen with full dimming, and shared with showPayDialog, so whichever
        // runs first picks the constructor. Its back button quits without confirming when
        // is_look_at_end is set, and otherwise just closes the dialog.
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
            return;
        }

        // An open message list is closed and dropped first.
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
            mMessageDialog = null;
        }

        if (livePayDialog == null) {
            // The person count stored on the live info includes virtual members.
            CurLiveInfo.getLiveOnlineVO().setPerson_num(mMembersInRoom.size() + "");
            livePayDialog = new LivePayDialog(this, CurLiveInfo.getLiveOnlineVO());
            WindowManager.LayoutParams lp = livePayDialog.getWindow().getAttributes();
            lp.dimAmount = 1f;
            lp.width = Util.getScreenWidth(this);
            lp.height = Util.getScreenHeights(this);
            livePayDialog.getWindow().setAttributes(lp);
            livePayDialog.setLivePayListener(livePayListener);
            livePayDialog.getButtonBack().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (livePayDialog.is_look_at_end()) {
                                noDialogQuitRoom();
                            } else {
                                livePayDialog.dismiss();
                            }
                        }
                    });
        }

        if (!livePayDialog.isShowing() && !isFinishing()) {
            // Marks the dialog as the end of the taste, which makes its back button leave the
            // room. The exit confirmation is dismissed before showing, nothing is shown while the
            // activity is finishing, and show failures are only logged.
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

    private void showPayDialog() {
        // Same shared dialog as showTasteOverDialog, opened early from the pay button. The
        // constructor variant here takes an extra 1, and is_look_at_end is set to false, so back
        // only closes the dialog.
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
            return;
        }

        if (livePayDialog == null) {
            CurLiveInfo.getLiveOnlineVO().setPerson_num(mMembersInRoom.size() + "");
            livePayDialog = new LivePayDialog(this, CurLiveInfo.getLiveOnlineVO(), 1);
            WindowManager.LayoutParams lp = livePayDialog.getWindow().getAttributes();
            lp.dimAmount = 1f;
            lp.width = Util.getScreenWidth(this);
            lp.height = Util.getScreenHeights(this);
            livePayDialog.getWindow().setAttributes(lp);
            livePayDialog.setLivePayListener(livePayListener);
            livePayDialog.getButtonBack().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (livePayDialog.is_look_at_end()) {
                                noDialogQuitRoom();
                            } else {
                                livePayDialog.dismiss();
                            }
                        }
                    });
        }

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

    @Override
    protected void onPaySuccess(PayOrderResponseVO data) {
        // Turns taste mode off and grants access. The taste timer stops, is_call_m follows the
        // order's interaction type ("0" allows interaction in judgeShowInterat), the try-see and
        // user flags become "1", the pay dialog closes and the speaker reopens.
        super.onPaySuccess(data);
        LogUtil.d("bbf","onPaySuccess live");
        mLiveTimerHelper.stopMemberTasteTimer();
        CurLiveInfo.setIsTaste(false);
        if("0".equals(data.getInteraction_type())){
        	 CurLiveInfo.getLiveOnlineVO().setIs_call_m("0");
        }else{
        	 CurLiveInfo.getLiveOnlineVO().setIs_call_m("1");
        }
        
        CurLiveInfo.getLiveOnlineVO().setIs_try_see("1");
        CurLiveInfo.getLiveOnlineVO().setIs_user("1");
        if (livePayDialog != null) {
            if (livePayDialog.isShowing()) {
                livePayDialog.dismiss();
            }
        }
        judgeShowInterat();
        if (judgeCanOpenSpeaker()) {
            if (mLiveHelper != null) {
                mLiveHelper.openSpeaker();
            }
        }
        btn_look_at_pay.setVisibility(View.GONE);
        
    }

    @Override
    protected void onPayFail(PayOrderResponseVO data) {
    	// A null result goes to the base handling. Otherwise hasinteract becomes "0": if
    	// is_observe is "0" the exit confirmation opens, else a showing pay dialog switches to its
    	// observer view. Without live info the exit confirmation opens. Interaction visibility is
    	// re-evaluated in every case.
    	if(data==null){
    		super.onPayFail(data);
    	}else if(CurLiveInfo.getLiveOnlineVO() != null){
    		CurLiveInfo.getLiveOnlineVO().setHasinteract("0");
            if("0".equals(CurLiveInfo.getLiveOnlineVO().getIs_observe())){
            	quiteLiveByPurpose();
            }else if(livePayDialog!=null){
            	if(livePayDialog.isShowing()){
            		livePayDialog.setPangguanView();
            	}
            	
            }
    	}else{
    		quiteLiveByPurpose();
    	}
        judgeShowInterat();
    }

    @Override
    public void showVideoView(boolean isLocal, String id) {
        LogUtil.d("bbf","showVideoView IdStatus:"+MySelfInfo.getInstance().getIdStatus()+" id:"+id+" isLocal:"+isLocal);
        // Local video means this device's camera is sending, so it is registered as the self video
        // in QavsdkControl.
        if (isLocal) {// camera
            QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
            QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance()
                    .getId());

            // The host starts recording on every local video, but starts the room timer only the
            // first time, using the rejoin timer when CurLiveInfo says the host rejoined.
            // Autofocus and beauty follow 2 s later.
            if (MySelfInfo.getInstance().getIdStatus() == 1) {//老师
                LiveHelper.startRecord();
                if (fristEnter) {
                    if (!CurLiveInfo.isReJoin()) {
                        mLiveTimerHelper.startHostNormalTimer();
                    } else {
                        mLiveTimerHelper.startHostRejoinTimer();
                    }
                    fristEnter = false;
                }
                mTextViewLiveLength.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveHelper.postAutoFocus();
                    }
                }, 2000);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveHelper.openBeauty(true);
                    }
                }, 2000);
            } else {
            	// A viewer with local video has joined an interaction. Beauty turns on after 1 s,
            	// the interaction overlay shows the viewer's own nickname, and the interaction
            	// buttons switch state.
            	mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveHelper.openBeauty(true);
                    }
                }, 1000);
                mMemberPositionView.setVisibility(View.VISIBLE);
                mTvInteracterName.setText(MySelfInfo.getInstance().getNickName());
                mNomalMemberCtrView.switchInteractionButtons(false);
            }
        } else {
            // For remote video, the host labels the overlay with the member's name (empty if
            // unknown) and remembers the id for closing. A viewer starts its room timer on the
            // first host video and labels any other sender.
            QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mMemberPositionView.setVisibility(View.VISIBLE);
                MemberInfo memberInfo = findMemberById(id);
                mTvInteracterName.setText(memberInfo == null ? "" : memberInfo.getUserName());
                this.currentVideoMemberId = id;
            } else {
                if (id.equalsIgnoreCase(CurLiveInfo.getHostID()) && fristEnter) {
                    fristEnter = false;
                    mLiveTimerHelper.startMemberNormalTimer();
                }
                if (!id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                    MemberInfo memberInfo = findMemberById(id);
                    mTvInteracterName.setText(memberInfo == null ? "" : memberInfo.getUserName());
                }
            }
        }
        // Whatever the source of the video, the blurred placeholder disappears 100 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vPd.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void showHostInteractionReqDialog(MemberInfo member) {
        // The dialog is built only on the first request. Later calls reuse the same instance and
        // refresh its member details before showing it again.
        if (mDgRespInteraction == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(View.inflate(this, R.layout.dialog_live_host_interaction, null));
            mDgRespInteraction = builder.create();

            mDgRespInteraction.setCanceledOnTouchOutside(false);
            Window dlgwin = mDgRespInteraction.getWindow();
            dlgwin.setGravity(Gravity.CENTER);
            dlgwin.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
        }

        TextView name = (TextView) mDgRespInteraction.findViewById(R.id.tv_name);
        name.setText(member.getUserName());
        ImageView headerImg = (ImageView) mDgRespInteraction.findViewById(R.id.imageview_header);
        MemberInfo memberInfo = findMemberById(member.getUserId());
        // Uses the avatar of the listed member when there is one, and falls back to the avatar in
        // the request.
        ImageLoader.getInstance(this).DisplayImage(true, memberInfo == null ? member.getAvatar() : memberInfo.getAvatar(), headerImg);
        TextView button_ok = (TextView) mDgRespInteraction.findViewById(R.id.invite_agree);
        TextView button_cancel = (TextView) mDgRespInteraction.findViewById(R.id.invite_refuse);

        // The listeners are rebound on every call and capture this member, so agree or refuse
        // always targets the latest requester. Agree puts the host's own id in backGroundId before
        // sending CMD_AGREE_INTERACT.
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backGroundId = MySelfInfo.getInstance().getId();
                mLiveHelper.sendC2CMessage(LiveHelper.CMD_AGREE_INTERACT, "", member.getUserId());
                mDgRespInteraction.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHelper.sendC2CMessage(LiveHelper.CMD_REFUSE_INTERACT, "", member.getUserId());
                mDgRespInteraction.dismiss();
            }
        });
        if (mDgRespInteraction != null && getBaseContext() != null && !mDgRespInteraction.isShowing()) {
            mDgRespInteraction.show();
        }
    }

    @Override
    public void hideInviteDialog() {
        if (mDgRespInteraction != null) {
            if (mDgRespInteraction.isShowing()) {
                mDgRespInteraction.dismiss();
            }
        }
    }



    @Override
    public void refreshText(final String text, final String senderId, final String name) {
        // Null text is dropped; other text becomes a chat line of type 0.
        if (text != null) {
            refreshTextListView(senderId, text, 0, name);
        }
    }

    @Override
    public void refreshThumbUp() {
        if(bCleanMode)
            return;
        mHeartLayout.addFavor();
    }

    /**
     * 判断发送消息者是否在请求连麦，或者是否被邀请或是在直播的成员
     *
     * @param id
     */
    @Override
    public void refreshUI(final String id) {
        // The host returns to the normal controls only when a member's video is in the background
        // and that member is the given id. Viewers lose the expand button. Both roles re-evaluate
        // interaction and hide the interaction overlay.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            if (!backGroundId.equals(CurLiveInfo.getHostID())) {
                if (backGroundId.equals(id)) {
                    backToNormalCtrlView();
                }
            }
        } else {
            BtnExpland.setVisibility(View.GONE);
        }
        judgeShowInterat();
        mMemberPositionView.setVisibility(View.GONE);
    }

    private boolean hasInvited(String id) {
        if (QavsdkControl.getInstance().containIdView(id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The request dialog shows the host's picture; its apply button sends 2049 to the host and
     * swaps to the countdown dialog.
     */
    public void showMemberInteractionReqDialog() {
        // Built once with the host picture and without the countdown text.
        if (mDgReqInteraction == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
            mDgReqInteraction = builder.create();
            ImageView imageviewHeader = (ImageView) mDgReqInteraction.findViewById(R.id.imageview_header);
            mDgReqInteraction.findViewById(R.id.tv_countdown).setVisibility(View.GONE);
            ImageLoader.getInstance(getApplicationContext()).DisplayImage(true, CurLiveInfo.getHostAvator(), imageviewHeader);
            mDgReqInteraction.findViewById(R.id.bt_applay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestInteraction();
                    mDgReqInteraction.dismiss();
                }
            });
            mDgReqInteraction.setCanceledOnTouchOutside(true);
            Window window = mDgReqInteraction.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
        }
        if (getBaseContext() != null && !mDgReqInteraction.isShowing()) {
            mDgReqInteraction.show();
        }
    }

    public void requestInteraction() {
        // The request goes to the host first, and then the local countdown starts.
        mLiveHelper.sendC2CMessage(LiveHelper.CMD_REQUEST_INTERACT, "", CurLiveInfo.getHostID());
        showMemberInteractionCountdownDialog();
    }

    /**
     * Each time it shows, the countdown restarts at 90 s on a new Timer; cancel ends it as the
     * timeout does (TIMEOUT_INVITE sends 2057).
     */
    public void showMemberInteractionCountdownDialog() {
        if (mDgInteractionCountdown == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(View.inflate(this, R.layout.dialog_live_member_request_interaction, null));
            mDgInteractionCountdown = builder.create();
            mDgInteractionCountdown.findViewById(R.id.imageview_header).setVisibility(View.GONE);
            tvInteractCountdown = (TextView) mDgInteractionCountdown.findViewById(R.id.tv_countdown);
            TextView btnRequest = (TextView) mDgInteractionCountdown.findViewById(R.id.bt_applay);
            btnRequest.setBackgroundResource(R.drawable.draw_btn_write);
            btnRequest.setText("取消");
            btnRequest.setTextColor(getResources().getColor(R.color.text_color_black));
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessage(TIMEOUT_INVITE);
                }
            });
            mDgInteractionCountdown.setCanceledOnTouchOutside(false);
            Window window = mDgInteractionCountdown.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
        }
        // The timer and counter are reset only when the dialog is not already up, so repeated
        // calls never stack timers. The new Timer is a daemon, and its first tick comes 1 s after
        // the dialog shows.
        if (getBaseContext() != null && !mDgInteractionCountdown.isShowing()) {
            mInteractCountdownSecond = 90;
            updateInteractCountdown();
            mInteractCountdownTimer = new Timer(true);
            mInteractTimerTask = new InteractTimerTask();
            mInteractCountdownTimer.schedule(mInteractTimerTask, 1000, 1000);
            mDgInteractionCountdown.show();
        }
    }

    private void updateInteractCountdown() {
        if (tvInteractCountdown != null) {
            // Shows the seconds with a smaller "s" suffix at size 18, for example 45s. Does
            // nothing before the countdown dialog exists.
            tvInteractCountdown.setText(new SpannableStringBuilder(mInteractCountdownSecond + "")
                    .append(TextUtil.setTextSize("s", 18)));
        }
    }

    @Override
    public void cancelRequestInteractView() {
        // Stops the countdown and closes its dialog; the counter itself is reset on the next show.
        if (mInteractCountdownTimer != null) {
            mInteractCountdownTimer.cancel();
            mInteractCountdownTimer = null;
        }
        if (mDgInteractionCountdown != null) {
            if (mDgInteractionCountdown.isShowing()) {
                mDgInteractionCountdown.dismiss();
            }
        }
    }

    @Override
    public void cancelMemberView(String identifier) {
        // A viewer first drops back to NormalMember with auth 170. Then the cancel is announced to
        // the group with the identifier, that video view closes and the normal controls return.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            mLiveHelper.changeAuthandRole(false, 170L, "NormalMember");
        }
        mLiveHelper.sendGroupMessage(LiveHelper.CMD_CANCEL_INTERACT, identifier);
        QavsdkControl.getInstance().closeMemberView(identifier);
        backToNormalCtrlView();
    }

    @Override
    public void getManagerListResult(ArrayList<MemberInfo> managerList) {
        // Replaces the manager list and marks the matching members, and this user too if listed. A
        // null result leaves everything unchanged, and flags already set to true are not cleared
        // here.
        if (managerList != null) {
            mManagerList.clear();
            mManagerList.addAll(managerList);
            for (MemberInfo managerInfo : mManagerList) {
                for (MemberInfo memberInfo : mMembersInRoom) {
                    if (memberInfo.getUserId().equalsIgnoreCase(managerInfo.getUserId())) {
                        memberInfo.setIsManager(true);
                        break;
                    }
                }
                if (managerInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                    MySelfInfo.getInstance().setIsManager(true);
                }
            }
        }
    }

    @Override
    public void getTeacherLiveInfoResult(boolean isSuccess, TeacherLiveInfoVO out) {
        // Shows the bean count from the server when it is present.
        if(isSuccess){
            if(out!=null&&!TextUtils.isEmpty(out.getXuedou_amount()))
                mTextViewXuedou.setText(out.getXuedou_amount());
        }
    }

    @Override
    public void getSilenceListResult(ArrayList<MemberInfo> silenceList) {
        // Same pattern as the manager list, applied to silenced users.
        if (silenceList != null) {
            mSilenceList.clear();
            mSilenceList.addAll(silenceList);
            for (MemberInfo silenceInfo : mSilenceList) {
                for (MemberInfo memberInfo : mMembersInRoom) {
                    if (memberInfo.getUserId().equalsIgnoreCase(silenceInfo.getUserId())) {
                        memberInfo.setIsSilence(true);
                        break;
                    }
                }
                if (silenceInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                    MySelfInfo.getInstance().setIsSilence(true);
                }
            }
        }
    }

    /**
     * 设置管理员的结果：主播发送群消息通知，被设置的人更新自身身份
     *
     * @param result 是否成功
     * @param id     被设置的用户id
     */
    @Override
    public void setManagerResult(boolean result, String id) {
        // Marks the local member record and posts a system line. The host then tells the room with
        // command 4097, while the user named by id updates their own flag.
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsManager(true);
                addSystemText(memberInfo.getUserName() + "被设为管理员");
            }
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mLiveHelper.sendGroupMessage(4097, id);
                ToastUtils.show(this, "设置管理员成功");
            } else if (MySelfInfo.getInstance().getId().equalsIgnoreCase(id)) {
                ToastUtils.show(this, "您已被设为管理员");
                MySelfInfo.getInstance().setIsManager(true);
            }
        }
    }

    /**
     * 禁言的结果
     *
     * @param result 是否成功
     * @param id     被禁言的用户id
     * @param bAll   为true时发送群消息通知
     */
    @Override
    public void setSilenceResult(boolean result, String id, boolean bAll) {
        // When bAll is true, this side made the change and notifies the room with 4099; otherwise
        // only the targeted user reacts.
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsSilence(true);
                addSystemText(memberInfo.getUserName() + "被禁言");
            }
            if (bAll) {
                mLiveHelper.sendGroupMessage(4099, id);
                ToastUtils.show(this, "成功禁言");
            } else {
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(id)) {
                    ToastUtils.show(this, "您已被禁言");
                    MySelfInfo.getInstance().setIsSilence(true);
                }
            }
        }
    }

    /**
     * 解除管理员的结果：主播发送群消息通知，被解除的人更新自身身份
     *
     * @param result 是否成功
     * @param id     被解除的用户id
     */
    @Override
    public void cancelManagerResult(boolean result, String id) {
        // Mirrors setManagerResult, with command 4098 and the flag cleared.
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsManager(false);
                addSystemText(memberInfo.getUserName() + "被解除管理");
            }
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mLiveHelper.sendGroupMessage(4098, id);
                ToastUtils.show(this, "成功解除管理");
            } else if (MySelfInfo.getInstance().getId().equalsIgnoreCase(id)) {
                ToastUtils.show(this, "您已被解除管理");
                MySelfInfo.getInstance().setIsManager(false);
            }
        }
    }

    /**
     * 解除禁言的结果
     *
     * @param result 是否成功
     * @param id     被解除禁言的用户id
     * @param bAll   为true时发送群消息通知
     */
    @Override
    public void cancelSilenceResult(boolean result, String id, boolean bAll) {
        // Mirrors setSilenceResult, with command 4100 and the flag cleared.
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsSilence(false);
                addSystemText(memberInfo.getUserName() + "被解除禁言");
            }
            if (bAll) {
                mLiveHelper.sendGroupMessage(4100, id);
                ToastUtils.show(this, "成功解除禁言");
            } else {
                if (MySelfInfo.getInstance().getId().equalsIgnoreCase(id)) {
                    ToastUtils.show(this, "禁言已被解除");
                    MySelfInfo.getInstance().setIsSilence(false);
                }
            }
        }
    }

    @Override
    public void getManagerAndSilenceResult(boolean result, MemberInfo memberInfo) {
        // Only this user's own flags are taken from the fetched status; memberJoin requests that
        // status for each joiner.
        if (result) {
            if (memberInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                MySelfInfo.getInstance().setIsManager(memberInfo.isManager());
                MySelfInfo.getInstance().setIsSilence(memberInfo.isSilence());
            }
        }
    }

    @Override
    public void handBusinessMsg(TIMElem timElem, MemberInfo sender) {
        // Forwarded unchanged to LiveBusinessHelper when it exists.
        if (mLiveBusinessHelper != null) {
            mLiveBusinessHelper.handBusinessMsg(timElem, sender);
        }
    }

    private MemberInfo findMemberById(String id) {
        MemberInfo member = null;
        // The host is never looked up here: empty ids and the host id give null, so callers read
        // host details from CurLiveInfo. Matching ignores case and returns the first match.
        if (TextUtils.isEmpty(id) || id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
            return member;
        } else {
            for (MemberInfo memberInfo : mMembersInRoom) {
                if (id.equalsIgnoreCase(memberInfo.getUserId())) {
                    return memberInfo;
                }
            }
        }
        return member;
    }

    @Override
    public void reciveBarrag(final String senderId, final String barrgaeMsg) {
        // Barrages from the host use the CurLiveInfo details. Barrages from senders not in the
        // member list are dropped.
        if (CurLiveInfo.getHostID().equalsIgnoreCase(senderId)) {
            displayBarrage(CurLiveInfo.getHostAvator(), CurLiveInfo.getHostName(), barrgaeMsg);
        } else {
            MemberInfo memberInfo = findMemberById(senderId);
            if (memberInfo != null)
                displayBarrage(memberInfo.getAvatar(), memberInfo.getUserName(), barrgaeMsg);
        }

    }

    @Override
    public void displayBarrage(String headImagUrl, String senderName, String barrageMsg) {
        mCustomBarrage.customShow(headImagUrl, senderName, barrageMsg);
    }

    private void showHostDetail() {
        // Builds a MemberInfo from CurLiveInfo because the host is not in mMembersInRoom. Choosing
        // @ in the detail dialog opens the chat input filled with @name and a space.
        MemberInfo teacherInfo = new MemberInfo();
        teacherInfo.setAvatar(CurLiveInfo.getHostAvator());
        teacherInfo.setUserName(CurLiveInfo.getHostName());
        teacherInfo.setUserId(CurLiveInfo.getHostID());
        LiveUserDetailDialog liveUserDetailDialog = new LiveUserDetailDialog(this);
        liveUserDetailDialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            @Override
            public void atTa(MemberInfo info) {
                inputMsgDialog("@" + info.getUserName() + " ");
            }
        });
        liveUserDetailDialog.show(teacherInfo);
    }


    private boolean checkInterval() {
        // Lets one like through per 500 ms, and the first call always passes. Example: calls at 0,
        // 300 and 600 ms give true, false, true, and the 600 ms call becomes the new base. Only a
        // passing call updates admireTime.
        if (0 == admireTime) {
            admireTime = System.currentTimeMillis();
            return true;
        } else {
            long lTime = System.currentTimeMillis();
            if (lTime >= admireTime + 500L) {
                admireTime = lTime;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by Util.quickClick are dropped before any case runs.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.controll_ui: {
                // 观众点击屏幕点赞
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    // Viewers (idStatus 0) see a heart on every tap; the group like message 3 is
                    // throttled by checkInterval.
                    mHeartLayout.addFavor();
                    if (checkInterval()) {
                        mLiveHelper.sendGroupMessage(3, "");
                    }
                }
            }
            break;
            case R.id.head_up_layout:
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_laoshitouxiang_click");
                showHostDetail();
                break;
            case R.id.tv_msg_unread_count:
                // Jumps to the newest chat line and clears the unread counter.
                currentNewMsgCount = 0;
                tv_msg_unread_count.setVisibility(View.GONE);
                mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
                break;
            case R.id.btn_back:
                quiteLiveByPurpose();
                break;
            case R.id.ll_webview2:
                // Tapping the visible courseware area hides the controls and shrinks the video to
                // the small view.
                if (findViewById(R.id.ll_webview2).getVisibility() == View.VISIBLE) {
                    mFullControllerUi.setVisibility(View.INVISIBLE);
                    QavsdkControl.getInstance().setSmallGlView();
                }
                break;
            case R.id.button_follow:
                mLiveBusinessHelper.requestFollow(this, CurLiveInfo.getHostID());
                break;
            case R.id.btn_chat:
            case R.id.btn_member_chat: {
                // Silenced users get a notice instead of the input dialog.
                if (MySelfInfo.getInstance().isSilence()) {
                    ToastUtils.show(this, "您已被管理员禁言");
                } else {
                    inputMsgDialog();
                }
            }
            break;
            case R.id.btn_member_message:
            case R.id.btn_message:
                MobclickAgent.onEvent(this, "zhiboshi_xiaoxi_click");
                showMessageDialog();
                break;
            case R.id.btn_share:
            case R.id.btn_member_share:
                MobclickAgent.onEvent(this, "zhiboshi_fenxiang_click");
                shareLive();
                break;
            case R.id.btn_expland:
            case R.id.btn_expland_member: {
                // The host gets the bottom popup, with music rows set by orientation and by
                // whether music is playing. In landscape with music playing, both close buttons
                // show; in portrait, tvMusicClose shows together with the visibel_music_close row.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (MusicUtils.isPlaying()) {
                            tvMusicClose.setVisibility(View.VISIBLE);
                            tvMusicCloseH.setVisibility(View.VISIBLE);
                            visibel_music_close.setVisibility(View.GONE);
                        } else {
                            tvMusicCloseH.setVisibility(View.GONE);
                            tvMusicClose.setVisibility(View.INVISIBLE);
                            visibel_music_close.setVisibility(View.GONE);
                        }
                    } else {
                        if (MusicUtils.isPlaying()) {
                            tvMusicClose.setVisibility(View.VISIBLE);
                            tvMusicCloseH.setVisibility(View.GONE);
                            visibel_music_close.setVisibility(View.VISIBLE);
                        } else {
                            tvMusicCloseH.setVisibility(View.GONE);
                            tvMusicClose.setVisibility(View.INVISIBLE);
                            visibel_music_close.setVisibility(View.GONE);
                        }
                    }
                    popupWindow.show();
                } else {
                    // Viewers toggle the expand panel after it is laid out again for the current
                    // orientation; an open music controller is closed first.
                    setMemberHudongExplandLayout();
                    if (mViewMusicController != null && mViewMusicController.getVisibility() == View.VISIBLE) {
                        //直接关闭音乐界面
                        mViewMusicController.setVisibility(View.GONE);
                    }
                    if (layoutExplandButtons.getVisibility() == View.VISIBLE) {
                        layoutExplandButtons.setVisibility(View.INVISIBLE);
                    } else {
                        layoutExplandButtons.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            //点击关闭互动按钮
            case R.id.close_member_video: {
                // Opens a confirmation layer; the sure and cancel buttons below close it.
                mLayoutInteractionClose.setVisibility(View.VISIBLE);
            }
            break;
            //关闭互动弹窗确定按钮
            case R.id.button_close_interaction_sure: {
                mLayoutInteractionClose.setVisibility(View.GONE);
                // The host ends the current member's interaction. A viewer re-evaluates the
                // interaction controls and ends their own interaction.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    cancelMemberView(currentVideoMemberId);
                } else {
                    judgeShowInterat();
                    cancelMemberView(MySelfInfo.getInstance().getId());
                }
            }
            break;
            //关闭互动弹窗取消按钮
            case R.id.button_close_interaction_cancel: {
                mLayoutInteractionClose.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_teachingtest_host:
            case R.id.btn_teachingtest_msg:
            case R.id.btn_ceshi1: {
                // All three buttons open the same class-test dialog; they only log different
                // analytics events.
                if (v.getId() == R.id.btn_ceshi1) {
                    MobclickAgent.onEvent(LiveActivity.this, "baibanceng_tixingshezhi_click");
                } else {
                    MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_suitangceshi_click");
                }
                showLiveTeachingTestDialog();
            }
            break;
            case R.id.btn_ppt: {
                mPPTHelper.showBottomMenu();
            }
            break;
            case R.id.btn_keephostscreen_landscape:
            case R.id.btn_keephostscreen_portrait: {
                // Locks the screen to the host's picture orientation until the device is turned to
                // match it.
                forceSetSameOrientationWithHosts();
            }
            break;

            case R.id.video_interact://互动申请
                showMemberInteractionReqDialog();
                break;
            case R.id.btn_send_gift: {
                if(mLivePresentDialog!=null){
                    mLivePresentDialog.show();
                }
            }
            break;
            case R.id.btn_look_at_pay:{
                // Nothing happens without live info.
                if(CurLiveInfo.getLiveOnlineVO()==null)
                    return;
                showPayDialog();
            }
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down, an open expand panel or music controller is hidden when the touch
        // falls outside both the panel and its button. This only happens while some view has
        // focus. The event is always passed on, so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();

            if (layoutExplandButtons != null && layoutExplandButtons.getVisibility() == View.VISIBLE) {
                if (v != null) {
                    if (isShouldHideExplandView(event)) {
                        layoutExplandButtons.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (mViewMusicController != null && mViewMusicController.getVisibility() == View.VISIBLE) {
                if (v != null) {
                    if (isShouldHideMusicView(event)) {
                        mViewMusicController.setVisibility(View.GONE);
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideExplandView(MotionEvent event) {
        // Bounds come from getLocationInWindow and are compared strictly with the event
        // coordinates, so a touch exactly on an edge counts as outside. Any exception returns
        // false and keeps the panel open.
        try {
            int[] l = {0, 0};
            int[] t = {0, 0};
            layoutExplandButtons.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + layoutExplandButtons.getHeight();
            int right = left + layoutExplandButtons.getWidth();

            BtnExpland.getLocationInWindow(t);
            int left2 = t[0];
            int top2 = t[1];
            int bottom2 = top2 + BtnExpland.getHeight();
            int right2 = left2 + BtnExpland.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else if (event.getX() > left2 && event.getX() < right2 && event.getY() > top2 && event.getY() < bottom2) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isShouldHideMusicView(MotionEvent event) {
        // Same test, using BtnMusic and the music controller; any exception keeps the controller
        // open.
        try {
            int[] l = {0, 0};
            int[] t = {0, 0};
            BtnMusic.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + BtnMusic.getHeight();
            int right = left + BtnMusic.getWidth();

            mViewMusicController.getLocationInWindow(t);
            int left2 = t[0];
            int top2 = t[1];
            int bottom2 = top2 + mViewMusicController.getHeight();
            int right2 = left2 + mViewMusicController.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else if (event.getX() > left2 && event.getX() < right2 && event.getY() > top2 && event.getY() < bottom2) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * 分享信息
	 */
	private void shareLive() {
		// Fetches share info of type 101 for this room and passes it to the share helper. The
		// progress dialog closes in onFinshed whether the call succeeded or not. The share success
		// listener and iUiListener both send group command 4111.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		LiveOnlineVO param = new LiveOnlineVO();
		param.setRoom_id(CurLiveInfo.getRoomNum() + "");
		param.setStatus("1");
		param.setType("101");
		request.setData(param);
		HttpUtils_2.httpPost(this, "api/live/get/share/infos", request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int pageIndex, Object result) {
						if (result != null) {
							LiveShareVO liveShareVO = (LiveShareVO) result;
							getmShareUtil().share(LiveActivity.this,
									liveShareVO.getTitle(),
									liveShareVO.getContent(),
									liveShareVO.getImgUrl(),
									liveShareVO.getLinkUrl(),
									new Bu54ShareListener() {
										@Override
										public void onShareSuccess() {
											mLiveHelper.sendGroupMessage(
													4111,
													"");
										}
									}, iUiListener);

						}

					}

					@Override
					public void onError(int requestCode, String result) {
						super.onError(requestCode, result);
					}

					@Override
					public void onFinshed(int pageIndex, Object result) {
						super.onFinshed(pageIndex, result);
						dismissProgressDialog();
					};
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, request 1001 hands PPTHelper a null intent and request 1002 hands it the
		// returned intent.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				mPPTHelper.handPic(null);
			}
		} else if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				mPPTHelper.handPic(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11103 returns a chosen courseware. Its id goes into the static pptid, its
		// pages restart at index 0, and the courseware view opens without reload even when data is
		// null.
		if (resultCode == 11103) {
			if (data != null) {
				pptid = data.getStringExtra("pptid");
				ArrayList ppts = (ArrayList) data
						.getSerializableExtra("ppts");
				mPPTHelper.setPpts(ppts);
				mPPTHelper.setPptIndex(0);
				mPPTHelper.checkToPpt();
			}
			openLiveWebView(false);
		}

		// Result codes 11101 and 11102 both carry a teacherDetail extra. The first starts an @
		// reply and the second opens a private chat, with gender "F" when none is given.
		if (resultCode == 11101) {
			TeacherDetail teacherDetail = (TeacherDetail) data
					.getSerializableExtra("teacherDetail");
			if (teacherDetail != null) {
				mMembersAdapter.closeDialog();
				inputMsgDialog("@" + teacherDetail.getNickname() + " ");
			}
		}

		if (resultCode == 11102) {
			TeacherDetail teacherDetail = (TeacherDetail) data
					.getSerializableExtra("teacherDetail");
			if (teacherDetail != null) {
				mMembersAdapter.closeDialog();
				new MessageChatDialog(this).show(teacherDetail.getUserId()
						+ "", teacherDetail.getNickname(),
						teacherDetail.getAvatar_new(),
						teacherDetail.getGender() == null ? "F"
								: teacherDetail.getGender(), 1);
			}
		}
		// This last chain is separate from the ones above. Any request not matched here, including
		// 1001, 1002 and the result codes above, is also passed to Tencent.onActivityResultData.
		if (requestCode == 11100 && resultCode == Activity.RESULT_OK) {
			mLiveBusinessHelper.requestAccountBalance();
		} else if (requestCode == MusicUtils.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				mMusicInfo = (MusicInfo) data
						.getSerializableExtra("extra_music");
			}

		} else {// qq share
			Tencent.onActivityResultData(requestCode, resultCode, data,
					iUiListener);
		}
	}

	/**
	 * 退出大屏，恢复普通控制栏
	 */
	private void backToNormalCtrlView() {
		// Both roles put the host back as the background video and restore their own bottom bar.
		// Viewers also lose the expand button, and the interaction overlay hides.
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			backGroundId = CurLiveInfo.getHostID();
			mHostCtrView.setVisibility(View.VISIBLE);

		} else {
			backGroundId = CurLiveInfo.getHostID();
			mNomalMemberCtrView.setVisibility(View.VISIBLE);

			BtnExpland.setVisibility(View.GONE);

		}
		mMemberPositionView.setVisibility(View.GONE);
	}

	/**
	 * 显示聊天弹出框
	 */
	private void inputMsgDialog() {
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, mLiveHelper);
		}
		// Barrage sending is offered only to managers and the host. It is set again on every open
		// because the manager flag can change during the live.
		boolean showDanmu = MySelfInfo.getInstance().isManager()
				|| MySelfInfo.getInstance().getIdStatus() == 1;

		inputMsgDialog.setDanmuEnable(showDanmu);
		inputMsgDialog.show();
	}

	/**
	 * 显示聊天弹出框
	 */
	public void inputMsgDialog(String str) {
		// Same as the no-argument version, but fills in the given text, such as "@name " for an @
		// reply.
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, mLiveHelper);
		}
		boolean showDanmu = MySelfInfo.getInstance().isManager()
				|| MySelfInfo.getInstance().getIdStatus() == 1;

		inputMsgDialog.setDanmuEnable(showDanmu);
		inputMsgDialog.setContent(str);
		inputMsgDialog.show();
	}

	public void refreshTextListView(String name, CharSequence content,
			int textType, String sendId) {
		// Every chat, system and gift line enters the list through here. The entry joins the
		// refresh batch, and the list hides while the present dialog is open.
		ChatEntity entity = new ChatEntity();
		entity.setSenderName(name);
		entity.setContext(content);
		entity.setType(textType);
		entity.setSendId(sendId);
		notifyRefreshListView(entity);

		if (mLivePresentDialog != null && mLivePresentDialog.isShow) {
			mListViewMsgItems.setVisibility(View.INVISIBLE);
		} else {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
		Log.d("fbb", "refreshTextListView height "+mListViewMsgItems.getHeight());
	}

	/**
	 * Same value as REFRESH_LISTVIEW, so the handler treats this message as a chat refresh.
	 */
	private static final int REFRESH_CHATLIST = 5;

	private void notifyRefreshListView(ChatEntity entity) {
		// Queues the entry. If no refresh window is open it flushes now; otherwise the running 500
		// ms timer will. Example: with lines at 0, 100 and 300 ms, the first shows at once, the
		// other two together at about 500 ms, and at about 1000 ms, with nothing new, the lock is
		// released.
		mBoolNeedRefresh = true;
		mTmpChatList.add(entity);
		if (mBoolRefreshLock) {
			return;
		}
		doRefreshListView();

	}

	private void doRefreshListView() {
		// Flushes all queued entries and schedules another check 500 ms later. A check that finds
		// nothing queued releases the lock, so the next entry flushes immediately. The TimerTask
		// runs on the timer thread and only posts to mHandler.
		if (mBoolNeedRefresh) {
			mBoolRefreshLock = true;
			mBoolNeedRefresh = false;
			mArrayListChatEntity.addAll(mTmpChatList);
			mTmpChatList.clear();
			mChatMsgListAdapter.notifyDataSetChanged();
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					Log.v("fbb", "doRefreshListView->task enter with need:"
							+ mBoolNeedRefresh);
					mHandler.sendEmptyMessage(REFRESH_CHATLIST);
				}
			};
			mTimer.schedule(mTimerTask, 500);
			// If the last visible row was within two rows of the end, the list follows new lines
			// and the unread counter resets. Otherwise each flush, not each line, adds one to the
			// counter; for example, 3 flushes while scrolled up show 3.
			if (mListViewMsgItems.getLastVisiblePosition() >= mListViewMsgItems
					.getCount() - 2) {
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

	@Override
	public void followTeacher(boolean isSuccess) {
		if (isSuccess) {
			mButtonFollow.setVisibility(View.GONE);
		}
	}

	@Override
	public void userInfo(TeacherProfileVO profile) {
		if (profile != null) {
			// is_follow "2" hides the follow button and any other value shows it; a null profile
			// changes nothing.
			if ("2".equals(profile.getIs_follow())) {
				mButtonFollow.setVisibility(View.GONE);
			} else {
				mButtonFollow.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {
		// success
		String HLS = null;
		String RTMP = null;
		List<TIMAvManager.LiveUrl> liveUrls = streamRes.getUrls();
		// With one URL it is taken as HLS; with two, the first is HLS and the second RTMP. Only
		// the HLS URL is sent to the server, and it is null when the list has neither one nor two
		// entries.
		if (liveUrls.size() == 1) {
			HLS = liveUrls.get(0).getUrl();
		} else if (liveUrls.size() == 2) {
			HLS = liveUrls.get(0).getUrl();
			RTMP = liveUrls.get(1).getUrl();
		}
		mEnterRoomHelper.notifyServerPushUrl(HLS);
	}

	public void loginByOther1() {
		// Tells EnterLiveHelper the logout came from elsewhere. The host then quits with notify
		// false and a viewer with true, and isLogout makes quiteRoomComplete only stop the
		// heartbeat.
		mEnterRoomHelper.setLogoutByOther(true);
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			mLiveHelper.perpareQuitRoom(false);
		} else {
			mLiveHelper.perpareQuitRoom(true);
		}
		isLogout = true;
	}

	public void forceClose() {
		LogUtil.e("bbf", "forceClose");
		// Marks the user as out of the live before both helpers release their resources; in the
		// broadcast handler, finish follows.
		CurLiveInfo.setIsInLive(false);
		mLiveHelper.forceCloseRes();
		mEnterRoomHelper.forceCloseRes();
	}

	/**
	 * 是不是需要取假的用户
	 */
	private boolean isNeedGetFakeMembers() {
		// Virtual members are used unless the live info is missing, room_type is "2", or
		// interact_num is positive while is_observe is "0". An interact_num that does not parse
		// counts as 0. Examples: "3" with "0" gives false, "3" with "1" gives true, and "abc"
		// gives true.
		LiveOnlineVO liveVO = CurLiveInfo.getLiveOnlineVO();
		if (liveVO != null) {
			if ("2".equals(liveVO.getRoom_type())) {
				return false;
			} else {
				String interactNum = liveVO.getInteract_num();// 是否有互动
				int num = 0;
				try {
					num = Integer.parseInt(interactNum);
				} catch (Exception e) {

				}
				String interactClose = liveVO.getIs_observe();// 是不是管理的时候关闭了互动
				if (num > 0 && "0".equals(interactClose)) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return false;
		}
	}


	@Override
	public void onScreenShot(Bitmap bitmap) {
		LogUtil.d("bbf", "onScreenShot:" + bitmap);
	}

	@Override
	public void openLiveWebView(boolean isReload) {
		// Keeps the video layer visible and moves it to the small view beside the courseware. The
		// host's controls hide, and a mask shows for 3 s only the first time the courseware opens.
		// A viewer connects the board socket; on reload, if the board's parent is already visible,
		// the call returns before resizing.
		findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			mFullControllerUi.setVisibility(View.INVISIBLE);
			//直播第一次进入显示蒙层
			if(isFristOpenPPt){
				isFristOpenPPt=false;
				mVHideView.setVisibility(View.VISIBLE);
				mBaseHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mVHideView.setVisibility(View.GONE);
					}
				}, 3000);
			}
		} else {
			mLiveWebView.initSocket();
			if (isReload) {
				View child = (View) ((View) findViewById(R.id.live_webview))
						.getParent();
				if (child.getVisibility() == View.VISIBLE) {
					return;
				}
			}
		}
		QavsdkControl.getInstance().setSmallGlView();
		mTvInteracterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimension(R.dimen.textsize_small));

	}

	@Override
	public void closeLiveWebView() {
		// Puts the video back to full size with the controls shown.
		findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
		mFullControllerUi.setVisibility(View.VISIBLE);
		QavsdkControl.getInstance().setBigGlView();
		mTvInteracterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimension(R.dimen.textsize_small));
	}

	@Override
	public void sendPPTWaitingMsg() {
		// Group command 4108 carries the current time in ms as text.
		mLiveHelper.sendGroupMessage(4108,
				System.currentTimeMillis() + "");
	}

	@Override
	public void setGLViewVisibility(boolean show) {
		if (show) {
			QavsdkControl.getInstance().startShowGLViewAnimation();
		} else {
			QavsdkControl.getInstance().startHideGLViewAnimation();
		}
	}

	@Override
	public void addText(String senderName, String context, String sendId) {
		// These lines use chat type 4, the same type as gift lines.
		refreshTextListView(senderName, context, 4,
				sendId);
	}

	@Override
	public void switchCourseware() {
		// The notice is skipped while the pay dialog is showing.
		if (livePayDialog != null && livePayDialog.isShowing()) {
			return;
		}
		Toast.makeText(
				Bu54Application.getInstance(),
				"老师在筹备精彩课件中，耐心等候，内容更加精彩哦~",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void changeIndifineResult(boolean result) {
		if (result) {
			// After a successful role change, a viewer broadcasts the camera-open action again
			// with the ids from EnterLiveHelper, and the receiver turns it into view requests.
			if (MySelfInfo.getInstance().getIdStatus() != 1) {
				ArrayList<String> ids = mEnterRoomHelper.getVideo_ids();
				Intent intent = new Intent(
						"com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE");
				intent.putStringArrayListExtra("ids", ids);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void sendGiftResult(boolean result, LivePresentVO presentVO) {
		// On failure, the present dialog's doSend is called again. On success, the local bean
		// counter grows by the gift's learn_beans when the counter has text; for example 120 plus
		// 10 shows 130. Both values go through Integer.parseInt.
		if (!result) {
			if (mLivePresentDialog != null) {
				mLivePresentDialog.doSend();
			}
		}
		if (result) {
			if (presentVO == null) {
				return;
			}
			String xuedou = mTextViewXuedou.getText().toString().trim();
			if (!TextUtils.isEmpty(xuedou)) {
				int liveXuedouCount = Integer.parseInt(xuedou)
						+ Integer.parseInt(presentVO.getLearn_beans());
				mTextViewXuedou.setText(liveXuedouCount + "");
			}
			Present present = new Present();
			present.setUserId(MySelfInfo.getInstance().getId());
			present.setUserName(MySelfInfo.getInstance().getNickName());
			present.setAvatar(MySelfInfo.getInstance().getAvatar());

			// Takes the smallest gift picture, then mid, then max. Type "2" gifts use the max
			// picture in the big display.
			String presentImg = presentVO.getAvatar_min();
			if (TextUtils.isEmpty(presentImg)) {
				presentImg = presentVO.getAvatar_mid();
			}
			if (TextUtils.isEmpty(presentImg)) {
				presentImg = presentVO.getAvatar_max();
			}
			present.setPresentId(presentVO.getP_id());

			present.setPresentName("送了一个" + presentVO.getP_name());
			present.setPresentImag(presentImg);
			if ("2".equalsIgnoreCase(presentVO.getType())) {
				// 大礼物
				present.setPresentImag(presentVO.getAvatar_max());
				mPresentShowBigView.addPresent(present);
			} else {
				mPresentShowView.addPresent(present);
			}
			// The room learns of the gift through command 4101 with its p_id. The chat line ends
			// with a space that an ImageSpan of avatar_min covers.
			mLiveHelper.sendGroupMessage(4101,
					presentVO.getP_id());
			SpannableString span = new SpannableString("送了一个"
					+ presentVO.getP_name() + " ");
			span.setSpan(new ImageSpan(this, Uri.parse(presentVO
					.getAvatar_min())), span.length() - 1, span.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			refreshTextListView(MySelfInfo.getInstance().getNickName(), span,
					4, presentVO.getUser_id());
		}
	}

	@Override
	public void reciveGift(String id, String presentId) {
		// Empty ids and gift ids missing from the local metadata database are ignored. The bean
		// counter grows even when the sender is not in the member list, but the display and the
		// chat line need the sender.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (TextUtils.isEmpty(presentId)) {
			return;
		}
		MemberInfo memberInfo = findMemberById(id);
		LivePresentVO presentVO = MetaDbManager.getInstance(this).getPresent(
				presentId);
		if (presentVO == null) {
			return;
		}
		String xuedou = mTextViewXuedou.getText().toString().trim();
		if (!TextUtils.isEmpty(xuedou)) {
			int liveXuedouCount = Integer.parseInt(xuedou)
					+ Integer.parseInt(presentVO.getLearn_beans());
			mTextViewXuedou.setText(liveXuedouCount + "");
		}
		if (memberInfo == null) {
			return;
		}

		Present present = new Present();
		present.setUserId(memberInfo.getUserId());
		present.setUserName(memberInfo.getUserName());
		present.setAvatar(memberInfo.getAvatar());

		present.setPresentId(presentVO.getP_id());

		present.setPresentName("送了一个" + presentVO.getP_name());
		String presentImg = presentVO.getAvatar_min();
		if (TextUtils.isEmpty(presentImg)) {
			presentImg = presentVO.getAvatar_mid();
		}
		if (TextUtils.isEmpty(presentImg)) {
			presentImg = presentVO.getAvatar_max();
		}
		present.setPresentImag(presentImg);
		if ("2".equalsIgnoreCase(presentVO.getType())) {
			// 大礼物
			present.setPresentImag(presentVO.getAvatar_max());
			mPresentShowBigView.addPresent(present);
		} else {
			mPresentShowView.addPresent(present);
		}
		// 在列表中显示
		SpannableString span = new SpannableString("送了一个"
				+ presentVO.getP_name() + " ");
		span.setSpan(new ImageSpan(this, Uri.parse(presentVO.getAvatar_min())),
				span.length() - 1, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		refreshTextListView(memberInfo.getUserName(), span,
				4, memberInfo.getUserId());
	}

	@Override
	public void getXuedouAmountResult(String amount) {
		if (mLivePresentDialog != null) {
			mLivePresentDialog.refreshXuedouAmount(amount);
		}
	}

	@Override
	public void sendTeachingTest(boolean result, LiveQuestionTypeVo questionType) {
		// On publish, the question id is kept, the question goes to the room as JSON with command
		// 4104, and the test timer runs for the question's time in seconds converted to ms; for
		// example 60 gives 60000.
		if (result) {
			if (questionType != null) {
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				mLiveTeachingTestDialog.close();
				questionId = questionType.getQ_id();
				String questionJson = JsonUtil.object2json(questionType);
				if (!TextUtils.isEmpty(questionJson)) {
					mLiveHelper.sendGroupMessage(
							4104, questionJson);
				}
				teachingTest = true;
				mLiveTimerHelper.startTeachingTestTimer(questionType.getTime() * 1000);
			}

		}
	}

	@Override
	public void askTeachingTest(boolean result,
			LiveQuestionResultVo questionResult) {
		// After answering, the test is closed for this viewer, and the result, stamped with the
		// viewer's nickname, goes to the room as command 4105.
		if (result) {
			if (questionResult != null) {
				Toast.makeText(this, "答题成功", Toast.LENGTH_SHORT).show();
				teachingTest = false;
				mLiveTeachingTestAskDialog.close();
				mServiceViewTest.setRemindVisibility(View.INVISIBLE);
				questionResult.setUser_name(MySelfInfo.getInstance()
						.getNickName());
				String resultJson = JsonUtil.object2json(questionResult);
				if (!TextUtils.isEmpty(resultJson)) {
					mLiveHelper.sendGroupMessage(
							4105, resultJson);
				}
			}
		}
	}

    @Override
    public void refusedTest() {
        // Closes the answer dialog, hides the test button and stops the test timer; each step is
        // skipped if its object is missing.
        if (mLiveTeachingTestAskDialog != null) {
            mLiveTeachingTestAskDialog.close();
        }
        mServiceViewTest.setVisibility(View.GONE);
        if (mLiveTimerHelper != null) {
            mLiveTimerHelper.stopTeachingTestTimer();
        }
    }

    /**
     * <p>
     * Title: 收到老师发的课程测试的题目(用于学生)
     * <p>
     * Description:
     *
     * @param vo
     */
    @Override
    public void reciveTeachingTest(LiveQuestionTypeVo vo) {
        // The ask view is not opened over a showing pay dialog. The test button and its reminder
        // show either way, and the timer runs for the question's time in seconds.
        if (vo != null) {
            this.questionId = vo.getQ_id();
            teachingTest = true;
            mLiveTeachingTestAskDialog.setQuestion(vo);
            if (livePayDialog == null || !livePayDialog.isShowing()) {
                mLiveTeachingTestAskDialog.showAskView();
            }
            mLiveTimerHelper.startTeachingTestTimer(vo.getTime() * 1000);
            mServiceViewTest.setVisibility(View.VISIBLE);
            mServiceViewTest.setRemindVisibility(View.VISIBLE);
        }

    }

    /**
     * <p>
     * Title: 进入直播间获取测试题目
     * <p>
     * Description:
     *
     * @param vo
     */
    @Override
    public void getTeachingTest(LiveQuestionTypeVo vo) {
        if (vo != null) {
            this.questionId = vo.getQ_id();
            // For the host, a positive time means a test is still running, so its timer resumes.
            // For a viewer, remark "1" leaves the test closed with no reminder; any other value
            // opens it, showing the ask view unless the pay dialog is up.
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                if (vo.getTime() > 0) {
                    teachingTest = true;
                    mLiveTimerHelper.startTeachingTestTimer(vo.getTime() * 1000);
                } else {
                    teachingTest = false;
                }
            } else {
                mLiveTeachingTestAskDialog.setQuestion(vo);
                mServiceViewTest.setVisibility(View.VISIBLE);
                mLiveTimerHelper.startTeachingTestTimer(vo.getTime() * 1000);
                if ("1".equalsIgnoreCase(vo.getRemark())) {
                    teachingTest = false;
                    mServiceViewTest.setRemindVisibility(View.INVISIBLE);
                } else {
                    teachingTest = true;
                    if (livePayDialog == null || !livePayDialog.isShowing()) {
                        mLiveTeachingTestAskDialog.showAskView();
                    }
                    mServiceViewTest.setRemindVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * <p>
     * Title: 收到答题的选项通知
     * <p>
     * Description:
     *
     * @param vo
     */
    @Override
    public void reciveTeachingTestQueation(LiveQuestionResultVo vo) {
        if (vo != null) {
            // Answer notices refresh the host's publish dialog or the viewer's ask dialog.
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mLiveTeachingTestDialog.refreshResultView(vo);
            } else {
                mLiveTeachingTestAskDialog.refreshResultView(vo);
            }
        }

    }

    /**
     * <p>
     * Title: 获取课程测试答案
     * <p>
     * Description:
     *
     * @param list
     */
    @Override
    public void getTeachingTestQuestion(ArrayList<LiveQuestionResponseVo> list) {
        // Empty results are ignored. The host's dialog offers to send a new test only when no test
        // is running.
        if (Util.isNullOrEmpty(list)) {
            return;
        }
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            mLiveTeachingTestDialog.showResultView(list);
            if (!teachingTest) {
                mLiveTeachingTestDialog.showSendButton();
            }
        } else {
            mLiveTeachingTestAskDialog.showResultView(list);
        }

    }


    /**
     * <p>
     * Title: 课程测试结束
     * <p>
     * Description:
     */
    @Override
    public void teachingTestOver() {
        // The host can publish again and is told so by a chat line and the reminder dot. For a
        // viewer, the ask dialog closes and the test button hides.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            teachingTest = false;
            if (mLiveTeachingTestDialog != null) {
                mLiveTeachingTestDialog.showSendButton();
            }
            refreshTextListView("温馨提示", "答题结束，您可以发布新题喽~", 0, "");
            BtnTeachingtest.setRemindVisibility(View.VISIBLE);
        } else {
            if (mLiveTeachingTestAskDialog != null) {
                mLiveTeachingTestAskDialog.close();
            }
            mServiceViewTest.setVisibility(View.GONE);
        }
    }


    /**
     * <p>
     * Title: 注册旋转监听接口
     * <p>
     * Description:
     */
    void registerOrientationListener() {
        // Created only once; rate 2 is passed through as the sensor delay rate.
        if (mOrientationEventListener == null) {

            mOrientationEventListener = new VideoOrientationEventListener(super.getApplicationContext(), 2);
        }
    }


    /**
     * <p>
     * Title: 启动旋转监听接口
     * <p>
     * Description:
     */
    void startOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * <p>
     * Title: 停止旋转监听接口
     * <p>
     * Description:
     */
    void stopOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the unread count each time the screen becomes visible. LiveHelper's resume and
        // pause follow onStart and onStop.
        PushManager.getInstance().updateUnreadMsgCount();
        if (mLiveHelper != null) {
            mLiveHelper.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLiveHelper != null) {
            mLiveHelper.pause();
        }
    }


    @Override
    public void finish() {
        // Stops music, clears the in-live flag and empties both gift displays; none of this waits
        // for onDestroy.
        super.finish();
        MusicUtils.stop();
        CurLiveInfo.setIsInLive(false);
        mPresentShowBigView.clearPresent();
        mPresentShowView.clearPresent();
        LogUtil.d("bbf", "--------------------------------------------LiveActivityFinish------------------------------------------------------------------");

    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and startLive set up: the receiver, EventBus, the listeners, the
        // helpers and the video control. The timers are cancelled, and
        // removeCallbacksAndMessages(null) drops delayed runnables such as the 10 s pushAction so
        // that none runs after destruction.
        if (mMessageDialog != null)
            mMessageDialog.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mLiveWebView.destory();
        stopOrientationListener();
        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
        MusicUtils.stop();
        super.onDestroy();
        thumbUp = 0;
        CurLiveInfo.setCurrentRequestCount(0);
        unregisterReceiver();
        mLiveHelper.onDestory();
        mEnterRoomHelper.onDestory();
        mLiveTimerHelper.onDestory();
        mPPTHelper.onDestory();
        QavsdkControl.getInstance().clearVideoMembers();
        QavsdkControl.getInstance().onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mInteractCountdownTimer != null) {
            mInteractCountdownTimer.cancel();
            mInteractCountdownTimer = null;
        }
        if (mInteractTimerTask != null) {
            mInteractTimerTask.cancel();
            mInteractTimerTask = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * <p>
     * Title: showLiveAnchorEndDialog
     * <p>
     * Description:显示老师端发布结束窗口
     */
    private void showLiveAnchorEndDialog() {
        // Creates a new full-screen, fully dimmed end dialog from mLiveDetail and the timer helper
        // on every call. onConfigurationChanged dismisses the dialog and calls this again.
        liveAnchorEndDialog = new LiveAnchorEndDialog(this, mLiveDetail, mLiveTimerHelper);
        WindowManager.LayoutParams lp = liveAnchorEndDialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        lp.width = Util.getScreenWidth(this);
        lp.height = Util.getScreenHeights(this);
        liveAnchorEndDialog.getWindow().setAttributes(lp);
        liveAnchorEndDialog.show();
    }

    /**
     * 保存当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the CurLiveInfo and MySelfInfo state, since these static singletons do not survive
        // process death. recoverData reads back the same keys.
        super.onSaveInstanceState(outState);
        LogUtil.e("bbf", "onSaveInstanceState " + getClass().getSimpleName());
        outState.putSerializable("LiveShareVO", CurLiveInfo.getLiveShareVO());
        outState.putSerializable("LiveOnlineVO", CurLiveInfo.getLiveOnlineVO());
        outState.putSerializable("MySelfInfo", MySelfInfo.getInstance());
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
     * 恢复活动销毁时的状态
     *
     * @param savedInstanceState
     */
    @Override
    protected void recoverData(Bundle savedInstanceState) {
        // Copies the saved MySelfInfo fields into the existing singleton instead of replacing it,
        // then restores the CurLiveInfo fields key by key. A null bundle does nothing.
        super.recoverData(savedInstanceState);
        if (null == savedInstanceState) {
            return;
        }
        Serializable mySelfInfo = savedInstanceState.getSerializable("MySelfInfo");
        if (mySelfInfo != null && mySelfInfo instanceof MySelfInfo) {
            LogUtil.e("bbf", "MySelfInfo " + mySelfInfo.toString());
            MySelfInfo myself = (MySelfInfo) mySelfInfo;
            MySelfInfo.getInstance().setId(myself.getId());
            MySelfInfo.getInstance().setNickName(myself.getNickName());
            MySelfInfo.getInstance().setAvatar(myself.getAvatar());
            MySelfInfo.getInstance().setUserSig(myself.getUserSig());
            MySelfInfo.getInstance().setIdStatus(myself.getIdStatus());
            MySelfInfo.getInstance().setIsManager(myself.isManager());
            MySelfInfo.getInstance().setIsSilence(myself.isSilence());
            MySelfInfo.getInstance().setMyRoomNum(myself.getMyRoomNum());
        }
        CurLiveInfo.setLiveOnlineVO((LiveOnlineVO) savedInstanceState.getSerializable("LiveOnlineVO"));
        CurLiveInfo.setLiveShareVO((LiveShareVO) savedInstanceState.getSerializable("LiveShareVO"));
        CurLiveInfo.setIsTaste(savedInstanceState.getBoolean("isTaste"));
        CurLiveInfo.setIsInLive(savedInstanceState.getBoolean("isInLive"));
        CurLiveInfo.setIsReJoin(savedInstanceState.getBoolean("isReJoin"));
        CurLiveInfo.setTasteDuration(savedInstanceState.getLong("tasteDuration"));
        CurLiveInfo.setMyTasteDuration(savedInstanceState.getLong("myTasteDuration"));


        CurLiveInfo.setTitle(savedInstanceState.getString("title"));
        // saved with putLong, so it has to be read back as a long
        CurLiveInfo.setRoomNum((int) savedInstanceState.getLong("roomNum"));
        CurLiveInfo.setHostID(savedInstanceState.getString("hostID"));
        CurLiveInfo.setHostName(savedInstanceState.getString("hostName"));
        CurLiveInfo.setHostAvator(savedInstanceState.getString("hostAvator"));
        CurLiveInfo.setCurrentRequestCount(savedInstanceState.getInt("currentRequestCount"));


    }


    private void showExplandMemberAnimation(View container, final View btnOne, final View btnTwo, final View btnThree) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_expland_show);
        animation.setFillAfter(true);
        container.startAnimation(animation);
        if (height_Btnflash == 0) {
            height_Btnflash = btnThree.getHeight();
            top_margin = getResources().getDimension(R.dimen.edge_distance_normal);
        }
        ObjectAnimator.ofFloat(btnOne, "translationY", (height_Btnflash + top_margin) * 3, 0f).setDuration(400).start();
        ObjectAnimator.ofFloat(btnTwo, "translationY", (height_Btnflash + top_margin) * 2, 0f).setDuration(400).start();
        ObjectAnimator.ofFloat(btnThree, "translationY", height_Btnflash + top_margin, 0f).setDuration(400).start();
    }

    private void dismissExplandMemberAnimation(View container, final View btnOne, final View btnTwo, final View btnThree) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_expland_dismiss);
        animation.setFillAfter(true);
        container.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                layoutExplandButtons.setVisibility(View.INVISIBLE);
            }
        });
        ObjectAnimator.ofFloat(btnOne, "translationY", btnOne.getTranslationY(), (height_Btnflash + top_margin) * 3).setDuration(250).start();
        ObjectAnimator.ofFloat(btnTwo, "translationY", btnTwo.getTranslationY(), (height_Btnflash + top_margin) * 2).setDuration(250).start();
        ObjectAnimator.ofFloat(btnThree, "translationY", btnThree.getTranslationY(), height_Btnflash + top_margin).setDuration(250).start();
    }

    private String praseString(String qua) {
        if (qua.length() == 0) return "";
        String[] lines = qua.split("\\n");
        String new_line = "";
        for (int i = 0; i < lines.length; i++) {
            String newText;
            if (lines[i].length() < 2)
                continue;
            String[] fields = lines[i].split(":");
            if (fields[0].length() == "mainVideoSendSmallViewQua".length())
                continue;
            if (fields[0].endsWith("BigViewQua"))
                fields[0] = "mainVideoSendViewQua";
            if (fields[0].endsWith("BigViewQos"))
                fields[0] = "mainVideoSendViewQos";
            newText = new_line + fields[0] + ":" + "\n\t\t";
            for (int j = 1; j < fields.length; j++) {
                newText += fields[j];
            }
            new_line = newText + "\n\n";
        }
        return new_line;
    }

    private void initPopwindow() {
        // Builds the host's bottom popup once, and each button closes the popup before acting.
        // Switch camera also checks Util.quickClick. Beauty asks LiveHelper for the opposite of
        // beautyOpen, then flips the label state. Flash first calls EnterLiveHelper.removeCallBack
        // and refuses with a toast on the front camera. Music open starts a search, and both close
        // buttons stop playback.
        popupWindow = new CustomDialog.Builder(this)
                .create();
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.live_bottom_view, null);
        TextView popSwitch = (TextView) view
                .findViewById(R.id.imageview_switch_cam);
        tvBeauty = (TextView) view.findViewById(R.id.imageview_beauty);
        tvFlash = (TextView) view.findViewById(R.id.imageview_flash);
        TextView tvMusicOpen = (TextView) view.findViewById(R.id.textview_music_open);
        tvMusicClose = (TextView) view.findViewById(R.id.textview_music_close);
        tvMusicCloseH = (TextView) view.findViewById(R.id.textview_music_close_h);
        visibel_music_close = (LinearLayout) view.findViewById(R.id.visibel_music_close);

        popupWindow.setCanceledOnTouchOutside(true);
        popupWindow.setContentView(view);
        Window dialogWindow = popupWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        popupWindow.getWindow().setAttributes(lp);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);

        popSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_qiehuanjingtou_click");

                if (Util.quickClick()) return;


                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                mLiveHelper.switchCamera();
            }
        });
        tvBeauty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_guanbimeiyan_click");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                mLiveHelper.openBeauty(!beautyOpen);
                switchBeauty();
            }
        });
        tvFlash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_kaiqishanguang_click");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                mEnterRoomHelper.removeCallBack();

                if (mLiveHelper.isFrontCamera()) {
                    Toast.makeText(LiveActivity.this, "当前是前置摄像头，启动闪光灯会影响直播体验！", Toast.LENGTH_SHORT).show();
                } else {
                    mLiveHelper.toggleFlashLight();
                    swithFlash();
                }
            }
        });

        tvMusicOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_yinyue_click");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                MusicUtils.srearchMusic(LiveActivity.this);
                mViewMusicController.setVisibility(View.GONE);
            }
        });

        tvMusicClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_yinyue_click");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                MusicUtils.stop();
                mViewMusicController.setVisibility(View.GONE);
            }
        });
        tvMusicCloseH.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LiveActivity.this, "zhiboshi_yinyue_click");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                MusicUtils.stop();
                mViewMusicController.setVisibility(View.GONE);
            }
        });
        // Any key or touch on the popup content closes it. Both listeners return false, so the
        // event still reaches the view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The labels start from the current flags: with beauty on, the button offers to turn it
        // off, and with the flash off, it offers to turn it on.
        if (beautyOpen) {
            tvBeauty.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_beauty_closed_selector, 0, 0);
            tvBeauty.setText("关闭美颜");
        } else {
            tvBeauty.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_beauty_open_selector, 0, 0);
            tvBeauty.setText("开启美颜");
        }
        if (flashClose) {
            tvFlash.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_flash_open_selector, 0, 0);
            tvFlash.setText("开启闪光灯");
        } else {
            tvFlash.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_flash_closed_selector, 0, 0);
            tvFlash.setText("关闭闪光灯");
        }
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    public void swithFlash() {
        // Flips the flash state and sets the label to the next action. It is called only after
        // toggleFlashLight, so it stays in step with the light.
        flashClose = !flashClose;
        if (flashClose) {
            tvFlash.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_flash_open_selector, 0, 0);
            tvFlash.setText("开启闪光灯");
        } else {
            tvFlash.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_flash_closed_selector, 0, 0);
            tvFlash.setText("关闭闪光灯");
        }
    }

    public void switchBeauty() {
        // Flips the beauty state after openBeauty and sets the label to the next action.
        beautyOpen = !beautyOpen;
        if (beautyOpen) {
            tvBeauty.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_beauty_closed_selector, 0, 0);
            tvBeauty.setText("关闭美颜");
        } else {
            tvBeauty.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.live_beauty_open_selector, 0, 0);
            tvBeauty.setText("开启美颜");
        }
    }

    private void initHostBottomViewLayoutParams() {
        // Every host button gets one shared layout: a square 34/360 of the screen width with left
        // and bottom margins of 10/360. Example: a 1080 px screen gives 102 px buttons with 30 px
        // margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GlobalCache.getInstance().getScreenWidth() * 34 / 360, GlobalCache.getInstance().getScreenWidth()
                * 34 / 360);
        lp.leftMargin = (GlobalCache.getInstance().getScreenWidth() * 10 / 360);
        lp.bottomMargin = (GlobalCache.getInstance().getScreenWidth() * 10 / 360);
        BtnExpland.setLayoutParams(lp);
        BtnChat.setLayoutParams(lp);
        BtnMessage.setLayoutParams(lp);
        BtnMusic.setLayoutParams(lp);
        BtnShare.setLayoutParams(lp);
        BtnTeachingtest.setLayoutParams(lp);
        BtnPpt.setLayoutParams(lp);
    }

    private void initMemberBottomViewLayoutParams() {
        // Same sizing for the viewer's buttons, including the three expand-panel buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GlobalCache.getInstance().getScreenWidth() * 34 / 360, GlobalCache.getInstance().getScreenWidth()
                * 34 / 360);
        lp.leftMargin = (GlobalCache.getInstance().getScreenWidth() * 10 / 360);
        lp.bottomMargin = (GlobalCache.getInstance().getScreenWidth() * 10 / 360);
        BtnExpland.setLayoutParams(lp);
        BtnChat.setLayoutParams(lp);
        mVideoInteraction.setLayoutParams(lp);
        BtnMessage.setLayoutParams(lp);
        BtnScreenShot.setLayoutParams(lp);
        BtnShare.setLayoutParams(lp);
        BtnTeachingtest.setLayoutParams(lp);
        BtnSendGift.setLayoutParams(lp);
        btn_look_at_pay.setLayoutParams(lp);
        mServiceViewTest.setLayoutParams(lp);
        BtnBeauty.setLayoutParams(lp);
        Btnflash.setLayoutParams(lp);
        BtnSwitch.setLayoutParams(lp);
        btn_keephostscreen_landscape.setLayoutParams(lp);
        btn_keephostscreen_portrait.setLayoutParams(lp);
    }

    private void setLandscapeView() {
        // Lines up the courseware area, the close view and the mask with the video rectangle from
        // AVUIControl; in portrait every top margin also adds the title bar height. Landscape
        // hides the chenjin views and goes full screen with no layout limits; portrait restores
        // both. The barrage always spans the screen width.
        Configuration configuration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = configuration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llWebView.getLayoutParams();
            lp.topMargin = AVUIControl.topM;
            lp.width = AVUIControl.glWidth;
            lp.height = AVUIControl.glHeight;
            llWebView.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mVClose.getLayoutParams();
            lp1.width = AVUIControl.glWidth;
            lp1.leftMargin = AVUIControl.leftM;
            lp1.topMargin = AVUIControl.topM;
            mVClose.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVHideView.getLayoutParams();
            lp2.width = AVUIControl.glWidth;
            lp2.leftMargin = AVUIControl.leftM;
            lp2.topMargin = AVUIControl.topM;
            mVHideView.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mVShowView.getLayoutParams();
            lp3.topMargin = AVUIControl.topM;
            mVShowView.setLayoutParams(lp3);

            ViewGroup.LayoutParams barragelp = mCustomBarrage.getLayoutParams();
            barragelp.width = Util.getScreenWidth(this);
            mCustomBarrage.setLayoutParams(barragelp);

            findViewById(R.id.chenjin).setVisibility(View.GONE);
            findViewById(R.id.chenjin2).setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llWebView.getLayoutParams();
            lp.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            lp.width = AVUIControl.glWidth;
            lp.height = AVUIControl.glHeight;
            llWebView.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mVHideView.getLayoutParams();
            lp1.width = AVUIControl.glWidth;
            lp1.leftMargin = AVUIControl.leftM;
            lp1.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            mVHideView.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mVShowView.getLayoutParams();
            lp3.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            mVShowView.setLayoutParams(lp3);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVClose.getLayoutParams();
            lp2.width = AVUIControl.glWidth;
            lp2.leftMargin = AVUIControl.leftM;
            lp2.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            mVClose.setLayoutParams(lp2);

            ViewGroup.LayoutParams barragelp = mCustomBarrage.getLayoutParams();
            barragelp.width = Util.getScreenWidth(this);
            mCustomBarrage.setLayoutParams(barragelp);

            findViewById(R.id.chenjin).setVisibility(View.VISIBLE);
            findViewById(R.id.chenjin2).setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        // Posts the new orientation to EventBus subscribers (state 1 for landscape, 2 for
        // portrait) and reopens a showing class-test dialog for the new layout.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new EventMessage(1, null));
            if (mLiveTeachingTestDialog != null && mLiveTeachingTestDialog.isShowing()) {
                showLiveTeachingTestDialog();
            }

            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                if (MusicUtils.isPlaying()) {
                    tvMusicClose.setVisibility(View.VISIBLE);
                    tvMusicCloseH.setVisibility(View.VISIBLE);
                    visibel_music_close.setVisibility(View.GONE);
                } else {
                    tvMusicCloseH.setVisibility(View.GONE);
                    tvMusicClose.setVisibility(View.INVISIBLE);
                    visibel_music_close.setVisibility(View.GONE);
                }
            }
            // A video layer already at glWidth stays small. Otherwise it goes big, but only while
            // the courseware area is visible.
            if (((RelativeLayout.LayoutParams) findViewById(R.id.av_video_glview).getLayoutParams()).width == AVUIControl.glWidth) {
                QavsdkControl.getInstance().setSmallGlView();
            } else {
                if (llWebView.getVisibility() == View.VISIBLE) {
                    QavsdkControl.getInstance().setBigGlView();
                }
            }
            setLandscapeView();
            setLinearBottomBtnOrientation(true);
        } else {
            EventBus.getDefault().post(new EventMessage(2, null));
            if (mLiveTeachingTestDialog != null && mLiveTeachingTestDialog.isShowing()) {
                showLiveTeachingTestDialog();
            }

            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                if (MusicUtils.isPlaying()) {
                    tvMusicClose.setVisibility(View.VISIBLE);
                    tvMusicCloseH.setVisibility(View.GONE);
                    visibel_music_close.setVisibility(View.VISIBLE);
                } else {
                    tvMusicCloseH.setVisibility(View.GONE);
                    tvMusicClose.setVisibility(View.INVISIBLE);
                    visibel_music_close.setVisibility(View.GONE);
                }
            }
            if (((RelativeLayout.LayoutParams) findViewById(R.id.av_video_glview).getLayoutParams()).width == AVUIControl.glWidth) {
                QavsdkControl.getInstance().setSmallGlView();
            } else {
                if (llWebView.getVisibility() == View.VISIBLE) {
                    QavsdkControl.getInstance().setBigGlView();
                }
            }
            setLandscapeView();
            setLinearBottomBtnOrientation(false);
        }

        // Dialogs sized for the old screen are rebuilt. The end dialog is recreated, and the pay
        // dialog is dropped and reopened as taste-over or plain pay depending on mTasteOver.
        if (liveAnchorEndDialog != null && liveAnchorEndDialog.isShowing()) {
            liveAnchorEndDialog.dismiss();
            showLiveAnchorEndDialog();
        }
        if (livePayDialog != null && livePayDialog.isShowing()) {
            livePayDialog.dismiss();
            livePayDialog = null;
            if (mTasteOver) {
                showTasteOverDialog();
            } else {
                showPayDialog();
            }
        }
        // The host's class-test hint is moved to its new position if it is showing.
        if (MySelfInfo.getInstance().getIdStatus() == 1 && ivTestExperience.getVisibility() == View.VISIBLE) {
            setTestExperience(BtnTeachingtest, true);
        }
        // super runs last, after the layout has been redone.
        super.onConfigurationChanged(config);
    }

    private void showMessageDialog() {
        // Always shows a new message list. An old one is dismissed if it is showing and destroyed
        // if it is not.
        if (mMessageDialog == null) {
            mMessageDialog = new MessageListDialog(LiveActivity.this);
            mMessageDialog.show();
        } else {
            if (mMessageDialog.isShowing()) {
                mMessageDialog.dismiss();
                mMessageDialog = new MessageListDialog(LiveActivity.this);
                mMessageDialog.show();
            } else {
                mMessageDialog.onDestroy();
                mMessageDialog = new MessageListDialog(LiveActivity.this);
                mMessageDialog.show();
            }

        }

    }

    /**
     * 显示课堂测试dialog
     */
    private void showLiveTeachingTestDialog() {
        //主播
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            //清空课堂测试提醒
            BtnTeachingtest.setRemindVisibility(View.INVISIBLE);
            //老师的身份直接查看结果
            if (teachingTest) {
                // While a test is running, the host gets the results. If no test has been
                // published yet (questionId empty), a new publish dialog is always created,
                // replacing any old one. If a test has ended, the host sees its results.
                if (mLiveTeachingTestDialog.isShowing()) {
                    mLiveTeachingTestDialog.close();
                }
                mLiveBusinessHelper.getTeachingTestResults(this, questionId);
            } else {
                //发布题目
                if (TextUtils.isEmpty(questionId)) {
                    //是否是第一次点击上课堂测试按钮
                    if (mLiveTeachingTestDialog == null) {
                        mLiveTeachingTestDialog = new LiveTeachingTestDialog(this, this);
                        mLiveTeachingTestDialog.showSendVew();
                    } else {
                        if (mLiveTeachingTestDialog.isShowing()) {
                            mLiveTeachingTestDialog.close();
                            mLiveTeachingTestDialog = new LiveTeachingTestDialog(this, this);
                            mLiveTeachingTestDialog.showSendVew();
                        } else {
                            mLiveTeachingTestDialog = new LiveTeachingTestDialog(this, this);
                            mLiveTeachingTestDialog.showSendVew();
                        }
                    }
                } else {//查看结果
                    if (mLiveTeachingTestDialog.isShowing()) {
                        mLiveTeachingTestDialog.close();
                    }
                    mLiveBusinessHelper.getTeachingTestResults(this, questionId);
                }
            }
        } else {//如果不是主播
            // Viewers answer an open test, or otherwise see the results of the last one.
            if (teachingTest) {
                mLiveTeachingTestAskDialog.showAskView();//回答用户
            } else {
                //查看课堂测试的结果
                mLiveBusinessHelper.getTeachingTestResults(this, questionId);
            }
        }
    }

    /**
     * 设置底部按钮
     */
    private void setLinearBottomBtnOrientation(boolean isLandscape) {
        // Landscape stacks the role's bottom bar vertically on the right and hides the portrait
        // spacer. Portrait lays the bar out horizontally with a zero left margin. The outer bar
        // gets 10/360 of the screen width as its top and right margins.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) linear_bottom.getLayoutParams();

        if (isLandscape) {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mHostCtrView.setOrientation(LinearLayout.VERTICAL);
                mHostCtrView.setGravity(Gravity.RIGHT);
            } else {
                mMemberCtrView.setOrientation(LinearLayout.VERTICAL);
                mMemberCtrView.setGravity(Gravity.RIGHT);
                mNomalMemberCtrView.setGravity(Gravity.RIGHT);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNomalMemberCtrView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mNomalMemberCtrView.setLayoutParams(params);
            }

            BtnExpland.setImageResource(R.drawable.live_room_expland__left_selector);
            view_portrait_weight.setVisibility(View.GONE);
        } else {
            mLayoutParams.leftMargin = 0;

            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mHostCtrView.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                mMemberCtrView.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNomalMemberCtrView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mNomalMemberCtrView.setLayoutParams(params);
            }

            BtnExpland.setImageResource(R.drawable.live_room_expland_selector);
            view_portrait_weight.setVisibility(View.VISIBLE);
        }

        mLayoutParams.topMargin = GlobalCache.getInstance().getScreenWidth() * 10 / 360;
        mLayoutParams.rightMargin = GlobalCache.getInstance().getScreenWidth() * 10 / 360;
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linear_bottom.setLayoutParams(mLayoutParams);

        LinearLayout mTextContentLayout = (LinearLayout) findViewById(R.id.layout_bottom_text_content);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mTextContentLayout.getLayoutParams();
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isLandscape) {
            // In portrait the chat area sits above the button row: 34 times the UI height
            // multiple, plus two edge margins.
            mParams.bottomMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
            mParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            mParams.bottomMargin = (int) (34.0f * GlobalCache.getInstance().getUiHeightMultiple() + getResources().getDimension(R.dimen.edge_distance_normal) * 2);
            mParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        mTextContentLayout.setGravity(Gravity.BOTTOM);
        mTextContentLayout.setLayoutParams(mParams);

        setMemberHudongExplandLayout();

        LinearLayout msg_unread_count = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
        if (isLandscape) {
            msg_unread_count.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            msg_unread_count.setOrientation(LinearLayout.VERTICAL);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeartLayout.getLayoutParams();
        if (isLandscape) {
            // In landscape the hearts move left by the chat button's width plus a margin. Before
            // the first layout getWidth returns 0, which leaves only the margin.
            params.rightMargin = (int) (BtnChat.getWidth() + getResources().getDimension(R.dimen.global_pager_margin));
        } else {
            params.rightMargin = 0;
        }
        mHeartLayout.setLayoutParams(params);

    }

    /**
     * 调整扩展交互布局
     */
    private void setMemberHudongExplandLayout() {
        // Viewers only. Landscape lays out the expand row and bottom bar horizontally to the right
        // and makes the interaction area 34/360 of the full screen height wide. Portrait stacks
        // them to the left at full width.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout view_explan_normal = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
            view_explan_normal.setOrientation(LinearLayout.HORIZONTAL);
            view_explan_normal.setGravity(Gravity.RIGHT);
            linear_bottom.setOrientation(LinearLayout.HORIZONTAL);
            linear_bottom.setGravity(Gravity.RIGHT);

            LinearLayout.LayoutParams mlayoutParams = (LinearLayout.LayoutParams) mLayoutBottomLayouts.getLayoutParams();
            mlayoutParams.width = (int) (34 * GlobalCache.getInstance().getScreenAllHeight() / 360f);
            mLayoutBottomLayouts.setLayoutParams(mlayoutParams);
        } else {
            LinearLayout view_explan_normal = (LinearLayout) findViewById(R.id.linear_arrow_show_view);
            view_explan_normal.setOrientation(LinearLayout.VERTICAL);
            view_explan_normal.setGravity(Gravity.LEFT);
            linear_bottom.setOrientation(LinearLayout.VERTICAL);
            linear_bottom.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams mlayoutParams = (LinearLayout.LayoutParams) mLayoutBottomLayouts.getLayoutParams();
            mlayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutBottomLayouts.setLayoutParams(mlayoutParams);
        }
    }

    /**
     * 设置教学体验
     *
     * @param v      提示所指向的按钮
     * @param isShow 是否显示提示
     */
    private void setTestExperience(View v, boolean isShow) {
        // Places the class-test hint near the given button. Landscape anchors it at the bottom
        // right, above BtnPpt. Portrait sets the left margin to the button's x plus half its width
        // minus 0.9 times the hint width; for example 200 + 50 − 270 = −20 for a 300 px hint.
        int[] location = new int[2];
        if (isShow) {
            v.getLocationOnScreen(location);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivTestExperience.setImageResource(R.drawable.test_experience_icon_two);

                mLayoutParams.bottomMargin = (int) (BtnPpt.getHeight() + (2 * getResources().getDimension(R.dimen.global_pager_margin)));
                mLayoutParams.rightMargin = (GlobalCache.getInstance().getScreenWidth() * 44 / 360);
                ivTestExperience.setLayoutParams(mLayoutParams);
            } else {
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                mLayoutParams.leftMargin = (location[0] + v.getWidth() / 2 - (int) (ivTestExperience.getWidth() * 0.9));
                mLayoutParams.bottomMargin = (int) (v.getHeight() + (1 * getResources().getDimension
                        (R.dimen.global_pager_margin)));
                ivTestExperience.setImageResource(R.drawable.test_experience_icon);
                ivTestExperience.setLayoutParams(mLayoutParams);
            }

            ivTestExperience.setVisibility(View.VISIBLE);
        } else {
            ivTestExperience.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        // State 4 sends an @ notice, command 4112: to the whole room when the id is the host's,
        // otherwise as a private message to that id. The id can come from a profile, a detail
        // object or a plain string.
        if (event.getState() == 4) {
            Object o = event.getO();
            String id = "";
            if (o instanceof TeacherProfileVO) {
                id = ((TeacherProfileVO) event.getO()).getUser_id();
            } else if (o instanceof TeacherDetail) {
                id = ((TeacherDetail) event.getO()).getUserId() + "";
            } else if (o instanceof String) {
                id = (String) o;
            }
            if (!TextUtils.isEmpty(id) && id.equals(CurLiveInfo.getHostID())) {
                mLiveHelper.sendGroupMessage(4112, id);
            } else {
                mLiveHelper.sendC2CMessage(4112, id, id);
            }
        } else if (event.getState() == 5) {
            // State 5 clears the unread counter if it is showing.
            if (tv_msg_unread_count.getVisibility() == View.VISIBLE) {
                currentNewMsgCount = 0;
                tv_msg_unread_count.setVisibility(View.GONE);
            }
        } else if (event.getState() == 6) {//显示隐藏键盘
            // State 6 reports the keyboard. On false, a visible interaction overlay is hidden and
            // this is remembered; on true, the overlay comes back only if it was hidden that way.
            boolean isKeyBoardShow = (Boolean) event.getO();
            if (isKeyBoardShow) {
                if (isVideoEditShow) {
                    mMemberPositionView.setVisibility(View.VISIBLE);
                    isVideoEditShow = false;
                }
            } else {
                if (mMemberPositionView.getVisibility() == View.VISIBLE) {
                    mMemberPositionView.setVisibility(View.GONE);
                    isVideoEditShow = true;
                } else {
                    isVideoEditShow = false;
                }
            }
        } else if (event.getState() == 7) {//调整未读消息布局的底部间距

            // State 7 adds bottom padding to the unread notice equal to how far its bottom lies
            // below the given height, never below 0. Example: top 1500, height 100 and a reported
            // 1400 give 200. On KitKat and later a repeated height is ignored.
            int height = (Integer) event.getO();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (height == oldLocaion) {
                    return;
                } else {
                    oldLocaion = height;
                }
            }
            LinearLayout rl_top_layout_new_msg = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
            int bottom = 0;
            if (height != 0) {
                int[] location = new int[2];
                rl_top_layout_new_msg.getLocationOnScreen(location);
                bottom = location[1] + rl_top_layout_new_msg.getMeasuredHeight() - height;
            }
            rl_top_layout_new_msg.setPadding(0, 0, 0, bottom < 0 ? 0 : bottom);
        }
    }

    @Override
    public void updateUserInfo(int identify, List<TIMUserProfile> profiles) {

    }

    @Override
    public void memberJoinLive(String[] accounts) {

    }

    @Override
    public void updateProfileInfo(TIMUserProfile profile) {

    }

    @Override
    public void stopStreamSucc() {

    }

    @Override
    public void cancelInviteView(String id) {

    }

    private int getHostScreenOrientation() {
        // Maps the host's picture angle 0, 1, 2 or 3 to landscape, reverse portrait, reverse
        // landscape or portrait. Any other value keeps the currently requested orientation.
        switch (QavsdkControl.getInstance().getHostImageAngle()) {
            case 0:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 3:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return getRequestedOrientation();
    }

    /**
     * 强制进入跟主播播放器方向一致的模式
     */
    private void forceSetSameOrientationWithHosts() {
        // Applies the same mapping, rotates the render by 0, 90, 180 or 270 degrees, and records
        // the forced orientation so the sensor listener leaves it alone until the device matches.
        // Other angles do nothing.
        switch (QavsdkControl.getInstance().getHostImageAngle()) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                QavsdkControl.getInstance().setRotation(0);
                forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                QavsdkControl.getInstance().setRotation(90);
                forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                QavsdkControl.getInstance().setRotation(180);
                forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                QavsdkControl.getInstance().setRotation(270);
                forceSetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
    }

    /**
     * 是否显示强制以主播方向显示
     *
     * @param visible
     */
    private void setKeepHostScreenVisible(boolean visible) {
        // Both keep-host buttons are hidden first; only the one for the current orientation may
        // then show.
        btn_keephostscreen_portrait.setVisibility(View.GONE);
        btn_keephostscreen_landscape.setVisibility(View.GONE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (visible) {
                btn_keephostscreen_landscape.setVisibility(View.VISIBLE);
            }
        } else {
            if (visible) {
                btn_keephostscreen_portrait.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Turns sensor angles into requested orientations unless one has been forced. For viewers it
     * also shows or hides the keep-host button when the device and the host picture disagree
     * between portrait and landscape.
     */
    class VideoOrientationEventListener extends OrientationEventListener {
        boolean mbIsTablet = false;
        int mRotationAngle = 0;
        int mLastOrientation = -25;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("bbf", "onOrientationChanged " + orientation);
            // An unknown angle, as when the device lies flat, resets the last angle so the next
            // valid reading is compared with 0.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) { //手机平放时，检测不到有效的角度
                mLastOrientation = orientation;
                return;
            }
            if (mLastOrientation < 0) {
                mLastOrientation = 0;
            }

            // Changes under 20 degrees are ignored: from 0, a reading of 15 does nothing and 30 is
            // taken. The raw difference is used, so 350 after 0 counts as a change.
            if ((orientation - mLastOrientation) < 20 && (orientation - mLastOrientation) > -20) {
                return;
            }
            mLastOrientation = orientation;

            if (null != QavsdkControl.getInstance()) {
                if (forceSetOrientation == -1) {
                    // Buckets: 45–134 gives reverse landscape with render rotation 90, 135–224
                    // reverse portrait with 180, 225–314 landscape with 270, and anything else
                    // portrait with 0. For example, 100 gives reverse landscape.
                    if (orientation <= 314 && orientation >= 45) {
                        if (orientation > 44 && orientation < 135) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            QavsdkControl.getInstance().setRotation(90);
                        } else if (orientation > 134 && orientation < 225) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            QavsdkControl.getInstance().setRotation(180);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            QavsdkControl.getInstance().setRotation(270);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        QavsdkControl.getInstance().setRotation(0);
                    }
                } else {
                    // While an orientation is forced, nothing is applied. The force clears when
                    // the device reaches the same bucket, and the next accepted reading then
                    // follows the sensor again.
                    int set_orientation;
                    if (orientation <= 314 && orientation >= 45) {
                        if (orientation > 44 && orientation < 135) {
                            set_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if (orientation > 134 && orientation < 225) {
                            set_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        } else {
                            set_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    } else {
                        set_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }

                    if (set_orientation == forceSetOrientation) {
                        forceSetOrientation = -1;
                    }

                }
            }

            // Viewers get the keep-host button when one of device and host is a portrait type and
            // the other a landscape type. For example, a portrait device with host angle 0 shows
            // the button.
            if (MySelfInfo.getInstance().getIdStatus() != 1) {
                int currentOrientation = getRequestedOrientation();
                int hostOrientation = getHostScreenOrientation();

                if (((currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        || (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
                        && ((hostOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (hostOrientation == ActivityInfo
                        .SCREEN_ORIENTATION_REVERSE_LANDSCAPE))) {
                    setKeepHostScreenVisible(true);
                } else if (((hostOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        || (hostOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
                        && ((currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (currentOrientation == ActivityInfo
                        .SCREEN_ORIENTATION_REVERSE_LANDSCAPE))) {
                    setKeepHostScreenVisible(true);
                } else {
                    setKeepHostScreenVisible(false);
                }
            }
        }
    }

}
