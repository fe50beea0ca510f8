/*
 * Shows a list of tags as grid cells that hold only the tag name. It uses the same two-step
 * removal as the drag adapter: setRemove marks a position whose cell is drawn empty, then remove
 * deletes that entry and resets the mark to -1. setVisible(false) blanks the text of the last
 * cell.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaTeacherTag;

import java.util.List;

public class TeacherTagOtherAdapter extends BaseAdapter {
    boolean isVisible = true;
    /** 要删除的postion */
    public int remove_position = -1;
    /** 上下文*/
    private Context context;
    /** 其他频道列表*/
    public List<MetaTeacherTag> channelList;
    
    public TeacherTagOtherAdapter(Context context, List<MetaTeacherTag> channelList)
    {
        this.context = context;
        this.channelList = channelList;
    }

    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    public MetaTeacherTag getItem(int position) {
        if (channelList != null && channelList.size() > position) {
            return channelList.get(position);
        }
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * This field is reassigned on every getView call, so it refers only to the most recently built
     * cell.
     */
    private TextView item_text;

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell per call without reusing convertView, so text cleared for one
        // position never leaks into another.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);

        // The position must be inside the list, because getItem returns null past the end and the
        // next line dereferences the result.
        MetaTeacherTag channel = getItem(position);
    
        item_text.setText(channel.getTag_name());
        
        // With isVisible false and 3 items, position 2 is drawn with empty text.
        if(!isVisible() && (position == -1 + channelList.size())){
            item_text.setText("");
        }

        if(remove_position == position) {
            item_text.setText("");
        }
        return view;
    }
    
    /** 获取频道列表 */
    public List<MetaTeacherTag> getChannnelLst()
    {
        return channelList;
    }

    /** 添加频道列表 */
    public void addItem(MetaTeacherTag channel)
    {
    	if(channel != null)
    	{
	    	channelList.add(channel);
	        notifyDataSetChanged();
    	}
    }
    
    /** 设置删除的position */
    public void setRemove(int position)
    {
        remove_position = position;
        notifyDataSetChanged();
    }
    
    /** 删除频道列表 */
    public void remove()
    {
        // Needs a prior setRemove with a valid index, because List.remove(int) deletes by index;
        // the mark returns to -1 afterwards.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
    
    /** 设置频道列表 */
    public void setListDate(List<MetaTeacherTag> list)
    {
        // Swaps the list without calling notifyDataSetChanged, so the caller must trigger the
        // refresh.
        channelList = list;
    }

    /** 获取频道是否可见 */
    public boolean isVisible()
    {
        return isVisible;
    }

    /** 设置频道是否可见 */
    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }
}
