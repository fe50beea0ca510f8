/*
 * Package-level holder for one order row's views (name, avatar, sex, status, area, amount and two
 * times), bound at construction to the adapter that fills them.
 */
package com.bu54.teacher.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of OnlineAskTeacherOrderListAdapter (one paid online-consult order).
 */
class OnlineAskTeacherOrderHolder {
    final OnlineAskTeacherOrderListAdapter adapter;
    TextView name;
    ImageView avatar;
    TextView sex;
    TextView status;
    TextView area;
    TextView amount;
    TextView createTime;
    TextView appointTime;

    OnlineAskTeacherOrderHolder(OnlineAskTeacherOrderListAdapter adapter) {
        this.adapter = adapter;
    }
}
