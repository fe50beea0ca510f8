/*
 * Renders a SearchResultVO's result list as live-stream rows. Each row shows a title, viewer
 * count, school, tag, host name, time line, head image and background image. getView asks
 * getItemViewType for the row type, and only the live type builds a view; the picture and video
 * types return the view passed in. onItemClick either starts playback or checks room entry for the
 * item at the clicked position minus one.
 */
package com.bu54.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Utils;

import java.text.SimpleDateFormat;

public class FriendCircleListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * One view type is reported, matching getItemViewType, which always returns VIEW_TYPE_LIVE.
     * The PIC and VIDEO constants are never returned.
     */
    private static final int VIEW_TYPE_COUNT = 1;
    private static final int VIEW_TYPE_LIVE = 0;
    private static final int VIEW_TYPE_PIC = 1;
    private static final int VIEW_TYPE_VIDEO = 2;

    private BaseActivity context;
    private SearchResultVO result;
    /**
     * Formats the start and predicted end times as hours, minutes and seconds. All rows share this
     * one instance.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

    public FriendCircleListAdapter(BaseActivity context, SearchResultVO result) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null result or a null result list gives zero rows.
        if (result == null || result.getResultList() == null) {
            return 0;
        } else {
            return result.getResultList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        return result.getResultList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_LIVE:
                // A null holder is passed, and handLiveView creates or fetches its own.
                convertView = handLiveView(position, convertView, null);
                break;
            case VIEW_TYPE_PIC:
                break;
            case VIEW_TYPE_VIDEO:
                break;
        }

        return convertView;
    }

    private View handLiveView(int position, View convertView, ViewHolderLive holder) {
        // A recycled view is reused only if its tag is a ViewHolderLive. Otherwise a new live_item
        // row is inflated, so a row of another layout is never filled as a live row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderLive)) {
            holder = new ViewHolderLive();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_item, null);

            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvFamoustag = (TextView) convertView.findViewById(R.id.tv_famoustag);
            holder.tvSchool = (TextView) convertView.findViewById(R.id.tv_school);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderLive) convertView.getTag();
        }
        // Every entry in the result list must be a LiveOnlineVO.
        LiveOnlineVO vo = result.getResultList().get(position);
        holder.tvTitle.setText(vo.getO_title());
        holder.tvCount.setText(vo.getPerson_num() + "人在看");
        holder.tvSchool.setText(vo.getSchoolName());
        holder.tvFamoustag.setText(vo.getFamousTag());
        // Status "2" sets one tag label and a start-to-end time line. Any other status sets the
        // other label and a duration.
        holder.tvTag.setText("2".equals(vo.getStatus()) ? "直播" : "录播");
        holder.tvName.setText(vo.getUser_nickname());
        if ("2".equals(vo.getStatus())) {
            // Both times use the shared HH:mm:ss format, giving for example "14:00:00 - 15:30:00".
            holder.tvTime.setText(format.format(vo.getStart_time()) + " - "
                    + format.format(vo.getPredict_end_time()));
        } else {
            // A duration that is missing or not an integer leaves time at 0 after the stack trace
            // is printed, so the row still shows a duration.
            int time = 0;
            try {
                time = Integer.parseInt(vo.getVideo_duration());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvTime.setText("录播时长：" + Utils.getTimeLong(time));
        }
        // A default head image is set before any network load. It uses the given gender, or "M"
        // when the gender is null.
        if (vo.getGenderStr() != null) {
            ImageUtil.setDefaultImage(holder.ivHead, vo.getGenderStr(), 1);
        } else {
            ImageUtil.setDefaultImage(holder.ivHead, "M", 1);
        }
        // With a head URL, the same picture loads into both the head and the background. Without
        // one, the background is cleared so a recycled row does not keep an old image, while the
        // head keeps its default.
        if (vo.getHeadUrl() != null && !"".equals(vo.getHeadUrl())) {
            ImageLoader.getInstance(context).DisplayHeadImage(true,
                    vo.getHeadUrl(), holder.ivHead);
            ImageLoader.getInstance(context).DisplayImage(true,
                    vo.getHeadUrl(), holder.ivBg);
        } else {
            holder.ivBg.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions below 1 do nothing. Position p maps to entry p - 1, so position 1 opens the
        // first entry.
        if(position>=1){
            LiveOnlineVO vo = result.getResultList().get(
                    position - 1);
            // Status "3" starts the player directly with the item. Any other status goes through
            // the join check for the room id, with false passed as the flag.
            if ("3".equals(vo.getStatus())) {// 录播
                LiveUtil.startLivePlayer(context, vo);
            } else {
                LiveUtil.judgeCanJoinLiveNew(context, vo.getRoom_id(), false);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LIVE;
    }

    /**
     * Holds the views of one live row in its tag. ll is looked up but never written in
     * handLiveView.
     */
    private class ViewHolderLive {
        TextView tvTitle;
        TextView tvTag;
        ImageView ivBg;
        TextView tvCount;
        TextView tvName;
        TextView tvFamoustag;
        TextView tvSchool;
        TextView tvTime;
        ImageView ivHead;
        LinearLayout ll;
    }
}
