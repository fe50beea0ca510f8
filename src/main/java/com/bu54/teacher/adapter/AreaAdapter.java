/*
 * List adapter for Area rows that shows each area's city name plus an arrow when the local area
 * database holds child areas for it. setmList replaces the list and refreshes the view. The count
 * and item getters treat a null or empty list as zero rows.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.util.Util;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private List<Area> mList;
    private Context mContext;

    public AreaAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the list reference itself, so changes made through it show only after the next
     * refresh.
     */
    public List<Area> getmList() {
        return mList;
    }

    /**
     * Stores the caller's list as given and redraws at once.
     */
    public void setmList(List<Area> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Util.isNullOrEmpty guards both null and empty lists, so an adapter whose list was never
        // set shows no rows.
        if (!Util.isNullOrEmpty(getmList())) {
            return getmList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getmList())) {
            return getmList().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the holder only for a new row; a recycled convertView reuses the
        // holder stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_area, null);
            holder.mTextViewArea = (TextView) convertView.findViewById(R.id.text_name);
            holder.mImageViewArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Area area = getmList().get(position);
        holder.mTextViewArea.setText(area.getCityName());

        // The area's city code is used as the parent id for a database lookup on every bind. The
        // arrow is visible only when that lookup returns at least one child area.
        List<Area> list = AreaDbHelper.getInstance().getAllAreaByParentId(
                area.getCityCode());
        if (Util.isNullOrEmpty(list)) {
            holder.mImageViewArrow.setVisibility(View.GONE);
        } else {
            holder.mImageViewArrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView mTextViewArea;
        public ImageView mImageViewArrow;
    }
}
