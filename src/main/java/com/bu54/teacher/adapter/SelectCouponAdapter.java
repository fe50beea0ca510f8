/*
 * Lists user coupons as an available section followed by an unavailable section, with a header
 * shown on the first row of each. The adapter is also the list's item-click listener for single
 * selection. Each record carries the section sizes yy_num and fyy_num, and every row reads them
 * from its own record. A click on an available coupon clears the selection on all coupons and then
 * flips the clicked one, so at most one stays selected. The icon shows used or expired state
 * before selection.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.UserCouponVO;

import java.util.List;

public class SelectCouponAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<UserCouponVO> mList;
	private Context mContext;

	public SelectCouponAdapter(Context mContext, List<UserCouponVO> mList) {
		super();
		this.mContext = mContext;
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
		if (mList != null && mList.size() > 0) {
			return mList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mList != null && mList.size() > 0) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		boolean isExist = true;
		if (convertView == null) {
			isExist = false;
		}

		if (isExist) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_mycoupon, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.iamgeview_icon);
			viewHolder.mTextViewJMIcon = (TextView) convertView.findViewById(R.id.textview_mj);
			viewHolder.mTextViewPrice = (TextView) convertView.findViewById(R.id.textview_price);
			viewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.textview_date);
			viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
			viewHolder.mTextViewRemark = (TextView) convertView.findViewById(R.id.textview_remark);

			convertView.setTag(viewHolder);
		}

		final UserCouponVO vo = mList.get(position);

		// Example with yy_num 3 and fyy_num 2: position 0 shows the available header (3) with no
		// top margin, position 3 shows the unavailable header (2) with the normal margin, and the
		// other rows get the margin and no header.
		if (vo.getYy_num() > 0) {
			if (position == 0) {
				// The layout params of the row container are changed in place and set back, so the
				// top margin can differ between the first row and the others.
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll.getLayoutParams();
				mParams.topMargin = 0;
				viewHolder.ll.setLayoutParams(mParams);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.tvTitle.setText("可用代金券 (" + vo.getYy_num() + ")");
			} else if (position == vo.getYy_num()) {
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll.getLayoutParams();
				mParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
				viewHolder.ll.setLayoutParams(mParams);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.tvTitle.setText("不可用代金券 (" + vo.getFyy_num() + ")");
			} else {
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll.getLayoutParams();
				mParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
				viewHolder.ll.setLayoutParams(mParams);
				viewHolder.tvTitle.setVisibility(View.GONE);
			}
		} else {
			// With no available coupons, only position 0 shows a header, namely the unavailable
			// one with its count.
			if (vo.getFyy_num() > 0) {
				if (position == 0) {
					LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll.getLayoutParams();
					mParams.topMargin = 0;
					viewHolder.ll.setLayoutParams(mParams);
					viewHolder.tvTitle.setVisibility(View.VISIBLE);
					viewHolder.tvTitle.setText("不可用代金券 (" + vo.getFyy_num() + ")");
				} else {
					LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll.getLayoutParams();
					mParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edge_distance_normal);
					viewHolder.ll.setLayoutParams(mParams);
					viewHolder.tvTitle.setVisibility(View.GONE);
				}
			}
		}

		viewHolder.mTextViewPrice.setText(vo.getMoney());
		viewHolder.mTextViewTitle.setText(vo.getTitle());
		// The description view is hidden when the description is null or only whitespace.
		if (vo.getDescription() == null || "".equals(vo.getDescription().trim())) {
			viewHolder.mTextViewJMIcon.setVisibility(View.GONE);
		} else {
			viewHolder.mTextViewJMIcon.setVisibility(View.VISIBLE);
			viewHolder.mTextViewJMIcon.setText(vo.getDescription());
		}

		viewHolder.mTextViewRemark.setText(vo.getRemark());
		viewHolder.mTextViewDate.setText(vo.getYxday());

		String type = vo.getType();// 类型 1（过期）2（已使用）
		// Used and expired marks take precedence over selection; only other types show the
		// selected mark or hide the icon.
		if (!TextUtils.isEmpty(type) && type.equals("2")) {
			viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
			viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_sale_used);
		} else if (!TextUtils.isEmpty(type) && type.equals("1")) {
			viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
			viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_sale_out_date);
		} else {
			if (vo.isSelected()) {
				viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
				viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_select_sale_quan);
			} else {
				viewHolder.mImageViewIcon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is reduced by one before indexing, so click position 1 maps to the
		// first coupon.
		UserCouponVO vo = mList.get(position - 1);
		// Only the first yy_num coupons react; with yy_num 3, click positions 1 to 3 toggle a
		// coupon and position 4 does nothing.
		if (vo.getYy_num() > (position - 1)) {
			// The old state is saved before every flag is cleared, so clicking the selected coupon
			// deselects it and clicking another one moves the selection to it.
			boolean isS = vo.isSelected();
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setSelected(false);
			}

			if (isS) {
				vo.setSelected(false);
			} else {
				vo.setSelected(true);
			}

			notifyDataSetChanged();
		}

	}

	/**
	 * Row views found once at inflation and kept in the row's tag.
	 */
	public class ViewHolder {
		public LinearLayout ll;
		public TextView tvTitle;
		/**
		 * 类别 1（过期）2（已使用）
		 */
		public ImageView mImageViewIcon;

		public TextView mTextViewPrice;
		/**
		 * 满减
		 */
		public TextView mTextViewJMIcon;
		/**
		 * 截止日期
		 */
		public TextView mTextViewDate;
		/**
		 * 内容标题
		 */
		public TextView mTextViewTitle;
		/**
		 * 内容
		 */
		public TextView mTextViewRemark;

	}

}
