/*
 * Backs a searchable list of subject types, showing each item's subject name in a single text row
 * and reusing rows through a view holder. One row at a time can be highlighted by its position via
 * setPos; setPos does not notify the list, so the highlight only moves when the list next redraws
 * its rows.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaSubject_type;

import java.util.List;

public class HomepageSubjectSearchAdapter extends BaseAdapter {
    List<MetaSubject_type> list;
    Context                context;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until setPos is called.
     */
    private int pos = -1;

    public HomepageSubjectSearchAdapter(Context context, List<MetaSubject_type> list) {
        super();
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row's layout holder is cached in the view's tag so recycled rows skip the
            // findViewById lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.homepage_search_item, null);

            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Highlight the currently selected row
        if (position == getPos()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.chat_bg));
        } else {
            // Both branches set a color because a recycled row would otherwise keep the background
            // of the row it showed before.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        viewHolder.tv.setText(list.get(position).getSubjectname());

        return convertView;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private class ViewHolder {

        TextView  tv;

    }

}
