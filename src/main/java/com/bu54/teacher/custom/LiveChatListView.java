/*
 * ListView whose height limit comes from a dimension resource; once the offered height reaches
 * that limit, it measures at exactly the offered height.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bu54.teacher.R;

public class LiveChatListView extends ListView {
    /**
     * -1 until initView reads the resource; any non-positive value turns the special measuring
     * off.
     */
    int maxHeight = -1;
    public LiveChatListView(Context context) {
        super(context);
        initView();
    }

    public LiveChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public LiveChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView(){
        maxHeight = (int)getContext().getResources().getDimension(R.dimen.live_room_chat_list_height);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // With maxHeight 200, an offered 300 is forced to exactly 300, while an offered 150 passes
        // through with its original mode.
        if(maxHeight > 0 && hSize >= maxHeight)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY));
        else
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
