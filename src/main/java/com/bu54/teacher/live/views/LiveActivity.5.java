package com.bu54.teacher.live.views;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveRoomInputDialog;
import com.bu54.teacher.custom.LiveUserDetailDialog;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.CustomBarrage;
import com.bu54.teacher.live.views.customviews.HeartLayout;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.LiveExplandView;
import com.tencent.TIMElem;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 直播房间Activity，用来进行直播
 */
public class LiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener, ProfileView, LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {

    /**
     * Helpers, views and lists used by the room callbacks below. None of them are null-checked
     * before use except where noted.
     */
    private LiveHelper mLiveHelper;
    private boolean bCleanMode;
    private View mFullControllerUi;
    private HeartLayout mHeartLayout;
    private CustomBarrage mCustomBarrage;
    private int currentNewMsgCount;
    private TextView tv_msg_unread_count;
    private LiveExplandView layoutExplandButtons;
    private ImageView BtnExpland;
    private LiveBusinessHelper mLiveBusinessHelper;
    private View BtnMusic;
    private TextView tvMusicClose;
    private TextView tvMusicCloseH;
    private LinearLayout visibel_music_close;
    private String backGroundId;
    private TextView mTextViewXuedou;
    private long admireTime;
    private PPTHelper mPPTHelper;
    LiveRoomInputDialog inputMsgDialog;
    private View mLayoutInteractionClose;
    private View mViewMusicController;
    private View mMemberPositionView;
    private CustomDialog popupWindow;
    private LivePresentDialog mLivePresentDialog;
    private String currentVideoMemberId;

    /**
     * Entries here get their manager and silence flags from the two lists below. Ids are matched
     * ignoring case.
     */
    private ArrayList<MemberInfo> mMembersInRoom;
    private ArrayList<MemberInfo> mManagerList;
    private ArrayList<MemberInfo> mSilenceList;

    private Dialog mDgRespInteraction;
    private Dialog mDgInteractionCountdown;
    private ListView mListViewMsgItems;
    private Timer mInteractCountdownTimer;

