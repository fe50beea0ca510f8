package com.bu54.teacher.live.views;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.HeartLayout;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.tencent.TIMUserProfile;
import com.tencent.av.utils.PhoneStatusTools;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播主界面
 */
public class LiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener, ProfileView
        , LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {

    private LiveHelper mLiveHelper;
    private LiveBusinessHelper mLiveBusinessHelper;
    private LinearLayout linear_bottom;
    private int currentNewMsgCount;//新消息数量
    private HeartLayout mHeartLayout;//点赞

    private View mLayoutBottomLayouts;//参与互动的父布局
    private View BtnChat;//聊天按钮
    private ImageView BtnExpland;//扩展按钮


    private LiveTeachingTestDialog mLiveTeachingTestDialog;//发布课堂测试
    private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;//参与课堂测试

    private View view_portrait_weight;
    private ImageView ivTestExperience;

    private View BtnPpt;

    private boolean teachingTest;
    private String questionId;
    private RadioButtonWithTitle1 BtnTeachingtest;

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
                // This branch dereferences mLiveTeachingTestDialog, so it relies on the dialog
                // having been created by an earlier publish.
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
            // For a non-host, an active test opens the answer dialog. Otherwise the results are
            // requested for questionId.
            if (teachingTest) {
                mLiveTeachingTestAskDialog.showAskView();//回答用户
            } else {
                //查看课堂测试的结果
                mLiveBusinessHelper.getTeachingTestResults(this, questionId);
            }
        }
    }

    private LinearLayout mHostCtrView;
    private LinearLayout mMemberCtrView;
    private MemberBottomView mNomalMemberCtrView;

    private TextView tv_msg_unread_count;

    /**
     * 设置底部按钮
     */
    private void setLinearBottomBtnOrientation(boolean isLandscape) {
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) linear_bottom.getLayoutParams();

        if (isLandscape) {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                ((LinearLayout) mHostCtrView).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) mHostCtrView).setGravity(Gravity.RIGHT);
            } else {
                ((LinearLayout) mMemberCtrView).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) mMemberCtrView).setGravity(Gravity.RIGHT);
                ((MemberBottomView) mNomalMemberCtrView).setGravity(Gravity.RIGHT);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNomalMemberCtrView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mNomalMemberCtrView.setLayoutParams(params);
            }

            BtnExpland.setImageResource(R.drawable.live_room_expland__left_selector);
            view_portrait_weight.setVisibility(View.GONE);
        } else {
            // Only portrait resets leftMargin. The landscape branch leaves whatever value the
            // layout already had.
            mLayoutParams.leftMargin = 0;

            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                ((LinearLayout) mHostCtrView).setOrientation(LinearLayout.HORIZONTAL);
            } else {
                ((LinearLayout) mMemberCtrView).setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNomalMemberCtrView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mNomalMemberCtrView.setLayoutParams(params);
            }

            BtnExpland.setImageResource(R.drawable.live_room_expland_selector);
            view_portrait_weight.setVisibility(View.VISIBLE);
        }

        // Both margins are 10/360 of the screen width, for example 30 px on a 1080-wide screen.
        mLayoutParams.topMargin = GlobalCache.getInstance().getScreenWidth() * 10 / 360;
        mLayoutParams.rightMargin = GlobalCache.getInstance().getScreenWidth() * 10 / 360;
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linear_bottom.setLayoutParams(mLayoutParams);

        LinearLayout mTextContentLayout = (LinearLayout) findViewById(R.id.layout_bottom_text_content);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mTextContentLayout.getLayoutParams();
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isLandscape) {
            mParams.bottomMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
            mParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            // In portrait, the text block sits above the button row: 34 scaled by the UI height
            // multiple plus two edge distances.
            mParams.bottomMargin = (int) (34.0f * GlobalCache.getInstance().getUiHeightMultiple() + getResources().getDimension(R.dimen.edge_distance_normal) * 2);
            mParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        mTextContentLayout.setGravity(Gravity.BOTTOM);
        mTextContentLayout.setLayoutParams(mParams);

        // This reads the current configuration rather than isLandscape, so it relies on the
        // configuration already matching.
        setMemberHudongExplandLayout();

        LinearLayout msg_unread_count = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
        if (isLandscape) {
            msg_unread_count.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            msg_unread_count.setOrientation(LinearLayout.VERTICAL);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeartLayout.getLayoutParams();
        if (isLandscape) {
            // getWidth is 0 until BtnChat has been laid out, which then leaves only the pager
            // margin.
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
        // Hosts keep the layout from the XML, and only members are adjusted.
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
            // In landscape the column is 34/360 of the full screen height wide, for example 68 px
            // for 720.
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
        // The location is read only when showing, since hiding needs no position.
        int[] location = new int[2];
        if (isShow) {
            v.getLocationOnScreen(location);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivTestExperience.setImageResource(R.drawable.test_experience_icon_two);

                mLayoutParams.bottomMargin = (int) (BtnPpt.getHeight() + (2 * getResources().getDimension(R.dimen.global_pager_margin)));
                // In landscape the hint is anchored bottom-right, 44/360 of the screen width from
                // the edge, for example 132 px on 1080.
                mLayoutParams.rightMargin = (GlobalCache.getInstance().getScreenWidth() * 44 / 360);
                ivTestExperience.setLayoutParams(mLayoutParams);
            } else {
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // Places the hint so that 90% of its width lies left of the button's centre. For
                // example, a button at x 500 with width 100 and a hint width of 200 give 370. The
                // hint width is 0 before its first layout.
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

    boolean isVideoEditShow;//做标记用

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        // State 4 sends 4112 to the group when the id is the host's and as C2C otherwise. An empty
        // id, from an unknown payload type, takes the C2C branch with empty strings.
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
            if (tv_msg_unread_count.getVisibility() == View.VISIBLE) {
                currentNewMsgCount = 0;
                tv_msg_unread_count.setVisibility(View.GONE);
            }
        } else if (event.getState() == 6) {//显示隐藏键盘
            // The payload must be a Boolean. When it is false, a visible mMemberPositionView is
            // hidden and isVideoEditShow remembers that. When it is true, the view is restored
            // only if it was hidden that way.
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

            int height = (Integer) event.getO();
            // Only from KitKat on is a repeated height skipped. Older versions recompute on every
            // event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (height == oldLocaion) {
                    return;
                } else {
                    oldLocaion = height;
                }
            }
            LinearLayout rl_top_layout_new_msg = (LinearLayout) findViewById(R.id.linear_msg_unread_count);
            int bottom = 0;
            // Padding is the part of the layout below the given height, clamped at 0. For example,
            // top 1500, measured height 100 and height 1200 give 400. A height of 0 clears the
            // padding.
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

    private Handler mHandler;

    private int forceSetOrientation;
    private View btn_keephostscreen_portrait;
    private View btn_keephostscreen_landscape;

    @Override
    public void cancelInviteView(String id) {

    }

    /**
     * Maps the host image angle 0–3 to a screen orientation. Any other angle returns the current
     * requested orientation, so the axis check in the listener sees no mismatch and hides the
     * button.
     */
    private int getHostScreenOrientation() {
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
        // The angle index times 90 is passed as rotation, for example angle 2 gives reverse
        // landscape and 180. forceSetOrientation records the pin the listener later releases.
        // Angles outside 0–3 change nothing.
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
        // Both buttons are hidden first, so at most one of them is visible, the one matching the
        // current configuration.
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

    private int oldLocaion;

    /**
     * Runs on the Timer thread, so all UI work goes through mHandler. From 90, message 9 is sent
     * 89 times, once per tick down to 1, and then message 2 carries the user's own id.
     */
    private class InteractTimerTask extends TimerTask {
        @Override
        public void run() {

            if (mInteractCountdownSecond > 1) {
                mInteractCountdownSecond--;
                mHandler.sendEmptyMessage(9);
            } else {
                // The timer is cancelled and the count is reset to 90 before message 2 is posted,
                // so a new countdown starts from a full 90.
                if (mInteractCountdownTimer != null) {
                    mInteractCountdownTimer.cancel();
                    mInteractCountdownTimer = null;
                }
                mInteractCountdownSecond = 90L;
                Message message = new Message();
                message.what = 2;
                message.obj = MySelfInfo.getInstance().getId();
                mHandler.sendMessage(message);
            }
        }
    }

    private View mMemberPositionView;
    private long mInteractCountdownSecond;
    private Timer mInteractCountdownTimer;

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
            // ORIENTATION_UNKNOWN is stored as the last value so the next valid reading starts
            // from the reset below instead of the old angle.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) { //手机平放时，检测不到有效的角度
                mLastOrientation = orientation;
                return;
            }
            // The initial -25 and the stored unknown value are both negative, so the first valid
            // reading is compared with 0.
            if (mLastOrientation < 0) {
                mLastOrientation = 0;
            }

            // Readings less than 20 degrees either way from mLastOrientation are dropped, so small
            // wobbles near the current angle do not re-request the orientation.
            if ((orientation - mLastOrientation) < 20 && (orientation - mLastOrientation) > -20) {
                return;
            }

            if (null != QavsdkControl.getInstance()) {
                // -1 means the screen follows the device. Any other value is an orientation pinned
                // by forceSetSameOrientationWithHosts and must not be overridden here.
                if (forceSetOrientation == -1) {
                    // The angle bands are 45–134 for reverse landscape (rotation 90), 135–224 for
                    // reverse portrait (180), 225–314 for landscape (270), and anything else for
                    // portrait (0). For example, 200 gives reverse portrait and 180.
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
                    // While pinned, the device angle is only classified with the same bands. The
                    // pin is released once the device itself reaches the pinned orientation, so
                    // the next change follows the sensor again.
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

            // Only non-hosts get the keep-host-screen button. It is shown when the requested
            // orientation and the host's orientation lie on different axes, one portrait and one
            // landscape.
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
