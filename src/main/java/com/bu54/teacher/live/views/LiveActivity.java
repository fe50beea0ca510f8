package com.bu54.teacher.live.views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.LiveAnchorEndDialog;
import com.bu54.teacher.custom.LiveErrorDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveRoomInputDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.adapters.ChatMsgListAdapter;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.ChatEntity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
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
import com.bu54.teacher.live.views.customviews.CustomBarrage;
import com.bu54.teacher.live.views.customviews.HeartLayout;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.live.views.customviews.PresentShowBigView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.HorizontalListView;
import com.bu54.teacher.view.LiveExplandView;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.bu54.teacher.view.WaitTeacherBackTextView;
import com.bu54.teacher.view.WriteBroadView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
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
    private float top_margin;
    private final int TIMEOUT_INVITE = 2;
    private final int REFRESH_LISTVIEW = 5;


    private final int UPDAT_INTERACT_COUNTDOWN_TASK = 9;
    private boolean mBoolRefreshLock = false;
    private boolean mBoolNeedRefresh = false;
    private LiveHelper mLiveHelper;
    private EnterLiveHelper mEnterRoomHelper;
    private Timer mTimer = new Timer();
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    private TimerTask mTimerTask = null;
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ProfileInfoHelper mUserInfoHelper;
    private LiveBusinessHelper mLiveBusinessHelper;
    private LiveTimerHelper mLiveTimerHelper;
    private PPTHelper mPPTHelper;

    public TextView mTextViewLiveLength;
    private TextView mTextViewLiveTitle;
    private TextView mTextViewLiveWaiting;
    private TextView mTextViewXuedou;
    private Timer mInteractCountdownTimer;
    private InteractTimerTask mInteractTimerTask;
    /**
     * The invitation countdown in seconds. InteractTimerTask lowers it and sets it back to 90 when
     * it runs out.
     */
    private long mInteractCountdownSecond = 90;
    private TextView mTvReadyCountDown;
    private PresentShowView mPresentShowView;
    public static String pptid;
    private LiveRommMembersAdapter mMembersAdapter;
    private Button mButtonFollow;

    private ListView mListViewMsgItems;

    private ChatMsgListAdapter mChatMsgListAdapter;
    private CustomBarrage mCustomBarrage;
    private HeartLayout mHeartLayout;
    private AudioManager audio;
    private View BtnBeauty;
    private View BtnScreenShot;
    private View mVideoInteraction;
    private View mTextViewShareTitle;
    private View BtnShare;
    private View BtnChat;
    private View BtnHungup;
    private View BtnSwitch;
    private TextView BtnCtrlMic;
    private TextView BtnCtrlVideo;
    private TextView BtnBack;
    private ImageView BtnExpland;
    private HorizontalListView mMemberListView;
    private LiveExplandView layoutExplandButtons;
    private LinearLayout mHostLayout;
    private PresentShowBigView mPresentShowBigView;
    private ImageView mHeadIcon;
    private TextView mVideoTime;
    private LinearLayout mHostCtrView;
    private View mBackgound;
    private TextView mHostName;
    private View mVShowView;
    private View mVHideView;
    private View mVClose;
    private Dialog mDetailDialog;
    private View avView;
    private View mFullControllerUi;
    private LiveErrorDialog mErrorDialog;
    private Dialog mDgInteractionCountdown;
    private Dialog mDgRespInteraction;
    private WaitTeacherBackTextView tv_wait_memeber;
    private LinearLayout mMemberCtrView;
    private MemberBottomView mNomalMemberCtrView;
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
    private LiveTeachingTestDialog mLiveTeachingTestDialog;
    private ImageView ivClose;
    private CheckBox mCheckBoxVideoPlay;
    private View mVllPPTBottom;
    private CustomDialog mBackDialog;
    private RadioButtonWithTitle1 BtnMessage;
    private RadioButtonWithTitle1 BtnTeachingtest;
    private boolean teachingTest;
    private Bu54ShareListener buShareListener;
    private View mViewMusicController;
    private int height_Btnflash;
    private RadioButtonWithTitle mServiceViewTest;
    private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;
    private ImageView ivTestExperience;
    private CustomDialog popupWindow;
    private View mBtCloseInteractionCancel;
    private View mLayoutInteractionClose;
    private View mBtCloseInteractionSure;
    private int thumbUp = 0;
    private long admireTime = 0;

    LiveRoomInputDialog inputMsgDialog;
    boolean isVideoEditShow;


    private View mMemberPositionView;
    private TextView tvMembers;
    private View mLayoutBottomLayouts;
    private boolean bCleanMode = false;
    private TextView mTvInteracterName;
    private ImageView vPd;
    private String backGroundId;
    private String currentVideoMemberId;
    private String questionId;
    private LiveEndResponseVO mLiveDetail;
    private LivePresentDialog mLivePresentDialog;
    private VideoOrientationEventListener mOrientationEventListener;


    private ArrayList<MemberInfo> mMembersInRoom = new ArrayList<>();
    private ArrayList<MemberInfo> mFakeMembersInRoom = new ArrayList<>();
    private ArrayList<MemberInfo> mManagerList = new ArrayList<>();
    private ArrayList<MemberInfo> mSilenceList = new ArrayList<>();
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
    private boolean initting = false;

    /**
     * The activity is built on the main thread, so this Handler runs its callback there. This lets
     * the Timer threads hand work back to the UI.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // When the invitation countdown expires, the local request view is closed and message
            // 2057 is sent to the host.
            if (msg.what == TIMEOUT_INVITE) {
                String id = "" + msg.obj;
                cancelRequestInteractView();
                mLiveHelper.sendC2CMessage(2057, "", CurLiveInfo.getHostID());
            } else if (msg.what == REFRESH_LISTVIEW) {
                doRefreshListView();
            }
            return false;
        }
    });

    private boolean mTasteOver = false;
    /**
     * Each action is tested with its own if. An intent carries one action, so at most one branch
     * runs. The camera branch may return early without affecting the others.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("bbf", "receiver action:" + action);
            if (action.equals("com.bu54.teacher.live.ACTION_SURFACE_CREATED")) {
                LogUtil.d("bbf", "ACTION_SURFACE_CREATED");
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    mLiveHelper.openCameraAndMic();
                }
            }
            if (action.equals("com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE")) {
                LogUtil.d("bbf", "有人打开摄像头");
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                // If our own id is among the opened cameras, only our own video is shown. Nothing
                // is requested for the others in this broadcast.
                for (String id : ids) {
                    if (id.equals(MySelfInfo.getInstance().getId())) {
                        showVideoView(true, id);
                        return;
                    }
                }
                // The count is read before requestViewList, so ids.size() is added to the value
                // from before this request.
                int currentRequestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestViewList(ids);
                CurLiveInfo.setCurrentRequestCount(currentRequestCount + ids.size());
            }
            if (action.equals("com.bu54.teacher.live.ACTION_SWITCH_VIDEO")) {
                backGroundId = intent.getStringExtra("identifier");
                // The position view is shown in two cases only. For status 1, the background video
                // must be our own. For anyone else, it must be the host's and the local side must
                // have video.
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
            if (action.equals("com.bu54.teacher.live.ACTION_HOST_LEAVE")) {
                quiteLivePassively();
            }
            if (action.equals("com.bu54.teacher.live.ACTION_ADMIN_FORCE_CLOSE")) {
                // Only status 1 is logged out before the forced close. The activity finishes for
                // every status.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    LoginManager.getInstance().logOut();
                }
                forceClose();
                finish();
            }
            if (action.equals("com.bu54.teacher.live.ACTION_SEND_HEART")) {
                // The heart animation is added on every broadcast, but group message 3 is sent
                // only when checkInterval allows it. This throttles how often hearts reach the
                // group.
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    mHeartLayout.addFavor();
                    if (checkInterval()) {
                        mLiveHelper.sendGroupMessage(3, "");
                    }
                } else {
                    // For any status other than 0, the same broadcast triggers auto-focus instead
                    // of a heart.
                    mLiveHelper.postAutoFocus();
                }
            }
        }
    };
    PowerManager pManager = null;
    PowerManager.WakeLock mWakeLock = null;
    private LiveAnchorEndDialog liveAnchorEndDialog;
    private boolean mQuitBybPurpose = false;
    private LivePayDialog.LivePayListener livePayListener = new LivePayDialog.LivePayListener() {
        @Override
        public void payFail(int errorCode) {
            // Only error 7501 ends the session. Other payment failures leave the user in the room.
            if (errorCode == 7501) {
                quiteLiveByPurpose();
            }
        }

        @Override
        public void paySuccess(PayOrderResponseVO vo) {
            onPaySuccess(vo);
        }
    };
    private boolean fristEnter = true;
    private int currentNewMsgCount;
    private TextView tv_msg_unread_count;
    private LivePayDialog livePayDialog;
    private LinearLayout linear_bottom;


    private MusicInfo mMusicInfo = null;


    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Message 4111 goes to the group only when sharing completes. Cancel and error send
            // nothing.
            mLiveHelper.sendGroupMessage(4111, "");
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
        }
    };
    private boolean isLogout = false;
    PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener = new PushManager.UnreadMsgCountChangeListener() {
        @Override
        public void onUnreadMsgCountUpdate(String count) {
            // An empty count hides the reminder. Integer.parseInt throws NumberFormatException
            // when count is not a decimal integer.
            if (BtnMessage != null && !TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                BtnMessage.setRemindVisibility(View.VISIBLE);
            } else {
                BtnMessage.setRemindVisibility(View.GONE);
            }
        }
    };
    private boolean isFristOpenPPt = true;
    private boolean flashClose = true;
    private boolean beautyOpen = true;
    private int oldLocaion = 0;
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
        // startLive passes the avView field to PPTHelper, so the views are set up before it runs.
        initView();
        setLandscapeView();
        giftSetting();
        startLive();

        //设置开启屏幕旋转
        registerOrientationListener();
        startOrientationListener();
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void startLive() {
        // The helpers are recreated on every call. The initting guard below stops only the
        // receiver registration and the room entry from repeating.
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

        registerReceiver();

        // The background video starts as the host's. ACTION_SWITCH_VIDEO replaces it later.
        backGroundId = CurLiveInfo.getHostID();
        mEnterRoomHelper.startEnterRoom();
        mLiveHelper.setCameraPreviewChangeCallback();
    }

    @Override
    protected void processSelfCase(Message msg) {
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

    /**
     * The view is looked up on first use and reused afterwards.
     */
    private void pleaseWaitTeacherComeBack(boolean hide) {
        if (tv_wait_memeber == null) {
            tv_wait_memeber = (WaitTeacherBackTextView) findViewById(R.id.tv_wait_memeber);
        }
        if (hide) {
            tv_wait_memeber.setVisibility(View.GONE);
        } else {
            tv_wait_memeber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Duration is in seconds. The hour field appears only when it is non-zero, and it is not
     * capped. For example, 3725 gives "01:02:05", 125 gives "02:05", and 360000 gives "100:00:00".
     */
    private String formatTimeText(long duration) {
        String time = "";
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
        // fmtLong is "00" only when hour is 0, because any hour of 10 or more has at least two
        // non-zero-prefixed digits.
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
            // Runs on the Timer thread, so UI work is posted to mHandler. Each run lowers the
            // counter by one; the timeout fires on the run that finds 1, not 0. Starting from 90,
            // that is 89 ticks followed by the timeout.
            if (mInteractCountdownSecond > 1) {
                mInteractCountdownSecond--;
                mHandler.sendEmptyMessage(UPDAT_INTERACT_COUNTDOWN_TASK);
            } else {
                if (mInteractCountdownTimer != null) {
                    mInteractCountdownTimer.cancel();
                    mInteractCountdownTimer = null;
                }

                // Reset before posting the timeout, so the next invitation countdown starts again
                // from 90.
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
        // The waiting label becomes visible on the first update and shows the remaining time in
        // accent colour.
        mTextViewLiveWaiting.setVisibility(View.VISIBLE);
        mTextViewLiveWaiting.setText(new SpannableStringBuilder("距开始讲课时间还剩").append(TextUtil.setForegroundColor(formatTimeText(duration), Color.parseColor("#41B7B9"))));
    }

    @Override
    public void timerWaitOver() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The tip text comes from the shared preference "LIVE_TIP".
        builder.setMessage(UtilSharedPreference.getStringValue(this, "LIVE_TIP"));
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

}
