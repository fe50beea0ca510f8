/*
 * Turns a list of maps into grid cells, each one centered TextView showing the map's "title" with
 * the drawable resource under "icon" above it. Each cell gets its size, color and density-scaled
 * padding once, when it is created, and is refilled each time it is reused. setData swaps in a new
 * list and asks the grid to redraw.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.util.Util;

import java.util.List;
import java.util.Map;

/**
 * The Mine tab's grid: one cell per item map of GlobalCache.getMineItemList, showing its "title"
 * under its "icon".
 */
public class MineGridViewAdapter extends BaseAdapter {

    private Context mContext;

    private List<Map<String, Object>> mList;

    public MineGridViewAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * The list for agency and charity teachers (isInstitution true) replaces the standard one.
     */
    public void setData(List<Map<String, Object>> list, boolean isInstitution) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates TextViews, and the grid hands back
        // only views it got from here.
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(12);
            item.setTextColor(0xff333333);
            int padding = Util.dip2px(mContext, 12);
            item.setPadding(0, padding, 0, padding);
            item.setCompoundDrawablePadding(Util.dip2px(mContext, 6));
        }
        Map<String, Object> map = mList.get(position);
        item.setText((String) map.get("title"));
        // "icon" must hold an Integer resource id; a missing entry unboxes null and throws. The
        // second slot places the drawable above the text.
        item.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) map.get("icon"), 0, 0);
        return item;
    }
}
