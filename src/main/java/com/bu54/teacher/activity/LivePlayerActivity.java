/*
 * Plays a recorded session as a list of video files, one after another, and pauses it behind a
 * free-preview limit until the viewer has paid. onCreate reads a LiveOnlineVO from the intent and
 * checks that it has files. It then binds the views, fills the host header, starts the player on
 * file curNum, and posts view and enter records. Each onStart asks the server about access and
 * stores the reply in result; the seek-bar listener reads result to decide when to pause and show
 * a pay dialog. Pay and end dialogs exist in portrait and landscape forms, and
 * onConfigurationChanged swaps them. onDestroy releases the player and posts the exit record.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.custom.LivePlayerUserDetailDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.liveplayer.ui.UiChangeInterface;
import com.bu54.teacher.liveplayer.ui.VideoControllerView;
import com.bu54.teacher.liveplayer.ui.VideoRootFrame;
import com.bu54.teacher.liveplayer.util.PlayerListener;
import com.bu54.teacher.liveplayer.util.VideoInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveInfoVO;
import com.bu54.teacher.net.vo.LiveOnlinePlayDetailVO;
import com.bu54.teacher.net.vo.LiveOnlinePlayVO;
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
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.LiveDialogBottomShareHorizontalView;
import com.bu54.teacher.view.LiveDialogBottomShareView;
import com.bu54.teacher.view.LiveDialogTopHorizontalView;
import com.bu54.teacher.view.LiveDialogTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose playback position is the pair curNum and totalNum: curNum indexes
 * mLiveOnlineVO.getFileSet(), and totalNum is that list's size, fixed once in onCreate.
 */
