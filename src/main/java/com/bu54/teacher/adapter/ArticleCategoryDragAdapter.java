/*
 * Adapter for an editable, reorderable list of GoodVO entries owned by
 * ArticleCategoryEditActivity. getView inflates a fresh cell on every call and uses flags to
 * decide which cells render blank. The flags are holdPosition with isChanged (set by exchange),
 * remove_position (set by setRemove and cleared by remove), and isVisible (which blanks the last
 * cell). The first entry is fixed: it is disabled and has no delete icon. Tapping a delete icon
 * forwards to the activity's onItemClick rather than changing the list here.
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
import com.bu54.teacher.activity.ArticleCategoryEditActivity;
import com.bu54.teacher.net.vo.GoodVO;

import java.util.List;

public class ArticleCategoryDragAdapter extends BaseAdapter {
    /**
     * TAG
     */
    private final static String TAG = "DragAdapter";
    /**
     * 是否显示底部的ITEM
     */
    private boolean isItemShow = false;
    /**
     * Typed as the concrete activity because the delete icon calls its onItemClick directly.
     */
    private ArticleCategoryEditActivity context;
    /**
     * 控制的postion
     */
    private int holdPosition;
    /**
     * 是否改变
     */
    private boolean isChanged = false;
    /**
     * 是否可见
     */
    boolean isVisible = true;
    /**
     * 可以拖动的列表（即用户选择的频道列表）
     */
    public List<GoodVO> channelList;
    /**
     * 要删除的position
     */
    public int remove_position = -1;

    public ArticleCategoryDragAdapter(ArticleCategoryEditActivity context, List<GoodVO> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return (channelList == null ? 0 : channelList.size());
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
        // No convertView reuse: each call inflates a new cell, so every state set below starts
        // from the layout defaults.
        final View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);

        TextView textItem = (TextView) view.findViewById(R.id.text_item);

        final ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        textItem.setBackgroundResource(R.drawable.selector_background_checkedview_type5);
        textItem.setTextColor(context.getResources().getColor(R.color.text_blue));

        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap as an item click, passing the cell's parent cast to AdapterView
                // and -100 in the id argument.
                context.onItemClick((AdapterView)view.getParent(), view, position, -100);
            }
        });
        textItem.setText(getItem(position).getGoodName());

        // Position 0 is shown with a different style, disabled, with its delete icon hidden and
        // its listener removed.
        if (position == 0) {
            textItem.setBackgroundResource(R.drawable.selector_background_checkedview_type4);
            textItem.setTextColor(context.getResources().getColor(R.color.text_color_light));
            deleteView.setVisibility(View.INVISIBLE);
            deleteView.setOnClickListener(null);
            textItem.setEnabled(false);
        }

        // Draws the drop target as a blank, selected cell one time and then clears isChanged. For
        // example, after exchange(1,3) the next bind of position 3 is blank unless isItemShow is
        // true.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
            deleteView.setVisibility(View.INVISIBLE);
            isChanged = false;
        }

        // While isVisible is false the last cell renders blank; with five entries that is position
        // 4.
        if (!isVisible && (position == -1 + channelList.size())) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
            deleteView.setVisibility(View.INVISIBLE);
        }

        // The cell marked by setRemove shows no text until remove() takes it out of the list.
        if (remove_position == position) {
            textItem.setText("");
        }

        return view;
    }


    /**
     * 添加频道列表
     */
    public void addItem(GoodVO goodVO) {
        // Appends to the end of the list and redraws.
        channelList.add(goodVO);
        notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     */
    public void exchange(int startPosition, int endPosition) {
        // Inserts before removing, so the index to remove shifts predictably. For [A,B,C,D,E]:
        // start 1, end 3 gives add(4,B) then remove(1), so [A,C,D,B,E]. Start 3, end 1 gives
        // add(1,D) then remove(4), so [A,D,B,C,E].
        holdPosition = endPosition;
        // getItem returns null for an empty list, so a null entry would be inserted.
        GoodVO dragItem = getItem(startPosition);
        Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + endPosition);
        if (startPosition < endPosition) {
            channelList.add(endPosition + 1, dragItem);
            channelList.remove(startPosition);
        } else {
            channelList.add(endPosition, dragItem);
            channelList.remove(startPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<GoodVO> getChannnelLst() {
        return channelList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // Relies on setRemove having set a valid index first; the marker is then reset to -1 so no
        // cell stays blank.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setListDate(List<GoodVO> list) {
        // Swaps the backing list without notifyDataSetChanged, so the view changes only on its
        // next redraw.
        channelList = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置一个item不可见
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        // Does not trigger a redraw; the last-cell blanking applies on the next notify.
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        // While true, the drop-target blanking in getView is skipped.
        isItemShow = show;
    }
}
