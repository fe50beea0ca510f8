/*
 * Binds rating records to list rows, inflating the layout resource given to the constructor. Each
 * row shows a display name, the creation date as yyyy-MM-dd, and the message text, and carries a
 * rating bar that is filled in but then disabled and hidden. getCount and getItem treat a list
 * that Util.isNullOrEmpty rejects as having no rows. setmData swaps the list and asks the attached
 * view to redraw.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.SnRatingVO;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对老师评价Adapter
 * 
 */

public class SnratingToTeacherAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by whatever the constructor receives, which may be null;
	 * the count and item lookups guard against that.
	 */
	private List<SnRatingVO> mData = new ArrayList<SnRatingVO>();
	private Context mContext;
	private int mResource;

	public SnratingToTeacherAdapter(Context context, List<SnRatingVO> data,
			int resource) {
		super();
		this.mData = data;
		this.mContext = context;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(mData)) {
			return mData.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(mData)) {
			return mData.get(position);
		}
		return null;
	}

	public List<SnRatingVO> getmData() {
		return mData;
	}

	/**
	 * Stores the given list reference as is; notifyDataSetChanged makes the list view call
	 * getCount and getView again for the new contents.
	 */
	public void setmData(List<SnRatingVO> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ViewHolder模式
	 */
	public class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvContext;
		RatingBar rbRate;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Date date = null;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.text_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.tvContext = (TextView) convertView.findViewById(R.id.text_content);
			holder.rbRate = (RatingBar) convertView.findViewById(R.id.rabtn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SnRatingVO snRatingVO = mData.get(position);
		holder.tvName.setText(snRatingVO.getNickname());
		// The date is parsed and then printed with the same pattern, so a value with a time part
		// after the date keeps only the date part, because parse(String) stops once the pattern is
		// matched.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			date = format.parse(snRatingVO.getCreate_dt());
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}
        // The name text set above is replaced here. The name falls back from nickname to
        // stu_nickname to stu_cname, and then to a fixed placeholder when all three are empty or
        // null.
        String name = snRatingVO.getNickname();
        if(TextUtils.isEmpty(name)){
        	name = snRatingVO.getStu_nickname();
        }
        if(TextUtils.isEmpty(name)){
        	name = snRatingVO.getStu_cname();
        }
        if(TextUtils.isEmpty(name)){
        	name ="未填写姓名用户";
        }
		holder.tvName.setText(name);
		holder.tvDate.setText(date != null ? format.format(date) : "");
		holder.tvContext.setText(snRatingVO.getMsg_content());
		// The score sets the bar's progress, but the bar is disabled and then set to GONE, so no
		// score is shown.
		holder.rbRate.setProgress(Integer.parseInt(snRatingVO.getAvg_score()));
		holder.rbRate.setEnabled(false);
		holder.rbRate.setVisibility(View.GONE);
		return convertView;
	}
}
