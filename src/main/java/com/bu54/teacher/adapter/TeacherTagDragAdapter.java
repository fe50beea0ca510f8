/*
 * Shows a list of tags as grid cells, each with the tag name and a delete icon, and lets the
 * owning activity blank out cells while an item is being dragged or removed. Tapping a delete icon
 * forwards to the activity's onItemClick, passing the cell and its parent view. Removal takes two
 * calls: setRemove marks a position so getView draws that cell empty, then remove deletes that
 * entry and resets the mark to -1. The hold-position, changed, drop-shown and visibility flags are
 * read in getView to hide the text and the delete icon for particular cells.
 */
package com.bu54.teacher.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.TeacherTagActivity;
import com.bu54.teacher.db.MetaTeacherTag;

import java.util.List;

public class TeacherTagDragAdapter extends BaseAdapter {
    private TeacherTagActivity context;  

    /** 是否显示放下的ITEM */
    private boolean isItemShow = false;
    /** 控制的postion */
    private int holdPosition;
    /** 是否改变 */
    private boolean isChanged = false;
    /** 最后一项是否可见 */
    boolean isVisible = true;
    /** 要删除的position */
    public int remove_position = -1;
    /** 频道列表*/
    public List<MetaTeacherTag> channelList;

    public TeacherTagDragAdapter(TeacherTagActivity context, List<MetaTeacherTag> channelList) {
        this.context = context;
        this.channelList = channelList;  	      
    }

    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }
    
    /**
     * Returns null for a null list or for a position at or past the end of the list.
     */
    public MetaTeacherTag getItem(int position) {
        if (channelList != null && channelList.size() > position) {
            return channelList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        // A new cell is inflated on every call and convertView is ignored, so the states set below
        // always start from the layout defaults.
        final View view = View.inflate(context, R.layout.subscribe_category_item, null);

        final TextView textItem = (TextView) view.findViewById(R.id.text_item);
        final ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        
        textItem.setBackgroundResource(R.drawable.selector_background_checkedview_type5);
        textItem.setTextColor(context.getResources().getColor(R.color.text_blue));
        ivDelete.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -100 as the id, a value getItemId never returns because ids equal
                // non-negative positions; the cell must be attached to an AdapterView for the
                // parent cast to succeed.
                context.onItemClick((AdapterView<?>)view.getParent(), view, position, -100);
            }
        });

        // The position must be inside the list, because getItem returns null past the end.
        textItem.setText(getItem(position).getTag_name());  		
        
        // While a change is pending for holdPosition and dropped items are not shown, that cell is
        // drawn empty and selected, without the delete icon. Clearing isChanged means only the
        // next draw of that cell looks this way.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
            ivDelete.setVisibility(View.INVISIBLE);
            isChanged = false;
        }
        // With isVisible false, the last cell (index 4 of 5 items) becomes an empty selected
        // placeholder without the delete icon.
        if (!isVisible && (position == -1 + channelList.size())) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
            ivDelete.setVisibility(View.INVISIBLE);
        }
        // The cell marked by setRemove loses its text but keeps its delete icon.
        if(remove_position == position) {
            textItem.setText("");
        }

        return view;
    }


    /** 添加频道列表 */
    public void addItem(MetaTeacherTag channel) {
    	if(channel != null)
    	{
	        channelList.add(channel);
	        notifyDataSetChanged();
    	}
    }
    
    /** 获取频道列表 */
    public List<MetaTeacherTag> getChannnelLst()
    {
        return channelList;
    }
    
    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }
    
    /**
     * Must follow setRemove with a valid index: the int overload of List.remove deletes by index.
     */
    public void remove() {
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
    
    /** 设置频道列表 */
    public void setListDate(List<MetaTeacherTag> list)
    {
        // Replaces the backing list without notifying, so the grid refreshes only on a later
        // notifyDataSetChanged.
        channelList = list;
    }
    
    public boolean isVisible()
    {
        return isVisible;
    }

    /** 设置最后一项是否可见 */
    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }

    /** 显示放下的ITEM */
    public void setShowDropItem(boolean show)
    {
        isItemShow = show;
    }
    
}
