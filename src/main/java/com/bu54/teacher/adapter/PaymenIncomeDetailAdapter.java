/*
 * Shows account detail records as rows of pay_income_detail_item, each with a type name, date,
 * amount and remaining balance. The list is passed to the constructor and can be replaced by
 * setData, which also triggers a redraw. getCount reports zero for a null list.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.DetailPayAccountsResponse;

import java.util.List;

public class PaymenIncomeDetailAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's list is shown as is, and changes to it appear after
     * notifyDataSetChanged.
     */
    List<DetailPayAccountsResponse> mDetailPayResponseList;
    Context mContext;

    public PaymenIncomeDetailAdapter(Context c, List<DetailPayAccountsResponse> list) {
        this.mDetailPayResponseList = list;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        if (mDetailPayResponseList != null) {
            return mDetailPayResponseList.size();
        }
        return 0;
    }

    public void setData(List<DetailPayAccountsResponse> list) {
        this.mDetailPayResponseList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mDetailPayResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four text views of one row. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView date;
        TextView type;
        TextView balance;
        TextView payOrIncomeAmount;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates a fresh row only when no recycled view is offered. Otherwise the cached holder
        // is reused, and every field is overwritten below.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_income_detail_item, null);
            holder.type = (TextView) convertView.findViewById(R.id.detailType);
            holder.date = (TextView) convertView.findViewById(R.id.detailDate);
            holder.balance = (TextView) convertView.findViewById(R.id.detailBalance);
            holder.payOrIncomeAmount = (TextView) convertView.findViewById(R.id.detailAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailPayAccountsResponse detailResponse = null;
        if (mDetailPayResponseList != null) {
            detailResponse = mDetailPayResponseList.get(position);
        }

        String amount = detailResponse.getAmountVersion4();
        // The balance is wrapped in the 余额： label and the 元 suffix. The amount is shown exactly as
        // getAmountVersion4 returns it, plus 元.
        holder.balance.setText("余额：" + detailResponse.getAccountBalance() + "元");

        holder.payOrIncomeAmount.setText(amount + "元");

        holder.date.setText(detailResponse.getUpdate_time_zh());

        holder.type.setText(detailResponse.getTypeName());


        return convertView;
    }

}
