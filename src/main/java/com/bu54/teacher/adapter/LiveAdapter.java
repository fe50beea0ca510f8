/*
 * Binds live-session rows for a list view: each row shows a cover, title, nickname, a status tag
 * with a time or duration line, a room icon, an optional complaint button and an optional
 * selection checkbox. Callers push data through setmList and selection state through setSelectMap.
 * Both setters store the given references and call notifyDataSetChanged, after which getView reads
 * them again for each visible row. Only LiveOnlineVO items are drawn; any other non-null item
 * leaves the recycled view as it was. Row views are reused through a ViewHolder kept in the view
 * tag, so anything set for one item has to be reset when another item is bound.
 */
package com.bu54.teacher.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.custom.ComplainDialog;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 页面adapter
 */
public class LiveAdapter extends BaseAdapter {

    private BaseActivity mContext;
    /**
     * Used for the live-now range, e.g. a session from 14:30 to 15:30 shows "直播时间：14:30:00 -
     * 15:30:00"; format1 adds month and day for sessions that have not started. Both are used only
     * from getView.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm:ss");
    private boolean isBuy;
    private List<Object> mList;
    private boolean showSelect;
    /**
     * Selected items are matched by value: getView calls containsValue with the item's O_id, so
     * the keys play no part in the check. The map is the caller's own instance, stored by
     * reference, and it is read only while showSelect is true.
     */
    private Map<String, String> selectMap;

    public LiveAdapter(BaseActivity mContext, boolean isBuy) {
        this.mContext = mContext;
        this.isBuy = isBuy;
    }

    public List<Object> getmList() {
        return this.mList;
    }

    /**
     * Replaces the list reference and redraws; passing null or an empty list makes getCount return
     * 0, so getView is not asked for any rows.
     */
    public void setmList(List<Object> list, boolean isBuy) {
        this.mList = list;
        this.isBuy = isBuy;
        notifyDataSetChanged();
    }

    public Map<String, String> getSelectMap() {
        return selectMap;
    }

    /**
     * Turning selection on with a null map still hides the checkboxes, because getView needs both
     * showSelect and a non-null map.
     */
    public void setSelectMap(boolean showSelect, Map<String, String> selectMap) {
        this.selectMap = selectMap;
        this.showSelect = showSelect;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for both a null and an empty list; getView depends on this because it indexes
     * getmList() without a null check.
     */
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.historylive_item_new, null);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview);
            holder.mTextViewTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
            holder.mTextViewTeacherName = (TextView) convertView.findViewById(R.id.textview_teachername);
            holder.mTextViewDate = (TextView) convertView.findViewById(R.id.textview_date);
            holder.mTextTousu = (TextView) convertView.findViewById(R.id.tv_tousu);
            holder.mIVRoom = (ImageView) convertView.findViewById(R.id.iv_mima_room);
            holder.mImageViewSelect = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexed directly, because a positive count from getCount implies the list is non-null.
        Object result = getmList().get(position);
        if (result != null) {
            if (result instanceof LiveOnlineVO) {
                final LiveOnlineVO mLiveOnlineVO = (LiveOnlineVO) result;
                // The cover takes precedence over the head URL; with neither, the drawable is
                // cleared so a recycled row does not show the previous item's image.
                if (!TextUtils.isEmpty(mLiveOnlineVO.getLive_cover()))
                    ImageLoader.getInstance(mContext).DisplayImage(true, mLiveOnlineVO.getLive_cover(), holder.mImageViewHead);
                else if (!TextUtils.isEmpty(mLiveOnlineVO.getHeadUrl()))
                    ImageLoader.getInstance(mContext).DisplayImage(true, mLiveOnlineVO.getHeadUrl(), holder.mImageViewHead);
                else
                    holder.mImageViewHead.setImageDrawable(null);
                String canComplain = mLiveOnlineVO.getCanComplain();
                // Only the exact string "1" enables complaints. The listener captures this row's
                // item and position, and INVISIBLE keeps the hidden button's space in the layout.
                if (!TextUtils.isEmpty(canComplain) && "1".equals(canComplain)) {
                    holder.mTextTousu.setVisibility(View.VISIBLE);
                    holder.mTextTousu.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog receives this adapter and the row position along with the
                            // item.
                            new ComplainDialog(LiveAdapter.this.mContext, mLiveOnlineVO, LiveAdapter.this, position);
                        }
                    });
                } else {
                    holder.mTextTousu.setVisibility(View.INVISIBLE);
                }

                holder.mTextViewTeacherName.setText(TextUtils.isEmpty(mLiveOnlineVO.getUser_nickname()) ? "" : mLiveOnlineVO.getUser_nickname());
                holder.mTextViewTitle.setText(mLiveOnlineVO.getO_title());
                // Room type "1" hides the room icon and "2" shows it; any other value, including
                // empty, leaves its visibility unchanged from the previous bind.
                String room_type = mLiveOnlineVO.getRoom_type();
                if (!TextUtils.isEmpty(room_type)) {
                    if ("1".equals(room_type)) {
                        holder.mIVRoom.setVisibility(View.GONE);
                    } else if ("2".equals(room_type)) {
                        holder.mIVRoom.setVisibility(View.VISIBLE);
                    }
                }
                String status = mLiveOnlineVO.getStatus();
                // Tag and date are cleared before the status check so a recycled row does not keep
                // the old text. A non-empty status other than "1", "2" or "3" therefore shows a
                // visible but empty tag.
                holder.mTextViewTag.setVisibility(View.GONE);
                holder.mTextViewTag.setText("");
                holder.mTextViewDate.setText("");
                if (!TextUtils.isEmpty(status)) {
                    holder.mTextViewTag.setVisibility(View.VISIBLE);
                    if ("1".equals(status)) {
                        holder.mTextViewTag.setText("未开始（预播）");
                        holder.mTextViewDate.setText("开课时间：" + format1.format(mLiveOnlineVO.getStart_time()));
                    } else if ("2".equals(status)) {
                        holder.mTextViewTag.setText("直播中");
                        holder.mTextViewDate.setText("直播时间：" + format.format(mLiveOnlineVO.getStart_time()) +
                                " - " + format.format(mLiveOnlineVO.getPredict_end_time()));
                    } else if ("3".equals(status)) {
                        holder.mTextViewTag.setText("已结束（录播）");
                        // A missing or non-numeric duration makes parseInt throw; the exception is
                        // caught and 0 is passed on. For example, "125" yields getTimeLong(125),
                        // while "abc" yields getTimeLong(0).
                        int duration = 0;
                        try {
                            duration = Integer.parseInt(mLiveOnlineVO.getVideo_duration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.mTextViewDate.setText("录播时长：" + Utils.getTimeLong(duration));
                    }
                }

                // 显示选中状态
                if(showSelect && getSelectMap() != null){
                    holder.mImageViewSelect.setVisibility(View.VISIBLE);
                    // A checked box means the map holds this item's O_id among its values.
                    if(getSelectMap().containsValue(mLiveOnlineVO.getO_id())){
                        holder.mImageViewSelect.setImageResource(R.drawable.checkbox_pay_checked);
                    }else {
                        holder.mImageViewSelect.setImageResource(R.drawable.checkbox_pay_uncheck);
                    }
                }else{
                    holder.mImageViewSelect.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView mImageViewHead;
        TextView mTextViewTitle;
        TextView mTextViewTeacherName;
        TextView mTextViewDate;
        TextView mTextViewTag;
        TextView mTextTousu;
        ImageView mIVRoom;
        ImageView mImageViewSelect;

        ViewHolder() {
        }
    }
}
