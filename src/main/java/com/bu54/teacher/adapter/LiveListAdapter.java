/*
 * Binds live-session rows showing cover, title, price, start time, a pre-broadcast tag and, when
 * set, the room password. setmList replaces the list reference and redraws. getCount returns 0 for
 * a null or empty list, which is what lets getView index getmList() without checking it. Only
 * LiveOnlineVO items are drawn, with child views cached in a ViewHolder on each row.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 页面adapter
 */
public class LiveListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> mList;
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Used for both start-time lines, showing month, day, hour and minute without seconds.
     */
    public SimpleDateFormat mFormat1 = new SimpleDateFormat("MM-dd HH:mm");

    public LiveListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Object> getmList() {
        return this.mList;
    }

    public void setmList(List<Object> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (!Util.isNullOrEmpty(this.mList))
            return this.mList.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(this.mList))
            return this.mList.get(position);
        else
            return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.history_live_item, null);
            holder.mImageViewHead = (ImageView) view.findViewById(R.id.imageview);
            holder.mTextViewTitle = (TextView) view.findViewById(R.id.textview_title);
            holder.mTextViewPic = (TextView) view.findViewById(R.id.textview_pic);
            holder.mTextViewDate = (TextView) view.findViewById(R.id.textview_date);
            holder.mTag = (ImageView) view.findViewById(R.id.iv_tag);
            holder.rlPassWord = (RelativeLayout) view.findViewById(R.id.rl_password);
            holder.tvPassWord = (TextView) view.findViewById(R.id.tv_passwd);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Object result = getmList().get(position);
        // Hidden before every bind, including for null or non-LiveOnlineVO items, and shown again
        // only for status "1".
        holder.mTag.setVisibility(View.GONE);
        if (result != null) {
            if (result instanceof LiveOnlineVO) {
                LiveOnlineVO mLiveOnlineVO = (LiveOnlineVO) result;
                if (!TextUtils.isEmpty(mLiveOnlineVO.getLive_cover()))
                    ImageLoader.getInstance(mContext).DisplayHeadImage(true, mLiveOnlineVO.getLive_cover(), holder.mImageViewHead);
                else if (!TextUtils.isEmpty(mLiveOnlineVO.getHeadUrl()))
                    ImageLoader.getInstance(mContext).DisplayHeadImage(true, mLiveOnlineVO.getHeadUrl(), holder.mImageViewHead);
                else
                    holder.mImageViewHead.setImageDrawable(null);
                holder.mTextViewTitle.setText(mLiveOnlineVO.getO_title());
                // The free label depends on the exact string "0.0": a price such as "0" or "0.00"
                // shows as "0元", and "12.5" shows as "12.5元".
                if ("0.0".equals(mLiveOnlineVO.getPrice_online())) {
                    holder.mTextViewPic.setText("免费");
                } else {
                    holder.mTextViewPic.setText(mLiveOnlineVO.getPrice_online() + "元");
                }
                if ("1".equals(mLiveOnlineVO.getStatus())) {
                    //状态为1的情况为预播，显示预播标志
                    holder.mTag.setVisibility(View.VISIBLE);
                    // Pre-broadcast rows use the announced start time and every other status uses
                    // the actual start time, both formatted through mFormat1.
                    holder.mTextViewDate.setText("开课时间:" + mFormat1.format(mLiveOnlineVO.getYugao_start_time()));
                } else {
                    holder.mTextViewDate.setText("直播时间:" + mFormat1.format(mLiveOnlineVO
                            .getStart_time()));
                }
                // The password row is shown only for a non-empty password; when it is hidden its
                // text is also cleared, so a recycled row keeps no earlier password.
                if (!TextUtils.isEmpty(mLiveOnlineVO.getRoom_pwd())) {
                    holder.rlPassWord.setVisibility(View.VISIBLE);
                    holder.tvPassWord.setText(mLiveOnlineVO.getRoom_pwd());
                } else {
                    holder.tvPassWord.setText("");
                    holder.rlPassWord.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    private class ViewHolder {
        ImageView mImageViewHead;
        TextView mTextViewTitle;
        TextView mTextViewPic;
        TextView mTextViewDate;
        ImageView mTag;
        RelativeLayout rlPassWord;
        TextView tvPassWord;
    }
}
