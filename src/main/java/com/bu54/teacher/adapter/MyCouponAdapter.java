/*
 * Shows coupons as a list with up to two sections: usable coupons first, then unusable ones. The
 * section sizes are read from yy_num and fyy_num on the item being bound. A header and top margin
 * are chosen by comparing the position with those counts, so the headers only line up when every
 * item carries the same totals. Each row also shows price, title, description, remark and validity
 * text. A status icon is picked from the coupon's type string.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.UserCouponVO;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    private List<UserCouponVO> mList;
    private Context mContext;

    /**
     * Keeps the given list as is. setmList replaces it later and triggers a refresh.
     */
    public MyCouponAdapter(Context context, List<UserCouponVO> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    public List<UserCouponVO> getmList() {
        return mList;
    }

    public void setmList(List<UserCouponVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null && mList.size() > 0) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_mycoupon, null);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.iamgeview_icon);
            holder.mTextViewJMIcon = (TextView) convertView.findViewById(R.id.textview_mj);
            holder.mTextViewPrice = (TextView) convertView.findViewById(R.id.textview_price);
            holder.mTextViewDate = (TextView) convertView.findViewById(R.id.textview_date);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
            holder.mTextViewRemark = (TextView) convertView.findViewById(R.id.textview_remark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserCouponVO mUserCouponVO = mList.get(position);
        // With yy_num 3 and fyy_num 2, this plays out by position. Position 0 shows "可用代金券 (3)"
        // with no top margin. Positions 1 and 2 have no header and the normal margin. Position 3
        // shows "不可用代金券 (2)" with the normal margin. Position 4 has no header.
        if (mUserCouponVO.getYy_num() > 0) {
            if (position == 0) {
                // The cast requires ll's parent to be a LinearLayout. Reassigning the mutated
                // params with setLayoutParams makes the new margin take effect.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
                layoutParams.topMargin = 0;
                holder.ll.setLayoutParams(layoutParams);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("可用代金券 (" + mUserCouponVO.getYy_num() + ")");
            } else if (position == mUserCouponVO.getYy_num()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
                // The margin is written explicitly on every non-first row because a recycled view
                // may still hold the zero margin from a header row.
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
                holder.ll.setLayoutParams(layoutParams);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("不可用代金券 (" + mUserCouponVO.getFyy_num() + ")");
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
                holder.ll.setLayoutParams(layoutParams);
                holder.tvTitle.setVisibility(View.GONE);
            }
        } else if (mUserCouponVO.getFyy_num() > 0) {
            if (position == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
                layoutParams.topMargin = 0;
                holder.ll.setLayoutParams(layoutParams);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("不可用代金券 (" + mUserCouponVO.getFyy_num() + ")");
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
                holder.ll.setLayoutParams(layoutParams);
                holder.tvTitle.setVisibility(View.GONE);
            }
        }
        holder.mTextViewPrice.setText(mUserCouponVO.getMoney());
        holder.mTextViewTitle.setText(mUserCouponVO.getTitle());
        // A null or whitespace-only description hides its view. Otherwise the view is shown again,
        // which matters for recycled rows.
        if (mUserCouponVO.getDescription() == null
                || "".equals(mUserCouponVO.getDescription().trim())) {
            holder.mTextViewJMIcon.setVisibility(View.GONE);
        } else {
            holder.mTextViewJMIcon.setVisibility(View.VISIBLE);
            holder.mTextViewJMIcon.setText(mUserCouponVO.getDescription());
        }
        holder.mTextViewRemark.setText(mUserCouponVO.getRemark());
        holder.mTextViewDate.setText(mUserCouponVO.getYxday());

        String type = mUserCouponVO.getType();
        // TextUtils.isEmpty guards against a null type before equals. Type "2" shows
        // icon_sale_used, "1" shows icon_sale_out_date, and any other value, including null, hides
        // the icon.
        if (!TextUtils.isEmpty(type) && type.equals("2")) {
            holder.mImageViewIcon.setVisibility(View.VISIBLE);
            holder.mImageViewIcon.setImageResource(R.drawable.icon_sale_used);
        } else if (!TextUtils.isEmpty(type) && type.equals("1")) {
            holder.mImageViewIcon.setVisibility(View.VISIBLE);
            holder.mImageViewIcon.setImageResource(R.drawable.icon_sale_out_date);
        } else {
            holder.mImageViewIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView mTextViewTitle;
        public TextView mTextViewPrice;
        public ImageView mImageViewIcon;
        public TextView mTextViewJMIcon;
        public TextView mTextViewDate;
        public TextView mTextViewRemark;
        public LinearLayout ll;
        public TextView tvTitle;
    }
}
