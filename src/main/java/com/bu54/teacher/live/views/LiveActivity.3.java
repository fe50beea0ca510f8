package com.bu54.teacher.live.views;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LiveErrorDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.EnterLiveHelper;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView,
        View.OnClickListener, ProfileView, LiveBusinessView,
        LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {
    // view
    private View avView;
    private TextView tvMembers;// 观看人数
    private LiveErrorDialog mErrorDialog;
    private LiveRommMembersAdapter mMembersAdapter;
    private RadioButtonWithTitle mServiceViewTest;
    private TextView mTextViewXuedou;
    private MemberBottomView mNomalMemberCtrView;// 普通成员底部功能区View

    // Helper
    private LiveHelper mLiveHelper;
    private EnterLiveHelper mEnterRoomHelper;// 进房间相关(退出房间、进入音视房间)
    private PPTHelper mPPTHelper;
    private LiveBusinessHelper mLiveBusinessHelper;// 直播业务相关
    private LiveTimerHelper mLiveTimerHelper;// 计时器

    private ArrayList<MemberInfo> mMembersInRoom;// 房间所有成员
    private Handler mHandler;
    private ArrayList<MemberInfo> mFakeMembersInRoom;// 假人列表
    private ArrayList<MemberInfo> mRealMemberList;
    private LiveEndResponseVO mLiveDetail;// 直播结束详情
    private AudioManager audio;
    private CustomDialog mBackDialog;// 退出确认Dialog
    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;
    private boolean mQuitBybPurpose;// 是否按钮退出（标识符，区分意图退出和被动退出）

    private boolean isLogout = false;

    private void giftSetting() {
        List<ItemVO> list = MetaDbManager.getInstance(this).getSetting();
        if (!Util.isNullOrEmpty(list)) {
            for (ItemVO vo : list) {
                // The name match ignores case but the value must equal "0" exactly. The first
                // match hides both gift views and stops the loop; a null or empty list leaves them
                // visible.
                if ("present_switch".equalsIgnoreCase(vo.getItemName()) && "0".equals(vo.getItemValue())) {
                    findViewById(R.id.btn_send_gift).setVisibility(View.GONE);
                    mTextViewXuedou.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    private void judgeShowInterat() {
        // The interaction layout is shown only to non-host users whose live info has is_call_m
        // "0". If the live info is null, the layout is left unchanged.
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
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
        }
        pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A new wake lock is created on every resume and released in onPause, so each acquire is
        // paired with one release. ON_AFTER_RELEASE keeps the screen lit briefly after the
        // release.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "fbb");
        mWakeLock.acquire();
        QavsdkControl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QavsdkControl.getInstance().onPause();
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
        // Volume keys always adjust STREAM_MUSIC and return true, so the system does not adjust
        // another stream as well.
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
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        // The message is chosen once, when the dialog is built, from the status at that time.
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
                        // The quit only starts if mLiveHelper exists. The host stops music before
                        // the quit request, and true marks it as a quit on purpose.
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

    /**
     * Same quit sequence as the dialog's positive button, without asking.
     */
    public void noDialogQuitRoom() {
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
        // The flag is set before the dialog shows, so later quit callbacks treat this exit as on
        // purpose.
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
        // false is passed through to perpareQuitRoom so the helpers know the exit was not
        // requested. Only the host gets a progress dialog and music stop.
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
        // isNotify comes from the helper's prepare step and is passed on unchanged.
        mEnterRoomHelper.quiteLive(isNotify);
    }

    @Override
    public void enterRoomComplete() {
        // Runs only after the room is entered. Steps common to both roles follow the status split
        // at the end.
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
                    mLiveHelper.pushAction();
                }
            }, 10000);
            addSystemText("老师好是一个有思想、有深度、有温度的直播平台，分享您的直播课，播撒知识的种子，让更多的观众观看您的直播吧！");
        } else {
            // 普通成员
            // 获取房主信息并显示名称
            mLiveBusinessHelper.getUserInfor(this, CurLiveInfo.getHostID());
            // Members fetch the teaching test only if its view is not already showing.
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
        // Real members are fetched for both roles; virtual ones only when isNeedGetFakeMembers
        // allows.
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
            // Switch labels match by value, so putting default before case 10 does not change
            // which branch runs.
            switch (errCode) {
                case 1:
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    // falls through
                default:
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    break;
                case 10:
                    // Subcode 1003 gets its own message; every other subcode under 10 gets the
                    // generic creation error.
                    if (subErrCode == 1003) {
                        mErrorDialog.show(errCode, subErrCode, "您有未结束的直播课!", 2);
                        break;
                    }
                    mErrorDialog.show(errCode, subErrCode, "创建直播间出错，请重新创建!", 2);
                    break;
            }
        } else {// 普通成员
            switch (errCode) {
                case 3:
                    // Either subcode gives the room-missing message; any other subcode under 3
                    // gives the generic one.
                    if (subErrCode == 10015 || subErrCode == 10010) {
                        mErrorDialog.show(errCode, subErrCode, "直播房间不存在!", 2);
                        break;
                    }
                    mErrorDialog.show(errCode, subErrCode, "进入直播间出错，请重新进入!", 2);
                    break;
                case 4:
                    // Subcodes other than 10003 fall through to default's generic message.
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
        if (getSuccess) {
            // Real members always sit at the front of mMembersInRoom. The old real list is removed
            // (removeAll matches by equals) and the new one is inserted at index 0. With real
            // [A,B] and fake [x,y,z], a fetch of [A,C] turns [A,B,x,y,z] into [A,C,x,y,z] and
            // shows "5人".
            mMembersInRoom.removeAll(mRealMemberList);
            mRealMemberList.clear();
            mRealMemberList.addAll(members);// 添加真实用户列表
            mMembersInRoom.addAll(0, members);// 成员列表内添加
            mMembersAdapter.notifyDataSetChanged();
        }
        // Manager and silence lists are requested even when the member fetch failed.
        mLiveBusinessHelper.getManagerList(CurLiveInfo.getHostID());
        mLiveBusinessHelper.getSilenceList("" + CurLiveInfo.getRoomNum());
        tvMembers.setText(mMembersInRoom.size() + "人");
        if (isNeedGetFakeMembers()) {
            // Virtual members are added only while fewer than 20 real members are known. A host in
            // status 1 who rejoins gets none added.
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
        // On success, new virtual members are added to both lists, and group message 4103 is sent.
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
        if (getSuccess) {
            // Fake members are replaced the same way but appended at the end, so they stay after
            // the real ones. On failure the list keeps its old entries and only the count is
            // refreshed.
            mMembersInRoom.removeAll(mFakeMembersInRoom);
            mFakeMembersInRoom.clear();
            // 添加虚拟用户列表
            mMembersInRoom.addAll(members);// 成员列表内添加
            mFakeMembersInRoom.addAll(members);
            mMembersAdapter.notifyDataSetChanged();
        }
        // The count text is set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMembers.setText(mMembersInRoom.size() + "人");
            }
        });

    }

    private void addSystemText(String text) {
        refreshTextListView("系统消息", text, 3, "");
    }

    @Override
    public void quiteRoomComplete() {
        dismissProgressDialog();
        // After a logout, only the heartbeat timer stops and nothing is finished or broadcast. The
        // flag is reset so the next quit takes the normal path.
        if (isLogout) {
            isLogout = false;
            mLiveTimerHelper.stopHeartBeatTimer();
            return;
        }

        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 退出房间的是房主
            // mQuitBybPurpose and mLiveDetail decide the exit path. A host who quit on purpose
            // sees the end dialog only once catchLiveDetailOnEnding has stored a detail; otherwise
            // the activity finishes.
            if (mQuitBybPurpose && mLiveDetail != null) {
                showLiveAnchorEndDialog();
            } else {
                finish();
            }
        } else {// 退出房间的是普通成员
            if (mQuitBybPurpose) {
                finish();
            } else {
                // A member who was made to leave (not on purpose) with no stored detail just
                // finishes. With a detail, the detail and room id go out as a global message
                // instead, and this activity is not finished here.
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
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
            // Both roles report a disconnect with error code 9 and the disconnect code as subcode.
            mErrorDialog.show(9, code, "请求直播数据超时，直播已关闭", 2);
        } else {
            mErrorDialog.show(9, code, "请求直播数据超时,请重新进入", 2);
        }
    }

    @Override
    public void quiteRoomError(int errCode, int subErrCode, String errPrompt) {
        dismissProgressDialog();
        if (MySelfInfo.getInstance().getIdStatus() == 1) {// 房主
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
                    // In debug mode the subcode and prompt are appended to the message shown.
                    if (LogUtil.DEBUG_MODE) {
                        mErrorDialog.show(errCode, subErrCode, "退出直播间失败，请重新尝试\n"
                                + "" + subErrCode + "\n" + errPrompt);
                    } else {
                        mErrorDialog.show(errCode, subErrCode, "退出直播间失败，请重新尝试\n");
                    }
                    break;
                // Other error codes show nothing; only the progress dialog is dismissed.
                default:
                    break;
            }
        } else {
            switch (errCode) {
                case 5:
                    if (subErrCode == 1005) {
                        mErrorDialog.show(errCode, subErrCode, "请求直播数据超时,请重新进入", 2);
                    } else {
                        // Same split as quiteRoomComplete. Here mLiveDetail is put in the bundle
                        // even when it is null.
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
        // Stored for the quit callbacks, which read it to decide between the end dialog, a
        // broadcast or finishing.
        this.mLiveDetail = mLiveDetail;
    }

}
