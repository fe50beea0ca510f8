/*
 * List adapter for GoodVO categories that shows each name and a marker image for selected entries.
 * It can collapse to the first three rows: isOpen limits getCount, and setOpen switches the mode
 * and redraws.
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

public class ArticleCategoryListAdapter extends BaseAdapter {
    private List<GoodVO> categorys;
    private Context context;
    /**
     * Open by default, so the two-argument constructor shows every category.
     */
    private boolean isOpen = true;

    public ArticleCategoryListAdapter(List<GoodVO> categorys,Context context) {
        super();
        this.categorys = categorys;
        this.context = context;
    }

    public ArticleCategoryListAdapter(List<GoodVO> categorys,Context context,boolean isOpen) {
        super();
        this.categorys = categorys;
        this.context = context;
        this.isOpen = isOpen;
    }

    /**
     * Changing the mode redraws at once, so the row count follows getCount right away.
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (categorys == null) {
            return 0;
        }
        // When collapsed, getCount returns at most 3. With 5 categories it returns 3, and with 2
        // it returns 2.
        if (!isOpen) {
            if (categorys.size() > 3) {
                return 3;
            }
            return categorys.size();
        } else {
            return categorys.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly without a null check, unlike getCount.
        return categorys.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(
                    R.layout.article_category_item_view, null);
            holder.tvCategoryName = (TextView) v
                    .findViewById(R.id.tv_category_name);
            holder.ivSelect = (ImageView) v
                    .findViewById(R.id.chargeArrowImage_);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        GoodVO goodVO = categorys.get(position);
        holder.tvCategoryName.setText(goodVO.getGoodName());
        // The marker image is visible only for entries whose isSelected is true. Each bind sets it
        // explicitly, so recycled rows do not keep an old state.
        if (goodVO.isSelected())
        {
            holder.ivSelect.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivSelect.setVisibility(View.GONE);
        }

        return v;
    }

    private class ViewHolder {
        TextView tvCategoryName;
        ImageView ivSelect;
    }
}
