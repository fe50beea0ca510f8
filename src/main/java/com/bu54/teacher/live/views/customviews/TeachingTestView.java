/*
 * Builds a vertical stack of question blocks, one for each map in the supplied list, and each
 * block has a title and a grid of checkbox options. A block map holds "title" and "list". Each
 * option map in that list holds "name", "status" and "value". The option maps are the shared
 * state: the click listener writes "status" into them, the adapter reads it to draw the
 * checkboxes, and getResult reads it to collect the "value" of every marked option. Clicking an
 * option marks it and clears the rest of its block.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.MyGridView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeachingTestView extends LinearLayout {
	/**
	 * Kept by reference, so the maps the click listener edits are the same maps getResult later
	 * reads.
	 */
	private List<Map<String, Object>> mDataList = null;
	
	public TeachingTestView(Context context, List<Map<String, Object>> list) {
		super(context);
		this.mDataList = list;
		init(context);
	}

	private void init(Context context) {
		
		setOrientation(VERTICAL);
		// A null or empty list leaves the layout with no children, and getResult then returns an
		// empty list.
		if(mDataList != null && mDataList.size() > 0) {
			
			for(Map<String, Object> map : mDataList) {
				View view = View.inflate(context, R.layout.layout_live_teachingtest, null);
				TextView textview_title = (TextView) view.findViewById(R.id.textview_title);
				MyGridView gridview = (MyGridView) view.findViewById(R.id.gridview);
				// Orientation is read only here, so the column count (6 in landscape, 3 otherwise)
				// is fixed when the view is built.
				Configuration cf= context.getResources().getConfiguration(); //获取设置的配置信息  
		        int ori = cf.orientation ; //获取屏幕方向
		        if(ori == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
		        	gridview.setNumColumns(6);
		        } else {
		        	gridview.setNumColumns(3);
		        }
				
				textview_title.setText((String)map.get("title"));
				// The adapter gets the same option list object that setOnItemClick captures, so
				// status edits show after its refresh.
				gridview.setAdapter(new MyAdapter(context, (List<Map<String, Object>>)map.get("list")));
				setOnItemClick(gridview , map);
				// Size is in raw pixels scaled by the UI multiple; for example, a multiple of 2.0
				// gives a 30 px title.
				textview_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * GlobalCache.getInstance().getUiHeightMultiple());
				addView(view);
			}
			
		}
	}
	
	/**
	 * Holds single choice within one block: a click that checks an option clears every status in
	 * that block's list and sets the clicked one, then rebinds the adapter. Clicking an option
	 * that is already marked unchecks only the view, leaving its status true, so the rebind shows
	 * it marked again.
	 */
	private void setOnItemClick(MyGridView gridview , final Map<String, Object> map) {
		final List<Map<String, Object>> list = (List<Map<String, Object>>)map.get("list");
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on the ViewHolder tag that MyAdapter.getView sets on every item view.
				MyAdapter.ViewHolder viewholder = (MyAdapter.ViewHolder)view.getTag();
				viewholder.checkbox.toggle();
				if(viewholder.checkbox.isChecked()) {
					// single choice: clear all options before marking the clicked one
					for(Map<String, Object> m : list) {
						m.put("status", false);
					}
					// The grid position indexes the same list the adapter displays, so it picks
					// the clicked option's map.
					Map<String, Object> temp = list.get(position);
					temp.put("status", viewholder.checkbox.isChecked());
					// Removing and reinserting at the same index leaves order and contents
					// unchanged, because the status was already written into the map.
					int index = list.indexOf(temp);
					list.remove(index);
					list.add(index, temp);
				}
				((MyAdapter)parent.getAdapter()).setData(list);
			}
		});
	}
	
	/**
	 * Walks blocks in list order and options in grid order, so the values come out in that order.
	 * Every option map must hold a Boolean "status" and a String "value".
	 */
	public LinkedList<String> getResult() {
		LinkedList<String> result = new LinkedList<String>(); 
		if(mDataList != null && mDataList.size() > 0) {
			for(Map<String, Object> map : mDataList) {
				List<Map<String, Object>> list = (List<Map<String, Object>>)map.get("list");
				for(Map<String, Object> m : list) {
					if((Boolean)m.get("status")) {
						result.add((String)m.get("value"));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Draws one checkbox per option map, labelled by "name" and checked from "status".
	 */
	class MyAdapter extends BaseAdapter {

		private List<Map<String, Object>> mList;
		private Context mContext;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			mList = data;
		}
		
		/**
		 * Swaps the backing list and calls notifyDataSetChanged, so every visible cell is rebound
		 * from the current status values.
		 */
		public void setData(List<Map<String, Object>> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero items, so the grid shows nothing rather than failing.
			if(mList != null && mList.size() > 0) {
				return mList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(mList != null && mList.size() > 0) {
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
			
			ViewHolder holder = null;
			// Sizes are scaled only when a cell is first inflated, and recycled cells keep them.
			// For example, a multiple of 1.5 gives a 90×45 checkbox with 22 px margins (15 × 1.5 =
			// 22.5, truncated).
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_live_teaching_option, null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.checkbox.getLayoutParams();
				lp.width = (int) (60 * GlobalCache.getInstance().getUiHeightMultiple());
				lp.height = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
				lp.topMargin = (int) (15 * GlobalCache.getInstance().getUiHeightMultiple());
				lp.bottomMargin = (int) (15 * GlobalCache.getInstance().getUiHeightMultiple());
				lp.rightMargin = (int) (15 * GlobalCache.getInstance().getUiHeightMultiple());
				holder.checkbox.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			Map<String, Object> map = mList.get(position);
			holder.checkbox.setText((String)map.get("name"));
			// The map's status, not the checkbox's own state, decides what is drawn, so every
			// rebind overrides local toggles.
			holder.checkbox.setChecked((Boolean)map.get("status"));
			return convertView;
		}
		
		public class ViewHolder{
			public CheckBox checkbox;
		}
	}
	

}
