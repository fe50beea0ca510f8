/*
 * Click handler for a voice message bubble that toggles playback. Clicking the message now playing
 * only stops it. Clicking another message stops the current one first, then plays the new one.
 * Which message is playing is read from the static isPlaying and currentPlayListener fields and
 * from ChatActivity.playMsgId.
 */
package com.bu54.teacher.chat.utils;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.model.VoiceMessage;

public class VoicePlayClickListener implements View.OnClickListener {

    VoiceMessage message;
    ImageView voiceIconView;

    ImageView iv_read_status;
    Activity activity;

    public static VoicePlayClickListener currentPlayListener = null;
    public static boolean isPlaying = false;
    private BaseAdapter adapter;

    public VoicePlayClickListener(Bu54Message message, ImageView v, ImageView iv_read_status,
                                  BaseAdapter adapter, Activity activity) {
        // The message must be a VoiceMessage, or construction fails with a ClassCastException.
        this.message = (VoiceMessage) message;
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = activity;
    }

    public void stopPlayVoice() {
        // 停止动画
        message.stopPlayVoice(voiceIconView, adapter);
    }

    @Override
    public void onClick(View v) {

        // When isPlaying is true, currentPlayListener must be non-null, or either stop call throws
        // a NullPointerException.
        if (isPlaying) {
            // A matching message ID means this same message is playing, so the click acts as stop
            // and returns without restarting playback.
            if (ChatActivity.playMsgId != null
                    && ChatActivity.playMsgId.equals(message.getMsgId())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }
        message.playAudio(activity, voiceIconView, iv_read_status, adapter);
    }

}
