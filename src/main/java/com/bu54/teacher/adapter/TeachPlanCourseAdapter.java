/*
 * Shows course rows, each with a checkbox, and handles clicks on them. Each row's state lives in a
 * map with the keys "CourseVO", "HistorySelect" and "Select". setmList must supply the list before
 * the rows are drawn. A click toggles the checkbox, writes the new state to "Select" and reports
 * it to the CountChange callback. getSeleted reads "Select" across the same list, while
 * removeSelect and cleanSelect set it to false and redraw the rows.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.TeachPlanAddStep1Activity;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeachPlanCourseAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Each map must hold a CourseVO and Boolean values under both flag keys, because getView
	 * unboxes them and a missing flag throws a NullPointerException.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;
	/**
	 * Optional callback that is told about each toggle; onItemClick checks it for null first.
	 */
	private TeachPlanAddStep1Activity.CountChange mCountChange;

	public TeachPlanCourseAdapter(Context mContext) {
		this.mContext = mContext;

	}

	public List<Map<String, Object>> getmList() {
		return mList;
	}

	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public void setSeletCountCallBack(TeachPlanAddStep1Activity.CountChange mCountChange) {
		this.mCountChange = mCountChange;
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(getmList())) {
			return getmList().size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(getmList())) {
			return getmList().get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHodler {
		CheckBox mCheckBox;
		TextView mTextViewCourseName;
		TextView mTextViewSelect;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler mViewHodler = null;
		if (convertView == null) {
			mViewHodler = new ViewHodler();
			convertView = View.inflate(mContext, R.layout.item_teachplan_course,
					null);
			mViewHodler.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_select);
			mViewHodler.mTextViewCourseName = (TextView) convertView
					.findViewById(R.id.textview_content);
			mViewHodler.mTextViewSelect = (TextView) convertView
					.findViewById(R.id.textview_select);

			convertView.setTag(mViewHodler);
		} else {
			mViewHodler = (ViewHodler) convertView.getTag();
		}
		Map<String, Object> map = getmList().get(position);
		CourseVO mCourseVO = (CourseVO) map.get("CourseVO");
		mViewHodler.mTextViewCourseName.setText(mCourseVO.courseName);

		// 历史选择的为了显示
		boolean HistorySelect = (Boolean) map.get("HistorySelect");
		// The history label is hidden first and shown again only for earlier picks, so a recycled
		// row does not keep it visible from another course.
		mViewHodler.mTextViewSelect.setVisibility(View.GONE);
		if (HistorySelect) {
			mViewHodler.mTextViewSelect.setVisibility(View.VISIBLE);
		}

		boolean Seleted = (Boolean) map.get("Select");
		mViewHodler.mCheckBox.setChecked(Seleted);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's holder is read from the view's tag, so this listener only works on
		// rows built by this adapter's getView.
		ViewHodler mViewHodler = (ViewHodler) view.getTag();
		mViewHodler.mCheckBox.toggle();
		mViewHodler.mCheckBox.setChecked(mViewHodler.mCheckBox.isChecked());
		Map<String, Object> map = getmList().get(position);
		// The state is written to the row's own map, so later getView and getSeleted calls see the
		// toggle.
		map.put("Select", mViewHodler.mCheckBox.isChecked());
		getmList().set(position, map);
		if (mCountChange != null) {
			// The callback receives the new checked state: true for a pick and false for an
			// unpick.
			mCountChange.select(mViewHodler.mCheckBox.isChecked());
		}

	}

	// 获取选中的课程列表
	public List<Map<String, Object>> getSeleted() {
		// Returns a new list that holds the same map objects, so changes to those maps also change
		// the adapter's rows.
		List<Map<String, Object>> mListTem = new ArrayList<Map<String, Object>>();
		if (!Util.isNullOrEmpty(getmList())) {
			for (Map<String, Object> map : getmList()) {
				boolean Seleted = (Boolean) map.get("Select");
				if (Seleted) {
					mListTem.add(map);
				}
			}
		}
		return mListTem;
	}

	// 清除被移除的选择
	public void removeSelect(Map<String, Object> map) {
		if (!Util.isNullOrEmpty(getmList())) {
			CourseVO mCourseVOTem = (CourseVO) map.get("CourseVO");
			for (int i = 0; i < getmList().size(); i++) {
				Map<String, Object> mapTem = getmList().get(i);
				CourseVO mCourseVO = (CourseVO) mapTem.get("CourseVO");
				// Each row whose courseId matches the given map's courseId is replaced by the
				// given map with "Select" set to false.
				if (mCourseVOTem.courseId == mCourseVO.courseId) {
					map.put("Select", false);
					getmList().set(i, map);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 清除选择
	 */
	public void cleanSelect() {
		// A null or empty list is skipped without a refresh. Otherwise every row's "Select" is set
		// to false and the rows are redrawn once after the loop.
		if (!Util.isNullOrEmpty(getmList())) {
			for (int i = 0; i < getmList().size(); i++) {
				Map<String, Object> mapTem = getmList().get(i);
				mapTem.put("Select", false);
				getmList().set(i, mapTem);
			}
			notifyDataSetChanged();
		}
	}
}
