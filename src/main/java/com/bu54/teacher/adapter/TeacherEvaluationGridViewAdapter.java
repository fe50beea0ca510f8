/*
 * Shows a grid of checkboxes whose checked state and label come from maps in a list; setData swaps
 * the list and refreshes the grid.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bu54.teacher.R;

import java.util.List;
import java.util.Map;

public class TeacherEvaluationGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;

	public TeacherEvaluationGridViewAdapter(Context c,
			List<Map<String, Object>> list) {
		mContext = c;
		mList = list;
	}
	
	public void setData(List<Map<String, Object>> list){
		this.mList=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.teacher_evaluation_item, null);

			holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		// Each map needs a Boolean under "tag" and a String under "text", and a missing "tag"
		// fails when unboxed. State is reapplied on every call so recycled checkboxes don't keep
		// another item's tick, and no listener here writes user clicks back to the map.
		holder.checkbox.setChecked((Boolean) map.get("tag"));
		holder.checkbox.setText((String) map.get("text"));

		return convertView;
	}

	public class ViewHolder {
		public CheckBox checkbox;
	}
}
