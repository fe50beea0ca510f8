/*
 * Renders a mixed list of XuedouAccountVO and DetailPayAccountsResponse entries in one row layout,
 * item_list_xuedou_detail. getView picks the binding by runtime type and fills in a name, a time,
 * an optional note in parentheses and a colored amount. The amount color depends on whether the
 * amount string contains a sign character, and the layout's original color is restored for
 * unsigned values. setmList replaces the list and refreshes the view.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.DetailPayAccountsResponse;
import com.bu54.teacher.net.vo.XuedouAccountVO;
import com.bu54.teacher.util.Util;

import java.util.List;

public class PaymentDetailAdapter extends BaseAdapter {

    /**
     * Typed as Object so both record types can share one list; getView binds only those two types.
     */
    private List<Object> mList;
    private Context mContext;

    public PaymentDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setmList(List<Object> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, and getItem then returns null.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_list_xuedou_detail, null);
            viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
            viewHolder.mTextViewTime = (TextView) convertView.findViewById(R.id.textview_time);
            viewHolder.mTextViewWay = (TextView) convertView.findViewById(R.id.textview_way);
            viewHolder.mTextViewAmount = (TextView) convertView.findViewById(R.id.textview_amount);
            // Captures the layout's own amount colors once, before any setTextColor call, so that
            // unsigned amounts on recycled rows can return to them.
            viewHolder.mDefaultAmountColors = viewHolder.mTextViewAmount.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object data = mList.get(i);
        // XuedouAccountVO rows show liushui as the name and create_time as the time. The type
        // name, when present, becomes the note in parentheses.
        if (data != null && data instanceof XuedouAccountVO) {
            XuedouAccountVO xuedouAccountVO = (XuedouAccountVO) data;
            viewHolder.mTextViewName.setText(xuedouAccountVO.getLiushui());
            viewHolder.mTextViewTime.setText(xuedouAccountVO.getCreate_time());
            if (!TextUtils.isEmpty(xuedouAccountVO.getType_name())) {
                viewHolder.mTextViewWay.setText("(" + xuedouAccountVO.getType_name() + ")");
            } else {
                viewHolder.mTextViewWay.setText("");
            }


            String amount = xuedouAccountVO.getAmount_n();
            if (!TextUtils.isEmpty(amount)) {
                // The '+' test runs before '-', so a string containing both takes the first color.
                // For example, "+20" gets the first color, "-5" the second, and "20" the saved
                // default.
                if (amount.contains("+")) {
                    viewHolder.mTextViewAmount.setTextColor(Color.parseColor("#22d4b5"));
                } else if (amount.contains("-")) {
                    viewHolder.mTextViewAmount.setTextColor(Color.parseColor("#f16363"));
                } else {
                    viewHolder.mTextViewAmount.setTextColor(viewHolder.mDefaultAmountColors);
                }
                viewHolder.mTextViewAmount.setText(amount);
            } else {
                viewHolder.mTextViewAmount.setText("");
            }
        } else if (data != null && data instanceof DetailPayAccountsResponse) {
            // These rows use the type name, update_time_zh and the remark as the note. Unlike the
            // other type, a nonempty amount gets the 元 suffix.
            DetailPayAccountsResponse detailPayAccountsResponse = (DetailPayAccountsResponse) data;
            viewHolder.mTextViewName.setText(detailPayAccountsResponse.getTypeName());
            viewHolder.mTextViewTime.setText(detailPayAccountsResponse.getUpdate_time_zh());

            if (!TextUtils.isEmpty(detailPayAccountsResponse.getRemark())) {
                viewHolder.mTextViewWay.setText("(" + detailPayAccountsResponse.getRemark() + ")");
            } else {
                viewHolder.mTextViewWay.setText("");
            }

            String amount = detailPayAccountsResponse.getAmountVersion4();
            if (!TextUtils.isEmpty(amount)) {
                if (amount.contains("+")) {
                    viewHolder.mTextViewAmount.setTextColor(Color.parseColor("#22d4b5"));
                } else if (amount.contains("-")) {
                    viewHolder.mTextViewAmount.setTextColor(Color.parseColor("#f16363"));
                } else {
                    viewHolder.mTextViewAmount.setTextColor(viewHolder.mDefaultAmountColors);
                }
                viewHolder.mTextViewAmount.setText(amount + "元");
            } else {
                viewHolder.mTextViewAmount.setText("");
            }
        }

        return convertView;
    }

    /**
     * A row's child views plus its saved default amount colors, stored as the row's tag.
     */
    class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewTime;
        TextView mTextViewWay;
        TextView mTextViewAmount;
        ColorStateList mDefaultAmountColors;
    }
}
