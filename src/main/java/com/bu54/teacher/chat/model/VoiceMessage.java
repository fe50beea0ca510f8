/*
 * Voice chat message: binds a row's bubble to a VoicePlayClickListener, shows the send state of
 * the user's own messages, and plays clips. Playback state is shared statically: the single
 * MediaPlayer here, plus VoicePlayClickListener.isPlaying and currentPlayListener and
 * ChatActivity.playMsgId. showMessage reads that state to restart the icon animation on whichever
 * row holds the playing clip. playAudio releases any earlier player before it starts, and
 * stopPlayVoice, also reached on completion, clears the state and refreshes the adapter so the
 * rows redraw.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.adapter.MessageAdapter.ViewHolder;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.chat.utils.VoicePlayClickListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * Voice message: a recorded clip played from its local file; one clip plays at a time.
 */
public class VoiceMessage extends Bu54Message {

    /**
     * Static, so one player serves every VoiceMessage; starting a clip releases the previous one,
     * which stops it.
     */
    private static MediaPlayer mediaPlayer;

    public VoiceMessage(EMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        // The bubble plays or stops the clip.
        holder.iv.setOnClickListener(new VoicePlayClickListener(this, holder.iv, holder.iv_read_status,
                adapter, activity));
        // Rows are reused, so the animation is decided on each bind: it is on only while a clip
        // plays and this message's id equals playMsgId.
        boolean playing = VoicePlayClickListener.isPlaying && getMsgId().equals(ChatActivity.playMsgId);
        animate(holder.iv, playing);
        // Only messages sent by this user show a spinner or failure icon.
        if (isSelf()) {
            showStatus(activity, adapter, holder);
        }
    }

    @Override
    public void showStatus(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        // Because showMessage calls this on each bind, any status other than the three listed
        // reaches sendMsgInBackground the first time the row is shown.
        switch (message.status) {
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            default:
                sendMsgInBackground(activity, adapter, holder);
        }
    }

    /** Plays the clip's local file; the icon animates while it plays. */
    public void playAudio(final Activity activity, final ImageView voiceIconView, ImageView iv_read_status,
            final BaseAdapter adapter) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        // A null body leaves the path null, which takes the fetch branch below.
        String path = body == null ? null : body.getLocalUrl();
        if (path == null || !new File(path).exists()) {
            // Not downloaded (yet): fetch it if the last fetch failed.
            asyncFetchMessage(activity, adapter);
            Toast.makeText(activity, "语音还没有下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // Releases the earlier clip's player before creating a new one, so two clips never play
        // together.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(path);
            // prepare() blocks until the file is read; a missing or unreadable file throws into
            // the catch, which resets the shared state.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the clip the icon stops and the shared state is cleared
                    // through stopPlayVoice.
                    stopPlayVoice(voiceIconView, adapter);
                }
            });
            // The shared state is set before start so that a redraw during playback animates this
            // row.
            ChatActivity.playMsgId = getMsgId();
            VoicePlayClickListener.isPlaying = true;
            // A new listener for this message and icon replaces the previous current one.
            VoicePlayClickListener.currentPlayListener = new VoicePlayClickListener(this, voiceIconView,
                    iv_read_status, adapter, activity);
            mediaPlayer.start();
            animate(voiceIconView, true);
            if (iv_read_status != null) {
                // Played once: the unread dot goes.
                iv_read_status.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            // Clears the shared state so that no row animates for a clip that never started.
            VoicePlayClickListener.isPlaying = false;
            ChatActivity.playMsgId = null;
        }
    }

    public void stopPlayVoice(ImageView voiceIconView, BaseAdapter adapter) {
        animate(voiceIconView, false);
        // Releases the one static player, whichever message started it.
        releasePlayer();
        VoicePlayClickListener.isPlaying = false;
        ChatActivity.playMsgId = null;
        if (adapter != null) {
            // Redraws the list; with playMsgId now null, no reused row keeps animating.
            adapter.notifyDataSetChanged();
        }
    }

    private static void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException if the player was never started; release()
                // still runs after it.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private static void animate(ImageView view, boolean play) {
        if (view == null) {
            return;
        }
        Drawable d = view.getDrawable();
        // An animated icon is stopped and rewound to frame 0 so that it returns to its resting
        // look.
        if (d instanceof AnimationDrawable) {
            if (play) {
                ((AnimationDrawable) d).start();
            } else {
                ((AnimationDrawable) d).stop();
                ((AnimationDrawable) d).selectDrawable(0);
            }
        } else {
            // a still icon: show playing by dimming it
            view.setAlpha(play ? 0.5f : 1f);
        }
    }

    @Override
    public Spannable getSummary(Context context) {
        // The summary is the digest passed through SmileUtils.
        return SmileUtils.getSmiledText(context, getMessageDigest(context));
    }

    @Override
    public String getMessageDigest(Context context) {
        // A null message gives an empty digest.
        if (message == null) {
            return "";
        }
        return getStrng(context, R.string.voice);
    }

    /**
     * Voice messages have nothing to save here.
     */
    @Override
    public void save() {
    }
}
