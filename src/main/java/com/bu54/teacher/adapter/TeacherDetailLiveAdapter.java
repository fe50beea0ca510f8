/*
 * Shows a teacher's live sessions as list rows, each with a cover image, a title, a time line, a
 * status tag and a price. getView inflates a row once, scales every size by GlobalCache's UI
 * height multiple and caches the views in a holder. handData then fills the row from the
 * LiveOnlineVO at that position. Statuses "2" and "1" get clock times, a tag and a price from
 * setLowPrice, and any other status gets a recording length and the recorded price.
 * setTextViewPrice is the single place that turns a number into price text.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TeacherDetailLiveAdapter extends BaseAdapter {
    /**
     * Backing list; setData replaces it and notifies, while the one-argument constructor leaves it
     * empty so getCount returns 0 until data arrives.
     */
    List<LiveOnlineVO> data = new ArrayList<LiveOnlineVO>();
    Activity context;
    /**
     * format renders hour:minute clock times and format1 renders month.day; the status "1" line
     * uses both, the day before the start clock.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat format1 = new SimpleDateFormat("MM.dd");

    public TeacherDetailLiveAdapter(Activity context) {
        this.context = context;
    }

    public TeacherDetailLiveAdapter(Activity context, List<LiveOnlineVO> data) {
        this.context = context;
        this.data = data;
    }

    public List<LiveOnlineVO> getData() {
        return data;
    }

    public void setData(List<LiveOnlineVO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Util.isNullOrEmpty guards against a null list passed to setData, giving 0 rows instead
        // of a crash.
        if (!Util.isNullOrEmpty(getData())) {
            return getData().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            return getData().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderLive holder;
        // Layout scaling runs only when a row is first inflated; recycled rows keep the sizes
        // already applied and get their holder back from the view tag.
        if (convertView == null) {
            holder = new ViewHolderLive();
            view = LayoutInflater.from(context).inflate(
                    R.layout.teacher_detail_live_item, null);
            holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
            holder.llRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            holder.rl1 = (RelativeLayout) view.findViewById(R.id.rl1);


            // Sizes are base values times the UI height multiple, truncated to whole pixels; with
            // a multiple of 2.0 the row is 240 px high and the cover frame and image are 200 by
            // 200 px. The casts require rl_root to sit in a LinearLayout and the other views in
            // RelativeLayouts.
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.llRoot.getLayoutParams();
            lp1.height = (int) ((120) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.llRoot.setLayoutParams(lp1);
            RelativeLayout.LayoutParams lp01 = (RelativeLayout.LayoutParams) holder.rl1.getLayoutParams();
            lp01.height = (int) ((100) * GlobalCache.getInstance().getUiHeightMultiple());
            lp01.width = (int) ((100) * GlobalCache.getInstance().getUiHeightMultiple());
            lp01.leftMargin = (int) ((10) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.rl1.setLayoutParams(lp01);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.ivHead.getLayoutParams();
            lp.height = (int) ((100) * GlobalCache.getInstance().getUiHeightMultiple());
            lp.width = (int) ((100) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.ivHead.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
            lp2.leftMargin = (int) ((10) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.tvTitle.setLayoutParams(lp2);
            // Text sizes use COMPLEX_UNIT_PX so the same multiple scales fonts as well as boxes,
            // e.g. 14 * 1.5 gives 21 px.
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (14) * GlobalCache.getInstance().getUiHeightMultiple());

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.tvContent.getLayoutParams();
            lp3.leftMargin = (int) ((10) * GlobalCache.getInstance().getUiHeightMultiple());
            lp3.topMargin = (int) ((2) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.tvContent.setLayoutParams(lp3);
            holder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (14) * GlobalCache.getInstance().getUiHeightMultiple());

            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.tvPrice.getLayoutParams();
            lp4.leftMargin = (int) ((10) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.tvPrice.setLayoutParams(lp4);
            holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (15) * GlobalCache.getInstance().getUiHeightMultiple());

            RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) holder.tvTag.getLayoutParams();
            lp5.height = (int) ((15) * GlobalCache.getInstance().getUiHeightMultiple());
            lp5.width = (int) ((30) * GlobalCache.getInstance().getUiHeightMultiple());
            holder.tvTag.setLayoutParams(lp5);
            holder.tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, (10) * GlobalCache.getInstance().getUiHeightMultiple());

            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom-left corner of the tag is rounded.
            int corner = (int) (5 * GlobalCache.getInstance().getUiHeightMultiple());
            int t_color = Color.parseColor("#50d8c0");
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(t_color);
            float[] outerR = new float[]{0, 0, 0, 0, 0, 0, corner, corner};
            myGrad.setCornerRadii(outerR);
            holder.tvTag.setBackgroundDrawable(myGrad);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolderLive) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so each field handData sets must be set on
        // every path or a row would show stale content.
        handData(position, holder);
        return view;
    }

    private void handData(int position, ViewHolderLive holder) {
        LiveOnlineVO lo = data.get(position);
        holder.tvTitle.setText(lo.getO_title());

        // Status "2" shows "现在" with start and predicted end times, status "1" shows the month.day
        // and clock of the advertised start through the predicted end, and any other status is
        // treated as a recording.
        if("2".equals(lo.getStatus())){
            holder.tvContent.setText("现在 "+format.format(lo.getStart_time()) + " - " + format.format(lo.getPredict_end_time()));
        }else if("1".equals(lo.getStatus())){
            holder.tvContent.setText(format1.format(lo.getYugao_start_time())+" "+ format.format(lo.getYugao_start_time()) + " - " + format.format(lo.getPredict_end_time()));
        }else{
            // Unlike the price fields, this parse has no catch, so video_duration must hold an
            // integer string for rows outside statuses "1" and "2".
            holder.tvContent.setText("录播时长：" + Utils.getTimeLong(Integer.parseInt(lo.getVideo_duration())));
        }

        // The placeholder is set first so a recycled row never keeps the previous cover while the
        // new one loads or when the cover URL is empty.
        holder.ivHead.setImageResource(R.drawable.bg_friend_circle_item);
        if (!TextUtils.isEmpty(lo.getLive_cover())) {
            ImageLoader.getInstance(context).DisplayImage(true,
                    lo.getLive_cover(), holder.ivHead,
                    (int) ((100) * GlobalCache.getInstance()
                            .getUiHeightMultiple()));
        }
        setPrice(holder.tvPrice, holder.tvTag, lo);
    }

    private class ViewHolderLive {
        ImageView ivHead;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvContent;
        TextView tvTag;
        RelativeLayout rl1;
        RelativeLayout llRoot;
    }

    /**
     * Tag visibility is set on every branch because holders are reused; the GONE in the last
     * branch stops a recorded row from showing a leftover 直播 or 预播 tag.
     */
    private void setPrice(TextView tvPrice, TextView tvTag, LiveOnlineVO lo) {
        String onPrice = "0";
        if ("2".equals(lo.getStatus())) {
            tvTag.setText("直播");
            tvTag.setVisibility(View.VISIBLE);
            setLowPrice(tvPrice, lo);
        } else if ("1".equals(lo.getStatus())) {
            tvTag.setText("预播");
            setLowPrice(tvPrice, lo);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
            // A price_record that fails to parse leaves price at 0, which setTextViewPrice shows
            // as "免费".
            onPrice = lo.getPrice_record();
            double price = 0;
            try {
                price = Double.parseDouble(onPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTextViewPrice(price, tvPrice);
        }
    }

    /**
     * Picks the displayed price from the online price and, when interact_num is above 0, the
     * interact price; any field that fails to parse counts as 0.
     */
    private void setLowPrice(TextView tvPrice, LiveOnlineVO lo) {
        String onPrice;
        int interactNum = 0;
        onPrice = lo.getInteract_num();
        try {
            interactNum = Integer.parseInt(onPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double onlinePrice;
        onPrice = lo.getPrice_online();
        try {
            onlinePrice = Double.parseDouble(onPrice);
        } catch (Exception e) {
            onlinePrice = 0;
            e.printStackTrace();
        }

        if (interactNum > 0) {
            String intractMoneyStr = lo.getInteract_money();
            double intractMoney = 0;
            try {
                intractMoney = Double.parseDouble(intractMoneyStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When is_observe is "0" only the interact price is shown, without the "起" suffix.
            if ("0".equals(lo.getIs_observe())) {
                setTextViewPrice(intractMoney, tvPrice);
            } else {
                // Otherwise the lower of the two prices is shown with "起": online 30 and interact
                // 20 give "￥20.0起", while equal prices of 30 give "￥30.0" with no suffix.
                if (onlinePrice > intractMoney) {//连麦价格小于普通观众价格
                    setTextViewPrice(intractMoney, tvPrice, true);
                } else if (onlinePrice == intractMoney) {
                    setTextViewPrice(onlinePrice, tvPrice);
                } else {
                    setTextViewPrice(onlinePrice, tvPrice, true);
                }
            }
        } else {
            setTextViewPrice(onlinePrice, tvPrice);
        }

    }

    private void setTextViewPrice(Double price, TextView tv_price) {
        setTextViewPrice(price, tv_price, false);
    }

    /**
     * Zero or negative prices become "0元起" or "免费", and positive ones become "￥" plus Double's
     * string form, so 25 prints as "￥25.0"; isStartTo appends "起".
     */
    private void setTextViewPrice(Double price, TextView tv_price, boolean isStartTo) {
        try {
            if (price <= 0) {
                tv_price.setText(isStartTo ? "0元起" : "免费");
            } else {
                tv_price.setText("￥" + price + (isStartTo ? "起" : ""));
            }
        } catch (Exception e) {
            tv_price.setText("￥" + price + (isStartTo ? "起" : ""));
        }
    }

}
