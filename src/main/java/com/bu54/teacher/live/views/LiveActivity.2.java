package com.bu54.teacher.live.views;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LiveErrorDialog;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.live.adapters.ChatMsgListAdapter;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.model.ChatEntity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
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
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.HorizontalListView;
import com.bu54.teacher.view.LiveExplandView;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.bu54.teacher.view.WriteBroadView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import java.util.ArrayList;

/**
 * Live room screen for both roles. An id status of 1 gets the host bottom bar, PPT bar and
 * teaching-test dialog; any other status gets the member bar, the host's name and avatar, and the
 * ask dialog. Timer, business and PPT callbacks land here through the implemented interfaces.
 */
public class LiveActivity extends BaseActivity implements EnterQuiteRoomView,
        LiveView, View.OnClickListener, ProfileView, LiveBusinessView,
        LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack,
        PPTHelper.CameraCallBack {

    private TextView BtnBack;
    private View BtnBeauty;
    private View BtnChat;
    private ImageView BtnExpland;
    private RadioButtonWithTitle1 BtnMessage;
    private View BtnMusic;
    private View BtnPpt;
    private View BtnScreenShot;
    private View BtnSendGift;
    private View BtnShare;
    private View BtnSwitch;
    private RadioButtonWithTitle1 BtnTeachingtest;
    private View Btnflash;
    private View avView;
    private View btn_keephostscreen_landscape;
    private View btn_keephostscreen_portrait;
    private View btn_look_at_pay;
    private ImageView ivClose;
    private ImageView ivTestExperience;
    private LiveExplandView layoutExplandButtons;
    private LinearLayout linear_bottom;
    private View llWebView;
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private View mBtCloseInteractionCancel;
    private View mBtCloseInteractionSure;
    private Button mButtonFollow;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private CustomBarrage mCustomBarrage;
    private LiveErrorDialog mErrorDialog;
    private View mFullControllerUi;
    private ImageView mHeadIcon;
    private HeartLayout mHeartLayout;
    private LinearLayout mHostCtrView;
    private LinearLayout mHostLayout;
    private TextView mHostName;
    private View mLayoutBottomLayouts;
    private View mLayoutInteractionClose;
    private ListView mListViewMsgItems;
    private LiveBusinessHelper mLiveBusinessHelper;
    private LiveHelper mLiveHelper;
    private LivePresentDialog mLivePresentDialog;
    private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;
    private LiveTeachingTestDialog mLiveTeachingTestDialog;
    private LiveTimerHelper mLiveTimerHelper;
    private WriteBroadView mLiveWebView;
    private LinearLayout mMemberCtrView;
    private HorizontalListView mMemberListView;
    private View mMemberPositionView;
    private LiveRommMembersAdapter mMembersAdapter;
    private MemberBottomView mNomalMemberCtrView;
    private PresentShowBigView mPresentShowBigView;
    private PresentShowView mPresentShowView;
    private RadioButtonWithTitle mServiceViewTest;
    public TextView mTextViewLiveLength;
    private TextView mTextViewLiveTitle;
    private TextView mTextViewLiveWaiting;
    private TextView mTextViewXuedou;
    private TextView mTvInteracterName;
    private TextView mTvReadyCountDown;
    private View mVClose;
    private View mVHideView;
    private View mVShowView;
    private View mVideoInteraction;
    private TextView mVideoTime;
    private View mViewMusicController;
    private View mVllPPTBottom;
    private TextView tvMembers;
    private TextView tvTipsMsg;
    private TextView tv_msg_unread_count;
    private ImageView vPd;
    private View view_portrait_weight;
    private ArrayList<MemberInfo> mMembersInRoom;
    private boolean mTasteOver;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void timerReadyScheduleUpdate(long second) {
        // The host's test-experience indicator turns on when the countdown reaches 6 and off again
        // at "Go!".
        if (second == 6L && MySelfInfo.getInstance().getIdStatus() == 1) {
            setTestExperience(BtnTeachingtest, true);
        }
        Animation animation;
        // The text shows one less than the tick value, so a tick of 4 shows "3" and a tick of 1 or
        // less shows "Go!".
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
        // Each tick loads a fresh animation, and the text is hidden once it ends. The view stays
        // invisible between ticks instead of holding the last number.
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
        // Only members in a taste session start the taste timer. The host never does.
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
        // If the taste flag is cleared while the timer is running, the timer stops early, so
        // timerMemberTasteOver never mutes this member.
        if (!CurLiveInfo.isTaste()) {
            mLiveTimerHelper.stopMemberTasteTimer();
        }
    }

    @Override
    public void timerMemberTasteOver(long second) {
        LogUtil.d("bbf",
                "timerMemberTasteOver taste " + CurLiveInfo.isTaste() + " tasteSecond:" + second + " duration "
                        + CurLiveInfo.getTasteDuration());
        // This is set before the branch so that judgeCanOpenSpeaker refuses the speaker from now
        // on while the session is still a taste one.
        mTasteOver = true;
        // If the session is no longer a taste one when the timer ends, audio is restored and the
        // pay button is hidden instead of showing the taste-over dialog.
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
        // The member count is sent as text and read from mMembersInRoom, which must be non-null
        // whenever the heartbeat timer runs.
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
        // receiver object must be registered here and later unregistered.
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so call
        // this only after registerReceiver.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void showHeadIcon(ImageView view, String avatarUrl) {
        // A null or empty URL shows the placeholder head. Otherwise Glide loads a circle-cropped
        // image, and any exception is only printed, leaving the view as it was.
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

    /**
     * mMembersInRoom must already be set before this runs. The members adapter and the
     * member-count text both read it here.
     */
    private void initView() {
        initPopwindow();

        mVllPPTBottom = findViewById(R.id.ll_ppt_bottom);
        mLiveWebView = (WriteBroadView) findViewById(R.id.live_webview);
        llWebView = findViewById(R.id.ll_webview2);
        // vPd must be assigned before the download starts, because the completion callback writes
        // the blurred bitmap into it.
        vPd = (ImageView) findViewById(R.id.v_pd);


        // The host head image, blurred, becomes the background. A failed or null download leaves
        // the background unchanged.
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
        // The length line is set only when both the live info and its length are present.
        // Otherwise the layout's own text stays.
        if (CurLiveInfo.getLiveOnlineVO() != null && CurLiveInfo.getLiveOnlineVO().getLive_length() != null) {
            mTextViewLiveLength.setText("\u65f6\u957f\uff1a" + CurLiveInfo.getLiveOnlineVO().getLive_length() + "\u5206\u949f");
        }
        mTextViewLiveTitle = (TextView) findViewById(R.id.tv_title);
        mTextViewLiveWaiting = (TextView) findViewById(R.id.tv_start_time_countdown);
        mHostCtrView = (LinearLayout) findViewById(R.id.host_bottom_layout);
        mNomalMemberCtrView = (MemberBottomView) findViewById(R.id.member_bottom_layout);
        mVideoInteraction = findViewById(R.id.video_interact);
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        // This keeps the floating hearts drawn above sibling views that were added later.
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

        mMembersAdapter = new LiveRommMembersAdapter(this);
        mMembersAdapter.setData(mMembersInRoom);
        mMemberListView.setAdapter(mMembersAdapter);
        mMemberListView.setOnItemClickListener(mMembersAdapter);


        mViewMusicController = findViewById(R.id.layout_music_controller);
        findViewById(R.id.textview_music_close).setOnClickListener(this);
        findViewById(R.id.textview_music_open).setOnClickListener(this);
        mMemberPositionView = findViewById(R.id.member_position);
        mMemberPositionView.setVisibility(View.GONE);

        layoutExplandButtons = (LiveExplandView) findViewById(R.id.layout_expland_buttons);
        mCustomBarrage = (CustomBarrage) findViewById(R.id.barrage_view);
        mServiceViewTest = (RadioButtonWithTitle) findViewById(R.id.btn_teachingtest_msg);
        mServiceViewTest.setOnClickListener(this);
        BtnTeachingtest = (RadioButtonWithTitle1) findViewById(R.id.btn_teachingtest_host);
        BtnTeachingtest.setOnClickListener(this);

        // Host and member controls come from different view ids. Every button used after this
        // if/else, such as BtnExpland, BtnChat and BtnMessage, must be assigned in both branches.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            llWebView.setOnClickListener(this);
            mVllPPTBottom.setVisibility(View.VISIBLE);
            view_portrait_weight = findViewById(R.id.view_portrait_weight);
            mHostCtrView.setVisibility(View.VISIBLE);
            mNomalMemberCtrView.setVisibility(View.GONE);

            BtnChat = findViewById(R.id.btn_chat);
            BtnChat.setVisibility(View.GONE);
            BtnMessage = (RadioButtonWithTitle1) findViewById(R.id.btn_message);
            BtnShare = findViewById(R.id.btn_share);
            BtnMusic = findViewById(R.id.btn_music);
            BtnExpland = (ImageView) findViewById(R.id.btn_expland);

            BtnChat.setOnClickListener(this);
            BtnMessage.setOnClickListener(this);
            BtnShare.setOnClickListener(this);
            BtnMusic.setOnClickListener(this);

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

            // Names longer than 5 characters are cut to 5 plus "...", so a 7-character name shows
            // its first 5 and then "...". A null name is passed through unchanged.
            if (hostNameNew != null && hostNameNew.length() > 5) {
                hostNameNew = hostNameNew.substring(0, 5) + "...";
            }
            mHostName.setText(hostNameNew);

            showHeadIcon(mHeadIcon, CurLiveInfo.getHostAvator());

            mLiveTeachingTestAskDialog = new LiveTeachingTestAskDialog(this, this);
        }

        mNomalMemberCtrView.showInteractionLayout(false);
        // INVISIBLE keeps the expand panel's space in the layout. The flash, switch and beauty
        // buttons are looked up inside this panel, not the whole window.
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

        mArrayListChatEntity = new ArrayList<ChatEntity>();
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);


        // The count shown here is only the initial size. It is not bound to later changes of the
        // list.
        tvMembers.setText(mMembersInRoom.size() + "\u4eba");


        mFullControllerUi = findViewById(R.id.controll_ui);

        // This runs after mFullControllerUi is found, in case judgeShowInterat uses it.
        judgeShowInterat();

        BtnSendGift = findViewById(R.id.btn_send_gift);
        BtnSendGift.setOnClickListener(this);

        mPresentShowView = (PresentShowView) findViewById(R.id.present_show_view);
        mPresentShowBigView = (PresentShowBigView) findViewById(R.id.present_show_image);

        // The present dialog gets the message list and the bottom layouts, so both must be found
        // before this point.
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

        // The pay button is shown only in taste sessions. timerMemberTasteOver may hide it later.
        if (!CurLiveInfo.isTaste()) {
            btn_look_at_pay.setVisibility(View.GONE);
        } else {
            btn_look_at_pay.setVisibility(View.VISIBLE);
        }

        setMemberHudongExplandLayout();

        // The bottom layout params depend on role, so they are set only after the role-specific
        // views above have been assigned.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            initHostBottomViewLayoutParams();
        } else {
            initMemberBottomViewLayoutParams();
        }

        // 2 is Configuration.ORIENTATION_LANDSCAPE, so the bottom buttons are laid out for
        // landscape only in that case.
        if (getResources().getConfiguration().orientation == 2) {
            setLinearBottomBtnOrientation(true);
        } else {
            setLinearBottomBtnOrientation(false);
        }
        initMsgListWidth();


    }

    private void initMsgListWidth() {
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        // Multiplying before dividing keeps integer precision. A 1080 px screen gives 1080*590/720
        // = 885 px, whereas 590/720 alone would be 0.
        ll.width=GlobalCache.getInstance().getScreenWidth()*590/720;
        ll.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        mListViewMsgItems.setLayoutParams(ll);
    }


}
