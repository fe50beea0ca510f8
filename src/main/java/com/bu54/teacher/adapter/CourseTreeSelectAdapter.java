/*
 * Shows one text row per map in mList, reading the course name from the CourseVO stored under the
 * "CourseVO" key of each map. The caller's list is held by reference, so its later changes appear
 * after notifyDataSetChanged.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.util.Util;

import java.util.List;
import java.util.Map;

public class CourseTreeSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, Object>> mList;

    public CourseTreeSelectAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields no rows.
        if(!Util.isNullOrEmpty(mList)){
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if(!Util.isNullOrEmpty(mList)){
            return mList.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = View.inflate(mContext, R.layout.item_addteaching_select, null);
            holder.mTextViewContent = (TextView) arg1.findViewById(R.id.textview);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        // Each map must hold a CourseVO under "CourseVO". A missing entry leaves vo null, and the
        // next line then throws.
        CourseVO vo = (CourseVO) mList.get(pos).get("CourseVO") ;
        holder.mTextViewContent.setText(vo.courseName);
        return arg1;
    }

    public class ViewHolder {
        TextView mTextViewContent;
    }

}
