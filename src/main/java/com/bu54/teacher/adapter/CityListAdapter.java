/*
 * List adapter that shows CityListItemBean entries, with each row holding the city name and its
 * pcode value. A row is inflated once and its text views are cached in a ViewHolder tag. On reuse,
 * the cached views are refilled for the new position.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.CityListItemBean;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityListItemBean> myList;


    /**
     * The list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    public CityListAdapter(Context context, List<CityListItemBean> list) {
        mContext = context;
        this.myList = list;
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, while getItemId returns only the position.
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.citylist_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.cityName);
            holder.pcode = (TextView) convertView
                    .findViewById(R.id.CityPCode);
            convertView.setTag(holder);

        } else {
            // A recycled row reuses the holder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

            CityListItemBean data = myList.get(position);
            holder.name.setText(data.getName());
            holder.pcode.setText(data.getPcode());
        return convertView;
    }


    /**
     * Caches the two text views of one row so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView  name;
        TextView pcode;
    }
}
