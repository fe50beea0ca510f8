/*
 * Backs a grid of GoodVO items with two display tweaks used while an item moves out: the cell at
 * remove_position shows no text, and when isVisible is false the last cell shows no text either.
 * The expected order is setRemove to blank the cell, then remove to drop it from the list and
 * clear the mark. addItem appends to the shared list in place. setRemove, remove and addItem
 * redraw at once; setListDate and setVisible wait for the caller's next refresh.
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
import com.bu54.teacher.net.vo.GoodVO;

import java.util.List;

/**
 * Grid of the channels the user has not chosen (the lower grid of the channel editor). A tap moves
 * a channel to the user's grid; the cell is blanked while it flies (setVisible / setRemove).
 */
public class ArticleCategoryOtherAdapter extends BaseAdapter {
    /** 是否可见（为false时最后一个不显示文字） */
    boolean isVisible = true;
    /** 要删除的position */
    public int remove_position = -1;
    private Context context;
    /** 其他频道列表 */
    public List<GoodVO> channelList;

    public ArticleCategoryOtherAdapter(Context context, List<GoodVO> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public GoodVO getItem(int position) {
        // Positions out of range give null, which getView shows as an empty label.
        if (channelList != null && position >= 0 && channelList.size() > position) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view per call, so blanked cells never carry over to another position.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        TextView textItem = (TextView) view.findViewById(R.id.text_item);
        ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        // The delete badge from the shared item layout is hidden in every cell of this grid.
        if (deleteView != null) {
            deleteView.setVisibility(View.INVISIBLE);
        }
        GoodVO channel = getItem(position);
        textItem.setText(channel == null ? "" : channel.getGoodName());
        // Blanks the last cell while isVisible is false; with 5 items, that is position 4.
        if (!isVisible && (position == -1 + channelList.size())) {
            textItem.setText("");
        }
        if (remove_position == position) {
            textItem.setText("");
        }
        return view;
    }

    /** 获取频道列表 */
    public List<GoodVO> getChannnelLst() {
        return channelList;
    }

    /** 添加频道 */
    public void addItem(GoodVO channel) {
        if (channel != null) {
            channelList.add(channel);
            notifyDataSetChanged();
        }
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除setRemove标记的频道 */
    public void remove() {
        if (remove_position >= 0 && remove_position < channelList.size()) {
            // An out-of-range mark removes nothing, but it is still cleared to -1.
            channelList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }

    /** 设置频道列表（不刷新） */
    public void setListDate(List<GoodVO> list) {
        // Only the list reference is replaced; notifyDataSetChanged must be called afterwards for
        // the grid to show the new list.
        channelList = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /** 设置最后一个是否可见 */
    public void setVisible(boolean visible) {
        // There is no redraw here either; the change shows on the next getView.
        isVisible = visible;
    }
}
