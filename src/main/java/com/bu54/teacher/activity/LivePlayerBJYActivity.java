/*
 * Plays back a recorded class in two swappable frames, one showing the video player and one
 * showing the PPT fragment, with one frame filling the screen and the other a small overlay
 * window. onCreate reads the room id and token from the intent, opens a playback room whose launch
 * callbacks come back to this activity, binds the player view and attaches the PPT fragment to the
 * same room. Touches on either frame pass through a GestureDetector into onScroll. From there,
 * adjust seeks, changes brightness or changes volume, or a leftward swipe slides the small window
 * off screen. A trial paywall compares each position update with the free time in the server's
 * LiveInfoVO and pauses behind a pay dialog until judgeCanJoin or onPaySuccess marks the viewer as
 * entitled. Orientation changes swap each visible dialog for its portrait or landscape variant,
 * and viewing records are posted when the activity is created and destroyed.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijia.player.playback.LivePlaybackSDK;
import com.baijia.player.playback.PBRoom;
import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.BjVideoInfo;
import com.bu54.teacher.custom.LivePlayerUserDetailDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveInfoVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.Laoshihao_BJBottomViewPresenter;
import com.bu54.teacher.view.Laoshihao_BJCenterView;
import com.bu54.teacher.view.LiveBJFramelayout;
import com.bu54.teacher.view.LiveBJRelativeLayout;
import com.bu54.teacher.view.LiveDialogBottomShareHorizontalView;
import com.bu54.teacher.view.LiveDialogBottomShareView;
import com.bu54.teacher.view.LiveDialogTopHorizontalView;
import com.bu54.teacher.view.LiveDialogTopView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own room launch listener, the click listener for every tappable control it
 * wires and the touch listener for both frames, so launch steps, taps and touch gestures all
 * arrive in the methods below.
 */
