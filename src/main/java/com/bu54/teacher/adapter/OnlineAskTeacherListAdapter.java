/*
 * Fills list rows from a list of consultation records, one record per row, with name, age, sex,
 * avatar, area city, description, item name and time. Each row view is inflated once, its child
 * views are looked up and kept in a holder set as the view's tag, and recycled views reuse that
 * holder. setData only swaps the backing list, so callers must still call notifyDataSetChanged for
 * the list to redraw.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.net.vo.OnlineVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;

public class OnlineAskTeacherListAdapter extends BaseAdapter {
    private ArrayList<OnlineVO> vos;
    private Context context;

    public OnlineAskTeacherListAdapter(ArrayList<OnlineVO> vos, Context context) {
        this.vos = vos;
        this.context = context;
    }

    public void setData(ArrayList<OnlineVO> vos) {
        this.vos = vos;
    }

    @Override
    public int getCount() {
        // A null list is counted as empty, so the widget shows no rows rather than failing.
        return vos == null ? 0 : vos.size();
    }

    @Override
    public Object getItem(int position) {
        return vos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a record across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineAskTeacherHolder holder = null;
        // A new view is inflated only when none is recycled; otherwise the cached holder from the
        // tag is reused.
        if (convertView == null) {
            holder = new OnlineAskTeacherHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.hidden = (TextView) convertView.findViewById(R.id.tv_unread);
            holder.area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.goodName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.divider = (TextView) convertView.findViewById(R.id.tv_divider);
            convertView.setTag(holder);
        } else {
            holder = (OnlineAskTeacherHolder) convertView.getTag();
        }

        // The first row hides its divider so no separator shows above the list; every other row
        // sets VISIBLE explicitly because a recycled view may still carry GONE from position 0.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        OnlineVO vo = vos.get(position);
        holder.title.setText(vo.getConsultName());
        holder.age.setText(vo.getConsultAge());
        // With no sex value, the default avatar is picked with "M" and the sex text reads "未知"
        // (unknown).
        if (vo.getConsultSex() != null) {
            holder.sex.setText(Util.getSex(vo.getConsultSex()));
            ImageUtil.setDefaultImage(holder.avatar, vo.getConsultSex(), 1);
        } else {
            ImageUtil.setDefaultImage(holder.avatar, "M", 1);
            holder.sex.setText("未知");
        }

        holder.desc.setText(vo.getAnswerDesc());
        holder.goodName.setText(vo.getGoodName());

        // The area code counts as absent when it is empty, the literal text "null", or unknown to
        // AreaDbHelper, and then the city is cleared; otherwise the city name of the looked-up
        // Area is shown.
        if (TextUtils.isEmpty(vo.getAreaCode()) || "null".equals(vo.getAreaCode())
                || AreaDbHelper.getInstance().getAreaByCode(vo.getAreaCode()) == null) {
            holder.area.setText("");
        } else {
            Area area = AreaDbHelper.getInstance().getAreaByCode(vo.getAreaCode());
            if (area != null) {
                holder.area.setText(area.getCityName());
            }
        }

        holder.time.setText(vo.getApplyTime());
        // The unread marker is always hidden in this list.
        holder.hidden.setVisibility(View.GONE);

        // The default avatar set above stays unless there is a non-empty head URL, which is then
        // handed to ImageLoader for this ImageView.
        if (vo.getHeadUrl() != null && !"".equals(vo.getHeadUrl())) {
            ImageLoader.getInstance(context).DisplayHeadImage(true, vo.getHeadUrl(), holder.avatar);
        }
        return convertView;
    }

}
