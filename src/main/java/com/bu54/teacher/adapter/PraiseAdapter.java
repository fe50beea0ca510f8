/*
 * Binds a list of PraiseVO records to rows of the item_praise layout, and can also build one
 * detached row for a single record. setmList swaps the backing list and asks attached views to
 * redraw, while getCount and getItem treat a null or empty list as having no rows. getView and the
 * public createView(PraiseVO) both go through one private binder. That binder reuses a recycled
 * row's ViewHolder tag, or inflates and sets up a new row. It then fills avatar, label tags, name,
 * content, time and level from the record, hiding optional views whose text is empty.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.PraiseVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.HotkeysView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞赏列表适配器
 */
public class PraiseAdapter extends BaseAdapter {

    /**
     * Backing data; stays null until setmList is called, and while null the adapter reports zero
     * rows.
     */
    private List<PraiseVO> mList;
    private Context mContext;
    private AdapterView.OnItemClickListener mItemClick;

    public PraiseAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public List<PraiseVO> getmList() {
        return mList;
    }

    /**
     * Keeps the given list reference as is and triggers a redraw of every row.
     */
    public void setmList(List<PraiseVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so an id follows the slot and not the record when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Indexes getmList() directly; the list only asks for positions below getCount, so with a
        // null list (count 0) this is not reached.
        return createView(this.getmList().get(i), view, i);
    }

    /**
     * Builds a row with no view to recycle, so a fresh layout is always inflated; the position
     * argument is not read by the binder.
     */
    public View createView(PraiseVO praiseVO) {
        return createView(praiseVO, null, 0);
    }

    /**
     * A recycled view carries the ViewHolder set as its tag on first inflation, so the lookups and
     * HotkeysView setup run once per row view and later binds only refill data.
     */
    private View createView(PraiseVO praiseVO, View view, int position) {
        ViewHolder holder;
        boolean exist = true;
        if (view == null) {
            exist = false;
        }
        if (exist) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_praise, null);
            holder.mImageViewHead = (ImageView) view.findViewById(R.id.imageview_head);
            holder.mTextViewName = (TextView) view.findViewById(R.id.textview_name);
            holder.mTextViewLevelName = (TextView) view.findViewById(R.id.textview_levelName);
            holder.mImageViewLevel = (ImageView) view.findViewById(R.id.imageview_level);
            holder.mHotkeysView = (HotkeysView) view.findViewById(R.id.hotkeysview);
            // Width is 330 times the UI height multiple, truncated to int; for example a multiple
            // of 1.5 gives 495.
            holder.mHotkeysView.setmWidth((int) (330 * GlobalCache.getInstance().getUiHeightMultiple()));
            holder.mHotkeysView.setGetParentWidth(true);
            holder.mHotkeysView.setHaveColor(true);
            holder.mHotkeysView.setmPaddingLayout(0);
            holder.mTextViewContent = (TextView) view.findViewById(R.id.textview_content);
            holder.mTextViewTime = (TextView) view.findViewById(R.id.textview_time);

            view.setTag(holder);
        }
        // The gender-based default avatar is set first, and the loader then displays the remote
        // head image into the same view.
        ImageUtil.setDefaultImage(holder.mImageViewHead, praiseVO.getGender(), 1);
        ImageLoader.getInstance(mContext).DisplayHeadImage(true, praiseVO.getAvatar_new(), holder.mImageViewHead);
        if (!TextUtils.isEmpty(praiseVO.getPraiseLabels())) {
            // Each comma-separated piece becomes one tag, so "a,b,c" gives three; String.split
            // drops trailing empty pieces, so "a,b," gives two.
            String[] arr = praiseVO.getPraiseLabels().split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (int j = 0; j < arr.length; j++) {
                list.add(arr[j]);
            }
            holder.mHotkeysView.setShowMultiLine();
            holder.mHotkeysView.setKeywords(list);
            holder.mHotkeysView.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than left as is, so a recycled row never shows the previous record's
            // tags.
            holder.mHotkeysView.setVisibility(View.GONE);
        }

        // Empty texts are hidden and non-empty ones are made visible again, because a recycled row
        // may still be hidden from an earlier record.
        if (TextUtils.isEmpty(praiseVO.getNickName())) {
            holder.mTextViewName.setVisibility(View.GONE);
        } else {
            holder.mTextViewName.setText(praiseVO.getNickName());
            holder.mTextViewName.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(praiseVO.getPraiseContent())) {
            holder.mTextViewContent.setVisibility(View.GONE);
        } else {
            holder.mTextViewContent.setText(praiseVO.getPraiseContent());
            holder.mTextViewContent.setVisibility(View.VISIBLE);
        }

        // The time is set on every bind and its view is never hidden.
        holder.mTextViewTime.setText(praiseVO.getPraiseTime());

        // Only these three level names set the icon and the coloured text; for any other value
        // both views are cleared.
        String levelName = praiseVO.getLevelName();
        if ("满意".equals(levelName)) {
            holder.mImageViewLevel.setImageResource(R.drawable.small_icon_manyi_new);
            holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#fea000>" + levelName + "</font>"));
        } else if ("非常满意".equals(levelName)) {
            holder.mImageViewLevel.setImageResource(R.drawable.small_icon_feichangmanyi_new);
            holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#50D8C0>" + levelName + "</font>"));
        } else if ("不满意".equals(levelName)) {
            holder.mImageViewLevel.setImageResource(R.drawable.small_icon_bumanyi_new);
            holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#F16363>" + levelName + "</font>"));

        } else {
            holder.mImageViewLevel.setImageDrawable(null);
            holder.mTextViewLevelName.setText("");
        }
        return view;
    }

    public void setViewClick(AdapterView.OnItemClickListener onItemClickListener) {
        mItemClick = onItemClickListener;
    }

    /**
     * Views found once at inflation and kept in the row's tag for reuse.
     */
    private class ViewHolder {
        ImageView mImageViewHead;
        TextView mTextViewName;
        HotkeysView mHotkeysView;
        TextView mTextViewContent;
        TextView mTextViewTime;
        TextView mTextViewLevelName;
        ImageView mImageViewLevel;
    }
}
