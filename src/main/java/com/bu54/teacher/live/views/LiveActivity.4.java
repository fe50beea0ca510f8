package com.bu54.teacher.live.views;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.model.SHARE_PLATFORM;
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
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import java.util.ArrayList;
import java.util.Iterator;

public class LiveActivity extends BaseActivity implements EnterQuiteRoomView,
        LiveView, View.OnClickListener, ProfileView,
        LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener,
        PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {

    private MemberBottomView mNomalMemberCtrView;

    public TextView mTextViewLiveLength;//timer

    private LiveRommMembersAdapter mMembersAdapter;

    private MessageListDialog mMessageDialog;

    private ImageView vPd;

    private String currentVideoMemberId;

    private View mMemberPositionView;

    private TextView mTvInteracterName;
    private RadioGroup rg;
    private CheckBox mCheckBoxVideoPlay;
    private TextView mDetailWatchCount;
    private TextView mDetailPayedCount;
    private TextView mDetailXuedouCount;
    private TextView mDetailIncomeCount;
    private View mTextViewShareTitle;
    private View btn_look_at_pay;
    private Bu54ShareListener buShareListener;
    private LiveEndResponseVO mLiveDetail;
    private LiveHelper mLiveHelper;
    private LiveTimerHelper mLiveTimerHelper;
    private TextView tvMembers;
    private ArrayList<MemberInfo> mMembersInRoom;
    private ArrayList<MemberInfo> mRealMemberList;
    private Handler mHandler;
    private boolean fristEnter;

    private void showHostLiveResultDialog() {
        if (getBaseContext() == null) {
            return;
        }
        // This needs initDetailDailog() to have run first, because it builds the dialog and all
        // the TextViews used below. A dialog that is already showing is left alone, so calling
        // this twice does nothing.
        if (mDetailDialog == null || mDetailDialog.isShowing()) {
            return;
        }
        if(mLiveDetail!=null){
        	LiveEndResponseVO detailVo = mLiveDetail;
        	 int color = Color.parseColor("#50C490");
             int xuedouColor = Color.parseColor("#3fcaca");
             // Empty counts from the server are shown as "0" rather than blank.
             String mPersonNum = TextUtils.isEmpty(detailVo.getPerson_num()) ? "0" : detailVo.getPerson_num();
             String mAmountNum = TextUtils.isEmpty(detailVo.getAmount_num()) ? "0" : detailVo.getAmount_num();
             mDetailWatchCount.setText(TextUtil.setForegroundColor(mPersonNum, color).append("位观众"));
             mDetailPayedCount.setText(TextUtil.setForegroundColor(mAmountNum, color).append("人付费"));
             mDetailXuedouCount.setText(new SpannableStringBuilder("收入学豆").append(TextUtil.setForegroundColor(TextUtils.isEmpty(detailVo.getXuedou_amount()) ? "0" : detailVo.getXuedou_amount(), xuedouColor)).append("个"));
             mDetailIncomeCount.setText(new SpannableStringBuilder("老师收入").append(TextUtil.setForegroundColor(TextUtils.isEmpty(detailVo.getAmount()) ? "0" : detailVo.getAmount(), xuedouColor)).append("元 "));

             mCheckBoxVideoPlay.setText("是否愿意以" + detailVo.getPrice_record() + "元接受别人观看录播");
             long createTime = mLiveTimerHelper.getmCreateTimeOfChatRoom();
             // save_time is in minutes and becomes seconds here. Unlike waiting_duration below, it
             // is not checked, so it must be a decimal integer string or Integer.valueOf throws.
             // currentTime is in seconds too, and createTime must use the same unit for the
             // subtraction below.
             long saveTime = Integer.valueOf(detailVo.getSave_time()) * 60;
             long currentTime = Bu54Application.getInstance().getCurrentDate().getTime() / 1000;
             String waitingDuration = CurLiveInfo.getLiveOnlineVO().getWaiting_duration();
             LogUtil.d("bbf","waitingDuration "+waitingDuration);
             int waitingSecond = 0;
            // An empty or non-digit waiting_duration counts as no waiting time. isDigitsOnly also
            // rejects a leading minus sign.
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

    private Dialog mDetailDialog;
    private void initDetailDailog() {
        mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_live_detail);
        mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        mDetailPayedCount = (TextView) mDetailDialog.findViewById(R.id.payed_members);
        mDetailXuedouCount = (TextView) mDetailDialog.findViewById(R.id.income_xuedou);
        mDetailIncomeCount = (TextView) mDetailDialog.findViewById(R.id.income_of_teacher);
        mCheckBoxVideoPlay = (CheckBox) mDetailDialog.findViewById(R.id.checkbox_video_can_play);
        rg = (RadioGroup) mDetailDialog.findViewById(R.id.rg);
        mTextViewShareTitle = mDetailDialog.findViewById(R.id.textview_title);
        
        // "1" in the status shows the QQ button and "2" shows both WeChat buttons. Weibo is never
        // hidden.
        String installStatus = Util.isInstallQQAndWX();
        if(!installStatus.contains("1")){
        	mDetailDialog.findViewById(R.id.rb_qq).setVisibility(View.GONE);
        }
        if(!installStatus.contains("2")){
        	mDetailDialog.findViewById(R.id.rb_weixin).setVisibility(View.GONE);
        	mDetailDialog.findViewById(R.id.rb_weixin_circle).setVisibility(View.GONE);
        }
        
        // Every platform choice sends the same share request. The checked button is read again in
        // sharePlatform when the reply arrives.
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
        // The dialog cannot be cancelled, so this button is the only way out. That makes the
        // replay decision and finish() always run together.
        mDetailDialog.setCancelable(false);
        TextView cancelText = (TextView) mDetailDialog.findViewById(R.id.btn_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                // The replay close request goes out only when the checkbox was shown and left
                // unchecked. When it was hidden (live too short or no detail), nothing is sent.
                // finish() runs at once and does not wait for the request.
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
        // Sharing is only offered while the replay option is visible. Otherwise a checked platform
        // does nothing.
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
        // This defaults to PENGYOUQUAN when no radio button is checked.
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
        // This sets is_sells to "0" on the object held by CurLiveInfo before posting it. Success
        // and failure are not acted on.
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
        String userId = info.getUserId();
        String userName = info.getUserName();
        // 同一用户重复进入时，先移除旧的记录
        MemberInfo existing = null;
        // User ids are matched ignoring case. A rejoining user is removed from both lists and put
        // back at index 0, so they are not listed twice.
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
        // The user id is shown when the user name is empty.
        refreshTextListView(!TextUtils.isEmpty(userName) ? userName : userId,
                getResources().getString(R.string.live_add_room), 1, info.getUserId());
        tvMembers.setText(mMembersInRoom.size() + "人");
        mMembersAdapter.notifyDataSetChanged();
        mLiveBusinessHelper.getManagerAndSilencerStatus(info, CurLiveInfo.getHostID(), CurLiveInfo.getRoomNum() + "");
    }

    @Override
    public void memberQuit(String id, String name) {
        memberQuiteLive(new String[]{id});
    }

    @Override
    public synchronized void memberQuiteLive(String[] ids) {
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
                // Only the first case-insensitive match is removed, from the room list and the
                // helper cache. The count and the adapter refresh even for an unknown id.
                if (quitMember != null) {
                    mMembersInRoom.remove(quitMember);
                    mLiveHelper.getCacheMemberList().remove(quitMember);
                }
                mMembersAdapter.notifyDataSetChanged();
                tvMembers.setText(mMembersInRoom.size() + "人");
                // refreshUI only runs for ids that had a remote video, and it runs before their
                // view is closed.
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
        // Your own id marks the local video and sets the self id. Every other id is marked as
        // remote video.
        for (String id : ids) {
            if (id.equals(MySelfInfo.getInstance().getId())) {
                QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
                QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance().getId());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            }
        }
    }

    private LivePayDialog livePayDialog;

    private LivePayDialog.LivePayListener livePayListener;

    private void showTasteOverDialog() {
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        if (liveOverMemberDialog != null && liveOverMemberDialog.isShowing()) {
            return;
        }

        // When the trial ends, an open message list is closed and dropped, so the pay dialog is
        // not stacked under it.
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
            mMessageDialog = null;
        }

        // Both pay paths share one livePayDialog. Whichever method creates it first picks the
        // constructor variant and freezes person_num. Later calls only flip is_look_at_end.
        if (livePayDialog == null) {
            CurLiveInfo.getLiveOnlineVO().setPerson_num(mMembersInRoom.size() + "");
            livePayDialog = new LivePayDialog(this, CurLiveInfo.getLiveOnlineVO());
            WindowManager.LayoutParams lp = livePayDialog.getWindow().getAttributes();
            // The dim is fully opaque and the window is sized to the whole screen, so nothing of
            // the live view shows behind it.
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
            // With true, the back button quits the room (see the listener above). showPayDialog
            // sets false, so back only dismisses.
            livePayDialog.setIs_look_at_end(true);
            try {
                // mBackDialog is dereferenced inside the try. Any exception here also skips
                // show(), and it is only logged.
                if (mBackDialog.isShowing()) {
                    mBackDialog.dismiss();
                }
                livePayDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private CustomDialog mBackDialog;

    private void showPayDialog() {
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
        super.onPaySuccess(data);
        LogUtil.d("bbf","onPaySuccess live");
        // The trial timer is stopped before the trial flag is cleared. The flags set below must be
        // in place before judgeShowInterat() and judgeCanOpenSpeaker() read them.
        mLiveTimerHelper.stopMemberTasteTimer();
        CurLiveInfo.setIsTaste(false);
        // Only interaction_type "0" maps to is_call_m "0". Any other value, including null, maps
        // to "1".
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
    	// With null data only the base handling runs. With data, is_observe "0" leaves the room,
    	// and any other value switches a showing pay dialog to its pangguan view. Without live
    	// info the room is always left.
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
        // This runs on every failure path, including the null-data one.
        judgeShowInterat();
    }

    private LiveBusinessHelper mLiveBusinessHelper;

    @Override
    public void showVideoView(boolean isLocal, String id) {
        LogUtil.d("bbf","showVideoView IdStatus:"+MySelfInfo.getInstance().getIdStatus()+" id:"+id+" isLocal:"+isLocal);
        if (isLocal) {// camera
            QavsdkControl.getInstance().setSelfId(MySelfInfo.getInstance().getId());
            QavsdkControl.getInstance().setLocalHasVideo(true, MySelfInfo.getInstance()
                    .getId());

            // startRecord runs on every local video event. The host timer starts only on the first
            // one, using the rejoin timer when CurLiveInfo marks a rejoin.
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
                // Autofocus and beauty are delayed 2 s, presumably so the camera has started
                // before they are applied.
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
            	// A member's own camera gets beauty after 1 s and shows their nickname in the
            	// interaction slot.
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
            QavsdkControl.getInstance().setRemoteHasVideo(true, id, 1);
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                mMemberPositionView.setVisibility(View.VISIBLE);
                MemberInfo memberInfo = findMemberById(id);
                mTvInteracterName.setText(memberInfo == null ? "" : memberInfo.getUserName());
                // The host keeps the id of the member currently on video.
                this.currentVideoMemberId = id;
            } else {
                // The member's timer starts once, on the first video from the host. fristEnter is
                // then cleared, so later host videos do not restart it.
                if (id.equalsIgnoreCase(CurLiveInfo.getHostID()) && fristEnter) {
                    fristEnter = false;
                    mLiveTimerHelper.startMemberNormalTimer();
                }
                // The host's own video does not overwrite the interaction name label.
                if (!id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                    MemberInfo memberInfo = findMemberById(id);
                    mTvInteracterName.setText(memberInfo == null ? "" : memberInfo.getUserName());
                }
            }
        }
        // vPd is hidden 100 ms after any video, local or remote, is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vPd.setVisibility(View.GONE);
            }
        }, 100);
    }
}
