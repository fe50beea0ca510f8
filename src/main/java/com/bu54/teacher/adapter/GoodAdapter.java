/*
 * Shows each GoodVO in mList as an item_area row. Each row displays the getGoodName text with its
 * arrow image hidden. The list is kept by reference, and a null or empty list gives no rows.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.util.Util;

import java.util.List;

public class GoodAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodVO> mList;

    public GoodAdapter(Context context, List<GoodVO> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null when there is no list, so a caller must check the result before casting it.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View arg1, ViewGroup arg2) {

        ViewHolder holder = null;
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = View.inflate(mContext, R.layout.item_area, null);
            holder.mTextViewArea = (TextView) arg1.findViewById(R.id.text_name);
            holder.mImageViewArrow = (ImageView) arg1.findViewById(R.id.image_arrow);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        // The arrow is hidden on every bind, so recycled rows never show it either.
        holder.mImageViewArrow.setVisibility(View.GONE);
        // getView has no null check of its own. getCount returns 0 for a null list, so no position
        // is requested then.
        GoodVO vo = mList.get(pos);
        holder.mTextViewArea.setText(vo.getGoodName());
        return arg1;
    }

    /**
     * Holds the name text and arrow image of one row.
     */
    public class ViewHolder {
        public TextView mTextViewArea;
        public ImageView mImageViewArrow;
    }

}
