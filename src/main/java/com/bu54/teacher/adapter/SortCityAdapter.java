/*
 * Lists cities by name, with a letter header above each row whose position is in the
 * showABCPositions collection. The caller computes those positions. The adapter only checks, for
 * each row, whether that row's index is in the collection. updateListView swaps the city list and
 * refreshes. It leaves the positions collection as it was, so the positions must still match the
 * new list.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.City;

import java.util.Collection;
import java.util.List;

public class SortCityAdapter extends BaseAdapter {

	/**
	 * Used without a null check by getCount, getItem and getView, so it must not be null.
	 */
	private List<City> list = null;
	private Context mContext;

	/**
	 * Row indexes that start a letter group; when this is null or empty, every header is hidden.
	 */
	private Collection<Integer> showABCPositions = null;

	public SortCityAdapter(Context mContext, List<City> list,
			Collection<Integer> showABCPositions) {
		this.mContext = mContext;
		this.list = list;
		this.showABCPositions = showABCPositions;

	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final City city = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_sort_city, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.textview_catalog);
			viewHolder.layoutLetter = view.findViewById(R.id.layout_catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 当前位置在首字母显示位置集合中时,显示该分类的首字母
		if (showABCPositions != null && showABCPositions.size() > 0) {
			boolean showLetter = showABCPositions.contains(position);
			if (showLetter) {
				viewHolder.layoutLetter.setVisibility(View.VISIBLE);
				// The header shows the city's first-letter field in upper case, so "b" is shown as
				// "B".
				viewHolder.tvLetter.setText(city.fristWord.toUpperCase());
			} else {
				viewHolder.layoutLetter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.layoutLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(city.areaName);
		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		View layoutLetter;
	}
}
