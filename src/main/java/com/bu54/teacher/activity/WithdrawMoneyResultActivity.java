/*
 * Shows the outcome of a withdrawal: the receiving card, reduced to the bank name and the last
 * four digits, and the amount text passed in. Any registered click closes the screen.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.view.CustomTitle;

/**
 * 提现结果: shown by AddCardActivity after a withdrawal was accepted, with the card
 * ("withDrawCard") and the amount ("withDrawAmount").
 */
public class WithdrawMoneyResultActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_withdraw_money_result);
        setContentView(mCustom.getMViewGroup());
        mCustom.setTitleText("提现");
        mCustom.getleftlay().setOnClickListener(this);

        CardListPayResponse card = (CardListPayResponse) getIntent().getSerializableExtra("withDrawCard");
        String amount = getIntent().getStringExtra("withDrawAmount");

        TextView tvCard = (TextView) findViewById(R.id.textview_card);
        TextView tvAmount = (TextView) findViewById(R.id.textview_amount);
        // Without a card, the card line keeps whatever text the layout gives it.
        if (card != null) {
            String num = card.getCard_num();
            String tail = num != null && num.length() > 4 ? num.substring(num.length() - 4) : num;
            tvCard.setText("到账银行卡：" + card.getCard_name() + "（尾号" + tail + "）");
        }
        // The amount arrives as a string and is shown as it is; a missing amount leaves just the
        // label and the unit.
        tvAmount.setText("提现金额：" + (amount == null ? "" : amount) + "元");
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the title's left button and the OK button land here, and both only close the
        // screen.
        finish();
    }
}