public class LivePlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers put the Serializable LiveOnlineVO; onCreate reads it
     * back with getSerializableExtra.
     */
    public static final String INTENT_LIVE = "mLiveOnlineVO";
    /**
     * Starts as an empty LiveInfoVO that onCreate fills with is_user "0" and a free time of 5, so
     * the seek gate works before the server answers. judgeCanJoin later replaces the whole object
     * with the server's reply.
     */
    private LiveInfoVO result = new LiveInfoVO();
    private VideoRootFrame player;
    /**
     * Set only by onStop when it pauses the player, so onStart resumes playback only after a real
     * stop and not on the first start.
     */
    private boolean isStop = false;
    private ImageView mImageViewHead;
    private Button mImageViewFouse;
    /**
     * Shared callback for follow requests. Success hides the follow button and records the host's
     * user id as followed through MetaDbManager. The progress dialog opened by
     * requestFollowTeacher is dismissed in onFinshed as well as in onSuccess.
     */
    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int reqType, Object resultObj) {
            dismissProgressDialog();
            mImageViewFouse.setVisibility(View.GONE);
            Toast.makeText(LivePlayerActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
            MetaDbManager.getInstance().insertOrUpdateFollow(mLiveOnlineVO.getUser_id());
        }

        @Override
        public void onError(int reqType, String resultObj) {
            super.onError(reqType, resultObj);
        }

        @Override
        public void onFinshed(int reqType, Object resultObj) {
            super.onFinshed(reqType, resultObj);
            dismissProgressDialog();
        }
    };
    /**
     * 控制器中位置改变监听
     */
    VideoControllerView.PlayerSeekBarListener listener = new VideoControllerView.PlayerSeekBarListener() {
        // Runs on every position report from the controller, so it must stay cheap and must not
        // stack dialogs when called many times.
        @Override
        public void seekBarCallBack(int position) {
            // All three conditions must hold: the position has reached record_free_time * 60,
            // is_user is not "1", and isPayed is false. With the default free time of 5 the
            // threshold is 300, so 299 keeps playing and 300 pauses. isPayed lets a fresh payment
            // pass even before result is refreshed.
            if (position >= result.getRecord_free_time() * 60 && !"1".equals(result.getIs_user()) && !isPayed) {
                player.pause();
                // The current configuration picks the dialog variant. The null-or-not-showing
                // check means repeated callbacks while the dialog is up build nothing new.
                if (isScreenChange()) {
                    if (payDialogHorizontal == null || !payDialogHorizontal.isShowing()) {
                        showPayDialogHorizontal();
                    }
                } else {
                    if (payDialog == null || !payDialog.isShowing()) {
                        showPayDialog();
                    }
                }
            }
        }
    };
    private TextView mButtonBack;
    private TextView mButtonPay;
    /**
     * Created anew by showHostDetail on each open; getUserInfor pushes the follow status into it
     * when it is not null.
     */
    private LivePlayerUserDetailDialog mLivePlayerUserDetailDialog;
    /**
     * 控制器显示消失监听
     */
    VideoControllerView.HideOrShowListener hideOrShowListener = new VideoControllerView.HideOrShowListener() {
        // Keeps the lock button and the top bar in step with the controller, so all three appear
        // and hide together.
        @Override
        public void hideOrShowCallBack(boolean isShow) {
            if (isShow) {
                mImageViewLockLand.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            } else {
                mImageViewLockLand.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 全屏与半屏切换监听
     */
    UiChangeInterface uiChangeInterface = new UiChangeInterface() {
        @Override
        public void OnChange() {
        }
    };
    /**
     * Latch that makes end-of-file handling run once per file even if the end state is reported
     * more than once; states 3, 4 and 5 re-arm it.
     */
    private boolean isLiveEnd = false;
    /**
     * 播放器监听
     */
    PlayerListener playerListener = new PlayerListener() {
        // Playback errors only raise a toast; the player is neither released nor restarted here.
        @Override
        public void onError(Exception e) {
            Toast.makeText(LivePlayerActivity.this, "播放错误", Toast.LENGTH_SHORT).show();
        }

        // Maps player state codes to the loading spinner pb and to advancing through the file
        // list. State 6 is handled as the end of the current file: if curNum < totalNum - 1, the
        // player is released, curNum is incremented and the next file's list is played. For
        // example, with totalNum 3, ends at curNum 0 and 1 advance, while an end at curNum 2 falls
        // through to the end dialog.
        @Override
        public void onStateChanged(int state) {
            if (state == 6) {
                if (!isLiveEnd) {
                    isLiveEnd = true;
                    //通过监听播放器播放完成的回调，判断播放结束时候往列表中下一个直播播放
                    if (curNum < totalNum - 1) {
                        // The current source is released before the next file's VideoInfo list is
                        // handed to play.
                        player.release();
                        curNum++;
                        player.play(getPlayerInfo());
                        return;
                    }
                    //显示播放结束对话框
                    if (isScreenChange()) {
                        if (endDialogHorizontal == null || !endDialogHorizontal.isShowing()) {
                            showEndDialogHorizontal();
                        }
                    } else {
                        if (endDialog == null || !endDialog.isShowing()) {
                            showEndDialog();
                        }
                    }
                }
            } else if (state == 2) {
                //控制加载框
                pb.setVisibility(View.VISIBLE);
            } else if (state == 3) {
                //控制加载框
                pb.setVisibility(View.VISIBLE);
                // Re-arms the latch so the next file's end state is handled again.
                isLiveEnd = false;
            } else if (state == 2 || state == 3) {
                //控制加载框
                pb.setVisibility(View.VISIBLE);
            } else if (state == 4 || state == 5) {
                //控制加载框
                pb.setVisibility(View.GONE);
                // These states hide the spinner and also re-arm the end latch.
                isLiveEnd = false;
            } else {
                //控制加载框
                pb.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Latest raw angle in degrees from the orientation listener; the lock button reads it to
     * choose which landscape direction to pin.
     */
    private int mRotation;
    /**
     * Enabled in onCreate before the intent check, and disabled in onDestroy.
     */
    private OrientationEventListener mOrientationListener;
    private ImageView ivShare;

    private ImageView ivBack;
    private LinearLayout rlTop;

    private int totalNum;//直播列表数量
    private int curNum;//当前播放位置

    /**
     * Set only by onPaySuccess; never cleared during the activity's life.
     */
    private boolean isPayed;//是否已购买

    private ProgressBar pb;

    /**
     * Each dialog field holds the instance last shown for that purpose and orientation. The show
     * methods overwrite it, and onConfigurationChanged nulls the one it replaces.
     */
    private CustomDialog endDialog;
    private CustomDialog endDialogHorizontal;
    private CustomDialog payDialog;
    private CustomDialog payDialogHorizontal;
    /**
     * Created by showErrorDialog; the retry button dismisses it after starting a new access check.
     */
    private CustomDialog errorDialog;

    /**
     * Session data from the intent. Many methods read it without a null check, relying on onCreate
     * having returned early when it was missing or had no files.
     */
    private LiveOnlineVO mLiveOnlineVO;

    private TextView payTips;

    private ImageView mImageViewLockLand;

    /**
     * True while the lock button has pinned the screen orientation.
     */
    private boolean lock;

    /**
     * The orientation listener and the defaults in result are set up before the intent check. If
     * that check fails, the method returns with player still null and no views bound, which is why
     * onStart, onStop, onDestroy and onConfigurationChanged test player for null. initView must
     * run before initPlayer, which uses the player it finds, and before onResume, whose
     * getUserInfor needs the follow button bound by showTeacherInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        startOrientationChangeListener();
        result.setIs_user("0");
        result.setRecord_free_time(5);
        mLiveOnlineVO = (LiveOnlineVO) getIntent().getSerializableExtra(INTENT_LIVE);
        // A null session, a null file set and an empty file set are all rejected the same way,
        // with a dialog whose only button finishes the activity.
        if (mLiveOnlineVO == null || mLiveOnlineVO.getFileSet() == null || mLiveOnlineVO.getFileSet().size() <= 0) {
            showError1Dialog();
            return;
        }
        totalNum = mLiveOnlineVO.getFileSet().size();

        initView();
        showTeacherInfo();
        initPlayer();
        liveWathchEnterRecord(this);
    }

    /**
     * Binds the player, spinner, top bar and the back, share and lock buttons, and routes their
     * clicks to onClick.
     */
    private void initView() {
        player = (VideoRootFrame) findViewById(R.id.player);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        mImageViewLockLand = (ImageView) findViewById(R.id.lock_land);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        pb = (ProgressBar) findViewById(R.id.pb);
        rlTop = (LinearLayout) findViewById(R.id.rl_top);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        mImageViewLockLand.setOnClickListener(this);

    }

    /**
     * Fills the header with the host avatar (only when a URL is present), the view count with a
     * unit suffix, and the host name. Names longer than 5 characters are cut to 5 plus "...", so
     * "ABCDEFG" shows as "ABCDE...". The follow button posts a follow request with status "00".
     * Both the avatar and the info layout open the host detail dialog through onClick.
     */
    private void showTeacherInfo() {


        mImageViewHead = (ImageView) findViewById(R.id.head_icon);
        mImageViewFouse = (Button) findViewById(R.id.button_follow);
        if (null != mLiveOnlineVO.getHeadUrl()) {
            ImageLoader.getInstance(this).DisplayHeadImage(true, mLiveOnlineVO.getHeadUrl(),
                    mImageViewHead);
        }
        TextView tvMember = (TextView) findViewById(R.id.member_counts);
        tvMember.setText(mLiveOnlineVO.getViews_num() + "人");
        mImageViewFouse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFollowTeacher("api/user/followTeacher/", "00");
            }
        });
        String userName = mLiveOnlineVO.getUser_nickname();
        if (userName != null && userName.length() > 5) {
            userName = userName.substring(0, 5) + "...";
        }
        TextView tvRoomTitle = (TextView) findViewById(R.id.room_title);
        tvRoomTitle.setText(userName);
        mImageViewHead.setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
    }

    /**
     * Runs on every resume to refresh the follow button. It does nothing when onCreate bailed out
     * before binding views, and also when the logged-in user is the host, which leaves the button
     * in its layout state. Otherwise it posts the host id. A profile with is_follow "2" hides the
     * button and returns without touching the detail dialog. Any other reply shows the button and
     * forwards is_follow to an open detail dialog; that value is an empty string when the reply is
     * not a TeacherProfileVO.
     */
    private void getUserInfor() {
        if (mLiveOnlineVO == null || mImageViewFouse == null) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && String.valueOf(account.getUserId()).equalsIgnoreCase(mLiveOnlineVO.getUser_id())) {
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mLiveOnlineVO.getUser_id());
        HttpUtils_2.httpPost(this, "api/user/live/details/", request, new BaseRequestCallback() {

            @Override
            public void onSuccess(int reqType, Object resultObj) {
                String is_follow = "";
                if (resultObj != null && resultObj instanceof TeacherProfileVO) {
                    TeacherProfileVO profile = (TeacherProfileVO) resultObj;
                    if (profile != null) {
                        is_follow = profile.getIs_follow();
                        if ("2".equals(is_follow)) {
                            mImageViewFouse.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
                mImageViewFouse.setVisibility(View.VISIBLE);
                if (mLivePlayerUserDetailDialog != null) {
                    mLivePlayerUserDetailDialog.refreshFollowStatus(is_follow);
                }

            }

        });
    }

    /**
     * Lets other code set the header button from a follow state: true hides it, false shows it.
     */
    public void followStatus(boolean isFollow) {
        if (isFollow) {
            mImageViewFouse.setVisibility(View.GONE);
        } else {
            mImageViewFouse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a MemberInfo from the session's host fields and keeps the new dialog in a field so
     * getUserInfor can refresh its follow status later.
     */
    private void showHostDetail() {
        MemberInfo mMemberInfo = new MemberInfo();
        mMemberInfo.setAvatar(mLiveOnlineVO.getHeadUrl());
        mMemberInfo.setUserName(mLiveOnlineVO.getUser_nickname());
        mMemberInfo.setUserId(mLiveOnlineVO.getUser_id());

        mLivePlayerUserDetailDialog = new LivePlayerUserDetailDialog(this);
        mLivePlayerUserDetailDialog.setRoomId(mLiveOnlineVO.getRoom_id());
        mLivePlayerUserDetailDialog.show(mMemberInfo);
    }

    /**
     * Calls judgeCanJoin on every start, so access is checked again after returning from another
     * screen such as payment. When the portrait pay dialog is showing, isStop is cleared without
     * resuming, so a preview that has hit its limit stays paused. Otherwise playback resumes only
     * if onStop had paused it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (player != null) {
            judgeCanJoin();//判断当前账号是否有观看资格
        }
        //支付对话框显示时不恢复播放，否则从后台返回时继续播放
        if (payDialog != null && payDialog.isShowing()) {
            isStop = false;
        } else if (isStop) {
            isStop = false;
            if (player != null) {
                player.play();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfor();
    }

    /**
     * Releases the player and clears the controller's seek listener, then disables orientation
     * events and posts the exit record before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player.mediaController.setSeekBarListener(null);
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        liveWathchExitRecord(this);
        super.onDestroy();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Listeners are attached before play, so the first state and position callbacks already
        // reach this activity. The controller is shown for 3000 ms, file curNum (0 on first start)
        // is played, and then the view is recorded through setMeLooked.
        player.mediaController.setSeekBarListener(listener);
        player.mediaController.show(3000);
        player.mediaController.setHideOrShowListener(hideOrShowListener);
        player.setToggleFullScreenHandler(uiChangeInterface);
        player.setListener(playerListener);
        player.play(getPlayerInfo());
        setMeLooked();
    }

    /**
     * 播放器播放链接和描述集合
     */
    private List<VideoInfo> getPlayerInfo() {
        // Converts each playSet entry of file curNum into one VideoInfo carrying its description,
        // type and URL, keeping the server's order. A null file, a null playSet or an empty
        // playSet gives an empty list. get(curNum) is unchecked, so callers must keep curNum
        // within 0 to totalNum - 1.
        LiveOnlinePlayVO playVO = mLiveOnlineVO.getFileSet().get(curNum);

        List<VideoInfo> list = new ArrayList<VideoInfo>();
        if (playVO == null || playVO.getPlaySet() == null || playVO.getPlaySet().size() <= 0) {
            return list;
        }
        for (int i = 0; i < playVO.getPlaySet().size(); i++) {
            LiveOnlinePlayDetailVO detailVO = playVO.getPlaySet().get(i);
            VideoInfo video = new VideoInfo();
            video.description = detailVO.getDes();
            video.type = detailVO.getVideoType();
            video.url = detailVO.getUrl();
            list.add(video);
        }
        return list;
    }

    /**
     * Dispatches header and overlay clicks; the avatar and the user-info layout share one case.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                shareLive();
                break;
            // Unlocking returns orientation to the sensor with UNSPECIFIED. Locking pins the
            // current orientation. In landscape the stored angle picks the direction: 90 gives
            // reverse landscape and 270 gives landscape. Angles outside both ranges, such as 30,
            // 180, or -1 when the device lies flat, leave the requested orientation as it was
            // while the icon still shows locked. In portrait, portrait is pinned.
            case R.id.lock_land:
                if (lock) {
                    lock = false;
                    mImageViewLockLand.setImageResource(R.drawable.icon_liveplayer_unlock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    lock = true;
                    mImageViewLockLand.setImageResource(R.drawable.icon_liveplayer_lock);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mRotation > 45 && mRotation < 135) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (mRotation > 225 && mRotation < 315) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (getResources().getConfiguration().orientation == Configuration
                            .ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case R.id.head_icon:
            case R.id.layout_user_info:
                // Taps flagged by Util.quickClick are dropped before another detail dialog is
                // built.
                if (com.bu54.teacher.util.Util.quickClick()) {
                    return;
                }
                showHostDetail();
                break;
        }
    }

    /**
     * Pauses and sets isStop only when the player exists, so onStart resumes only sessions that
     * actually started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            isStop = true;
            player.pause();
        }
    }

    /**
     * Refuses with a failure toast, and sends nothing, when no one is logged in or the host is the
     * current user. Otherwise it shows progress and posts a UserFollowVO with the host id, the
     * current user id and the given status to url. followTeacherCallBack handles the reply.
     */
    private void requestFollowTeacher(String url, String status) {
        if (GlobalCache.getInstance().getAccount() == null || Utils.isMyId(mLiveOnlineVO.getUser_id())) {
            ToastUtils.show(this, "关注失败");
            return;
        }
        showProgressDialog();
        UserFollowVO vo = new UserFollowVO();
        vo.setUserId(mLiveOnlineVO.getUser_id());
        vo.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        vo.setStatus(status); // 00 关注
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, url, request, followTeacherCallBack);
    }

    /**
     * The dialog cannot be cancelled by back or outside touches, so confirming, which finishes the
     * activity, is the only way out.
     */
    private void showError1Dialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("视频还未转码成功，请稍后重试！");
        builder.setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                finish();
            }
        });
        CustomDialog mCustomDialog = builder.create();
        mCustomDialog.setCancelable(false);
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.show();
    }

    /**
     * Places an order for this session: the current user as student, the session o_id as consult
     * id, and type "2". The reply's order id is passed to PayUtil.pay. An account must be logged
     * in, because its user id is read directly.
     */
    public void placeOrder() {
        showProgressDialog(false, false);
        TproposeMobileVO proposeMobileVO = new TproposeMobileVO();
        proposeMobileVO.setStudent_id("" + GlobalCache.getInstance().getAccount().getUserId());
        proposeMobileVO.setConsult_id(mLiveOnlineVO.getO_id());
        proposeMobileVO.setType("2");
        // 下单
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(proposeMobileVO);
        HttpUtils_2.httpPost(this, "get/save/live/online",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int reqType, Object resultObj) {
                        // 支付
                        if (resultObj != null) {
                            // A reply that is not null is cast straight to TproposeMobileVO; a
                            // null reply skips payment silently.
                            TproposeMobileVO tpropose = (TproposeMobileVO) resultObj;
                            PayUtil.pay(LivePlayerActivity.this, tpropose.getOrder_id());

                        }
                    }

                    @Override
                    public void onError(int statusCode, String result) {
                        super.onError(statusCode, result);
                    }

                    @Override
                    public void onFinshed(int reqType, Object resultObj) {
                        // The progress dialog is dismissed one second after the request finishes.
                        // A worker thread sleeps for that second, and runOnUiThread moves the
                        // dismissal back to the thread that owns the dialog.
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
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }

    /**
     * Asks the server whether this user may watch. The query holds the o_id, type "2", the city
     * code when a location with one is known, and the user id when logged in. It posts to
     * api/live/info. A failed request opens the retry dialog. onFinshed is empty, so no progress
     * dialog is involved.
     */
    public void judgeCanJoin() {
        final LiveOnlineVO mLiveOnlineVO1 = new LiveOnlineVO();
        mLiveOnlineVO1.setO_id(mLiveOnlineVO.getO_id());
        mLiveOnlineVO1.setType("2");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            mLiveOnlineVO1.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        if (GlobalCache.getInstance().getAccount() != null) {
            mLiveOnlineVO1.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mLiveOnlineVO1);
        HttpUtils_2.httpPost(this, "api/live/info",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int reqType, Object resultObj) {
                        if (resultObj != null) {
                            // The whole result is replaced, so the server's free time and paid
                            // flag take over the seek gate from here on. For an unpaid user
                            // nothing happens now; the gate pauses on the next position report
                            // past the limit. For a paid user, playback resumes and both pay
                            // dialogs close.
                            result = (LiveInfoVO) resultObj;
                            // 0 未付款 1 已付款
                            if ("1".equals(result.getIs_user())) {
                                if (player != null) {
                                    player.play();
                                }
                                //已付款，关闭支付对话框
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
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                        showErrorDialog();
                    }

                    @Override
                    public void onFinshed(int reqType, Object result) {

                    }
                });
    }

    /**
     * Retry runs judgeCanJoin again before closing the dialog, so a second failure opens a new
     * error dialog. Back finishes the activity. Showing the dialog and pausing the player share
     * one try block, so an exception from either is only printed.
     */
    private void showErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("获取视频信息失败，请检查网络后重试");
        builder.setPositiveButton("重试", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                judgeCanJoin();
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                    errorDialog.cancel();
                }
            }
        });
        builder.setNegativeButton("返回", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
                finish();
            }
        });
        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        try {
            errorDialog.show();
            //弹框后暂停播放
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local LiveOnlineVO shadows the field and carries only the field's room id, with type
     * "104" and status "1". A non-null reply's title, content, image and link go to the share
     * utility. The progress dialog closes in onFinshed.
     */
    private void shareLive() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO mLiveOnlineVO = new LiveOnlineVO();
        mLiveOnlineVO.setRoom_id(this.mLiveOnlineVO.getRoom_id());
        mLiveOnlineVO.setType("104");
        mLiveOnlineVO.setStatus("1");
        request.setData(mLiveOnlineVO);
        HttpUtils_2.httpPost(this, "api/live/get/share/infos", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int reqType, Object resultObj) {
                if (resultObj != null) {
                    LiveShareVO mLiveShareVO = (LiveShareVO) resultObj;
                    getmShareUtil().share(LivePlayerActivity.this, mLiveShareVO.getTitle(), mLiveShareVO.getContent(), mLiveShareVO.getImgUrl(),
                            mLiveShareVO.getLinkUrl());
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onFinshed(int reqType, Object result) {
                dismissProgressDialog();
                super.onFinshed(reqType, result);
            }
        });
    }

    /**
     * Posts a view record (o_id, user id, city code when known) to api/live/add/view for logged-in
     * users only. Nothing is done with the reply beyond the base callback's handling.
     */
    private void setMeLooked() {
        if (mLiveOnlineVO == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        final LiveOnlineVO mLiveOnlineVO1 = new LiveOnlineVO();
        mLiveOnlineVO1.setO_id(mLiveOnlineVO.getO_id());
        mLiveOnlineVO1.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());

        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            mLiveOnlineVO1.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mLiveOnlineVO1);
        HttpUtils_2.httpPost(this, "api/live/add/view",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int reqType, Object resultObj) {
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                    }

                    @Override
                    public void onFinshed(int reqType, Object result) {
                        super.onFinshed(reqType, result);
                    }
                });
    }

    /**
     * 监听并记录设备旋转角度
     */
    private void startOrientationChangeListener() {
        // Only stores the angle; nothing reacts until the lock button reads it. Android reports -1
        // (ORIENTATION_UNKNOWN) when the device lies flat, and that value is stored as well.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                LivePlayerActivity.this.mRotation = rotation;
            }
        };
        mOrientationListener.enable();
    }

    /**
     * 设置横屏对话框样式
     */
    private void setDialogHorizontal(View view) {
        // Prepares the shared end-dialog layout for landscape. The root is sized to the full
        // screen width and height, and the host avatar is downloaded and blurred into the
        // background. If the download or the blur fails, the background is left as it is. The top
        // view gets the host's name, title, school, tag and avatar, and the share view gets the
        // room id. Text sizes, shadows and margins scale with the UI height multiple: at 1.5, the
        // count text is 36 px and the replay button's top margin is 135 px.
        float screenMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.ll_root);
        LinearLayout.LayoutParams paramsRoot = (LinearLayout.LayoutParams) root.getLayoutParams();
        paramsRoot.height = Util.getScreenHeights(this);
        paramsRoot.width = Util.getScreenWidth(this);
        root.setLayoutParams(paramsRoot);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) view.findViewById(R.id.tv_count_p);
        LiveDialogTopHorizontalView ldtv = (LiveDialogTopHorizontalView) view.findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) view.findViewById(R.id.head_blur);
        ImageLoader.getInstance(getApplicationContext()).
                downLoadBitmap(mLiveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
                    @Override
                    public void onComplete(Bitmap bitmap, String imageurl) {
                        if (bitmap != null) {
                            try {
                                Bitmap blurBitmap = FastBlur.blur(bitmap);
                                head_blur.setImageBitmap(blurBitmap);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFail(String imageurl) {
                    }
                }, true);

        ldtv.setData(mLiveOnlineVO.getUser_nickname(), mLiveOnlineVO.getO_title(),
                mLiveOnlineVO.getSchoolName(), mLiveOnlineVO.getFamousTag(),
                mLiveOnlineVO.getHeadUrl(), "回放结束");
        Button back = (Button) view.findViewById(R.id.bt_back);
        Button replay = (Button) view.findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareHorizontalView ldsv = (LiveDialogBottomShareHorizontalView) view.findViewById(R.id.ldbsv);
        ldsv.setRoomid(mLiveOnlineVO.getRoom_id());

        // The count shows the view total here; the pay dialog overwrites it with the price after
        // this call.
        tv_count.setText(mLiveOnlineVO.getViews_num());
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * screenMultiple);
        tv_count.setShadowLayer(screenMultiple * 1f, 0, screenMultiple * 1f, Color.parseColor("#80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * screenMultiple);
        tv_count_p.setShadowLayer(screenMultiple * 1f, 0, screenMultiple * 1f, Color.parseColor("#80000000"));
        tv_count_p.setPadding(0, 0, 0, (int) (37 * screenMultiple));
        tv_count.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams paramsReplay = (LinearLayout.LayoutParams) replay.getLayoutParams();
        paramsReplay.topMargin = (int) (90 * screenMultiple);
        replay.setLayoutParams(paramsReplay);
        Util.setLiveDialogStyle(replay);
        LinearLayout.LayoutParams paramsBack = (LinearLayout.LayoutParams) back.getLayoutParams();
        paramsBack.topMargin = (int) (18 * screenMultiple);
        back.setLayoutParams(paramsBack);
        Util.setLiveDialogStyle(back);
    }

    /**
     * 设置对话框全屏样式
     */
    private void setDialogStyle(CustomDialog dialog) {
        // Stretches the dialog window to the screen size and sets dimAmount to 1.0 so the content
        // behind is fully dimmed. It needs the created dialog's window, so callers run create,
        // then this, then show.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = Util.getScreenWidth(this);
        p.height = Util.getScreenHeights(this);
        p.dimAmount = 1.0f;
        dialog.getWindow().setAttributes(p);
    }


    /**
     * 显示横屏播放结束对话框
     */
    private void showEndDialogHorizontal() {
        // The player is released before the dialog appears, so nothing keeps playing behind it.
        // Replay resets curNum to 0 and plays from the first file. Back finishes the activity. The
        // dialog is not cancelable, so the back key does not close it.
        player.release();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialogHorizontal(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        view.findViewById(R.id.bt_to_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curNum = 0;
                player.play(getPlayerInfo());
                endDialogHorizontal.dismiss();
                endDialogHorizontal.cancel();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialogHorizontal.dismiss();
                endDialogHorizontal.cancel();
                finish();
            }
        });

        endDialogHorizontal = builder.create();
        endDialogHorizontal.setCancelable(false);
        setDialogStyle(endDialogHorizontal);//设置自定义对话框样式
        endDialogHorizontal.show();
    }

    /**
     * Reuses the end-dialog layout in landscape, turning the count into the price, the label into
     * a fee caption, and the replay button into a pay button that calls placeOrder. Unlike the end
     * dialog, it does not release the player; the caller only paused it, so play() after payment
     * continues from the same point.
     */
    private void showPayDialogHorizontal() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialogHorizontal(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) view.findViewById(R.id.tv_count_p);
        tv_count.setText(mLiveOnlineVO.getPrice_record());
        tv_count_p.setText("流量费(元)");
        LiveDialogTopHorizontalView ldtv = (LiveDialogTopHorizontalView) view.findViewById(R.id.ldtv);
        ldtv.setBigTitle("试看结束，支付流量费");
        Button back = (Button) view.findViewById(R.id.bt_to_replay);
        back.setText("去支付");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.bu54.teacher.util.Util.quickClick()) {
                    return;
                }
                placeOrder();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialogHorizontal.dismiss();
                payDialogHorizontal.cancel();
                finish();
            }
        });
        payDialogHorizontal = builder.create();
        payDialogHorizontal.setCancelable(false);
        setDialogStyle(payDialogHorizontal);
        payDialogHorizontal.show();


    }

    /**
     * 设置竖屏对话框样式
     */
    private void setDialog(View view) {
        // Portrait counterpart of setDialogHorizontal. The root uses MATCH_PARENT width and screen
        // height, the share view is given type "105", and the margins are 39, 40 and 16 scaled
        // units instead of 90 and 18. At a multiple of 2.0, the count's top margin is 78 px.
        float screenMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.ll_root);
        LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.getScreenHeights(this));
        root.setLayoutParams(paramsRoot);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) view.findViewById(R.id.tv_count_p);
        LiveDialogTopView ldtv = (LiveDialogTopView) view.findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) view.findViewById(R.id.head_blur);
        ImageLoader.getInstance(getApplicationContext()).
                downLoadBitmap(mLiveOnlineVO.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
                    @Override
                    public void onComplete(Bitmap bitmap, String imageurl) {
                        if (bitmap != null) {
                            try {
                                Bitmap blurBitmap = FastBlur.blur(bitmap);
                                head_blur.setImageBitmap(blurBitmap);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFail(String imageurl) {

                    }
                }, true);

        ldtv.setData(mLiveOnlineVO.getUser_nickname(), mLiveOnlineVO.getO_title(),
                mLiveOnlineVO.getSchoolName(), mLiveOnlineVO.getFamousTag(),
                mLiveOnlineVO.getHeadUrl(), "回放结束");
        Button back = (Button) view.findViewById(R.id.bt_back);
        Button replay = (Button) view.findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareView ldsv = (LiveDialogBottomShareView) view.findViewById(R.id.ldbsv);
        ldsv.setRoomid(mLiveOnlineVO.getRoom_id());
        ldsv.setShareType("105");

        LinearLayout.LayoutParams paramsTv_count = (LinearLayout.LayoutParams) tv_count.getLayoutParams();
        paramsTv_count.topMargin = (int) (39 * screenMultiple);
        tv_count.setLayoutParams(paramsTv_count);
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * screenMultiple);
        tv_count.setShadowLayer(screenMultiple * 1f, 0, screenMultiple * 1f, Color.parseColor("#80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * screenMultiple);
        tv_count_p.setShadowLayer(screenMultiple * 1f, 0, screenMultiple * 1f, Color.parseColor("#80000000"));
        LinearLayout.LayoutParams paramsReplay = (LinearLayout.LayoutParams) replay.getLayoutParams();
        paramsReplay.topMargin = (int) (40 * screenMultiple);
        replay.setLayoutParams(paramsReplay);
        Util.setLiveDialogStyle(replay);
        LinearLayout.LayoutParams paramsBack = (LinearLayout.LayoutParams) back.getLayoutParams();
        paramsBack.topMargin = (int) (16 * screenMultiple);
        back.setLayoutParams(paramsBack);
        Util.setLiveDialogStyle(back);
    }


    /**
     * 显示播放结束对话框
     */
    private void showEndDialog() {
        // Portrait end dialog. It releases the player and sets the count to the view total itself,
        // because setDialog leaves the count text unset. Replay and back behave as in the
        // landscape version.
        player.release();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialog(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_count.setText(mLiveOnlineVO.getViews_num());
        view.findViewById(R.id.bt_to_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curNum = 0;
                player.play(getPlayerInfo());
                endDialog.dismiss();
                endDialog.cancel();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endDialog.dismiss();
                endDialog.cancel();
                finish();
            }
        });

        endDialog = builder.create();
        endDialog.setCancelable(false);
        setDialogStyle(endDialog);
        endDialog.show();
    }

    /**
     * Portrait pay dialog with the same price, caption and pay-button changes as the landscape
     * one; back finishes the activity.
     */
    private void showPayDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setStyle(R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.liveplayer_end_dialog, null);
        setDialog(view);
        builder.setContentView(view);
        builder.setBgColor(R.color.transparent);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) view.findViewById(R.id.tv_count_p);
        tv_count.setText(mLiveOnlineVO.getPrice_record());
        tv_count_p.setText("流量费(元)");
        LiveDialogTopView ldtv = (LiveDialogTopView) view.findViewById(R.id.ldtv);
        ldtv.setBigTitle("试看结束，支付流量费");
        Button back = (Button) view.findViewById(R.id.bt_to_replay);
        back.setText("去支付");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.bu54.teacher.util.Util.quickClick()) {
                    return;
                }
                placeOrder();
            }
        });
        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                payDialog.cancel();
                finish();
            }
        });

        payDialog = builder.create();
        payDialog.setCancelable(false);
        setDialogStyle(payDialog);
        payDialog.show();

    }

    /**
     * 判断当前是否为横屏
     */
    public boolean isScreenChange() {

        // Only a landscape configuration returns true; portrait and undefined both return false,
        // so an undefined orientation gets the portrait dialogs.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 旋转屏幕时回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays out the controller again and refreshes its quality button from the current source
        // description. Then any showing pay or end dialog is moved to the new orientation. Nothing
        // happens when onCreate bailed out with no player.
        super.onConfigurationChanged(newConfig);
        if (player == null) {
            return;
        }
        //控制器重新排版
        player.mediaController.setAnchorView();
        //更新清晰度按钮文字
        player.mediaController.setChangeSrcBtnText(player.getContentDes());
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏时
            if (payDialogHorizontal != null && payDialogHorizontal.isShowing()) {
                // The replacement is built and shown first; then the old dialog is cancelled and
                // its field nulled, so later checks on that field see no dialog.
                showPayDialog();
                payDialogHorizontal.cancel();
                payDialogHorizontal = null;
            }
            if (endDialogHorizontal != null && endDialogHorizontal.isShowing()) {
                showEndDialog();
                endDialogHorizontal.cancel();
                endDialogHorizontal = null;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏时
            if (payDialog != null && payDialog.isShowing()) {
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

    /**
     * Marks the session paid twice: isPayed for the seek gate, and is_user "1" in result. It then
     * resumes playback and closes any pay dialog, and closes any that is showing again 2000 ms
     * later.
     */
    @Override
    protected void onPaySuccess(PayOrderResponseVO rmbVO) {
        super.onPaySuccess(rmbVO);
        isPayed = true;
        if (result != null) {
            result.setIs_user("1");
        }
        if (player != null) {
            player.play();
        }
        payDialogDismiss();
        //2秒后再次关闭支付对话框
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payDialogDismiss();
            }
        }, 2000);

    }

    /**
     * Closes whichever pay dialog is showing; the fields keep their instances, so later isShowing
     * checks return false.
     */
    private void payDialogDismiss() {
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
     * 观看者进入直播间
     */
    public void liveWathchEnterRecord(final Context context) {
        // Posts a history entry with status "3" and type "0" for logged-in users. The callback is
        // null, so the reply is not read. liveWathchExitRecord sends the matching type "1" entry
        // from onDestroy.
        if (mLiveOnlineVO == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        LiveOnlineViewHistoryVO mLiveOnlineVO1 = new LiveOnlineViewHistoryVO();
        mLiveOnlineVO1.setO_id(mLiveOnlineVO.getO_id());
        mLiveOnlineVO1.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        mLiveOnlineVO1.setStatus("3");
        mLiveOnlineVO1.setType("0"); // 开始0 退出1
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            mLiveOnlineVO1.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mLiveOnlineVO1);
        HttpUtils_2.httpPost(context, "api/live/add/history",
                request, null);
    }

    /**
     * 观看者退出直播间
     */
    public void liveWathchExitRecord(final Context context) {
        // Same request as the enter record but with type "1"; it is sent from onDestroy, so one
        // enter and one exit entry bracket each viewing by a logged-in user.
        if (mLiveOnlineVO == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        LiveOnlineViewHistoryVO mLiveOnlineVO1 = new LiveOnlineViewHistoryVO();
        mLiveOnlineVO1.setO_id(mLiveOnlineVO.getO_id());
        mLiveOnlineVO1.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        mLiveOnlineVO1.setStatus("3");
        mLiveOnlineVO1.setType("1"); // 开始0 退出1
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            mLiveOnlineVO1.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mLiveOnlineVO1);
        HttpUtils_2.httpPost(context, "api/live/add/history",
                request, null);
    }

}
