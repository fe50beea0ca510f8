/*
 * Shows a list of goods as rows that act either as a single-choice list or as a grouped check
 * list, depending on selectIndex. When selectIndex is set, every row is a plain entry and only the
 * row at that index is highlighted. When selectIndex is -1, parent goods with children become
 * section titles and the other goods show a check icon. The icon is picked by matching goodId
 * against selectList, and it is hidden for goods found in lastPageSelect. Each setter replaces its
 * field and calls notifyDataSetChanged so the rows redraw.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.util.Util;

import java.util.List;

public class UserGoodAdapter extends BaseAdapter {

	private List<GoodVO> mList;

	private Context mContext;

	/**
	 * The value -1 selects the grouped check-list mode; any other value is the highlighted row in
	 * single-choice mode.
	 */
	private int selectIndex = -1;

	/**
	 * Goods whose rows are drawn with the checked icon in the grouped mode.
	 */
	private List<GoodVO> selectList;

	/**
	 * Goods whose check icon is hidden entirely in the grouped mode.
	 */
	private List<GoodVO> lastPageSelect;

	public UserGoodAdapter(Context context) {
		this.mContext = context;
	}

	public List<GoodVO> getmList() {
		return mList;
	}

	public void setmList(List<GoodVO> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	public List<GoodVO> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<GoodVO> selectList) {
		this.selectList = selectList;
		notifyDataSetChanged();
	}

	public List<GoodVO> getLastPageSelect() {
		return lastPageSelect;
	}

	public void setLastPageSelect(List<GoodVO> lastPageSelect) {
		this.lastPageSelect = lastPageSelect;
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
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(mList)) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Always returns 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// The holder is built and stored as the view tag on first inflate, then fetched from the
		// tag when a row is recycled.
		if (null == convertView) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_usergood, null);
			holder.mLayoutParent = (RelativeLayout) view.findViewById(R.id.layout_parent);
			holder.mLayoutTitle = (LinearLayout) view.findViewById(R.id.layout_title);
			holder.mTextViewTitle = (TextView) view.findViewById(R.id.textview_title);
			holder.mTextView = (TextView) view.findViewById(R.id.textview);
			holder.mImageViewStatus = (ImageView) view.findViewById(R.id.imageview_status);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Reads mList directly, so the position must be within the list.
		final GoodVO vo = mList.get(position);

		holder.mTextView.setText(vo.getGoodName());
		holder.mTextViewTitle.setText(vo.getGoodName());

		// In single-choice mode the title layout and the icon are hidden; the chosen row turns
		// green on white and the others are black on the background color.
		if (selectIndex != -1) {
			holder.mLayoutTitle.setVisibility(View.GONE);
			holder.mLayoutParent.setVisibility(View.VISIBLE);
			holder.mImageViewStatus.setVisibility(View.GONE);
			if (selectIndex == position) {
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.line_green_color));
				holder.mLayoutParent.setBackgroundResource(R.color.white);
			} else {
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
				holder.mLayoutParent.setBackgroundResource(R.color.background_color);
			}
		} else {
			// Only a parent with a non-empty child list becomes a title row; a parent with no
			// children is drawn like an ordinary good.
			if (vo.isParent() && !Util.isNullOrEmpty(vo.getChildren())) {
				holder.mLayoutParent.setVisibility(View.GONE);
				holder.mImageViewStatus.setVisibility(View.GONE);
				holder.mLayoutTitle.setVisibility(View.VISIBLE);
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
			} else {
				holder.mLayoutTitle.setVisibility(View.GONE);
				holder.mLayoutParent.setVisibility(View.VISIBLE);
				
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
				// This grey overrides the black set just above, so the text shows grey.
				holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
				holder.mLayoutParent.setBackgroundResource(R.color.white);
				
				holder.mImageViewStatus.setVisibility(View.VISIBLE);
				
				boolean isSu = false;
				
				// A goodId match in selectList gives the checked icon; no match, or a null or
				// empty selectList, gives the unchecked one.
				if (!Util.isNullOrEmpty(getSelectList())) {
					for (GoodVO vo1 : getSelectList()) {
						if (vo1.getGoodId() == vo.getGoodId()) {
							isSu = true;
							break;
						}
					}
					
					if (isSu) {
						holder.mImageViewStatus.setImageResource(R.drawable.protection_su);
					} else {
						holder.mImageViewStatus.setImageResource(R.drawable.protection_unsu);
					}
				} else {
					holder.mImageViewStatus.setImageResource(R.drawable.protection_unsu);
				}
				
				// The icon is made visible again before the lastPageSelect check, so a recycled
				// row that had it hidden is reset.
				holder.mImageViewStatus.setVisibility(View.VISIBLE);
				if (!Util.isNullOrEmpty(getLastPageSelect())) {
					for (GoodVO vo2 : getLastPageSelect()) {
						if (vo.getGoodId() == vo2.getGoodId()) {
							holder.mImageViewStatus.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		}

		return view;
	}

	public class ViewHolder {

		public LinearLayout mLayoutTitle;
		public RelativeLayout mLayoutParent;
		public TextView mTextViewTitle;
		public TextView mTextView;
		public ImageView mImageViewStatus;
	}
}
