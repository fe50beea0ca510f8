/*
 * Collects a withdrawal: the screen shows the balance and the chosen bank card, lets the user
 * change the card through a picker screen and type an amount, and checks the input before handing
 * off to AddCardActivity. The chosen card is kept as an index into cardList; onActivityResult
 * reads it back from the picker, and showCard turns it into the card row. The checks run in order:
 * a card is chosen, the amount parses, it is above zero, and it is not above the balance. The
 * first failure shows a toast and stops, and a withdrawal result of 1000 closes this screen.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.view.CustomTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现: takes the bound cards ("cardList") and the account ("userAccountInfo"). The user picks a
 * card (SelectBankCardActivity) and an amount up to the balance; AddCardActivity (type 2) then
 * checks the pay password and sends the withdrawal, opens WithdrawMoneyResultActivity and answers
 * 1000, which closes this screen.
 */
public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the picker's answer from the withdrawal step's
     * answer.
     */
    private static final int REQUEST_SELECT_CARD = 1;
    private static final int REQUEST_WITHDRAW = 2;
    /** AddCardActivity's answer once the withdrawal went through. */
    private static final int RESULT_WITHDRAWN = 1000;
    /** SelectBankCardActivity's answer, with the chosen "position". */
    private static final int RESULT_CARD_SELECTED = 1002;
    /** AddCardActivity type: verify the pay password, then withdraw. */
    private static final int TYPE_WITHDRAW = 2;

    private CustomTitle mCustom;
    private List<CardListPayResponse> cardList;
    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * Index of the chosen card in cardList. It starts at 0, so the first card is chosen whenever
     * the list is not empty, and any index out of range counts as no card.
     */
    private int position;

    private ImageView ivBankIcon;
    private TextView tvCard;
    private TextView tvAmount;
    private EditText etMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_withdraw_money);
        setContentView(mCustom.getMViewGroup());
        mCustom.setTitleText("提现");
        mCustom.getleftlay().setOnClickListener(this);

        // A missing list becomes an empty one, so the index checks in getSelectCard never meet
        // null.
        cardList = (List<CardListPayResponse>) getIntent().getSerializableExtra("cardList");
        if (cardList == null) {
            cardList = new ArrayList<CardListPayResponse>();
        }
        mUserAccountInfoResponse = (UserAccountInfoResponse) getIntent().getSerializableExtra("userAccountInfo");

        ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
        tvCard = (TextView) findViewById(R.id.textview_card);
        tvAmount = (TextView) findViewById(R.id.textview_amount);
        etMoney = (EditText) findViewById(R.id.edittext_tixian_amount);
        findViewById(R.id.layout_card).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        tvAmount.setText("可提现金额：" + getBalance() + "元");
        showCard();
    }

    /**
     * Returns the balance as text, or "0" when the account or its amount is absent or empty, so
     * the label and the withdraw check always get a value.
     */
    private String getBalance() {
        if (mUserAccountInfoResponse == null || TextUtils.isEmpty(mUserAccountInfoResponse.getAmount())) {
            return "0";
        }
        return mUserAccountInfoResponse.getAmount();
    }

    private CardListPayResponse getSelectCard() {
        if (position >= 0 && position < cardList.size()) {
            return cardList.get(position);
        }
        return null;
    }

    private void showCard() {
        CardListPayResponse card = getSelectCard();
        if (card == null) {
            tvCard.setText("请选择银行卡");
            ivBankIcon.setImageResource(R.drawable.icon_bank);
            return;
        }
        String num = card.getCard_num();
        // Only the last four digits are shown: a number "6222021234567890" gives "7890", and a
        // number of four characters or fewer is shown whole.
        String tail = num != null && num.length() > 4 ? num.substring(num.length() - 4) : num;
        tvCard.setText(card.getCard_name() + "（尾号" + tail + "）");
        // The icon is looked up in MyBankCardActivity.bankIcon by the trimmed bank name; no name
        // or no entry falls back to the generic bank icon.
        Integer icon = card.getCard_name() == null ? null : MyBankCardActivity.bankIcon.get(card.getCard_name().trim());
        ivBankIcon.setImageResource(icon == null ? R.drawable.icon_bank : icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.layout_card: {
                Intent intent = new Intent(this, SelectBankCardActivity.class);
                intent.putExtra("cardList", (Serializable) cardList);
                // The picker gets the whole list and the current index, and it answers with a new
                // "position" that onActivityResult picks up.
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_SELECT_CARD);
                break;
            }
            case R.id.button_ok:
                withdraw();
                break;
            default:
                break;
        }
    }

    private void withdraw() {
        CardListPayResponse card = getSelectCard();
        if (card == null) {
            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        double money;
        try {
            // Empty or non-numeric input throws NumberFormatException and is reported as a wrong
            // amount.
            money = Double.parseDouble(etMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (money <= 0) {
            Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        double balance;
        try {
            // A balance that does not parse counts as 0, so every positive amount is then refused.
            // Example: with balance "150.50" and input "200", the check 200 > 150.5 holds, a toast
            // shows, and nothing is handed off.
            balance = Double.parseDouble(getBalance());
        } catch (NumberFormatException e) {
            balance = 0;
        }
        if (money > balance) {
            Toast.makeText(this, "提现金额不能超过可提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("type", TYPE_WITHDRAW);
        intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
        // The amount goes as a double, together with the card object and its id, so the next
        // screen has everything the withdrawal needs.
        intent.putExtra("money", money);
        intent.putExtra("withDrawCard", card);
        intent.putExtra("bank_id", card.getId());
        startActivityForResult(intent, REQUEST_WITHDRAW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CARD && resultCode == RESULT_CARD_SELECTED && data != null) {
            // Without a "position" extra the current index is kept. The new index is not
            // range-checked here; getSelectCard treats an out-of-range index as no card.
            position = data.getIntExtra("position", position);
            showCard();
        } else if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_WITHDRAWN) {
            // Any other result from the withdrawal step, such as Back, leaves this screen open
            // with its input intact.
            finish();
        }
    }
}