public class LivePlayerBJYActivity extends BaseActivity implements LPLaunchListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra keys; initView reads both, and the end dialogs' replay buttons write both again
     * to relaunch this activity.
     */
    public static final String TOKEN = "token";
    public static final String INTENT_LIVE = "mLiveOnlineVO";
    private LiveBJRelativeLayout mPPTParentLayout;
    private LivePlayerUserDetailDialog mLivePlayerUserDetailDialog;
    private View mVShowView;
    private AudioManager audioManager;
    //亮度
    WindowManager.LayoutParams window_lp;

    private Button mImageViewFouse;
    private ImageView mImageViewHead;

    private boolean lock;

    private ImageView ivBack;
    private ImageView ivShare;
    private ImageView mImageViewLockLand;
    /**
     * Starts with is_user "0" and a free time of 5, set in initView, so the paywall in
     * onUpdatePosition has a limit before judgeCanJoin replaces this object with the server's
     * answer.
     */
    private LiveInfoVO result = new LiveInfoVO();

    /**
     * 要播放的视频信息
     */
    private LiveOnlineVO mLiveOnlineVO;
    /**
     * Kept as a field so the retry button of showErrorDialog can dismiss the dialog it belongs to.
     */
    private CustomDialog errorDialog;
    private TextView video_src;
    private boolean isLiveEnd = false;
    /**
     * Set in onStop and read in onStart to decide whether playback should resume after the
     * activity comes back into view.
     */
    private boolean isStop = false;

    //视频倍速播放
    private SpeedHandler speedHandler;
    /**
     * Seek target built up during one horizontal swipe; it is seeded from the player position on
     * the first scroll event of a gesture and moved by one per event while playing.
     */
    private long speedtime;
    //手势
    GestureDetector mGestureDetector;
    /**
     * True while the PPT is the small overlay window and the video fills the screen; set by a tap
     * on the video frame and cleared by checkPPT.
     */
    private Boolean isPPTFront = false;
    /**
     * Tells adjust to reseed speedtime from the player; PlayerSpeed sets it back to true once the
     * delayed seek is delivered.
     */
    private boolean isFirstMotionEvent = true;
    /**
     * Set in onLaunchSuccess; until then adjust ignores every gesture and onStart skips
     * judgeCanJoin.
     */
    private boolean isJoinRoomSucess;

    private FrameLayout fl_top_layout;
    private FrameLayout laoshihao_playcenter_view;
    private FrameLayout fl_laoshihao_playerview_bottom;
    private View laoshihao_playtop_view;
    /**
     * Minimum spacing in milliseconds between two volume steps; LastVoiceDelayTime holds the time
     * of the last step.
     */
    private long VoiceDelayTime = 20;
    private long LastVoiceDelayTime = 0;
    private CustomDialog payDialog;
    private CustomDialog endDialog;
    private CustomDialog payDialogHorizontal;
    private CustomDialog endDialogHorizontal;
    private String token;
    private PBRoom mRoom;
    private BJPlayerView playerView;
    private List<BjVideoInfo> videoInfos;
    Laoshihao_BJCenterView laoshihao_bjCenterView;
    Laoshihao_BJBottomViewPresenter laoshihao_bjBottomViewPresenter;
    /**
     * Set only by onPaySuccess; once true the paywall check no longer pauses playback even if
     * result is replaced later.
     */
    private boolean isPayed;
    /**
     * Stays 0 when the room id is missing or not numeric, which makes initView show the error
     * dialog.
     */
    private long classId;
    // ppt课件显示容器
    private FrameLayout activity_join_code_ppt;
    private LiveBJFramelayout live_bj_framelayout;
    private LPPPTFragment mPPTFragment;
    OrientationEventListener mOrientationListener;
    /**
     * Latest raw orientation-sensor reading in degrees, stored by the listener started in onCreate
     * and used only when the lock button freezes the orientation.
     */
    private int mRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player_bjy);
        // Started before the views are set up so mRotation already has a reading by the time the
        // lock button can be tapped.
        startOrientationChangeListener();
        initView();
        // initView has already shown the error dialog in this case; stopping here avoids creating
        // a room with no class data.
        if (mLiveOnlineVO == null) {
            return;
        }
        // initData must run before initPlayer, because initPlayer registers its listener on the
        // mRoom created here.
        initData();
        showTeacherInfo();
        initPlayer();
        // liveWathchEnterRecord用来统计学生观看记录
        liveWathchEnterRecord(this);
    }

    private void initView() {
        playerView = (BJPlayerView) findViewById(R.id.playerView);
        // The handler holds this activity only weakly, so a pending delayed seek does not keep a
        // finished activity alive.
        speedHandler = new SpeedHandler(this);

        live_bj_framelayout = (LiveBJFramelayout) findViewById(R.id.live_bj_framelayout);
        // The video frame gets both a click listener, which swaps it to full screen, and a touch
        // listener, which feeds the gesture detector.
        live_bj_framelayout.setOnClickListener(this);
        live_bj_framelayout.setOnTouchListener(this);

        // 以下代码实现获取系统亮度和音量
        // 调节系统音量，可以并入触摸事件中
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        window_lp = getWindow().getAttributes();
        ContentResolver cr = getContentResolver();
        // 获得当前屏幕亮度
        int mode = 0;
        try {
            mode = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        // 系统亮度值的范围从0~255, 窗口亮度的范围从0~1
        window_lp.screenBrightness = mode * (1f / 255f);
        // Example: a system brightness of 128 becomes 128 * (1/255) ≈ 0.50 in the window
        // attributes, and adjust later steps this value by 5/255.
        getWindow().setAttributes(window_lp);

        // Needs live_bj_framelayout from the lookup above, since it rewrites that view's layout
        // params.
        initVideoParams();
        ivShare = (ImageView) findViewById(R.id.iv_share);
        mImageViewLockLand = (ImageView) findViewById(R.id.lock_land);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        video_src = (TextView) findViewById(R.id.video_src);
        laoshihao_playtop_view = findViewById(R.id.laoshihao_playtop_view);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        mImageViewLockLand.setOnClickListener(this);

        mPPTParentLayout = (LiveBJRelativeLayout) findViewById(R.id.ll_webview2);
        mPPTParentLayout.setOnClickListener(this);
        mPPTParentLayout.setOnTouchListener(this);

        // ppt课件显示容器
        activity_join_code_ppt = (FrameLayout) findViewById(R.id.activity_join_code_ppt);

        // onTouch forwards every touch on the two frames to this detector; the listener it uses is
        // the onGestureListener field.
        mGestureDetector = new GestureDetector(this, onGestureListener);

        mVShowView = findViewById(R.id.iv_show_view);
        mVShowView.setOnClickListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVShowView.getLayoutParams();
        // Pushes the show-window button down by the player's top margin from AVUIControl.
        params.topMargin = AVUIControl.player_topM;
        mVShowView.setLayoutParams(params);

        fl_top_layout = (FrameLayout) findViewById(R.id.fl_top_layout);

        fl_top_layout = (FrameLayout) findViewById(R.id.fl_top_layout);
        laoshihao_playcenter_view = (FrameLayout) findViewById(R.id.laoshihao_playcenter_view);
        fl_laoshihao_playerview_bottom = (FrameLayout) findViewById(R.id.fl_laoshihao_playerview_bottom);
        // The bottom and center presenters are handed to the player view, which drives them; this
        // activity also calls them directly for seek, volume and definition feedback.
        laoshihao_bjBottomViewPresenter = new Laoshihao_BJBottomViewPresenter(fl_laoshihao_playerview_bottom);
        playerView.setBottomPresenter(laoshihao_bjBottomViewPresenter);
        laoshihao_bjCenterView = new Laoshihao_BJCenterView(this, laoshihao_playcenter_view);
        playerView.setCenterPresenter(laoshihao_bjCenterView);

        // Defaults that hold until judgeCanJoin succeeds: not an entitled user, with a free time
        // of 5 for the paywall.
        result.setIs_user("0");
        result.setRecord_free_time(5);
        mLiveOnlineVO = (LiveOnlineVO) getIntent().getSerializableExtra(INTENT_LIVE);
        // Any exception here, including a missing LiveOnlineVO or a non-numeric room id, leaves
        // classId at 0 and is only logged.
        try {
            classId = Long.parseLong(mLiveOnlineVO.getRoom_id());
        }catch (Exception e){
            LogUtil.d("zzg",e +"----房间roomid错误");
        }
        token = getIntent().getStringExtra(TOKEN);

        // The dialog is only shown here; onCreate still goes on to create the room unless the
        // LiveOnlineVO is missing.
        if (classId == 0 || mLiveOnlineVO == null|| token == null || "".equals(token)) {
            showError1Dialog();
        }

    }

    private void initData() {
        // Creates the playback room from the class id and token against the product deployment.
        mRoom=LivePlaybackSDK.newPlayBackRoom(this, classId,token, LPConstants.LPDeployType.Product);
        // Passes this activity as the launch listener, so onLaunchSteps, onLaunchError and
        // onLaunchSuccess report the outcome of entering the room.
        mRoom.enterRoom(this);
        // From here on the room drives playback in playerView; playVideo is called only once the
        // launch succeeds.
        mRoom.bindPlayerView(playerView);
        // 实例化PPT的fragment
        mPPTFragment = new LPPPTFragment();
        // 设置fragment禁止左右滑动
        mPPTFragment.setFlingEnable(false);
        // 设置LiveRoom，该方法必须调用
        mPPTFragment.setLiveRoom(mRoom);
        // 将fragment添加到显示容器里
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_join_code_ppt, mPPTFragment);
        // Committed allowing state loss, so the transaction does not throw if the activity state
        // has already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void showTeacherInfo() {
        mImageViewHead = (ImageView) findViewById(R.id.head_icon);
        mImageViewFouse = (Button) findViewById(R.id.button_follow);
        // The avatar is loaded only when a head URL exists; otherwise the image view keeps its
        // layout default.
        if (mLiveOnlineVO.getHeadUrl() != null)
            ImageLoader.getInstance(getApplicationContext()).DisplayHeadImage(true, mLiveOnlineVO.getHeadUrl(), mImageViewHead);
        ((TextView) findViewById(R.id.member_counts)).setText(mLiveOnlineVO.getViews_num() + "人");
        mImageViewFouse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_guanzhu_click");
                // Status "00" is sent to the follow endpoint; the result is handled by
                // followTeacherCallBack.
                requestFollowTeacher("api/user/followTeacher/", "00");
            }
        });
        String nickName = mLiveOnlineVO.getUser_nickname();
        // Names longer than five characters are cut and marked; for example a seven-character name
        // keeps its first five characters followed by "...".
        if (nickName != null && nickName.length() > 5) {
            nickName = nickName.substring(0, 5) + "...";
        }

        ((TextView) findViewById(R.id.room_title)).setText(nickName);

        // Both the avatar and the surrounding info block open the same host detail dialog through
        // onClick.
        mImageViewHead.setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
    }

    /**
     * 视频播放的初始化
     */
    private void initPlayer() {
        // All playback events for this room arrive here, including the position ticks that drive
        // the trial paywall.
        mRoom.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem sectionItem) {
                LogUtil.d("zzg","onPlayCompleted");
                // 视频播放完了，结束页面
                if (isScreenChange()) {
                    if (endDialogHorizontal != null && endDialogHorizontal.isShowing()) {
                        return;
                    }
                    showEndDialogHorizontal();
                } else {
                    if (endDialog != null && endDialog.isShowing()) {

                    } else {
                        showEndDialog();
                    }
                }
            }

            @Override
            public void onSeekComplete(BJPlayerView bjPlayerView, int position) {
            }

            @Override
            public void onUpdatePosition(BJPlayerView bjPlayerView, int position) {
                LogUtil.d("zzg","updatePositon" + position);
                // Example: with the default free time of 5 the limit is 5 * 60 = 300, so position
                // 300 pauses playback unless the server marked the user with "1" or a payment has
                // completed.
                if ((position >= (result.getRecord_free_time() * 60)) && !"1".equals(result.getIs_user()) && !isPayed) {
                    playerView.pause();
                    if (isScreenChange()) {
                        // Position ticks keep arriving while the dialog is up; the isShowing check
                        // keeps each tick from stacking another pay dialog.
                        if (payDialogHorizontal == null || !payDialogHorizontal.isShowing()) {
                            if (playerView != null) {
                                playerView.pause();
                            }
                            showPayDialogHorizontal();
                        }
                    } else {
                        if (payDialog == null || !payDialog.isShowing()) {
                            if (playerView != null) {
                                playerView.pause();
                            }
                            showPayDialog();
                        }
                    }
                }
            }

            @Override
            public void onVideoDefinition(BJPlayerView bjPlayerView, int i) {
            }

            @Override
            public void onError(BJPlayerView bjPlayerView, int i) {
            }

            @Override
            public void onSpeedUp(BJPlayerView bjPlayerView, float f) {
            }

            @Override
            public void onVideoPrepared(BJPlayerView bjPlayerView) {
                LogUtil.d("zzg","onVideoPrepared");
                // The player view is only made visible here, once the first video is ready.
                if (playerView != null) {
                    playerView.setVisibility(View.VISIBLE);
                }
                try {
                    if (mPPTFragment != null) {
                        // Runs the PPT fragment through pause and resume once the video is ready;
                        // any exception from this is logged and ignored.
                        mPPTFragment.onPause();
                        mPPTFragment.onResume();
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                if (activity_join_code_ppt != null) {
                    activity_join_code_ppt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoInfoInitialized(final BJPlayerView bjPlayerView, long l, HttpException e) {
                // Rebuilt on each call with one entry per definition the video actually offers: 0
                // for low, 1 for high, 2 for super HD, each with its label.
                videoInfos = new ArrayList<>();
                if (bjPlayerView.getVideoItem().playInfo.low != null) {
                    BjVideoInfo bjVideoInfo = new BjVideoInfo();
                    bjVideoInfo.setVideoDefinition(0);
                    bjVideoInfo.setDescription("流畅");
                    videoInfos.add(bjVideoInfo);
                }
                if (bjPlayerView.getVideoItem().playInfo.high != null) {
                    BjVideoInfo bjVideoInfo = new BjVideoInfo();
                    bjVideoInfo.setVideoDefinition(1);
                    bjVideoInfo.setDescription("标清");
                    videoInfos.add(bjVideoInfo);
                }
                if (bjPlayerView.getVideoItem().playInfo.superHD != null) {
                    BjVideoInfo bjVideoInfo = new BjVideoInfo();
                    bjVideoInfo.setVideoDefinition(2);
                    bjVideoInfo.setDescription("高清");
                    videoInfos.add(bjVideoInfo);
                }
                // The center view shows these choices, and the source label becomes clickable only
                // from now on, so the picker never opens before the list exists.
                laoshihao_bjCenterView.setVideoInfos(videoInfos);
                video_src.setOnClickListener(LivePlayerBJYActivity.this);
            }
        });

        playerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Reports this viewing once the player is set up; it does nothing for a signed-out user.
        setMeLooked();
    }

    /**
     * Posts the viewer's id, the class id and, when known, the city code to the view endpoint; the
     * callbacks add nothing beyond the base callback's handling.
     */
    private void setMeLooked(){
        if(mLiveOnlineVO != null && GlobalCache.getInstance().getAccount() != null){
            LiveOnlineVO mLiveOnlineRequestVO = new LiveOnlineVO();
            mLiveOnlineRequestVO.setO_id(mLiveOnlineVO.getO_id());
            mLiveOnlineRequestVO.setUser_id(""+GlobalCache.getInstance().getAccount().getUserId());
            if(LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null){
                mLiveOnlineRequestVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }
            ZJsonRequest params = ZJsonRequest.getDefault();
            params.setData(mLiveOnlineRequestVO);
            HttpUtils_2.httpPost(this,
                    "api/live/add/view", params, new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int code, Object result) {
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                        }

                        @Override
                        public void onFinshed(int code, Object result) {
                            super.onFinshed(code, result);
                        }
                    });
        }
    }

    /**
     * Enter record: type "0" with status "3", sent without waiting for or handling a response;
     * liveWathchExitRecord sends the same record with type "1".
     */
    public void liveWathchEnterRecord(Context mContext){
        if(mLiveOnlineVO != null && GlobalCache.getInstance().getAccount() != null){
            LiveOnlineViewHistoryVO mLiveOnlineRequestVO = new LiveOnlineViewHistoryVO();
            mLiveOnlineRequestVO.setO_id(mLiveOnlineVO.getO_id());
            mLiveOnlineRequestVO.setUser_id(""+GlobalCache.getInstance().getAccount().getUserId());
            mLiveOnlineRequestVO.setStatus("3");
            // type	0进入直播间 1退出直播间
            mLiveOnlineRequestVO.setType("0");

            if(LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null){
                mLiveOnlineRequestVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }

            ZJsonRequest params = ZJsonRequest.getDefault();
            params.setData(mLiveOnlineRequestVO);

            // A null callback makes this fire-and-forget; a failure is not reported to the user.
            HttpUtils_2.httpPost(mContext,
                    "api/live/add/history", params, null);
        }
    }

    /**
     * Places the video frame as the small window: glWidth by glHeight at leftM, and at topM in
     * landscape or below the title bar in portrait.
     */
    private void initVideoParams() {
        Configuration configuration = getResources().getConfiguration();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) live_bj_framelayout.getLayoutParams();
        params.width = AVUIControl.glWidth;
        params.height = AVUIControl.glHeight;
        params.leftMargin = AVUIControl.leftM;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.topMargin = AVUIControl.topM;
        } else {
            params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
        }
        live_bj_framelayout.setLayoutParams(params);
    }

    /**
     * The two "velocity" arguments are the distanceX and distanceY that onScroll receives, that
     * is, the change since the previous scroll event; width is the right edge of the PPT frame and
     * splits the screen into a brightness half and a volume half.
     */
    public void adjust(MotionEvent firstMotionEvent, MotionEvent nowMotionEvent, float Xvelocity, float Yvelocity, int width) {
        // No seeking, brightness or volume changes until the room launch has succeeded.
        if (!isJoinRoomSucess) {
            return;
        }
        // Horizontal beats vertical when the X step is larger than the Y step; the direction comes
        // from comparing the gesture's first and current X.
        if (Math.abs(Xvelocity) > Math.abs(Yvelocity) && nowMotionEvent.getX() - firstMotionEvent.getX() > 0) {
            // 向右滑动，快进
            if (playerView != null && (playerView.getVisibility() == View.VISIBLE )) {
                // The first scroll event of a gesture seeds the target from the real position;
                // later events only nudge it.
                if (isFirstMotionEvent) {
                    speedtime = playerView.getCurrentPosition();
                    isFirstMotionEvent = false;
                }
                // While playing, each scroll event moves the target one unit on; for example 20
                // events from position 100 give 120. While paused the target does not move.
                if(playerView.isPlaying()){
                    speedtime=speedtime +1;
                }
                // 显示 快进快退的布局
                if (laoshihao_bjCenterView != null) {
                    // The center view shows the target at once, while the actual seek is postponed
                    // by speedHandler until the finger stops for a second.
                    laoshihao_bjCenterView.showProgressSlide1((int) speedtime);
                }
                speedHandler.speed((int) speedtime);
            }
            return;
        }
        // Rewind has no visibility check on the player, unlike fast-forward above.
        if (Math.abs(Xvelocity) > Math.abs(Yvelocity) && firstMotionEvent.getX() - nowMotionEvent.getX() > 0) {
            // 向左滑动，快退
            if (isFirstMotionEvent) {
                speedtime = playerView.getCurrentPosition();
                isFirstMotionEvent = false;
            }
            if(playerView.isPlaying()){
                speedtime=speedtime -1;
            }
            // Keeps the rewind target from going below the start; for example position 2 after
            // five events while playing gives -3, which becomes 0.
            if (speedtime < 0) {
                speedtime = 0;
            }
            // 显示 快进快退的布局
            if (laoshihao_bjCenterView != null) {
                laoshihao_bjCenterView.showProgressSlide1((int) speedtime);
            }
            speedHandler.speed((int) speedtime);
            return;
        }
        // 判断那种情况，调节音量还是亮度
        if (firstMotionEvent.getX() <= (width / 2)) {

            // Negative distanceY means the finger moved down, and the 30-pixel minimum from the
            // first touch ignores small jitters; each qualifying event lowers brightness by 5 on
            // the 0–255 scale.
            if (Math.abs(Yvelocity) > Math.abs(Xvelocity) && Yvelocity < 0 && nowMotionEvent.getY() - firstMotionEvent.getY() > 30) {
                // Example: a window brightness of 0.5 gives 127.5 - 5 = 122.5, stored back as
                // about 0.48; the result is clamped at 0.
                float bright = window_lp.screenBrightness * 255 - 5;
                if (bright < 0) {
                    bright = 0;
                }
                LogUtil.d("zzg_tt", "screenBrightness-------" + bright);
                window_lp.screenBrightness = Float.valueOf(bright) * (1f / 255f);
                getWindow().setAttributes(window_lp);
            } else if (Math.abs(Yvelocity) > Math.abs(Xvelocity) && firstMotionEvent.getY() - nowMotionEvent.getY() > 30) {
                // Upward swipe: raises brightness by 5 steps of 255, clamped at 255, which maps
                // back to 1.0.
                float bright = window_lp.screenBrightness * 255 + 5;
                if (bright > 255) {
                    bright = 255;
                }
                LogUtil.d("zzg_tt", "screenBrightness-------" + bright);
                window_lp.screenBrightness = Float.valueOf(bright) * (1f / 255f);
                getWindow().setAttributes(window_lp);
            }
        } else {
            // Upward swipe on the right half raises the music stream volume by one step per event.
            if (Math.abs(Yvelocity) > Math.abs(Xvelocity) && firstMotionEvent.getY() - nowMotionEvent.getY() > 30) {
                // 向上滑动
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
                long nowTime = System.currentTimeMillis();
                // Scroll events arrive much faster than volume should change, so a step is taken
                // at most once per VoiceDelayTime (20 ms); events inside that window are dropped.
                if ((nowTime - LastVoiceDelayTime) < VoiceDelayTime) {
                    return;
                }
                LastVoiceDelayTime = nowTime;
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
                // Clamped to the stream maximum; for example at 15 of 15 another step stays at 15.
                currentVolume = currentVolume + 1;
                if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                if (laoshihao_bjCenterView != null) {
                    laoshihao_bjCenterView.showVolumeSlide(currentVolume, maxVolume);
                }
            } else if (Math.abs(Yvelocity) > Math.abs(Xvelocity) && Yvelocity < 0 && nowMotionEvent.getY() - firstMotionEvent.getY() > 30) {
                // 向下滑动
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
                // Same throttle as the upward case; both directions share LastVoiceDelayTime.
                long nowTime = System.currentTimeMillis();
                if ((nowTime - LastVoiceDelayTime) < VoiceDelayTime) {
                    return;
                }
                LastVoiceDelayTime = nowTime;
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
                // Lowering is clamped at 0, so a swipe at silence leaves the volume at 0.
                currentVolume = currentVolume - 1;
                if (currentVolume < 0) {
                    currentVolume = 0;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                if (laoshihao_bjCenterView != null) {
                    laoshihao_bjCenterView.showVolumeSlide(currentVolume, maxVolume);
                }
            }

        }
    }

    /**
     * Slides the given view from leftM to the left of the screen edge (x = -glWidth) over 300 ms
     * with a decelerating curve; setX needs API 11, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startHideGLViewAnimation(final View view) {
        // Only the X position moves, so the view keeps its layout params and the width check in
        // the iv_show_view case still tells which frame is the small one.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(AVUIControl.leftM, 0 - AVUIControl.glWidth);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setX(currentValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Slides the given view back from off-screen to leftM; callers remove the frames' click
     * listeners before hiding, and this animation puts them back.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startShowGLViewAnimation(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0 - AVUIControl.glWidth, AVUIControl.leftM);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setX(currentValue);
                // The listeners return only once the view is back at leftM, so a tap during the
                // slide does not swap the frames.
                if (currentValue >= AVUIControl.leftM) {
                    live_bj_framelayout.setOnClickListener(LivePlayerBJYActivity.this);
                    mPPTParentLayout.setOnClickListener(LivePlayerBJYActivity.this);
                }

            }
        });

        valueAnimator.start();
    }

    /**
     * One dispatcher for every view that registered this activity as its click listener, keyed on
     * the view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                MobclickAgent.onEvent(this, "lubo_guanbi_click");
                // finish itself also logs an analytics event, so closing here records two events.
                finish();
                break;
            case R.id.iv_share:
                MobclickAgent.onEvent(this,"lubo_fenxiang_click");
                shareLive();
                break;
            case R.id.lock_land:
                // Tapping toggles between a free orientation and one frozen at the current side.
                if (lock) {
                    lock = false;
                    mImageViewLockLand.setImageResource(R.drawable.icon_liveplayer_unlock);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    lock = true;
                    mImageViewLockLand.setImageResource(R.drawable.icon_liveplayer_lock);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The sensor reading picks which landscape side to freeze: 46–134 degrees
                        // gives reverse landscape, 226–314 gives normal landscape. Any other
                        // reading, including the unknown value -1, requests nothing, although lock
                        // and its icon are still switched on.
                        if (mRotation > 45 && mRotation < 135) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (mRotation > 225 && mRotation < 315) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;

            case R.id.ll_webview2:
                // Repeated taps within Util.quickClick's interval are ignored, so a double tap
                // does not swap the frames twice.
                if (!Util.quickClick()) {
                    checkPPT();
                }
                break;

            case R.id.live_bj_framelayout:
                if (!Util.quickClick()) {
                    // Tapping the video frame makes it full screen and turns the PPT into the
                    // small window; the video frame then stops feeding the gesture detector until
                    // checkPPT swaps back.
                    setPPTParams(false);
                    isPPTFront = true;
                    live_bj_framelayout.setFront(false);
                    live_bj_framelayout.setOnTouchListener(null);
                }
                break;

            case R.id.iv_show_view:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) live_bj_framelayout.getLayoutParams();
                // A width of -1 (MATCH_PARENT) means the video fills the screen, so the hidden
                // small window is the PPT frame; otherwise it is the video frame.
                if (params.width == -1) {
                    startShowGLViewAnimation(mPPTParentLayout);
                } else {
                    startShowGLViewAnimation(live_bj_framelayout);
                }
                if(laoshihao_bjCenterView != null){
                    laoshihao_bjCenterView.onShow();
                }
                // The show button only exists while a small window is slid away; onScroll makes it
                // visible again when the window is hidden.
                mVShowView.setVisibility(View.GONE);
                break;
            case R.id.head_icon:
            case R.id.layout_user_info:
                MobclickAgent.onEvent(this,"lubo_laoshitouxiang_click");
                // Quick repeat taps return without opening a second detail dialog, though the
                // analytics event above is still logged.
                if (Util.quickClick()) {
                    return;
                }
                showHostDetail();
                break;
            case R.id.video_src:
                // Only reachable after onVideoInfoInitialized has attached this listener; the
                // center view shows the definition list built there.
                if(mRoom != null&&playerView != null){
                    laoshihao_bjCenterView.showVideoSrc(playerView);
                }
                break;
        }
    }

    @Override
    public void onLaunchSteps(int step, int totalSteps) {
        // Logs launch progress as a percentage; for example, step 3 of 4 logs 75%. Relies on totalSteps
        // being non-zero.
        LogUtil.d("zzg","enter Room " + (step*100/totalSteps) + "%");
    }

    @Override
    public void onLaunchError(LPError lpError) {
        // Any launch failure ends in a non-cancelable dialog whose only button closes the
        // activity.
        showNetError1Dialog(lpError.getCode(),lpError.getMessage());
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        LogUtil.d("zzg","enter susccess");
        if(playerView != null){
            // Playback starts only after the room is entered, and judgeCanJoin then checks with
            // the server whether this viewer is already entitled.
            playerView.playVideo();
        }
        isJoinRoomSucess = true;
        judgeCanJoin();
    }

    @Override
    public void onBackPressed() {
        // The player view is asked first; the activity's default back handling runs only when the
        // player does not consume the key.
        if (!playerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning to the activity re-asks the server, so a payment finished elsewhere unlocks
        // playback without a new position tick.
        if (playerView != null && isJoinRoomSucess) {
            judgeCanJoin();
        }
        // While the portrait pay dialog is up, the stop flag is cleared without resuming, so
        // coming back does not play past the paywall.
        if (payDialog != null && payDialog.isShowing()) {
            isStop = false;
        } else {
            if (isStop) {
                isStop = false;
                if (playerView != null) {
                    playerView.start();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the follow button on every resume, for example after the detail dialog or
        // another screen changed the follow state.
        getUserInfor();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart reads this flag; it stays set until onStart either resumes playback or finds the
        // pay dialog showing.
        isStop = true;
    }

    @Override
    public void finish() {
        // Logged on every finish, whichever button or dialog led to it.
        MobclickAgent.onEvent(LivePlayerBJYActivity.this, "lubo_fanhui_click");
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    private void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(
                getApplicationContext()) {

            @Override
            public void onOrientationChanged(int rotation) {
                // Values are degrees from 0 to 359, or -1 when the device is flat; only the lock
                // button reads them.
                mRotation = rotation;
            }
        };

        mOrientationListener.enable();
    }
    @Override
    protected void onDestroy() {
        // Teardown order: destroy the player, quit the room, stop the orientation sensor, then
        // post the exit record with the same class and user data as the enter record.
        super.onDestroy();
        if(playerView != null){
            playerView.onDestroy();
        }
        if(mRoom != null){
            mRoom.quitRoom();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        liveWathchExitRecord(this);
    }
    /**
     * Tap handler for the PPT frame: if the PPT is the small window it swaps back to full screen;
     * if the PPT is already full screen the tap toggles the player controls instead.
     */
    private void checkPPT() {
        if (isPPTFront) {
            // Restores the starting layout, PPT full screen and video small, and lets the video
            // frame feed gestures again.
            setPPTParams(true);
            isPPTFront = false;
            live_bj_framelayout.setFront(true);
            live_bj_framelayout.setOnTouchListener(this);
        } else {
            if (laoshihao_bjCenterView != null) {
                // The lock button's visibility is used as the sign that the controls are showing:
                // hidden means show them, shown means hide them.
                if (mImageViewLockLand.getVisibility() == View.GONE) {
                    laoshihao_bjCenterView.onShow();
                } else {
                    laoshihao_bjCenterView.onHide();
                }

            }
        }
        // Run in both branches so the top bar always stays above whichever frame was just brought
        // forward.
        fl_top_layout.bringToFront();
    }


    /**
     * Swaps the two frames. true makes the PPT fill the screen with the video as the small window;
     * false does the reverse. The small window always gets glWidth by glHeight at leftM, with topM
     * in landscape or topM plus the title bar height in portrait.
     */
    private void setPPTParams(boolean isFullScreen) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPPTParentLayout.getLayoutParams();
        FrameLayout.LayoutParams glParams = (FrameLayout.LayoutParams) live_bj_framelayout.getLayoutParams();
        // PPT full screen: the PPT frame drops all margins and matches the parent, while the video
        // frame takes the small-window geometry.
        if (isFullScreen) {
            params.topMargin = 0;
            params.leftMargin = 0;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mPPTParentLayout.setLayoutParams(params);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                glParams.topMargin = AVUIControl.topM;
            } else {
                glParams.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            }

            glParams.width = AVUIControl.glWidth;
            glParams.height = AVUIControl.glHeight;
            glParams.leftMargin = AVUIControl.leftM;
            live_bj_framelayout.setLayoutParams(glParams);

            // The small window is raised around a pause and resume of the PPT fragment; any
            // exception from this is swallowed so the layout change still stands.
            try {
                mPPTFragment.onPause();
                live_bj_framelayout.bringToFront();
                mPPTFragment.onResume();
            } catch (Exception e) {
            }
        } else {
            // Video full screen: the PPT frame shrinks to the small window and is raised, then the
            // video frame is stretched to match the parent with zero margins.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.topMargin = AVUIControl.topM;
            } else {
                params.topMargin = AVUIControl.getTitleBarHeight() + AVUIControl.topM;
            }
            params.leftMargin = AVUIControl.leftM;
            params.width = AVUIControl.glWidth;
            params.height = AVUIControl.glHeight;
            mPPTParentLayout.setLayoutParams(params);

            try {
                mPPTFragment.onPause();
                mPPTParentLayout.bringToFront();
                mPPTFragment.onResume();
            } catch (Exception e) {
            }

            glParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            glParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

            glParams.leftMargin = 0;
            glParams.topMargin = 0;

            live_bj_framelayout.setLayoutParams(glParams);
        }
    }


    /**
     * 发送请求，判断能否加入直播
     *
     */
    public void judgeCanJoin() {
        // Asks the server for this class's entitlement with type "2", adding the city code and
        // user id when they are known; the reply replaces result and with it the free time the
        // paywall uses.
        LiveOnlineVO requestVO = new LiveOnlineVO();
        requestVO.setO_id(mLiveOnlineVO.getO_id());
        requestVO.setType("2");
        if(LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null){
            requestVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        if (GlobalCache.getInstance().getAccount() != null) {
            requestVO.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        }
        ZJsonRequest params = ZJsonRequest.getDefault();
        params.setData(requestVO);
        HttpUtils_2.httpPost(this, "api/live/info", params,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object result) {
                        // A null reply keeps the previous result, for example the initView
                        // defaults of free time 5 and is_user "0".
                        if (result != null) {
                            LivePlayerBJYActivity.this.result = (LiveInfoVO) result;
                            // "1" means the viewer may watch in full: playback resumes and any pay
                            // dialog of either orientation is closed.
                            if ("1".equals(LivePlayerBJYActivity.this.result.getIs_user())) {
                                // 播放
                                if (playerView != null) {
                                    playerView.start();
                                }
                                if (payDialog != null && payDialog.isShowing()) {
                                    payDialog.dismiss();
                                    payDialog.cancel();
                                }
                                if (payDialogHorizontal != null && payDialogHorizontal.isShowing()) {
                                    payDialogHorizontal.dismiss();
                                    payDialogHorizontal.cancel();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // A failed request pauses playback behind a retry dialog instead of
                        // letting it run unchecked.
                        showErrorDialog();
                    }

                    @Override
                    public void onFinshed(int code, Object result) {

                    }
                });
    }

    /**
     * Non-cancelable dialog: retry sends judgeCanJoin again and closes this dialog, the other
     * button closes the activity.
     */
    private void showErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("获取视频信息失败，请检查网络后重试");
        builder.setPositiveButton("重试", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                // The retry request is sent before the dialog is dismissed; if it fails again, a
                // new error dialog replaces errorDialog.
                judgeCanJoin();
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                    errorDialog.cancel();
                }
            }
        });
        builder.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
                finish();
            }
        });

        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        // Showing and pausing share one try block, so if show throws, the pause is skipped and
        // only the stack trace is printed.
        try {
            errorDialog.show();
            playerView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the activity is finishing, so a late launch error does not show a dialog on a
     * closing screen.
     */
    private void showNetError1Dialog(long errorCode,String errorMessage) {
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Error code -1 gets the generic network message; any other code shows the room's own
        // error message.
        if(errorCode == -1){
            builder.setMessage("获取视频信息失败，请检查网络后重试");
        }else {
            builder.setMessage(errorMessage);
        }
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                finish();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fetches the teacher's profile to decide whether the follow button is shown; it returns early
     * when the signed-in viewer is that teacher.
     */
    private void getUserInfor() {
        if (mLiveOnlineVO == null) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        // User ids are compared as strings, ignoring case, with the numeric account id turned into
        // text first.
        if (account != null && String.valueOf(account.getUserId()).equalsIgnoreCase(mLiveOnlineVO.getUser_id())) {
            return;
        }

        ZJsonRequest params = ZJsonRequest.getDefault();
        // The request body is the teacher's user id alone, not a wrapped object.
        params.setData(mLiveOnlineVO.getUser_id());
        HttpUtils_2.httpPost(this,
                "api/user/live/details/", params, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object result) {
                        String isFollow = "";
                        if (result != null) {
                            if (result instanceof TeacherProfileVO) {
                                TeacherProfileVO mTeacherProfileVO = (TeacherProfileVO) result;
                                if (mTeacherProfileVO != null) {
                                    isFollow = mTeacherProfileVO.getIs_follow();
                                    // is_follow "2" hides the follow button and returns before the
                                    // detail dialog is refreshed.
                                    if ("2".equals(isFollow)) {
                                        mImageViewFouse.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                            }
                        }

                        // Any other answer, including a missing or unexpected result, shows the
                        // button and passes the status, or an empty string, to an open detail
                        // dialog.
                        mImageViewFouse.setVisibility(View.VISIBLE);
                        if (mLivePlayerUserDetailDialog != null) {
                            mLivePlayerUserDetailDialog.refreshFollowStatus(isFollow);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * Exit record posted from onDestroy: the same fields as the enter record, with type "1".
     */
    public void liveWathchExitRecord(Context mContext){
        if(mLiveOnlineVO != null && GlobalCache.getInstance().getAccount() != null){
            LiveOnlineViewHistoryVO mLiveOnlineRequestVO = new LiveOnlineViewHistoryVO();
            mLiveOnlineRequestVO.setO_id(mLiveOnlineVO.getO_id());
            mLiveOnlineRequestVO.setUser_id(""+GlobalCache.getInstance().getAccount().getUserId());
            mLiveOnlineRequestVO.setStatus("3");
            // type	0进入直播间 1退出直播间
            mLiveOnlineRequestVO.setType("1");

            if(LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null){
                mLiveOnlineRequestVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }

            ZJsonRequest params = ZJsonRequest.getDefault();
            params.setData(mLiveOnlineRequestVO);

            HttpUtils_2.httpPost(mContext,
                    "api/live/add/history", params, null);
        }
    }

    /**
     * Only onScroll does real work; every other callback declines the event, so taps still reach
     * the frames' click listeners.
     */
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false for the down event leaves it to the frame's own touch handling,
            // where its click listener fires on a tap.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Which frame currently fills the screen is read from its width being MATCH_PARENT.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPPTParentLayout.getLayoutParams();
            FrameLayout.LayoutParams glParams = (FrameLayout.LayoutParams) live_bj_framelayout.getLayoutParams();

            // A leftward horizontal scroll either seeks or slides the small window away; any such
            // scroll is consumed here.
            if (Math.abs(distanceX) > Math.abs(distanceY) && e1.getX() > e2.getX()) {
                 // PPT full screen: a swipe starting outside the small video window rewinds, and
                 // one starting on it hides the window.
                 if (params.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                    int gradview_right = live_bj_framelayout.getRight();
                    int gradview_bottom = live_bj_framelayout.getBottom();
                    int view_width = mPPTParentLayout.getRight();
                    // The hit test uses only the window's right and bottom edges, so it treats the
                    // small window as sitting at the top-left corner; a start left of or above it
                    // also counts as on the window.
                    if (e1.getX() > gradview_right || e1.getY() > gradview_bottom) {
                       adjust(e1, e2, distanceX, distanceY, view_width);
                    } else {
                        // 隐藏小窗口的动画
                        live_bj_framelayout.setOnClickListener(null);
                        // The click listener is removed before sliding so the moving frame cannot
                        // be tapped into full screen; the show animation restores it.
                        startHideGLViewAnimation(live_bj_framelayout);
                        mVShowView.setVisibility(View.VISIBLE);
                        mVShowView.bringToFront();
                    }
                } else if (glParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                    // 隐藏PPT小窗口的动画
                    mPPTParentLayout.setOnClickListener(null);
                    // Video full screen: any leftward swipe hides the small PPT window, since no
                    // seek branch exists for this layout.
                    startHideGLViewAnimation(mPPTParentLayout);
                    mVShowView.setVisibility(View.VISIBLE);
                    mVShowView.bringToFront();
                }
                return true;
            }
            // With the video full screen, every scroll other than a leftward swipe is swallowed
            // without effect.
            if (isPPTFront) {
                // 使用PPT全屏，不做其他的控制
                return true;
            }
            int gradview_right = live_bj_framelayout.getRight();
            int gradview_bottom = live_bj_framelayout.getBottom();
            int view_width = mPPTParentLayout.getRight();
            // Seeking, brightness and volume only respond to scrolls that start outside the small
            // video window.
            if (e1.getX() > gradview_right || e1.getY() > gradview_bottom) {
                adjust(e1, e2, distanceX, distanceY, view_width);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Public setter for the follow button's visibility: a followed teacher hides it, otherwise it
     * shows.
     */
    public void followStatus(boolean isFollowed) {
        if (isFollowed) {
            mImageViewFouse.setVisibility(View.GONE);
        } else {
            mImageViewFouse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared callback for follow requests: success hides the button, shows a toast and stores the
     * follow locally; the progress dialog is closed on success and again when the request
     * finishes.
     */
    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object result) {
            dismissProgressDialog();
            if (mImageViewFouse != null)
                mImageViewFouse.setVisibility(View.GONE);
            Toast.makeText(LivePlayerBJYActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
            // Records the followed user id in the local database so other screens can read the
            // follow state.
            MetaDbManager.getInstance().insertOrUpdateFollow(mLiveOnlineVO.getUser_id());
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            dismissProgressDialog();
        }
    };

    /**
     * 关注老师
     */
    private void requestFollowTeacher(String url, String status) {
        // Following yourself, or following while signed out, shows the same failure toast and
        // sends nothing.
        if (Utils.isMyId(mLiveOnlineVO.getUser_id())) {
            ToastUtils.show(LivePlayerBJYActivity.this, "关注失败");
            return;
        }
        if (GlobalCache.getInstance().getAccount() == null) {
            ToastUtils.show(LivePlayerBJYActivity.this, "关注失败");
            return;
        }
        // A progress dialog stays up until followTeacherCallBack finishes the request.
        showProgressDialog();
        UserFollowVO vo = new UserFollowVO();
        vo.setUserId(mLiveOnlineVO.getUser_id());
        vo.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        vo.setStatus(status);

        ZJsonRequest params = ZJsonRequest.getDefault();
        params.setData(vo);

        HttpUtils_2.httpPost(this, url, params, followTeacherCallBack);
    }

    /**
     * Builds the member info from the class's teacher fields and keeps the new dialog in a field
     * so getUserInfor can refresh its follow status.
     */
    private void showHostDetail() {
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setAvatar(mLiveOnlineVO.getHeadUrl());
        memberInfo.setUserName(mLiveOnlineVO.getUser_nickname());
        memberInfo.setUserId(mLiveOnlineVO.getUser_id());
        mLivePlayerUserDetailDialog = new LivePlayerUserDetailDialog(this);
        mLivePlayerUserDetailDialog.setRoomId(mLiveOnlineVO.getRoom_id());
        mLivePlayerUserDetailDialog.show(memberInfo);
    }

    /**
     * Shown from initView when the room id, class data or token is missing; it cannot be dismissed
     * except by its button, which closes the activity.
     */
    private void showError1Dialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("视频还未转码成功，请稍后重试！");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                finish();
            }
        });

        CustomDialog mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Portrait paywall dialog. It reuses the end-dialog layout with the record price as the count,
     * a payment title and a pay button; the other button closes the activity.
     */
    private void showPayDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View dialog = LayoutInflater.from(this).inflate(
                R.layout.liveplayer_end_dialog, null);
        // setDialog first lays out and fills the shared layout; the lines after it overwrite the
        // count text and the title for payment.
        setDialog(dialog);
        builder.setContentView(dialog);
        builder.setBgColor(R.color.transparent);
        TextView count_text = (TextView) dialog.findViewById(R.id.tv_count);
        count_text.setText(mLiveOnlineVO.getPrice_record());
        TextView tv_count_p = (TextView) dialog.findViewById(R.id.tv_count_p);
        tv_count_p.setText("流量费(元)");
        LiveDialogTopView ldtv = (LiveDialogTopView) dialog.findViewById(R.id.ldtv);
        ldtv.setBigTitle("试看结束，支付流量费");
        Button to_replay = (Button) dialog.findViewById(R.id.bt_to_replay);
        to_replay.setText("去支付");
        to_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Quick repeat taps are ignored so one tap places one order.
                if (Util.quickClick()) {
                    return;
                }
                placeOrder();
            }
        });
        Button back = (Button) dialog.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                payDialog.cancel();
                LivePlayerBJYActivity.this.finish();
            }
        });

        // Not cancelable, so back or an outside tap cannot get past the paywall.
        payDialog = builder.create();
        payDialog.setCancelable(false);
        setDialogStyle(payDialog);
        payDialog.show();
    }

    /**
     * Landscape paywall dialog, built the same way on the horizontal layout; the blurred avatar is
     * loaded here as well as in setDialogHorizontal.
     */
    private void showPayDialogHorizontal() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View dialog = LayoutInflater.from(this).inflate(
                R.layout.liveplayer_end_dialog, null);
        setDialogHorizontal(dialog);
        builder.setContentView(dialog);
        builder.setBgColor(R.color.transparent);
        TextView count_text = (TextView) dialog.findViewById(R.id.tv_count);
        count_text.setText(mLiveOnlineVO.getPrice_record());
        TextView tv_count_p = (TextView) dialog.findViewById(R.id.tv_count_p);
        tv_count_p.setText("流量费(元)");
        LiveDialogTopHorizontalView ldtv = (LiveDialogTopHorizontalView) dialog.findViewById(R.id.ldtv);
        ldtv.setBigTitle("试看结束，支付流量费");
        Button to_replay = (Button) dialog.findViewById(R.id.bt_to_replay);
        to_replay.setText("去支付");
        final ImageView head_blur = (ImageView) dialog.findViewById(R.id.head_blur);
        // The avatar download finishes later; the blurred bitmap is set on the dialog's image
        // view, and a failed download or blur leaves it empty.
        ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(mLiveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    try {
                        Bitmap blur = FastBlur.blur(bitmap);
                        head_blur.setImageBitmap(blur);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFail(String s) {

            }
        }, true);
        to_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.quickClick()) {
                    return;
                }
                placeOrder();
            }
        });
        Button back = (Button) dialog.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialogHorizontal.dismiss();
                payDialogHorizontal.cancel();
                LivePlayerBJYActivity.this.finish();
            }
        });

        payDialogHorizontal = builder.create();
        payDialogHorizontal.setCancelable(false);
        setDialogStyle(payDialogHorizontal);
        payDialogHorizontal.show();
    }


    /**
     * 支付方法
     */
    public void placeOrder() {
        // A signed-out viewer gets a sign-in prompt and no order is created.
        if (GlobalCache.getInstance().getAccount() == null) {
            ToastUtils.show(LivePlayerBJYActivity.this, "请先登录");
            return;
        }
        showProgressDialog(false, false);
        TproposeMobileVO tproposeMobileVO = new TproposeMobileVO();
        tproposeMobileVO.setStudent_id("" + GlobalCache.getInstance().getAccount().getUserId());
        tproposeMobileVO.setConsult_id(mLiveOnlineVO.getO_id());
        // The order request names the student, the class id and type "2"; a non-null reply carries
        // the order id for payment.
        tproposeMobileVO.setType("2");
        ZJsonRequest params = ZJsonRequest.getDefault();
        params.setData(tproposeMobileVO);
        HttpUtils_2.httpPost(this,
                "get/save/live/online", params, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int code, Object result) {
                        if (result != null) {
                            TproposeMobileVO vo = (TproposeMobileVO) result;
                            // Playback is started before the payment flow opens; onPaySuccess
                            // later marks the user as entitled.
                            if (playerView != null) {
                                playerView.start();
                            }
                            PayUtil.pay(LivePlayerBJYActivity.this, vo.getOrder_id());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onFinshed(int code, Object result) {
                        //一秒后才可点击支付
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The progress dialog is closed one second after the request
                                    // finishes, on a background thread, so the pay button cannot
                                    // be hit again at once.
                                    Thread.sleep(1000);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Dialogs may only be touched on the UI thread, so the dismissal
                                // is posted back to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }).start();

                    }
                });
    }

    /**
     * 获取分享内容并弹出分享
     */
    private void shareLive() {
        // Requests the share content with type "104" and status "1" for this room, then opens the
        // share sheet with the returned title, text, image and link.
        showProgressDialog();
        ZJsonRequest params = ZJsonRequest.getDefault();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setRoom_id(mLiveOnlineVO.getRoom_id());
        liveOnlineVO.setType("104");
        liveOnlineVO.setStatus("1");
        params.setData(liveOnlineVO);
        HttpUtils_2.httpPost(this,
                "api/live/get/share/infos", params, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int code, Object result) {
                        if (result != null) {
                            LiveShareVO vo = (LiveShareVO) result;
                            getmShareUtil().share(LivePlayerBJYActivity.this,vo.getTitle(),vo.getContent(),vo.getImgUrl(),vo.getLinkUrl());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFinshed(int code, Object result) {
                        // The progress dialog is closed whether the request succeeded or failed.
                        dismissProgressDialog();

                        super.onFinshed(code, result);
                    }
                });

    }

    /**
     * Fills the shared end-dialog layout for landscape: the root view takes the full screen size
     * and text, shadows and margins scale with the UI height multiple.
     */
    private void setDialogHorizontal(View dialog) {
        float heightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout ll_root = (RelativeLayout) dialog.findViewById(R.id.ll_root);
        // The root's parent in the layout is a LinearLayout, so its params are cast to that type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
        int screenHeight = Util.getScreenHeights(this);
        params.height = screenHeight;
        params.width = Util.getScreenWidth(this);
        ll_root.setLayoutParams(params);
        TextView count_text = (TextView) dialog.findViewById(R.id.tv_count);
        TextView tv_count = (TextView) dialog.findViewById(R.id.tv_count_p);
        LiveDialogTopHorizontalView ldtv = (LiveDialogTopHorizontalView) dialog.findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) dialog.findViewById(R.id.head_blur);
        ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(mLiveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String s) {
                if (bitmap != null)
                    try {
                        Bitmap blur = FastBlur.blur(bitmap);
                        head_blur.setImageBitmap(blur);
                    } catch (Exception e) {

                    }
            }

            @Override
            public void onFail(String s) {

            }
        }, true);
        ldtv.setData(mLiveOnlineVO.getUser_nickname(), mLiveOnlineVO.getO_title(), mLiveOnlineVO.getSchoolName(), mLiveOnlineVO.getFamousTag(), mLiveOnlineVO.getHeadUrl(),"回放结束");

        Button back = (Button) dialog.findViewById(R.id.bt_back);
        Button share = (Button) dialog.findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareHorizontalView ldbsv = (LiveDialogBottomShareHorizontalView) dialog
                .findViewById(R.id.ldbsv);
        ldbsv.setRoomid(mLiveOnlineVO.getRoom_id());
        count_text.setText(mLiveOnlineVO.getViews_num());
        // Sizes are in pixels scaled from a base design; for example a multiple of 1.5 gives 36px
        // count text and 18px label text.
        count_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightMultiple * 24);
        count_text.setShadowLayer(1.0F * heightMultiple, 0.0F,
                1.0F * heightMultiple, Color.parseColor("#80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightMultiple * 12);
        tv_count.setShadowLayer(1.0F * heightMultiple, 0.0F,
                1.0F * heightMultiple, Color.parseColor("#80000000"));
        // The label sits 37 scaled pixels above its bottom edge, and the pay or replay button is
        // placed 90 scaled pixels lower than in portrait's 40.
        tv_count.setPadding(0, 0, 0, (int) (heightMultiple * 37));
        count_text.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) share
                .getLayoutParams();
        shareParams.topMargin = (int) (heightMultiple * 90);
        share.setLayoutParams(shareParams);
        Util.setLiveDialogStyle(share);
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) back
                .getLayoutParams();
        btnParams.topMargin = (int) (heightMultiple * 20);
        back.setLayoutParams(btnParams);
        Util.setLiveDialogStyle(back);
    }

    /**
     * Portrait counterpart of setDialogHorizontal: full width, screen height, a blurred avatar,
     * the teacher data and scaled text and spacing.
     */
    private void setDialog(View dialog) {
    	float heightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout ll_root = (RelativeLayout) dialog.findViewById(R.id.ll_root);
        // New params are created here rather than edited, giving MATCH_PARENT width and the screen
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenHeights(this));
        ll_root.setLayoutParams(params);
        TextView count_text = (TextView) dialog.findViewById(R.id.tv_count);
        TextView tv_count = (TextView) dialog.findViewById(R.id.tv_count_p);
        LiveDialogTopView ldtv = (LiveDialogTopView) dialog.findViewById(R.id.ldtv);
        final ImageView head_blur=(ImageView)dialog.findViewById(R.id.head_blur);
        ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(mLiveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String s) {
                if (bitmap != null)
                {try{                        Bitmap blur = FastBlur.blur(bitmap);
                    head_blur.setImageBitmap(blur);}catch (Exception e){

                }}
            }

            @Override
            public void onFail(String s) {

            }
        },true);
        ldtv.setData(mLiveOnlineVO.getUser_nickname(), mLiveOnlineVO.getO_title(), mLiveOnlineVO.getSchoolName(), mLiveOnlineVO.getFamousTag(), mLiveOnlineVO.getHeadUrl(),"回放结束");

        Button back = (Button) dialog.findViewById(R.id.bt_back);
        Button share = (Button) dialog.findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareView ldbsv = (LiveDialogBottomShareView) dialog.findViewById(R.id.ldbsv);
        ldbsv.setRoomid(mLiveOnlineVO.getRoom_id());
        // Only the portrait share view gets share type "105".
        ldbsv.setShareType("105");
        LinearLayout.LayoutParams paramsCount = (LinearLayout.LayoutParams) count_text.getLayoutParams();
        paramsCount.topMargin = (int) (heightMultiple * 39);
        count_text.setLayoutParams(paramsCount);
        count_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightMultiple * 24);
        count_text.setShadowLayer(1.0F * heightMultiple, 0.0F,
                1.0F * heightMultiple, Color.parseColor("#80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightMultiple * 12);
        tv_count.setShadowLayer(1.0F * heightMultiple, 0.0F,
                1.0F * heightMultiple, Color.parseColor("#80000000"));
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) share.getLayoutParams();
        shareParams.topMargin = (int) (heightMultiple * 40);
        share.setLayoutParams(shareParams);
        Util.setLiveDialogStyle(share);
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) back.getLayoutParams();
        btnParams.topMargin = (int) (heightMultiple * 16);
        back.setLayoutParams(btnParams);
        Util.setLiveDialogStyle(back);
    }

    /**
     * Sizes the dialog window to the whole screen.
     */
    private void setDialogStyle(CustomDialog dialog) {

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Util.getScreenWidth(this);
        params.height = Util.getScreenHeights(this);
        // A dim amount of 1.0 blacks out the activity behind the dialog.
        params.dimAmount = 1.0f;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当为返回键时
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to onBackPressed on key-down, so the player can consume it first.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only for landscape; portrait and an undefined orientation both count as not rotated.
     */
    public boolean isScreenChange() {

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else
            return false;
    }

    // 播完看回放dialog
    private void showEndDialog() {
        // Pauses first so nothing plays behind the dialog, then builds the portrait end dialog
        // with the view count.
        playerView.pause();

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View dialog = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialog(dialog);
        builder.setContentView(dialog);
        builder.setBgColor(R.color.transparent);
        TextView count_text = (TextView) dialog.findViewById(R.id.tv_count);
        count_text.setText(mLiveOnlineVO.getViews_num());
        Button to_replay = (Button) dialog.findViewById(R.id.bt_to_replay);
        to_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialog.dismiss();
                endDialog.cancel();
                // Replay relaunches this activity with the same class data and token and finishes
                // the current one, so playback restarts from a fresh room.
                Intent intent = new Intent(LivePlayerBJYActivity.this, LivePlayerBJYActivity.class);
                intent.putExtra(INTENT_LIVE, mLiveOnlineVO);
                intent.putExtra(TOKEN, token);
                startActivity(intent);
                finish();
            }
        });
        Button back = (Button) dialog.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialog.dismiss();
                endDialog.cancel();
                LivePlayerBJYActivity.this.finish();
            }
        });

        endDialog = builder.create();
        endDialog.setCancelable(false);
        setDialogStyle(endDialog);
        endDialog.show();
    }

    // 播完看回放dialog
    private void showEndDialogHorizontal() {
        // Landscape end dialog; the view count comes from setDialogHorizontal, which already sets
        // it.
        playerView.pause();

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View dialog = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialogHorizontal(dialog);
        builder.setContentView(dialog);
        builder.setBgColor(R.color.transparent);
        Button to_replay = (Button) dialog.findViewById(R.id.bt_to_replay);
        to_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialogHorizontal.dismiss();
                endDialogHorizontal.cancel();
                Intent intent = new Intent(LivePlayerBJYActivity.this, LivePlayerBJYActivity.class);
                intent.putExtra(INTENT_LIVE, mLiveOnlineVO);
                intent.putExtra(TOKEN, token);
                startActivity(intent);
                finish();
            }
        });

        Button back = (Button) dialog.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialogHorizontal.dismiss();
                endDialogHorizontal.cancel();
                LivePlayerBJYActivity.this.finish();
            }
        });

        endDialogHorizontal = builder.create();
        endDialogHorizontal.setCancelable(false);
        setDialogStyle(endDialogHorizontal);
        endDialogHorizontal.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps any visible dialog for its variant in the new orientation; the new one is shown
        // before the old one is cancelled, and the old field is cleared so later isShowing checks
        // only see the new one.
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (payDialogHorizontal != null && payDialogHorizontal.isShowing()) {
                // The portrait variant replaces payDialog, so the field again points at a live
                // dialog.
                showPayDialog();
                payDialogHorizontal.cancel();
                payDialogHorizontal = null;
            }
            if (endDialogHorizontal != null && endDialogHorizontal.isShowing()) {
                showEndDialog();
                endDialogHorizontal.cancel();
                endDialogHorizontal = null;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (payDialog != null && payDialog.isShowing()) {
                // In landscape the portrait dialogs are replaced the same way by their horizontal
                // variants.
                showPayDialogHorizontal();
                payDialog.cancel();
                payDialog = null;
            }
            if (endDialog != null && endDialog.isShowing()) {
                showEndDialogHorizontal();
                endDialog.cancel();
                endDialog = null;
            }
        }
    }

    @Override
    protected void onPaySuccess(PayOrderResponseVO result) {
        // isPayed and is_user "1" both stop onUpdatePosition from pausing again; playback resumes
        // and both pay dialogs close.
        super.onPaySuccess(result);
        isPayed = true;
        if (this.result != null) {
            this.result.setIs_user("1");
        }
        if (playerView != null) {
            playerView.start();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog.cancel();
        }
        if (payDialogHorizontal != null && payDialogHorizontal.isShowing()) {
            payDialogHorizontal.dismiss();
            payDialogHorizontal.cancel();
        }
    }

    /**
     * Applies a chosen definition: the player switches by the definition number from
     * onVideoInfoInitialized's list, the source label shows its description and the bottom
     * presenter gets src.
     */
    public void setVideoDefinition(BjVideoInfo bjVideoInfo,String src) {
        playerView.setVideoDefinition(bjVideoInfo.getVideoDefinition());
        video_src.setText(bjVideoInfo.getDescription());
        laoshihao_bjBottomViewPresenter.setVideoSrc(src);
    }

    /**
     * Forwards to the bottom presenter's loading flag when the presenter exists.
     */
    public void setIsTrackingTouch(Boolean isTrackingTouch) {
        if (laoshihao_bjBottomViewPresenter != null) {
            laoshihao_bjBottomViewPresenter.setIsLoading(isTrackingTouch);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both frames route their touches here; the detector's return value decides whether the
        // frame's own touch handling still sees the event.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Shows or hides the top bar and the bottom control bar together.
     */
    public void setShowTopAndBottom() {

        laoshihao_playtop_view.setVisibility(View.VISIBLE);
        fl_laoshihao_playerview_bottom.setVisibility(View.VISIBLE);
    }

    public void setHideTopAndBottom() {
        laoshihao_playtop_view.setVisibility(View.GONE);
        fl_laoshihao_playerview_bottom.setVisibility(View.GONE);
    }

    /**
     * Delays seeks from the swipe gesture: each new target cancels the pending one, so only the
     * last target of a swipe is applied, one second after the last scroll event.
     */
    private static class SpeedHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a destroyed activity in memory; handleMessage
         * drops the message when the reference is gone.
         */
        private WeakReference<LivePlayerBJYActivity> activityRef;

        private SpeedHandler(LivePlayerBJYActivity activity) {
            activityRef = new WeakReference<LivePlayerBJYActivity>(activity);
        }

        private void speed(int time) {
            // Clearing the previous message is what turns a stream of scroll events into one seek;
            // for example targets 101, 102 and 103 sent within a second deliver only 103.
            removeMessages(0);
            Message message = this.obtainMessage(0);

            message.what = 0;
            message.arg1 = time;
            // The one-second delay sets how long the finger must rest before the seek happens.
            sendMessageDelayed(message, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity is gone, so the message is ignored.
            if (activityRef.get() != null) {
                switch (msg.what) {

                    case 0: {
                        activityRef.get().PlayerSpeed(msg.arg1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives the delayed target from SpeedHandler and passes it to the bottom presenter's
     * speedTime.
     */
    public void PlayerSpeed(int speedtime) {
        // Resetting the flag makes the next swipe reseed speedtime from the player's real position
        // instead of this target.
        isFirstMotionEvent = true;
        if (laoshihao_bjBottomViewPresenter != null) {
            LogUtil.d("zzg_tt", "seekto-------" + speedtime);
            laoshihao_bjBottomViewPresenter.speedTime(speedtime);
        }
    }
}
