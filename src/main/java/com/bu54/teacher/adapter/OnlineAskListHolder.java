package com.bu54.teacher.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of OnlineAskListAdapter (one consult record: student, question, time, unread count).
 */
class OnlineAskListHolder {
    final OnlineAskListAdapter adapter;
    TextView title;
    ImageView avatar;
    TextView sex;
    TextView age;
    TextView unread;
    TextView area;
    TextView desc;
    TextView time;
    TextView answerName;
    ImageView payFlag;

    OnlineAskListHolder(OnlineAskListAdapter adapter) {
        this.adapter = adapter;
    }
}
