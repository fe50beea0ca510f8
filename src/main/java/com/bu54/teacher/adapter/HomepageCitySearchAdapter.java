/*
 * Lists city names from AreaResponse entries and marks one selected row, at index pos, with an
 * orange background. Callers set the index with setPos and must refresh the list to redraw it. The
 * default of -1 matches no row.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.AreaResponse;

import java.util.List;

public class HomepageCitySearchAdapter extends BaseAdapter {
	
	List<AreaResponse> list;
	Context context;
	private int pos = -1;

	public HomepageCitySearchAdapter(Context context, List<AreaResponse> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike other adapters here, there is no empty fallback.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.homepage_search_item, null);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both branches set the background, because a recycled row would otherwise keep the
		// highlight of the row it last showed.
		if(position==getPos()){
			view.setBackgroundColor(context.getResources().getColor(R.color.orange));
		}else{
			view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		holder.tv.setText(list.get(position).getCity());
		return view;
	}

	private class ViewHolder {
		TextView tv;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * The highlight moves only after notifyDataSetChanged or another rebind.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

}
