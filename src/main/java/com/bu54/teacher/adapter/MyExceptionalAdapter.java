/*
 * Binds a list of ExceptionalVO reward records. Each row shows the avatar, the reward name, a line
 * with the reward total, and the reward time. The data arrives through setmList, which refreshes
 * the list, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.ExceptionalVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.List;

public class MyExceptionalAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExceptionalVO> mList;

    public MyExceptionalAdapter(Context context) {
        this.mContext = context;
    }

    public List<ExceptionalVO> getmList() {
        return mList;
    }

    public void setmList(List<ExceptionalVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is 0 unless Util.isNullOrEmpty reports the list as non-empty. This also covers
        // the state before setmList has been called.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myexceptional_item, null);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
            holder.mTextViewMoney = (TextView) convertView.findViewById(R.id.textview_monye);
            holder.mTextViewTime = (TextView) convertView.findViewById(R.id.textview_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Android only asks for positions below getCount, so the list is known to be non-empty
        // here.
        ExceptionalVO mVO = getmList().get(position);
        // The default image is set before loading so a recycled row does not keep the previous
        // avatar. An empty string is passed where the collection adapter passes a gender string.
        ImageUtil.setDefaultImage(holder.mImageViewHead, "");
        ImageLoader.getInstance(mContext).DisplayHeadImage(true, mVO.getAvatar_new(), holder.mImageViewHead);
        holder.mTextViewName.setText(mVO.getReward_name());
        // The total is embedded in fixed text, so a reward_total of 50 is shown as "打赏了50学豆".
        holder.mTextViewMoney.setText("打赏了" + mVO.getReward_total() + "学豆");
        holder.mTextViewTime.setText(mVO.getReward_time());

        return convertView;
    }

    private class ViewHolder {
        TextView mTextViewTime;
        TextView mTextViewMoney;
        TextView mTextViewName;
        ImageView mImageViewHead;
    }
}
