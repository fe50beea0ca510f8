/*
 * Lists bank cards for choosing one, marking the row at lastposition with the selected icon and
 * every other row with the unselected one. Each row shows the card's last four digits and cname,
 * the bank name, and a bank icon. The icon is looked up in MyBankCardActivity.bankIcon by trimmed
 * bank name. A divider is shown under every row but the last. setPositon moves the selected mark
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
import com.bu54.teacher.activity.MyBankCardActivity;
import com.bu54.teacher.net.vo.CardListPayResponse;

import java.util.List;

public class SelectBankCardListAdapter extends BaseAdapter {
    private List<CardListPayResponse> bankCards;
    private Context context;
    /**
     * Index of the selected row; a value outside 0 to count-1 leaves every row unselected.
     */
    private int lastposition = 0;


    public SelectBankCardListAdapter(List<CardListPayResponse> bankCards, Context context, int lastposition) {
        this.bankCards = bankCards;
        this.context = context;
        this.lastposition = lastposition;
    }

    @Override
    public int getCount() {
        return bankCards == null ? 0 : bankCards.size();
    }

    @Override
    public Object getItem(int position) {
        return bankCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is also inflated when the recycled view lacks the card-number view, so only
        // views from this layout are read back as this ViewHolder.
        if (convertView == null || (convertView.findViewById(R.id.tv_bank_card_num) == null)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_bank_card_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvBankCardNum = (TextView) convertView.findViewById(R.id.tv_bank_card_num);
            viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.ivBankIcon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
            viewHolder.myback_detail = (ImageView) convertView.findViewById(R.id.myback_detail);
            viewHolder.back_line = convertView.findViewById(R.id.back_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The divider is reset to visible before the last-row check, because a recycled view may
        // previously have been the last row.
        viewHolder.back_line.setVisibility(View.VISIBLE);
        if (position == (bankCards.size() - 1)) {
            viewHolder.back_line.setVisibility(View.GONE);
        }
        CardListPayResponse card = bankCards.get(position);
        // Takes the last four characters of the card number, so "12345678" gives "尾号5678" followed
        // by a space and cname; the card number must have at least four characters.
        viewHolder.tvBankCardNum.setText("尾号" + card.getCard_num().substring(card.getCard_num().length() - 4) + " " + card.getCname());
        viewHolder.tvBankName.setText(card.getCard_name());
        // Falls back to the generic bank icon when the trimmed bank name has no entry in the map.
        viewHolder.ivBankIcon.setImageResource(MyBankCardActivity.bankIcon.get(card.getCard_name().trim()) == null ? R.drawable.icon_bank : MyBankCardActivity.bankIcon.get(card.getCard_name().trim()));
        // Both branches set a drawable, so a recycled row never keeps a stale selection mark.
        if (lastposition == position) {
            viewHolder.myback_detail.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_xuedou_selected));
        } else {
            viewHolder.myback_detail.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_xuedou_unselect));
        }
        return convertView;
    }

    /**
     * Changes only the mark; the list and the rows' data stay the same.
     */
    public void setPositon(int i) {
        this.lastposition = i;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tvBankCardNum;
        private TextView tvBankName;
        private ImageView ivBankIcon;
        private ImageView myback_detail;
        private View back_line;
    }
}
