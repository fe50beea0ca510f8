/*
 * Shows a one-level list of mixed value objects (agencies, majors, titles or ranks), each row
 * holding a name and a trailing icon. The list is kept as plain Object, and each row picks its id
 * and name by checking the item's runtime type. With no selected id, majors and titles show a
 * right arrow while agencies and ranks hide the icon. Once an id is set, only the row whose id
 * text equals it shows the selection icon. setmList and setSelectId both call
 * notifyDataSetChanged, so the list redraws after either change.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.AgencyVO;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.RankVO;
import com.bu54.teacher.net.vo.TitleVO;
import com.bu54.teacher.util.Util;

import java.util.List;

public class InstitutionsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> mList;
    /**
     * Compared as text against each row's id built with String.valueOf; null or empty switches the
     * rows back to arrow mode.
     */
    private String selectId;

    public InstitutionsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Object> getmList() {
        return mList;
    }

    public void setmList(List<Object> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows, so getView is not called before setmList supplies
        // data.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(position);
        }
        // Returns null when there is no data, rather than indexing an empty or null list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_area, null);
            viewHolder.mTextViewArea = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mImageViewArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read directly from mList, since getView only runs for positions below the count.
        Object obj = mList.get(position);
        // Stays null for any item outside the four handled types, so such a row can never match
        // the selected id.
        String itemId = null;
        // Agencies and ranks get no "next level" arrow
        boolean isLast = false;

        if (obj instanceof AgencyVO) {
            AgencyVO vo = (AgencyVO) obj;
            itemId = String.valueOf(vo.getAgencyId());
            viewHolder.mTextViewArea.setText(vo.getAgencyName());
            isLast = true;
        } else if (obj instanceof MajorNewVO) {
            MajorNewVO vo = (MajorNewVO) obj;
            itemId = String.valueOf(vo.getMajorId());
            viewHolder.mTextViewArea.setText(vo.getMajorName());
        } else if (obj instanceof TitleVO) {
            TitleVO vo = (TitleVO) obj;
            itemId = String.valueOf(vo.getTitleId());
            viewHolder.mTextViewArea.setText(vo.getTitleName());
        } else if (obj instanceof RankVO) {
            RankVO vo = (RankVO) obj;
            itemId = String.valueOf(vo.getRankId());
            viewHolder.mTextViewArea.setText(vo.getRankName());
            isLast = true;
        }

        // Arrow mode: no id is selected, so the icon shows whether a row leads on to a further
        // level.
        if (TextUtils.isEmpty(getSelectId())) {
            if (isLast) {
                viewHolder.mImageViewArrow.setVisibility(View.GONE);
            } else {
                viewHolder.mImageViewArrow.setVisibility(View.VISIBLE);
                viewHolder.mImageViewArrow.setImageResource(R.drawable.arrow_right_register);
            }
        } else {
            // Equality is on text, so a selected id of "12" matches an AgencyVO whose agency id is
            // 12 as well as a RankVO with rank id 12.
            if (!TextUtils.isEmpty(getSelectId()) && getSelectId().equals(itemId)) {
                viewHolder.mImageViewArrow.setVisibility(View.VISIBLE);
                viewHolder.mImageViewArrow.setImageResource(R.drawable.icon_select_bankcard);
            } else {
                // In selection mode every non-matching row hides its icon, including majors and
                // titles that would show an arrow.
                viewHolder.mImageViewArrow.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Holds the name text and the icon view that getView sets again for each row it binds.
     */
    public class ViewHolder {
        public TextView mTextViewArea;
        public ImageView mImageViewArrow;
    }

}
