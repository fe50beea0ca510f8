/*
 * Bottom control bar of a video player that shows the current position and duration as text,
 * mirrors progress on a 0 to 100 seek bar, and toggles play and pause. The player pushes state in
 * through onBind, setDuration, setCurrentPosition and setIsPlaying, and each value change repaints
 * through updateVideoProgress. Going the other way, a finished drag on the bar is turned from
 * percent into seconds and sent to mPlayer.seekVideo. mPlayer is set only by onBind, so seeking
 * and speedTime rely on onBind having run first.
 */
package com.bu54.teacher.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.bu54.teacher.R;
import com.bu54.teacher.util.TimeUtil;

public class Laoshihao_BJBottomViewPresenter implements IPlayerBottomContact.BottomView, View.OnClickListener {
    private IPlayerBottomContact.IPlayer mPlayer;
    /**
     * Set true when the user starts dragging the bar, and cleared after the drag ends; a drag only
     * seeks if this is still true when it ends. setIsLoading lets outside code clear it mid-drag
     * so the drag ends without a seek.
     */
    private  boolean isLoading;
    /**
     * Both values start at 0, so the paint done by the constructor shows zero times and an empty
     * bar until the player reports real values.
     */
    private int mDuration = 0;
    private int mCurrentPosition = 0;
    private SeekBar mSeekBar;
  private ImageView bjplayer_video_player_btn;
    private TextView bjplayer_current_pos_tx,bjplayer_duration_tx;
    private TextView video_src;
    View view;
    View media_controul;
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isLoading = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isLoading){
                // the seek bar works in percent, the player in seconds
                int currentPostion = seekBar.getProgress();

                // Multiplying before dividing keeps integer precision, because progress / 100
                // would be 0 for every progress below 100. Example: progress 25 with a duration of
                // 600 gives 25 * 600 / 100 = 150.
                int second = currentPostion * mDuration / 100;
                mPlayer.seekVideo(second);
            }

            // Cleared whether or not a seek was sent, so the next drag starts from a clean state.
            isLoading = false;
        }
    };

    /**
     * Looks up every child by id in the given layout, so that layout must contain the seek bar,
     * button and text ids used here.
     */
    public Laoshihao_BJBottomViewPresenter(View view){
        this.view = view;
            mSeekBar = (SeekBar) view.findViewById(R.id.bjplayer_seekbar);
            bjplayer_video_player_btn = (ImageView) view.findViewById(R.id.bjplayer_video_player_btn);

            bjplayer_current_pos_tx = (TextView) view.findViewById(R.id.bjplayer_current_pos_tx);
            bjplayer_duration_tx = (TextView) view.findViewById(R.id.bjplayer_duration_tx);
          media_controul = view.findViewById(R.id.media_controul);

        video_src = (TextView) view.findViewById(R.id.video_src);


            bjplayer_video_player_btn.setOnClickListener(this);
            mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

            // Paints the initial zero state before any player is bound.
            updateVideoProgress();
    }

    public void setVideoSrc(String src){
        video_src.setText(src);
    }


    public void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
    }

    /**
     * Seeks straight to an absolute position, skipping the percent-to-seconds conversion used by
     * the seek bar.
     */
    public void speedTime(int position){
        mPlayer.seekVideo(position);
    }

    @Override
    public void onBind(IPlayerBottomContact.IPlayer player) {
        mPlayer = player;
        // Brings the play/pause icon in line with whatever state the player is already in when it
        // binds.
        setOrientation(mPlayer.getOrientation());
        setIsPlaying(mPlayer.isPlaying());
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
        updateVideoProgress();
    }

    @Override
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        updateVideoProgress();
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying){
          bjplayer_video_player_btn.setImageResource(R.drawable.bjplayer_ic_pause);
        }else{
          bjplayer_video_player_btn.setImageResource(R.drawable.bjplayer_ic_play);
        }
    }
    private void updateVideoProgress() {
        String durationValue;
        String positionValue;

        durationValue = TimeUtil.bjplayertime(mDuration);
        // The flag is true once the duration reaches 3600, which tells the formatter whether the
        // video is at least an hour long.
        positionValue = TimeUtil.bjplayertime2(mCurrentPosition, mDuration >= 3600);

        bjplayer_current_pos_tx.setText(positionValue);
        bjplayer_duration_tx.setText(durationValue);
        // Percent of the video played. Example: a position of 150 in 600 gives 150 * 100 / 600 =
        // 25. A zero duration, which is the case before setDuration runs, yields 0 instead of
        // dividing by zero.
        mSeekBar.setProgress(mDuration != 0 ? mCurrentPosition * 100 / mDuration : 0);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onClick(View v) {

        // Only the play button is handled. A tap before onBind does nothing because mPlayer is
        // still null.
        switch (v.getId()) {
            case R.id.bjplayer_video_player_btn: {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pauseVideo();
                    } else {
                        mPlayer.playVideo();
                    }
                }
                break;
            }
        }
    }
}
