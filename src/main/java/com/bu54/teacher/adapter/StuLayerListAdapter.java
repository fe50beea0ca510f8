/*
 * Lists student level entries by name and shows a marker image on each entry whose isSelected
 * returns true. The selection state is kept in the StudentLevelVO objects themselves. To change
 * it, change those objects and then refresh the adapter. Views are recycled through a holder
 * stored in each row's tag.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.StudentLevelVO;

import java.util.List;

public class StuLayerListAdapter extends BaseAdapter {
	private List<StudentLevelVO> layerCards;
	private Context context;

	public StuLayerListAdapter(List<StudentLevelVO> layerCards, Context context) {
		super();
		this.layerCards = layerCards;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView index the list directly.
		return layerCards == null ? 0 : layerCards.size();
	}

	@Override
	public Object getItem(int position) {
		return layerCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row, and recycled rows reuse them from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layer_item, null);
			viewHolder.tvLayerName = (TextView) convertView
					.findViewById(R.id.tv_layer_name);
			viewHolder.ivLayerSelect = (ImageView) convertView
					.findViewById(R.id.chargeArrowImage_);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StudentLevelVO layerCard = layerCards.get(position);
		viewHolder.tvLayerName.setText(layerCard.getStudentLevelName());
		// Both branches set visibility, because a recycled row keeps the marker state of the row
		// it showed before.
		if (layerCard.isSelected()) {
			viewHolder.ivLayerSelect.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLayerSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvLayerName;
		private ImageView ivLayerSelect;
	}
}
