/*
 * Center overlay of the video player, covering four things: a stream-quality list that slides in
 * and out, a seek-preview time text, a loading spinner, and a volume dialog that hides itself
 * after a delay. It works closely with LivePlayerBJYActivity. Picking a stream calls
 * activity.setVideoDefinition, loading state is passed on through activity.setIsTrackingTouch, and
 * showing or hiding the controls toggles the activity's top and bottom bars. setVideoInfos creates
 * the adapter, so it must run before showVideoSrc. The slide previews read mPlayer, which is set
 * by onBind.
 */
package com.bu54.teacher.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.utils.Utils;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.LivePlayerBJYActivity;
import com.bu54.teacher.adapter.BjStreamSelectAdapter;
import com.bu54.teacher.bean.BjVideoInfo;
import com.bu54.teacher.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class Laoshihao_BJCenterView implements IPlayerCenterContact.CenterView {
    private IPlayerCenterContact.IPlayer mPlayer;
    /**
     * Set true by both showError overloads and showWarning, and set false by dismissLoading.
     */
    private boolean isDialogShowing = false;
    /**
     * Delays the volume dialog's dismissal. It posts back to this view through a weak reference.
     */
    private PlayerHandler mHandler = new PlayerHandler(this);
    private List<BjVideoInfo> videoInfos;
    View view;
    private LinearLayout qcloud_player_select_stream_container;

    private BjStreamSelectAdapter adapter;
    private ListView qcloud_player_select_streams_list;
    private LinearLayout bjplayer_center_controller_volume_dialog_ll;
    private LinearLayout ll_show_slide;
    private VerticalSeekBar voice_seekbar;
    private TextView bjplayer_center_video_progress_dialog_message_tv;
    private ProgressBar pb;
    private ImageView lock_land;
    LivePlayerBJYActivity activity;

    public Laoshihao_BJCenterView( LivePlayerBJYActivity acitvity,View view) {
        this.activity = acitvity;
        this.view = view;
        pb = (ProgressBar) view.findViewById(R.id.bjplayer_center_video_progress_dialog_loading_pb);
        lock_land = (ImageView) view.findViewById(R.id.lock_land);

        qcloud_player_select_stream_container = (LinearLayout) view.findViewById(R.id.qcloud_player_select_stream_container);
        qcloud_player_select_streams_list = (ListView) view.findViewById(R.id.qcloud_player_select_streams_list);
        bjplayer_center_controller_volume_dialog_ll = (LinearLayout) view.findViewById(R.id.bjplayer_center_controller_volume_dialog_ll);
        ll_show_slide = (LinearLayout) view.findViewById(R.id.ll_show_slide);
        voice_seekbar = (VerticalSeekBar) view.findViewById(R.id.voice_seekbar);
        bjplayer_center_video_progress_dialog_message_tv = (TextView) view.findViewById(R.id.bjplayer_center_video_progress_dialog_message_tv);

    }

    /**
     * Builds a new adapter on every call and highlights the same label that showVideoSrc maps to
     * definition 0.
     */
    public void setVideoInfos(List<BjVideoInfo> videoInfos){
        this.videoInfos = videoInfos;
        adapter = new BjStreamSelectAdapter(view.getContext(), this.videoInfos);
        qcloud_player_select_streams_list.setAdapter(adapter);
        adapter.setSelect("流畅");

        qcloud_player_select_streams_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hands the chosen stream and its description to the activity, highlights the row
                // by that description text, and then slides the list out.
                BjVideoInfo selecter = videoInfos.get(position);
                activity.setVideoDefinition(selecter, selecter.getDescription());

                adapter.setSelect(selecter.getDescription());
                hideVideoSrc();

            }
        });
    }
    /**
     * The container stays visible while it slides out and is set to GONE only when the animation
     * ends.
     */
    public void hideVideoSrc(){
        Animation animation= AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_out_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                qcloud_player_select_stream_container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        qcloud_player_select_stream_container.startAnimation(animation);

    }

    /**
     * The container is marked VISIBLE only once the slide-in animation has ended.
     */
    public void showVideoSrcAnmation(){
        Animation animation= AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                qcloud_player_select_stream_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        qcloud_player_select_stream_container.startAnimation(animation);
    }

   /**
    * Maps definition index 0, 1 or 2 to its quality label; any other index leaves the previous
    * highlight unchanged. It then toggles the list: a GONE container slides in, and any other
    * state slides out.
    */
   public void showVideoSrc(BJPlayerView playerview){
       int position = playerview.getVideoDefinition();
       switch (position){
           case 0:
               adapter.setSelect("流畅");
               break;
           case 1:
               adapter.setSelect("标清");
               break;
           case 2:
               adapter.setSelect("高清");
               break;

           default:
               break;

       }
       if (qcloud_player_select_stream_container.getVisibility() == View.GONE) {
           showVideoSrcAnmation();
        }else  {
           hideVideoSrc();
       }
   }

    @Override
    public void onBind(IPlayerCenterContact.IPlayer player) {
        LogUtil.d("PlayerLog","CenterView onBind");
        mPlayer = player;
    }

    @Override
    public void setOrientation(int orientation) {
        LogUtil.d("PlayerLog","setOrientation"+orientation);
    }

    /**
     * slidePosition is an offset from the current position. Example: a current position of 120 and
     * a slide of 30 shows 150 over the total duration. The spinner and volume dialog are hidden so
     * that only the time text is visible.
     */
    @Override
    public void showProgressSlide(int slidePosition) {
        LogUtil.d("PlayerLog","showProgressSlide"+slidePosition);
        pb.setVisibility(View.GONE);
        ll_show_slide.setVisibility(View.VISIBLE);
        bjplayer_center_controller_volume_dialog_ll.setVisibility(View.GONE);
        String durationValue;
        String positionValue;

        durationValue = Utils.formatDuration(mPlayer.getDuration());
        positionValue = Utils.formatDuration(mPlayer.getCurrentPosition() + slidePosition, mPlayer.getDuration() >= 3600);
        bjplayer_center_video_progress_dialog_message_tv.setText(String.format("%s/%s", positionValue, durationValue));
    }


    /**
     * Unlike showProgressSlide, slidePosition is taken as an absolute position and not added to
     * the current one.
     */
    public void showProgressSlide1(int slidePosition) {
        LogUtil.d("PlayerLog","showProgressSlide1"+slidePosition);
        pb.setVisibility(View.GONE);
        ll_show_slide.setVisibility(View.VISIBLE);
        bjplayer_center_controller_volume_dialog_ll.setVisibility(View.GONE);
        String durationValue;
        String positionValue;

        durationValue = Utils.formatDuration(mPlayer.getDuration());
        positionValue = Utils.formatDuration(slidePosition , mPlayer.getDuration() >= 3600);
        bjplayer_center_video_progress_dialog_message_tv.setText(String.format("%s/%s", positionValue, durationValue));
    }

    @Override
    public void showLoading(String path) {
        LogUtil.d("PlayerLog","showLoading");
        pb.setVisibility(View.VISIBLE);
        // Passes false to the activity for as long as loading lasts; dismissLoading passes true
        // again.
        activity.setIsTrackingTouch(false);
        ll_show_slide.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {
        LogUtil.d("PlayerLog","dismissLoading");
        pb.setVisibility(View.GONE);
        activity.setIsTrackingTouch(true);
        // Also hides the volume dialog, which is why PlayerHandler's timer calls this method.
        bjplayer_center_controller_volume_dialog_ll.setVisibility(View.GONE);
        isDialogShowing = false;
    }

    @Override
    public void showVolumeSlide(int currentVolume, int maxVolume) {
        LogUtil.d("PlayerLog","showVolumeSlide"+currentVolume+"---"+maxVolume);
        pb.setVisibility(View.GONE);
        bjplayer_center_controller_volume_dialog_ll.setVisibility(View.VISIBLE);
        // Converts the volume to a percentage for the seek bar. Example: 7 of 15 gives 700 / 15 =
        // 46. A maxVolume of 0 would throw ArithmeticException.
        int volume = currentVolume * 100 / maxVolume;
        voice_seekbar.setProgress(volume);

        // Each volume change pushes the hide back, so the dialog only disappears once changes
        // stop.
        mHandler.resetDismissTimer();
    }

    @Override
    public void showBrightnessSlide(int currentBrightness) {
        LogUtil.d("PlayerLog","showBrightnessSlide"+currentBrightness);
    }

    @Override
    public boolean isDialogShowing() {
        LogUtil.d("PlayerLog","isDialogShowing");
        return false;
    }

    @Override
    public boolean onBackTouch() {
        return false;
    }

    @Override
    public void showError(int framework_err, int impl_err) {
        LogUtil.d("PlayerLog","showError"+framework_err+"-----"+impl_err);
        isDialogShowing = true;
    }

    @Override
    public void showError(int error, String description) {
        LogUtil.d("PlayerLog","showError"+error+"-----"+description);
        isDialogShowing = true;
    }

    @Override
    public void showWarning(String warning) {
        LogUtil.d("PlayerLog","showWarning"+"-----"+warning);
        isDialogShowing = true;

    }

    @Override
    public void onShow() {
        //播放控件显示
        lock_land.setVisibility(View.VISIBLE);
        // Shows the lock icon and asks the activity to show its top and bottom bars.
        if (activity != null ) {
            activity.setShowTopAndBottom();
        }
        LogUtil.d("PlayerLog","onShow");

    }

    @Override
    public void onHide() {
        //播放控件隐藏

        LogUtil.d("PlayerLog","onHide");

        lock_land.setVisibility(View.GONE);
        if (activity != null) {
            activity.setHideTopAndBottom();
        }

        // Hiding the controls also closes an open stream list, so it does not stay on screen
        // without them.
        if (qcloud_player_select_stream_container != null &&qcloud_player_select_stream_container.getVisibility() == View.VISIBLE) {
            hideVideoSrc();
        }
    }

    @Override
    public void onVideoInfoLoaded(VideoItem videoInfo) {
        //视频信息加载完毕
        LogUtil.d("PlayerLog","onVideoInfoLoaded");
    }

    // Hides the volume dialog two seconds after the last volume change.
    private static class PlayerHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep this view alive after
         * nothing else holds it.
         */
        private WeakReference<Laoshihao_BJCenterView> viewRef;

        private PlayerHandler(Laoshihao_BJCenterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        private void resetDismissTimer() {
            // Dropping any pending message first means that only the most recent two-second timer
            // fires.
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), 2000L);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.viewRef.get() != null) {
                switch (msg.what) {
                    // Message 0 is the only one handled. It runs dismissLoading, which hides the
                    // spinner and the volume dialog.
                    case 0:
                        this.viewRef.get().dismissLoading();
                    default:
                }
            }
        }
    }
}
