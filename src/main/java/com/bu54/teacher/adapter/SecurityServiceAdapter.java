/*
 * Shows CertTypeVO entries as rows with a trimmed title, a remark and a checkbox that is shown
 * only when the constructor flag asks for it. The entry list and the checkbox flag are fixed at
 * construction. setSelectList supplies check state and redraws. Check state is read from a list of
 * maps: for row n, the map at index n is queried with key n.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CertTypeVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityServiceAdapter extends BaseAdapter {

    private Context mContext;
    public List<Integer> mImgs = new ArrayList<Integer>();
    /**
     * The empty initial list is replaced by the constructor argument, which may be null; getCount
     * then reports zero rows.
     */
    private List<CertTypeVO> mProtection = new ArrayList<CertTypeVO>();
    private boolean showCheckBox;

    private List<Map<Integer, Boolean>> selectList;
    private String signstatus;

    public SecurityServiceAdapter(Context mContext, List<CertTypeVO> mProtection, boolean showCheckBox, String signstatus) {
        super();
        this.mContext = mContext;
        this.showCheckBox = showCheckBox;
        this.signstatus = signstatus;
        this.mProtection = mProtection;
    }

    @Override
    public int getCount() {
        if (mProtection != null) {
            return mProtection.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; the list only asks for positions below getCount.
        return mProtection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Map<Integer, Boolean>> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<Map<Integer, Boolean>> selectList) {
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.securityservice_list_item, null);

            viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.protection_title);
            viewHolder.mTextViewContent = (TextView) convertView.findViewById(R.id.protection_des);
            viewHolder.mBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is applied on every bind so recycled rows follow the current flag.
        viewHolder.mBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        if (showCheckBox && selectList != null) {
            // Row 2, for example, reads key 2 of the third map; a missing key or a false value
            // leaves the box unchecked, and selectList must have at least getCount entries.
            viewHolder.mBox.setChecked(Boolean.TRUE.equals(selectList.get(position).get(position)));
        }

        CertTypeVO vo = (CertTypeVO) getItem(position);

        // Leading and trailing whitespace is stripped from the title before display.
        viewHolder.mTextViewTitle.setText(vo.getProtection().trim());

        viewHolder.mTextViewContent.setText(vo.getRemark());

        return convertView;
    }

    public class ViewHolder {
        public TextView mTextViewTitle;
        public TextView mTextViewContent;
        public CheckBox mBox;
    }

}
