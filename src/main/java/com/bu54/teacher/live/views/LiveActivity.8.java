package com.bu54.teacher.live.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.LiveAnchorEndDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.custom.MessageListDialog;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.EnterLiveHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.CustomBarrage;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RadioButtonWithTitle1;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class LiveActivity extends BaseActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener,
        ProfileView, LiveBusinessView, LiveTimerView, AVUIControl.SendGroupMsgListener, PPTHelper.PPTDataSaveCallBack,
        PPTHelper.CameraCallBack {

    private MessageListDialog mMessageDialog;

    private View BtnChat;

    private View BtnSwitch;

    private View Btnflash;

    private RadioButtonWithTitle1 BtnMessage;

    private View BtnShare;

    private View BtnPpt;

    private View BtnBeauty;

    private ImageView BtnExpland;

    private View BtnSendGift;

    private RadioButtonWithTitle1 BtnTeachingtest;

    private View BtnScreenShot;

    private View BtnMusic;

    private View mViewMusicController;
    private TextView tvBeauty;

    private boolean beautyOpen;

    private boolean flashClose;

    private TextView tvFlash;

    private CustomDialog popupWindow;

    private LiveAnchorEndDialog liveAnchorEndDialog;

    private RadioButtonWithTitle mServiceViewTest;

    /**
     * Decides which dialog is restored after rotation when livePayDialog was showing.
     */
    private boolean mTasteOver;

    private LivePayDialog livePayDialog;

    private LiveTeachingTestDialog mLiveTeachingTestDialog;

    private ImageView ivTestExperience;

    private View llWebView;

    private View mVideoInteraction;

    private CustomBarrage mCustomBarrage;

    private View btn_look_at_pay;

    private View btn_keephostscreen_portrait;

    private View btn_keephostscreen_landscape;

    /**
     * Builds the bottom sheet: full width, anchored to the bottom, 50% dim, and closed by touching
     * outside. tvBeauty, tvFlash and the music close views are kept in fields so other methods can
     * update them later.
     */
    private void initPopwindow() {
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

                // The analytics event is logged before this guard, so suppressed quick taps are
                // still counted.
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
                // Order matters: openBeauty gets the negation of the current flag, and
                // switchBeauty flips the flag afterwards to match it.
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

                // With the front camera only a warning toast appears, saying the flash would hurt
                // the live experience. The flash and flashClose both stay unchanged.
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
                // Opening music hides the music controller; the stop handlers below hide it too.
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
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Any key dismisses the sheet. Returning false leaves the key unconsumed.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The labels name the action the next tap performs. When beautyOpen is true the "turn off"
        // text shows, and when flashClose is true the "turn on" text shows. This must stay in step
        // with swithFlash and switchBeauty.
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
        // Any touch on the sheet's content dismisses it. Returning false leaves the touch
        // unconsumed.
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

    /**
     * Flips flashClose and relabels the button. The flag tracks taps only and is never read back
     * from the camera, so in this file it is called only after toggleFlashLight.
     */
    public void swithFlash() {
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

    /**
     * Flips beautyOpen and relabels the button. Callers request the beauty change with the old
     * value first.
     */
    public void switchBeauty() {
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

    private LiveHelper mLiveHelper;
    private View mVHideView;
    private View mVShowView;
    private View mVClose;

    private EnterLiveHelper mEnterRoomHelper;

    private TextView tvMusicClose;

    private TextView tvMusicCloseH;

    private LinearLayout visibel_music_close;

    /**
     * Sizes buttons against a 360-unit design width. On a 1080 px wide screen each button is
     * 1080*34/360 = 102 px square, with 30 px left and bottom margins. Multiplying before dividing
     * keeps integer precision. All buttons share this one LayoutParams object, so mutating it
     * later changes every one of them.
     */
    private void initHostBottomViewLayoutParams() {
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

    /**
     * Same sizing as the host bar, applied to the larger member button set.
     */
    private void initMemberBottomViewLayoutParams() {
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

    /**
     * Places the overlays over the video area using AVUIControl's glWidth, glHeight, leftM and
     * topM. Portrait adds the title bar height to every top margin; landscape does not. Each cast
     * assumes the view's parent is a RelativeLayout, and any other parent throws
     * ClassCastException.
     */
    private void setLandscapeView() {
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

            // Only the top margin of this view moves; its width and left margin are kept.
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mVShowView.getLayoutParams();
            lp3.topMargin = AVUIControl.topM;
            mVShowView.setLayoutParams(lp3);

            // The barrage spans the full screen width, which changes with every rotation, so both
            // branches reset it.
            ViewGroup.LayoutParams barragelp = mCustomBarrage.getLayoutParams();
            barragelp.width = Util.getScreenWidth(this);
            mCustomBarrage.setLayoutParams(barragelp);

            // Landscape hides the two chenjin views and goes fullscreen with
            // FLAG_LAYOUT_NO_LIMITS. The portrait branch undoes exactly these steps.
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


    /**
     * Handles rotation without recreating the activity. The branches differ only in the event code
     * posted (1 for landscape, 2 for portrait), the music button layout and the flag passed to
     * setLinearBottomBtnOrientation. super is called only after every view and dialog has been
     * updated.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new EventMessage(1, null));
            // Only a teaching-test dialog that is already showing is shown again after rotation.
            if (mLiveTeachingTestDialog != null && mLiveTeachingTestDialog.isShowing()) {
                showLiveTeachingTestDialog();
            }

            // Music close controls apply only when idStatus is 1. In landscape both close buttons
            // show and the container is gone. With no music playing, tvMusicClose is INVISIBLE
            // rather than GONE, so it still holds its slot.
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
            // This reads the video view's current width before setLandscapeView re-lays out the
            // other views, so it must stay ahead of that call. A width equal to
            // AVUIControl.glWidth selects the small view; otherwise the big view is requested only
            // while llWebView is visible.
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

            // In portrait the landscape close button is hidden and the container is shown instead.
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

        // Dialogs on screen are dismissed and shown again after rotation; dialogs that are not
        // showing are left alone.
        if (liveAnchorEndDialog != null && liveAnchorEndDialog.isShowing()) {
            liveAnchorEndDialog.dismiss();
            showLiveAnchorEndDialog();
        }
        // The field is cleared before showing again, and mTasteOver decides whether the taste-over
        // dialog or the pay dialog comes back.
        if (livePayDialog != null && livePayDialog.isShowing()) {
            livePayDialog.dismiss();
            livePayDialog = null;
            if (mTasteOver) {
                showTasteOverDialog();
            } else {
                showPayDialog();
            }
        }
        // Refreshes the teaching-test button only for idStatus 1 while the experience badge is
        // visible.
        if (MySelfInfo.getInstance().getIdStatus() == 1 && ivTestExperience.getVisibility() == View.VISIBLE) {
            setTestExperience(BtnTeachingtest, true);
        }
        super.onConfigurationChanged(config);
    }

    /**
     * Always ends with a fresh dialog on screen. A showing dialog is dismissed, a hidden one gets
     * onDestroy, and then a new instance replaces it.
     */
    private void showMessageDialog() {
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
}
