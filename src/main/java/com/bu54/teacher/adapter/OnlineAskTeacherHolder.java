package com.bu54.teacher.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of OnlineAskTeacherListAdapter (one open question that can be grabbed).
 */
class OnlineAskTeacherHolder {
    final OnlineAskTeacherListAdapter adapter;
    TextView title;
    ImageView avatar;
    TextView sex;
    TextView age;
    TextView hidden;
    TextView area;
    TextView desc;
    TextView time;
    TextView goodName;
    TextView divider;

    OnlineAskTeacherHolder(OnlineAskTeacherListAdapter adapter) {
        this.adapter = adapter;
    }
}
