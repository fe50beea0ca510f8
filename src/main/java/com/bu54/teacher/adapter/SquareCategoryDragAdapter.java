/*
 * Backs an editable grid of categories for a drag-to-reorder screen. getView inflates a new item
 * on every call and ignores convertView. Item 0 is drawn locked: it has its own style, no delete
 * icon and a disabled label. The delete icon on any other item forwards a click to the activity.
 * exchange moves an item and marks its target for a blank placeholder on the next draw. setRemove
 * blanks an item's text, and remove then deletes it. When isVisible is false, the last item is
 * drawn blank.
 */
package com.bu54.teacher.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.SquareCategoryEditActivity;
import com.bu54.teacher.net.vo.GoodVO;

import java.util.List;

public class SquareCategoryDragAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	/** 是否显示拖动到的ITEM */
	private boolean isItemShow = false;
	private SquareCategoryEditActivity context;

	/** 可编辑的频道列表 */
	public List<GoodVO> channelList;
	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;

	/**
	 * Target index of the last exchange; getView reads it only while isChanged is set.
	 */
	private int holdPosition;
	/**
	 * Set by exchange and cleared by getView after it draws the held item blank, so the
	 * placeholder appears on only one draw of that position.
	 */
	private boolean isChanged = false;

	public SquareCategoryDragAdapter(SquareCategoryEditActivity context, List<GoodVO> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public GoodVO getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because nothing is recycled, no styling or blanking from an earlier draw carries over to
		// this item.
		final View itemView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
		TextView item_text = (TextView) itemView.findViewById(R.id.text_item);
		final ImageView iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
		item_text.setBackgroundResource(R.drawable.selector_background_checkedview_type5);
		item_text.setTextColor(context.getResources().getColor(R.color.text_blue));
		iv_delete.setVisibility(View.VISIBLE);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is sent to the activity's onItemClick with id -100, unlike the
				// position-based ids from getItemId. The parent is whatever the item view is
				// attached to at the time of the click.
				context.onItemClick((AdapterView< ? >) itemView.getParent(), itemView, position, -100);
			}
		});

		item_text.setText(getItem(position).getGoodName());
		// The first item is fixed: its delete icon is made invisible and its listener is removed,
		// so it cannot be deleted.
		if (position == 0) {
			item_text.setBackgroundResource(R.drawable.selector_background_checkedview_type4);
			item_text.setTextColor(context.getResources().getColor(R.color.text_color_light));
			iv_delete.setVisibility(View.INVISIBLE);
			iv_delete.setOnClickListener(null);
			item_text.setEnabled(false);
		}
		// Blanks the item that was just dropped, unless setShowDropItem(true) asked for it to stay
		// visible.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			iv_delete.setVisibility(View.INVISIBLE);
			isChanged = false;

		}
		// With 5 items and isVisible false, index 4 is drawn as an empty selected cell.
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			iv_delete.setVisibility(View.INVISIBLE);
		}
		// The item marked by setRemove loses its text until remove() deletes it.
		if (remove_position == position) {
			item_text.setText("");
		}
		return itemView;
	}

	/** 添加频道列表 */
	public void addItem(GoodVO channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序 */
	public void exchange(int startPosition, int holdPosition) {
		this.holdPosition = holdPosition;
		// Trace on [A,B,C,D,E]: exchange(1,3) inserts B at 4, giving [A,B,C,D,B,E], then removes
		// index 1, giving [A,C,D,B,E]. exchange(3,1) inserts D at 1, giving [A,D,B,C,D,E], then
		// removes index 4, giving [A,D,B,C,E].
		GoodVO channel = getItem(startPosition);
		Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + holdPosition);
		if (startPosition < holdPosition) {
			channelList.add(holdPosition + 1, channel);
			channelList.remove(startPosition);
		} else {
			channelList.add(holdPosition, channel);
			channelList.remove(startPosition + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<GoodVO> getChannnelLst() {
		return channelList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除频道列表 */
	public void remove() {
		// Needs an earlier setRemove with a valid index. The index is reset to -1 afterwards, so
		// no item stays blanked.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<GoodVO> list) {
		// Does not call notifyDataSetChanged; the new list appears on the next refresh.
		channelList = list;
	}

	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		// Takes effect on the next getView; no redraw is requested here.
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
