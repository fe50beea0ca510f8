/*
 * Lists the bank cards the caller passed in and returns the one the user picks. The "cardList"
 * extra supplies the cards, and "position" marks the current choice, defaulting to 0. Tapping a
 * row marks it in the adapter and finishes with result code 1002, with the tapped index in the
 * "position" extra. The back button finishes without setting a result.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SelectBankCardListAdapter;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class SelectBankCardActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    private LinearLayout tvNoCard;
    private ListView lvBank;
    private List<CardListPayResponse> userInfoList;
    private SelectBankCardListAdapter adapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.bank_view);
        setContentView(mCustom.getMViewGroup());
        userInfoList = (List<CardListPayResponse>) getIntent().getSerializableExtra("cardList");
        // Defaults to 0 when the caller passes no position.
        position = getIntent().getIntExtra("position", 0);
        initView();
        initValue();
    }

    private void initView() {
        tvNoCard = (LinearLayout) findViewById(R.id.ll_no_card);
        lvBank = (ListView) findViewById(R.id.lv_bank);

        // The no-card layout is always hidden, so an empty list shows no empty-state message.
        tvNoCard.setVisibility(View.GONE);
    }

    private void initValue() {
        mCustom.setTitleText("选择银行卡");
        mCustom.getleftlay().setOnClickListener(this);
        // The adapter is created only once. Calling initValue again just refreshes the existing
        // rows.
        if (adapter == null) {
            adapter = new SelectBankCardListAdapter(userInfoList, this, position);
            lvBank.setAdapter(adapter);
            lvBank.setVisibility(View.VISIBLE);
            lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    adapter.setPositon(position);
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    // The caller must check for 1002 rather than RESULT_OK to read the chosen
                    // index.
                    setResult(1002, intent);
                    finish();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ab_standard_leftlay) {
            finish();
        }
    }

}
