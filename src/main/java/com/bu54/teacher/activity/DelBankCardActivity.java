/*
 * Shows the details of one bound bank card and lets the user unbind it. The card arrives as the
 * "cardListPayResponse" extra. Tapping unbind first opens AddCardActivity with type 3, or the
 * login screen when no one is logged in. When that screen returns result code 111, the card number
 * and user id are posted to the delete-card endpoint. A reply of Integer 1 counts as success, and
 * the screen then finishes with result 1002 and the card in the "card" extra.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AddcardPayRequest;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

public class DelBankCardActivity extends BaseActivity implements View.OnClickListener{
	private CustomTitle mcustab;
	private TextView bt_cancle_card;
	private TextView tvBankCardNum;
	private TextView tvBankName;
	private TextView tv_bank_cname;
	private ImageView ivBankIcon;
	/**
	 * Card passed in by the previous screen; it is shown in initValue, sent in the delete request
	 * and returned to the caller after a successful unbind.
	 */
	private CardListPayResponse bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题自定义
		mcustab = new CustomTitle(this, 5);
		mcustab.setContentLayout(R.layout.bank_del_view);
		setContentView(mcustab.getMViewGroup());
		// initView must come first, since initValue writes into the views it looks up.
		initView();
		initValue();
	}

	// 初始化控件
	private void initView() {
		tvBankCardNum = (TextView) findViewById(R.id.tv_bank_card_num);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
		tv_bank_cname = (TextView) findViewById(R.id.tv_bank_cname);
		bt_cancle_card = (TextView) findViewById(R.id.bt_cancle_card);
		bt_cancle_card.setOnClickListener(this);
	}
	private void initValue() {
		// 标题设置
		mcustab.setTitleText("银行卡详情");
		mcustab.getleftlay().setOnClickListener(this);
		//接受卡详情传递过来的数据
		bean = (CardListPayResponse) getIntent().getSerializableExtra("cardListPayResponse");
		
		//设置数据
		tvBankName.setText(bean.getCard_name());
		tv_bank_cname.setText(bean.getCname());
		// Shows only the last four characters, e.g. "6222000011112222" gives "2222"; the card
		// number must be at least four characters long.
		tvBankCardNum.setText(bean.getCard_num().substring(bean.getCard_num().length()-4));
		
		// The icon is looked up by the trimmed card name in MyBankCardActivity.bankIcon, and names
		// missing from that map fall back to icon_bank.
		ivBankIcon.setImageResource(MyBankCardActivity.bankIcon.get(bean.getCard_name().trim())==null?R.drawable.icon_bank:MyBankCardActivity.bankIcon.get(bean.getCard_name().trim()));
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.bt_cancle_card:
			if(GlobalCache.getInstance().isLogin()){
				Intent intent = new Intent(this,AddCardActivity.class);
				intent.putExtra("type", 3);
				// Request code 99 is not checked on return; only result code 111 triggers the
				// delete request.
				startActivityForResult(intent, 99);
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 111 from AddCardActivity is taken as confirmation to go ahead with the
		// unbind; any other result does nothing.
		if(resultCode == 111){
			commitDelCardRequest();
		}
	}

	private void commitDelCardRequest() {
		DelBankCardActivity.this.showProgressDialog();
		AddcardPayRequest request = new AddcardPayRequest();
		request.setCardNum(bean.getCard_num());
		// When no account is cached, the request is sent without a user id.
		if (GlobalCache.getInstance().getAccount() != null) {
			request.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(DelBankCardActivity.this, "api/user/pay/delcardPay/", zJsonRequest,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object responseInfo) {
						DelBankCardActivity.this.dismissProgressDialog();
						// The response is cast to Integer, and any value other than 1 is reported
						// as a failed unbind while the screen stays open.
						if (((Integer) responseInfo).intValue() == 1) {
							Toast.makeText(DelBankCardActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
							//解除绑定成功，把卡信息返回给上一页
							Intent intent = new Intent();
							intent.putExtra("card", bean);
							// Result code 1002 and the "card" extra tell the calling screen which
							// card was removed.
							DelBankCardActivity.this.setResult(1002, intent);
							DelBankCardActivity.this.finish();
						} else {
							Toast.makeText(DelBankCardActivity.this, "解除绑定失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(int status, String rawMessage) {
						// The dialog is dismissed before the base error handling runs, so it does
						// not stay on screen after a failure.
						DelBankCardActivity.this.dismissProgressDialog();
						super.onError(status, rawMessage);
					}
		});
	}
}
