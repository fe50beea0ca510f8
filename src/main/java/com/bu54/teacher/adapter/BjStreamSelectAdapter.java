/*
 * Array adapter that lists BjVideoInfo streams by description and highlights the one whose
 * description matches select. setSelect stores the chosen description and refreshes the list so
 * every row recomputes its colour.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.BjVideoInfo;
import com.bu54.teacher.liveplayer.util.BuildUtil;

import java.util.List;

public class BjStreamSelectAdapter extends ArrayAdapter<BjVideoInfo>{

	private Context mContext;
	private String select;

    public BjStreamSelectAdapter(Context context, List<BjVideoInfo> strings) {
        // The layout id found by name is passed only to the base class, because getView inflates
        // its row from R.layout directly.
        super(context, BuildUtil.getResourceIdByName("layout", "qcloud_player_select_streams_list_item"), strings);
        this.mContext = context;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BjVideoInfo item = getItem(position);
        // A new row is inflated on every call, so convertView is never reused.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qcloud_player_select_streams_list_item, parent, false);
        TextView streamName = (TextView) view.findViewById(R.id.qcloud_player_stream_name);
        streamName.setText(item.getDescription());
        // The match ignores case. With no selection, every row gets the white colour.
        if(!TextUtils.isEmpty(select) && select.equalsIgnoreCase(item.getDescription())){
            streamName.setTextColor(mContext.getResources().getColor(R.color.right_text_color_bule));
        }else{
            streamName.setTextColor(mContext.getResources().getColor(R.color.textcolor_white));
        }
        return view;
    }

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
		notifyDataSetChanged();
	}
    
}
