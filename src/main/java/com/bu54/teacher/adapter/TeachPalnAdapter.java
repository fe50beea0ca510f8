/*
 * Lists grades, versions, volumes or units in a BaseAdapter. Each row shows the item's name, and a
 * check icon appears on the row whose id equals currentId. getView looks at each element's type to
 * get its id and name. setCurrentId stores the selection and redraws the rows, so the mark follows
 * the last id set. The list may mix these four types.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.TrsGradeVO;
import com.bu54.teacher.net.vo.UnitVO;
import com.bu54.teacher.net.vo.VersionVO;
import com.bu54.teacher.net.vo.VolumeVO;
import com.bu54.teacher.util.Util;

import java.util.List;

public class TeachPalnAdapter extends BaseAdapter {
	private List<Object> mList;
	private Context mContext;
	/**
	 * The selected item's id as a string. When it is null or empty, no row is marked.
	 */
	private String currentId;

	public TeachPalnAdapter(Context mContext, List<Object> mList) {
		this.mContext = mContext;
		this.mList = mList;

	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
		// Refreshing makes every visible row run getView again, which moves the mark to the new
		// id.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(mList)) {
			return mList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(mList)) {
			return mList.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Views are looked up once per inflated row and cached in the tag, and later calls
			// reuse them.
			convertView = View.inflate(mContext, R.layout.item_area, null);
			mViewHolder.mTextViewArea = (TextView) convertView
					.findViewById(R.id.text_name);
			mViewHolder.mImageViewArrow = (ImageView) convertView
					.findViewById(R.id.image_arrow);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Object mObject = mList.get(position);
		// An element of none of the four types leaves id null, so its row is never marked, because
		// equals(null) is false. Its name text also keeps the recycled value.
		String id = null;
		if (mObject instanceof TrsGradeVO) {
			TrsGradeVO mTrsGradeVO = (TrsGradeVO) mObject;
			// The id is turned into a string by concatenation so it can be compared with
			// currentId. For example, a grade id of 7 becomes "7".
			id = mTrsGradeVO.getGradeId() + "";
			mViewHolder.mTextViewArea.setText(mTrsGradeVO.getGradeName());
		} else if (mObject instanceof VersionVO) {
			VersionVO mVersionVO = (VersionVO) mObject;
			id = mVersionVO.getVersionId() + "";
			mViewHolder.mTextViewArea.setText(mVersionVO.getVersionName());
		} else if (mObject instanceof VolumeVO) {
			VolumeVO mVolumeVO = (VolumeVO) mObject;
			id = mVolumeVO.getVolumeId() + "";
			mViewHolder.mTextViewArea.setText(mVolumeVO.getVolumeName());
		}else if (mObject instanceof UnitVO) {
			UnitVO mUnitVO = (UnitVO) mObject;
			id = mUnitVO.getUnitId() + "";
			mViewHolder.mTextViewArea.setText(mUnitVO.getUnitName());
		}

		if (!TextUtils.isEmpty(getCurrentId())
				&& getCurrentId().equals(id)) {
			// 选中
			mViewHolder.mImageViewArrow.setVisibility(View.VISIBLE);
			mViewHolder.mImageViewArrow
					.setImageResource(R.drawable.icon_select_bankcard);
		} else {
			mViewHolder.mImageViewArrow.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView mTextViewArea;
		public ImageView mImageViewArrow;
	}
}
