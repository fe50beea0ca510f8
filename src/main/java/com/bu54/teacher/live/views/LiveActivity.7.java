package com.bu54.teacher.live.views;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.LiveAnchorEndDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.EnterLiveHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.PresentShowBigView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.LiveExplandView;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.bu54.teacher.view.WriteBroadView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live room screen. It receives the presenter callbacks through the view interfaces it implements
 * and drives the in-class test dialogs, the expandable button group and the room cleanup.
 */
public class LiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView,
        View.OnClickListener, ProfileView, LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener,
        PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {


    private RadioButtonWithTitle1 BtnTeachingtest;

    private LiveExplandView layoutExplandButtons;
    private LiveHelper mLiveHelper;
    private LiveTimerHelper mLiveTimerHelper;
    private EnterLiveHelper mEnterRoomHelper;

    private WriteBroadView mLiveWebView;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private PresentShowView mPresentShowView;
    private PresentShowBigView mPresentShowBigView;

    private VideoOrientationEventListener mOrientationEventListener;

    private RadioButtonWithTitle mServiceViewTest;
    private LiveTeachingTestDialog mLiveTeachingTestDialog;
    private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;

    private boolean teachingTest;

    private float top_margin;
    private LivePayDialog livePayDialog;
    private MessageListDialog mMessageDialog;
    private Timer mInteractCountdownTimer;
    private int height_Btnflash;
    private LiveAnchorEndDialog liveAnchorEndDialog;
    private LiveEndResponseVO mLiveDetail;
    private InteractTimerTask mInteractTimerTask;
    private int thumbUp;
    private String questionId;
    private Handler mHandler;
    PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener;

    @Override
    public void refusedTest() {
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
        if (vo != null) {
            this.questionId = vo.getQ_id();
            teachingTest = true;
            mLiveTeachingTestAskDialog.setQuestion(vo);
            // The ask view is not opened while the pay dialog is showing, but the timer and the
            // test entry still start.
            if (livePayDialog == null || !livePayDialog.isShowing()) {
                mLiveTeachingTestAskDialog.showAskView();
            }
            // The test time is multiplied by 1000 before it reaches the timer. For example, 30
            // becomes 30000.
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
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                // In the status-1 branch a test counts as running only while time remains. A time
                // of zero or less leaves teachingTest false and starts no timer.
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
                // Remark "1" shows the entry without the remind marker and does not open the ask
                // view.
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
        if (Util.isNullOrEmpty(list)) {
            return;
        }
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            mLiveTeachingTestDialog.showResultView(list);
            // The send button appears only when no test is running.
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
        // Status 1 re-enables sending and marks the test button. Any other status closes the ask
        // dialog and hides the test entry.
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
        // The listener is created at most once, so repeated calls keep the same instance. The
        // application context keeps it from holding this activity.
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
        // Unread counts are refreshed each time the screen becomes visible.
        PushManager.getInstance().updateUnreadMsgCount();
        // Resume and pause are paired with onStart and onStop. The null checks cover the helper
        // not being created yet.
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
        // Live state and gift views are cleared at finish, before onDestroy runs. MusicUtils.stop
        // is also called again in onDestroy.
        super.finish();
        MusicUtils.stop();
        CurLiveInfo.setIsInLive(false);
        mPresentShowBigView.clearPresent();
        mPresentShowView.clearPresent();
        LogUtil.d("bbf", "--------------------------------------------LiveActivityFinish------------------------------------------------------------------");

    }

    @Override
    protected void onDestroy() {
        if (mMessageDialog != null)
            mMessageDialog.onDestroy();
        // Unregistering only when registered keeps a repeated teardown from touching EventBus
        // twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mLiveWebView.destory();
        stopOrientationListener();
        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
        MusicUtils.stop();
        super.onDestroy();
        // The counter and the shared request count are reset so the next room starts from zero.
        thumbUp = 0;
        CurLiveInfo.setCurrentRequestCount(0);
        unregisterReceiver();
        mLiveHelper.onDestory();
        mEnterRoomHelper.onDestory();
        mLiveTimerHelper.onDestory();
        QavsdkControl.getInstance().clearVideoMembers();
        QavsdkControl.getInstance().onDestroy();
        // Timers and tasks are cancelled and nulled so no scheduled work runs against a destroyed
        // activity.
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
            // Passing null removes every pending callback and message on this handler.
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
        liveAnchorEndDialog = new LiveAnchorEndDialog(this, mLiveDetail, mLiveTimerHelper);
        WindowManager.LayoutParams lp = liveAnchorEndDialog.getWindow().getAttributes();
        // A dim amount of 1.0 fully darkens what lies behind the dialog, and the window is sized
        // to the whole screen.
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
        // Room and user state live in static holders, so they are written here. They can then be
        // restored if the process is recreated. Each key must match the one read in recoverData.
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
        super.recoverData(savedInstanceState);
        if (null == savedInstanceState) {
            return;
        }
        // The saved user is copied field by field into the existing singleton rather than
        // replacing the instance. The instanceof check also excludes null.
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
        // Missing keys come back as null, false or 0, so a bundle without them resets these
        // values.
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
        // Fill-after keeps the container at the animation's end state rather than snapping back.
        animation.setFillAfter(true);
        container.startAnimation(animation);
        // The height is cached only once it is non-zero. If btnThree has not been laid out yet, it
        // is measured again on the next call.
        if (height_Btnflash == 0) {
            height_Btnflash = btnThree.getHeight();
            top_margin = getResources().getDimension(R.dimen.edge_distance_normal);
        }
        // Buttons start stacked below their final spots and slide up. For example, with height 40
        // and margin 10, they start at 150, 100 and 50 and end at 0.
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
                // The group is hidden only after the dismiss animation finishes, so the slide-out
                // stays visible.
                layoutExplandButtons.setVisibility(View.INVISIBLE);
            }
        });
        // Each button starts from its current translation, so a dismiss that interrupts a show
        // reverses from wherever the button is.
        ObjectAnimator.ofFloat(btnOne, "translationY", btnOne.getTranslationY(), (height_Btnflash + top_margin) * 3).setDuration(250).start();
        ObjectAnimator.ofFloat(btnTwo, "translationY", btnTwo.getTranslationY(), (height_Btnflash + top_margin) * 2).setDuration(250).start();
        ObjectAnimator.ofFloat(btnThree, "translationY", btnThree.getTranslationY(), height_Btnflash + top_margin).setDuration(250).start();
    }

    private String praseString(String qua) {
        // Empty input yields an empty string. Lines shorter than two characters are dropped, so
        // fields[0] always exists.
        if (qua.length() == 0) return "";
        String[] lines = qua.split("\\n");
        String new_line = "";
        for (int i = 0; i < lines.length; i++) {
            String newText;
            if (lines[i].length() < 2)
                continue;
            String[] fields = lines[i].split(":");
            // Any key whose length equals that name's length is skipped, not only that exact name.
            if (fields[0].length() == "mainVideoSendSmallViewQua".length())
                continue;
            if (fields[0].endsWith("BigViewQua"))
                fields[0] = "mainVideoSendViewQua";
            if (fields[0].endsWith("BigViewQos"))
                fields[0] = "mainVideoSendViewQos";
            newText = new_line + fields[0] + ":" + "\n\t\t";
            // The remaining fields are joined with their colons removed. For example,
            // "xBigViewQos:a:b" becomes "mainVideoSendViewQos:\n\t\tab\n\n".
            for (int j = 1; j < fields.length; j++) {
                newText += fields[j];
            }
            new_line = newText + "\n\n";
        }
        return new_line;
    }
}
