/*
 * Fills list rows from the orders held in a TproposeMobileList: student name, sex, avatar, paid
 * amount, area city, creation time and a service status label. Rows use the list_item_order layout
 * and the same holder-as-tag reuse as the consultation list. Several view ids carry other fields
 * here: tv_unread shows the status, tv_desc the amount and tv_good_name the appointment line.
 * setData replaces the list wrapper without notifying the widget, so callers must call
 * notifyDataSetChanged.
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
import com.bu54.teacher.net.vo.TproposeMobileList;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

public class OnlineAskTeacherOrderListAdapter extends BaseAdapter {
    private TproposeMobileList orderList;
    private Context context;

    public OnlineAskTeacherOrderListAdapter(TproposeMobileList orderList, Context context) {
        this.orderList = orderList;
        this.context = context;
    }

    /**
     * Maps the status code to a label: "0" gives "未回复" (not replied), "1" gives "已回复" (replied),
     * "2" gives "已完成" (completed). Any other value, null included, falls through to "已退费"
     * (refunded). For example, "3" or null both show the refunded label.
     */
    private String getServiceStatusText(String status) {
        if ("0".equals(status)) {
            return "未回复";
        } else if ("1".equals(status)) {
            return "已回复";
        } else if ("2".equals(status)) {
            return "已完成";
        } else {
            return "已退费";
        }

    }

    public void setData(TproposeMobileList orderList) {
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        // Zero rows when either the wrapper or its inner list is null.
        return orderList == null || orderList.getList() == null ? 0 : orderList.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineAskTeacherOrderHolder holder = null;
        // The views are looked up only once per inflated row and are then reached through the tag.
        if (convertView == null) {
            holder = new OnlineAskTeacherOrderHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_order, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
            // The view with id tv_unread holds the status label in this layout, not an unread
            // marker.
            holder.status = (TextView) convertView.findViewById(R.id.tv_unread);
            holder.area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.appointTime = (TextView) convertView.findViewById(R.id.tv_good_name);
            convertView.setTag(holder);
        } else {
            holder = (OnlineAskTeacherOrderHolder) convertView.getTag();
        }

        TproposeMobileVO vo = orderList.getList().get(position);
        holder.name.setText(vo.getStudent_name());
        // With no gender, the default avatar uses "M" and the sex text is left blank.
        if (vo.getGender() != null) {
            holder.sex.setText(Util.getSex(vo.getGender()));
            ImageUtil.setDefaultImage(holder.avatar, vo.getGender(), 1);
        } else {
            ImageUtil.setDefaultImage(holder.avatar, "M", 1);
            holder.sex.setText("");
        }

        // The amount is joined as "已支付：" + amount + "元" ("paid: … yuan"); a null amount shows as
        // the text "null" through string concatenation.
        holder.amount.setText("已支付：" + vo.getAmount() + "元");
        // The appointment line shows create_time, the same value that also fills the time field
        // below.
        holder.appointTime.setText("预约时间：" + vo.getCreate_time());

        // Same area rule as the consultation list: empty, the literal "null" or an unknown code
        // clears the city text.
        if (TextUtils.isEmpty(vo.getArea_id()) || "null".equals(vo.getArea_id())
                || AreaDbHelper.getInstance().getAreaByCode(vo.getArea_id()) == null) {
            holder.area.setText("");
        } else {
            Area area = AreaDbHelper.getInstance().getAreaByCode(vo.getArea_id());
            if (area != null) {
                holder.area.setText(area.getCityName());
            }
        }

        holder.createTime.setText(vo.getCreate_time());
        holder.status.setText(getServiceStatusText(vo.getService_status()));

        // A remote avatar loads only for a non-empty URL; otherwise the default image set earlier
        // stays.
        if (vo.getStudent_avatar() != null && !"".equals(vo.getStudent_avatar())) {
            ImageLoader.getInstance(context).DisplayHeadImage(true, vo.getStudent_avatar(), holder.avatar);
        }
        return convertView;
    }

}