    @Override
    public void showHostInteractionReqDialog(MemberInfo member) {
        // The dialog is built only on the first request. Later calls reuse the same instance and
        // only show it again.
        if (mDgRespInteraction == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(View.inflate(this, R.layout.dialog_live_host_interaction, null));
            mDgRespInteraction = builder.create();

            TextView name = (TextView) mDgRespInteraction.findViewById(R.id.tv_name);
            name.setText(member.getUserName());
            ImageView headerImg = (ImageView) mDgRespInteraction.findViewById(R.id.imageview_header);
            MemberInfo memberInfo = findMemberById(member.getUserId());
            ImageLoader.getInstance(this).DisplayImage(true, memberInfo.getAvatar(), headerImg);
            TextView button_ok = (TextView) mDgRespInteraction.findViewById(R.id.invite_agree);
            TextView button_cancel = (TextView) mDgRespInteraction.findViewById(R.id.invite_refuse);

            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // backGroundId must be set before the accept message goes out. refreshUI
                    // compares incoming ids against it to decide when to restore the normal
                    // controls.
                    backGroundId = MySelfInfo.getInstance().getId();
                    mLiveHelper.sendC2CMessage(2051, "", member.getUserId());
                    mDgRespInteraction.dismiss();
                }
            });

            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveHelper.sendC2CMessage(2052, "", member.getUserId());
                    mDgRespInteraction.dismiss();
                }
            });

            mDgRespInteraction.setCanceledOnTouchOutside(false);
            Window dlgwin = mDgRespInteraction.getWindow();
            dlgwin.setGravity(Gravity.CENTER);
            dlgwin.setWindowAnimations(R.style.animation_live_teachingtest_dialog);
        }
        // Showing only when not already showing avoids stacking a second show on repeated
        // requests.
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
        // A null text is dropped. Non-null text is added to the list with type 0.
        if (text != null) {
            refreshTextListView(senderId, text, 0, name);
        }
    }

    @Override
    public void refreshThumbUp() {
        // In clean mode the heart animation is suppressed entirely.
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
        // Under status 1, controls are restored only when backGroundId is not the host and matches
        // the sender. Any other status hides the expand button instead. The member position view
        // is hidden in every case.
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

    /**
     * True when QavsdkControl already holds a view for this id.
     */
    private boolean hasInvited(String id) {
        if (QavsdkControl.getInstance().containIdView(id)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void cancelRequestInteractView() {
        // A cancelled java.util.Timer cannot be scheduled again, so the field is nulled and a
        // later request must create a new one.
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
        // Role is changed first for anyone not in status 1. Next, 2050 goes to the group and the
        // local view is closed. Finally the controls are restored.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            mLiveHelper.changeAuthandRole(false, 170L, "NormalMember");
        }
        mLiveHelper.sendGroupMessage(2050, identifier);
        QavsdkControl.getInstance().closeMemberView(identifier);
        backToNormalCtrlView();
    }

    @Override
    public void getManagerListResult(ArrayList<MemberInfo> managerList) {
        // A null list leaves the previous lists and flags untouched. Flags are only ever set to
        // true here. A member dropped from the new list keeps its old flag. The inner break flags
        // only the first room entry with a matching id.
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
        // A failed request or an empty amount keeps whatever text is already shown.
        if(isSuccess){
            if(out!=null&&!TextUtils.isEmpty(out.getXuedou_amount()))
                mTextViewXuedou.setText(out.getXuedou_amount());
        }
    }

    @Override
    public void getSilenceListResult(ArrayList<MemberInfo> silenceList) {
        // Same rules as the manager list. Null is ignored, flags are only set, and only the first
        // matching room entry is marked.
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
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsManager(true);
                addSystemText(memberInfo.getUserName() + "被设为管理员");
            }
            // Under status 1 the change is broadcast with 4097. Otherwise only the affected user
            // updates their own state.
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
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsSilence(true);
                addSystemText(memberInfo.getUserName() + "被禁言");
            }
            // When bAll is true the result is broadcast with 4099. Otherwise only the silenced
            // user updates their own flag.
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
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsManager(false);
                addSystemText(memberInfo.getUserName() + "被解除管理");
            }
            // Mirrors setManagerResult. Status 1 broadcasts 4098, and anyone else only clears
            // their own flag when the id is theirs.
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
        if (result) {
            MemberInfo memberInfo = findMemberById(id);
            if (memberInfo != null) {
                memberInfo.setIsSilence(false);
                addSystemText(memberInfo.getUserName() + "被解除禁言");
            }
            // Mirrors setSilenceResult. bAll broadcasts 4100, otherwise only the target clears
            // their own flag.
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
        // Only applied when the reported member is the local user. Reports about other members
        // change nothing here.
        if (result) {
            if (memberInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
                MySelfInfo.getInstance().setIsManager(memberInfo.isManager());
                MySelfInfo.getInstance().setIsSilence(memberInfo.isSilence());
            }
        }
    }

    @Override
    public void handBusinessMsg(TIMElem timElem, MemberInfo sender) {
        if (mLiveBusinessHelper != null) {
            mLiveBusinessHelper.handBusinessMsg(timElem, sender);
        }
    }

    /**
     * Returns null for an empty id and for the host id, even if the host appears in
     * mMembersInRoom. Callers must null-check. Lookup is case-insensitive, and the first match
     * wins.
     */
    private MemberInfo findMemberById(String id) {
        MemberInfo member = null;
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
        // The host is resolved from CurLiveInfo because findMemberById never returns the host. A
        // barrage from an unknown sender is dropped.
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
        // The host detail is built from CurLiveInfo rather than the member list.
        MemberInfo teacherInfo = new MemberInfo();
        teacherInfo.setAvatar(CurLiveInfo.getHostAvator());
        teacherInfo.setUserName(CurLiveInfo.getHostName());
        teacherInfo.setUserId(CurLiveInfo.getHostID());
        LiveUserDetailDialog liveUserDetailDialog = new LiveUserDetailDialog(this);
        liveUserDetailDialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            @Override
            public void atTa(MemberInfo info) {
                // The trailing space after the name lets the user type straight after the mention.
                inputMsgDialog("@" + info.getUserName() + " ");
            }
        });
        liveUserDetailDialog.show(teacherInfo);
    }


    /**
     * Throttles the like message to at most one per 500 ms. An admireTime of 0 means nothing has
     * been sent yet. Example: taps at t, t+300 and t+600 return true, false and true, and
     * admireTime moves to t+600.
     */
    private boolean checkInterval() {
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
        // Rapid repeated clicks are dropped before any case runs.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.controll_ui: {
                // 观众点击屏幕点赞
                if (MySelfInfo.getInstance().getIdStatus() == 0) {
                    // The heart animates on every tap. Only the group message is throttled.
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
                // Clears the unread badge and jumps to the last message.
                currentNewMsgCount = 0;
                tv_msg_unread_count.setVisibility(View.GONE);
                mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
                break;
            case R.id.btn_back:
                quiteLiveByPurpose();
                break;
            case R.id.ll_webview2:
                // The controller UI is hidden and the small GL view used only while ll_webview2 is
                // visible.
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
                // Status 1 opens the popup. Other users toggle the inline expand panel.
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    // In landscape both close labels show while music plays and
                    // visibel_music_close stays hidden. In portrait visibel_music_close is used
                    // instead of tvMusicCloseH. tvMusicClose goes INVISIBLE rather than GONE, so
                    // it keeps its layout space.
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
                    setMemberHudongExplandLayout();
                    // The music controller is closed before the panel is toggled, so both are
                    // never open together.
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
                mLayoutInteractionClose.setVisibility(View.VISIBLE);
            }
            break;
            //关闭互动弹窗确定按钮
            case R.id.button_close_interaction_sure: {
                mLayoutInteractionClose.setVisibility(View.GONE);
                // Status 1 closes the member currently on video. Anyone else closes their own
                // video.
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
                forceSetSameOrientationWithHosts();
            }
            break;

            case R.id.btn_send_gift: {
                if(mLivePresentDialog!=null){
                    mLivePresentDialog.show();
                }
            }
            break;
            case R.id.btn_look_at_pay:{
                // Without live online info the pay dialog is not opened.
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
        // Outside-touch hiding is checked only on ACTION_DOWN, and only while some view holds
        // focus. The event is always passed on to super, so children still receive it.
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

    /**
     * Returns false (keep the panel) for touches inside the panel or on the expand button.
     * Excluding the button matters. Otherwise this would hide the panel on DOWN and onClick would
     * immediately show it again. Bounds are strict, so a touch exactly on an edge counts as
     * outside. Any exception also keeps the panel.
     */
    private boolean isShouldHideExplandView(MotionEvent event) {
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

    /**
     * Same rule as isShouldHideExplandView, for the music button and the music controller. Touches
     * on either keep it open, and an exception also keeps it open.
     */
    private boolean isShouldHideMusicView(MotionEvent event) {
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
}
