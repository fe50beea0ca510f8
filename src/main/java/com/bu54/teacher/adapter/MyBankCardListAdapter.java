/*
 * Shows a list of bank cards, one row per card. Each row gets the last four digits of the card
 * number followed by the card's cname, the card name, and an icon. The icon is looked up in
 * MyBankCardActivity.bankIcon by the trimmed card name, with a default drawable when there is no
 * entry. Rows are recycled through a ViewHolder stored as the view tag, and the separator line is
 * hidden on the last row only.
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

public class MyBankCardListAdapter extends BaseAdapter {
	private List<CardListPayResponse> bankCards;
	private Context context;

	public MyBankCardListAdapter(List<CardListPayResponse> bankCards,
			Context context) {
		this.bankCards = bankCards;
		this.context = context;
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
		ViewHolder holder = null;
		// The extra lookup makes the adapter inflate a fresh row when a recycled view does not
		// contain tv_bank_card_num. This means getTag is only cast on rows inflated here.
		if (convertView == null || convertView.findViewById(R.id.tv_bank_card_num)==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_item_view, null);
			holder.tvBankCardNum = (TextView) convertView
					.findViewById(R.id.tv_bank_card_num);
			holder.tvBankName = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			holder.ivBankIcon = (ImageView) convertView
					.findViewById(R.id.iv_bank_icon);
			holder.myback_detail = (ImageView) convertView
					.findViewById(R.id.myback_detail);
			holder.back_line = (View) convertView.findViewById(R.id.back_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The separator is reset to visible first, because a recycled view that was last used as
		// the final row would otherwise keep it GONE.
		holder.back_line.setVisibility(View.VISIBLE);
		if(position == bankCards.size()-1){
			holder.back_line.setVisibility(View.GONE);	
		}
		
		CardListPayResponse card = bankCards.get(position);
		// The card number must have at least four characters. For card_num "6222021234567890",
		// substring(12) gives "7890", so the row reads "尾号7890 " followed by the cname.
		holder.tvBankCardNum.setText("尾号"
				+ card.getCard_num().substring(card.getCard_num().length() - 4)
				+ " " + card.getCname());
		holder.tvBankName.setText(card.getCard_name());
		// The map is keyed by the trimmed card name, so "X " and "X" find the same icon. A missing
		// key falls back to R.drawable.icon_bank.
		holder.ivBankIcon
				.setImageResource(MyBankCardActivity.bankIcon.get(card
						.getCard_name().trim()) == null ? R.drawable.icon_bank
						: MyBankCardActivity.bankIcon.get(card.getCard_name()
								.trim()));
		return convertView;
	}

	private class ViewHolder {
		private TextView tvBankCardNum;
		private TextView tvBankName;
		private ImageView ivBankIcon;
		private ImageView myback_detail;
		private View back_line;
	}
}
