/*
 * Shows live-course search results as a two-column list, with each list row holding a pair of
 * consecutive items from one flat `SearchResultVO` list. `getView` fills the left card from index
 * `position*2` and the right card from `position*2+1`, and hides the right card when the list runs
 * out. Each card's status string sets the tag label and the price rule, and the same status
 * decides what a tap on the card does. Status "3" opens the player directly, and any other status
 * goes through `LiveUtil.judgeCanJoinLiveNew` with the refresh listener given to the constructor.
 */
package com.bu54.teacher.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Utils;

public class TeacherLiveListAdapter extends BaseAdapter {

    private BaseActivity context;
    private SearchResultVO result;
    /**
     * When true, every row gets a 2dp top margin, including row 0; when false, only row 0 has no
     * margin and sits flush with the top.
     */
    private boolean isHaveGuanggao;
    /**
     * Passed on unchanged to `LiveUtil.judgeCanJoinLiveNew` whenever a non-recorded card is
     * tapped.
     */
    private LiveUtil.LiveRefreshListener mLiveRefreshListener;

    public TeacherLiveListAdapter(BaseActivity context, SearchResultVO result, boolean isHaveGuanggao, LiveUtil.LiveRefreshListener mLiveRefreshListener) {
        this.result = result;
        this.context = context;
        this.isHaveGuanggao = isHaveGuanggao;
        this.mLiveRefreshListener = mLiveRefreshListener;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (result != null && result.getResultList() != null) {
            int size = result.getResultList().size();
            // Counts pair rows, rounding up so an odd last item still gets a row. For example, 5
            // items give 5/2 + 5%2 = 3 rows, and an empty or missing list gives 0.
            count = size / 2 + size % 2;
        }
        return count;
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
        ViewHolderLive holder;
        // A recycled row already carries its holder as its tag, which `findView` sets; a new row
        // is inflated and its views are looked up once.
        if (convertView != null) {
            holder = (ViewHolderLive) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.square_list_item, null);
            holder = findView(convertView);
        }
        handLeftData(position, holder);
        handRightData(position, holder);
        // Both margins are written in both branches because recycled rows keep whatever layout
        // params the last position left on them.
        if (isHaveGuanggao || position != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
            params.topMargin = Utils.dip2px(context, 2);
            holder.ll.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.ll1.getLayoutParams();
            params1.topMargin = Utils.dip2px(context, 2);
            holder.ll1.setLayoutParams(params1);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
            params.topMargin = 0;
            holder.ll.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.ll1.getLayoutParams();
            params1.topMargin = 0;
            holder.ll1.setLayoutParams(params1);
        }
        return convertView;
    }


    /**
     * Holds the views of both cards in one row; the fields ending in 1 belong to the right card.
     */
    private class ViewHolderLive {
        TextView tvTitle;
        TextView tvCount;
        TextView tvCity;
        TextView tvName;
        TextView tvPrice;
        TextView tvTag;
        ImageView ivBg;
        LinearLayout ll;


        //right
        TextView tvTitle1;
        TextView tvCount1;
        TextView tvCity1;
        TextView tvName1;
        TextView tvPrice1;
        TextView tvTag1;
        ImageView ivBg1;
        LinearLayout ll1;
    }


    private ViewHolderLive findView(View convertView) {
        ViewHolderLive mHoder = new ViewHolderLive();
        //left
        mHoder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        mHoder.tvTitle = (TextView) convertView.findViewById(R.id.title);
        mHoder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
        mHoder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        mHoder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        mHoder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
        mHoder.tvPrice = (TextView) convertView.findViewById(R.id.price);
        mHoder.ll = (LinearLayout) convertView.findViewById(R.id.ll);


        //right
        mHoder.tvTag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
        mHoder.tvTitle1 = (TextView) convertView.findViewById(R.id.title1);
        mHoder.ivBg1 = (ImageView) convertView.findViewById(R.id.iv_bg1);
        mHoder.tvCount1 = (TextView) convertView.findViewById(R.id.tv_count1);
        mHoder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
        mHoder.tvCity1 = (TextView) convertView.findViewById(R.id.tv_city1);
        mHoder.tvPrice1 = (TextView) convertView.findViewById(R.id.price1);
        mHoder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);

        convertView.setTag(mHoder);
        return mHoder;
    }

    private void handLeftData(int position, ViewHolderLive holder) {

        // The left card always exists for any row below `getCount()`, because each row starts at
        // an even index that is smaller than the list size.
        final LiveOnlineVO vo = result.getResultList().get(position * 2);
        holder.tvTitle.setText(vo.getO_title());
        holder.tvCount.setText(vo.getViews_num());
        setCity(holder.tvCity, vo);
        // `setPrice` below sets this label again and may hide it, so its text and visibility win.
        holder.tvTag.setText("2".equals(vo.getStatus()) ? "直播" : "录播");
        holder.tvName.setText(vo.getUser_nickname());
        // The placeholder is set first so a recycled view doesn't keep showing the previous item's
        // cover when this item has none.
        holder.ivBg.setImageResource(R.drawable.bg_friend_circle_item);
        if (!TextUtils.isEmpty(vo.getLive_cover())) {
            // The requested height is 180 scaled by the global UI height multiplier.
            ImageLoader.getInstance(context).
                    DisplayImage(true, vo.getLive_cover(), holder.ivBg, (int) (180.0f * GlobalCache.getInstance().getUiHeightMultiple()));
        }
        setPrice(holder.tvPrice, holder.tvTag, vo);

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive(vo);
            }
        });

    }

    private void handRightData(int position, ViewHolderLive holder) {
        int size = result.getResultList().size();
        // The right card exists only when index `position*2+1` is inside the list. For example,
        // with 5 items, row 2 has a left card at index 4 and no right card.
        if (size > position * 2 + 1) {
            final LiveOnlineVO vo = result.getResultList().get(position * 2 + 1);
            holder.tvTitle1.setText(vo.getO_title());
            holder.tvCount1.setText(vo.getViews_num());
            setCity(holder.tvCity1, vo);
            holder.tvName1.setText(vo.getUser_nickname());
            holder.ivBg1.setImageResource(R.drawable.bg_friend_circle_item);
            if (!TextUtils.isEmpty(vo.getLive_cover())) {
                ImageLoader.getInstance(context).
                        DisplayImage(true, vo.getLive_cover(), holder.ivBg1, (int) (180.0f * GlobalCache.getInstance().getUiHeightMultiple()));
            }
            setPrice(holder.tvPrice1, holder.tvTag1, vo);
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLive(vo);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the empty right slot still takes up its space in the
            // row.
            holder.ll1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Status "2" and "1" show a visible tag and the lower of the online and interactive prices.
     * Any other status hides the tag and shows the recorded price.
     */
    private void setPrice(TextView priceTV, TextView tagTV, LiveOnlineVO vo) {
        if ("2".equals(vo.getStatus())) {// 直播
            tagTV.setVisibility(View.VISIBLE);
            tagTV.setText("直播");
            setLowPrice(priceTV, vo);
        } else if ("1".equals(vo.getStatus())) {// 预播
            tagTV.setVisibility(View.VISIBLE);
            tagTV.setText("预播");
            setLowPrice(priceTV, vo);
        } else {// 3录播
            tagTV.setVisibility(View.GONE);
            tagTV.setText("录播");
            double recorePriceDou = 0;
            String priceRecoreStr = vo.getPrice_record();
            try {
                // An unparsable or missing recorded price leaves 0, which `setTextViewPrice` shows
                // as the free label.
                recorePriceDou = Double.parseDouble(priceRecoreStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTextViewPrice(recorePriceDou, priceTV);
        }
    }

    private void setCity(TextView cityTV, LiveOnlineVO vo) {
        String cityName = vo.getCity_name();
        if (TextUtils.isEmpty(cityName)) {
            cityTV.setText("");
            return;
        }
        // Drops the last character when the name is longer than one character and contains "市"
        // anywhere. A name that is just "市" is shown unchanged.
        if (cityName.length() > 1 && cityName.contains("市")) {
            cityTV.setText(vo.getCity_name().substring(0, cityName.length() - 1));
        } else {
            cityTV.setText(vo.getCity_name());
        }
    }

    /**
     * Picks the displayed price for status "1" and "2" items, and any unparsable number counts as
     * 0. When `interact_num` is above 0 and `is_observe` isn't "0", the lower price is shown with
     * the "起" suffix. For example, online 50 and interactive 30 give "￥30.0起".
     */
    private void setLowPrice(TextView priceTV, LiveOnlineVO vo) {
        int interact_num = 0;
        try {
            interact_num = Integer.parseInt(vo.getInteract_num());
        } catch (Exception e) {
            e.printStackTrace();
        }
        double onlinePriceDou = 0;
        String onlinePriceStr = vo.getPrice_online();
        try {
            onlinePriceDou = Double.parseDouble(onlinePriceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interact_num > 0) {
            double iteractionPriceDou = 0;
            String iteractionPriceStr = vo.getInteract_money();
            try {
                iteractionPriceDou = Double.parseDouble(iteractionPriceStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When `is_observe` is "0" only the interactive price applies, so it is shown without
            // comparing it to the online price.
            if ("0".equals(vo.getIs_observe())) {// 互动价格
                setTextViewPrice(iteractionPriceDou, priceTV);
            } else {
                if (onlinePriceDou > iteractionPriceDou) {
                    setTextViewPrice(iteractionPriceDou, priceTV, true);
                } else if (onlinePriceDou == iteractionPriceDou) {
                    setTextViewPrice(onlinePriceDou, priceTV);
                } else {// 在线价格
                    setTextViewPrice(onlinePriceDou, priceTV, true);
                }
            }
        } else {
            setTextViewPrice(onlinePriceDou, priceTV);
        }

    }

    /**
     * 设置价格显示
     */
    private void setTextViewPrice(final Double price, TextView priceTV) {
        setTextViewPrice(price, priceTV, false);
    }

    /**
     * A price of zero or below shows "0元起" or "免费", depending on `isFrom`. A positive price is
     * appended as a double, so 30 prints as "￥30.0", plus "起" when `isFrom` is true.
     */
    private void setTextViewPrice(final Double price, TextView priceTV, boolean isFrom) {
        try {
            if (price <= 0) {
                priceTV.setText(isFrom ? "0元起" : "免费");
            } else {
                priceTV.setText("￥" + price + (isFrom ? "起" : ""));
            }
        } catch (Exception e) {
            priceTV.setText("￥" + price + (isFrom ? "起" : ""));
        }
    }


    private void startLive(LiveOnlineVO vo) {
        // Status "3" items go straight to the player with the whole VO; any other status is
        // checked by room id before joining.
        if ("3".equals(vo.getStatus())) {
            LiveUtil.startLivePlayer(context, vo);
        } else {
            LiveUtil.judgeCanJoinLiveNew(context, vo.getRoom_id(), false, mLiveRefreshListener);
        }
    }
}
