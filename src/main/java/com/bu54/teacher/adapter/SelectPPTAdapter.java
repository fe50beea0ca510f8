/*
 * Lists LiveCoursewareVO items with size, creation time, name and a selection mark driven by each
 * record's selected flag. The two mark drawables are loaded once in the constructor and shared by
 * every row. A divider view is shown under every row except the last.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.LiveCoursewareVO;

import java.util.ArrayList;

public class SelectPPTAdapter extends BaseAdapter {
    /**
     * Used without a null check, so the list must be non-null before the adapter is attached.
     */
    private ArrayList<LiveCoursewareVO> mLiveCoursewareVOs;
    private Context context;
    private Drawable unselected;
    private Drawable selected;

    public SelectPPTAdapter(ArrayList<LiveCoursewareVO> mLiveCoursewareVOs, Context context) {
        this.mLiveCoursewareVOs = mLiveCoursewareVOs;
        this.context = context;
        // Loaded once here and reused, so binding a row does no resource lookups.
        unselected = context.getResources().getDrawable(R.drawable.kejian_unselect);
        selected = context.getResources().getDrawable(R.drawable.kejian_selected);
    }

    @Override
    public int getCount() {
        return mLiveCoursewareVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return mLiveCoursewareVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ppt_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.v_live = (View) convertView.findViewById(R.id.v_live);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset to visible before the last-row check, because a recycled view may previously have
        // been the last row.
        viewHolder.v_live.setVisibility(View.VISIBLE);
        LiveCoursewareVO liveCoursewareVO = mLiveCoursewareVOs.get(position);

        // A size of 120 gives "120kb" followed by five spaces and the creation time.
        viewHolder.tvSize.setText(liveCoursewareVO.getSize() + "kb     " + liveCoursewareVO.getCreate_time());
        viewHolder.tvTitle.setText(liveCoursewareVO.getCw_name());
        // Each bind sets one of the two drawables, so a recycled row shows its current record's
        // flag.
        if (liveCoursewareVO.isSelected()) {
            viewHolder.ivSelect.setImageDrawable(selected);

        } else {
            viewHolder.ivSelect.setImageDrawable(unselected);
        }
        if (position == getCount() - 1) {
            viewHolder.v_live.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Row views found once at inflation and kept in the row's tag.
     */
    private class ViewHolder {
        private TextView tvSize;
        private TextView tvTitle;
        private ImageView ivSelect;
        private View v_live;
    }
}
