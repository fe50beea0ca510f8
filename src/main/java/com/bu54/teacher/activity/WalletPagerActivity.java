/*
 * Shows a teacher's wallet: account figures fetched from the server, the number of bound bank
 * cards, and entry points for recharge, withdrawal, the bill list, bank cards and an income web
 * page. Each onStart refetches the account info and the card count, so the screen refreshes
 * whenever it becomes visible again. Withdrawal first checks the pay password held in
 * mUserAccountInfoResponse, posts a withdraw check, then loads the card list and routes to
 * withdrawal, adding a card, or setting a password. Recharge goes through a dialog that validates
 * the amount and hands it to one of three payment channels. Paths reported as successful lead back
 * to getUserInfor, through myHandler or onActivityResult.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AlipayOrderRequest;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.vo.OrderPushPayRequest;
import com.bu54.teacher.net.vo.OrderPushPayResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.WithdrawPayRequest;
import com.bu54.teacher.net.vo.WxOrderPushPayResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.pay.PayHelper;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.util.List;

public class WalletPagerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView actionbar_backbtn;
	private CustomTitle mCustom;
	private RelativeLayout mBalanceLayout;
	private RelativeLayout mGrantsLayout;
	private RelativeLayout mOutMoneyLayout;
	private RelativeLayout mchargeLayout;
	private RelativeLayout mtixianLayout;
	private RelativeLayout rlShouru;
	private TextView mBalanceValue;
	private TextView mGrantsValue;
	private TextView tvAddMoney;
	private TextView tvCardSize;
	private TextView tvShouru;
	private TextView tvPaiming;
	private TextView tvPreAccount;
	/**
	 * Kept so the anonymous callbacks and payment helpers get this Activity as their context, not
	 * the inner class instance.
	 */
	private Activity mActivity;// PayHelper 需要
	/**
	 * Null until the first getUserInfor call succeeds; the withdraw click and the
	 * password-dependent routing do nothing while it is null.
	 */
	private UserAccountInfoResponse mUserAccountInfoResponse; // 保存用户账户信息
	/**
	 * Read once from GlobalCache in onCreate; each request only sets a user id when this is
	 * non-null, but the three charge methods dereference it directly.
	 */
	private Account mAccount;
	private List<CardListPayResponse> cardList; // 保存银行卡列表
	private LinearLayout llTeacher;

	/**
	 * Passed to PayHelper.payByAlipay in chargeByAlipay; any message with what == 1 triggers a
	 * full account refresh, and other codes are ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 支付成功
				getUserInfor(); // 重新请求用户信息
				break;
			}
		}
	};
	private View vLine1;
	private View vLine2;
	/**
	 * Created in onCreate with a null app id; chargeByWinxin registers the app id from the server
	 * response just before each send.
	 */
	private IWXAPI api;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null&&data.getExtras()!=null) {
            // Both password screens are started with request code 1, so the branch is chosen by
            // result code rather than request code.
            if(resultCode==1){
				String pay_passwd=data.getStringExtra("pay_passwd");
				// Storing the password locally means the next withdraw click passes the
				// empty-password check in onClick without waiting for a refresh.
				if(!TextUtils.isEmpty(pay_passwd) && mUserAccountInfoResponse != null){
					mUserAccountInfoResponse.setPay_pwd(pay_passwd);
				}
			}else{
				// Only "success" triggers a refresh; any other value, or a missing one, changes no
				// state, and unrecognised values show nothing.
				String str = data.getExtras().getString("pay_result");
				if (!TextUtils.isEmpty(str)) {
					if (str.equalsIgnoreCase("success")) {
						Toast.makeText(mActivity, "银联充值成功", Toast.LENGTH_SHORT)
								.show();
						getUserInfor();
					} else if (str.equalsIgnoreCase("fail")) {
						Toast.makeText(mActivity, "银联充值失败", Toast.LENGTH_SHORT)
								.show();
					} else if (str.equalsIgnoreCase("cancel")) {
						Toast.makeText(mActivity, "取消银联充值", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is placed inside the CustomTitle view group, so every findViewById below
		// searches that hierarchy.
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.my_wallet);
		setContentView(mCustom.getMViewGroup());
		api = WXAPIFactory.createWXAPI(this, null);
		tvCardSize = (TextView) findViewById(R.id.tv_card_size);
		mActivity = this;
		tvPreAccount = (TextView) findViewById(R.id.tv_pre_account);
		llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
		initActionBar();
		vLine1 = findViewById(R.id.iv_line_1);
		vLine2 = findViewById(R.id.iv_line_2);
		tvShouru = (TextView) findViewById(R.id.tv_shouru);
		rlShouru = (RelativeLayout)findViewById(R.id.rl_shouru);
		rlShouru.setOnClickListener(this);
		// 获取用户信息
		mAccount = GlobalCache.getInstance().getAccount();

		// 赠送
		mGrantsLayout = (RelativeLayout) findViewById(R.id.grantsLayout);
		mGrantsValue = (TextView) findViewById(R.id.grantsValue);
		// 余额
		mBalanceValue = (TextView) findViewById(R.id.balanceValue);
		tvAddMoney = (TextView) findViewById(R.id.tv_add_money);
		tvPaiming = (TextView) findViewById(R.id.tv_paiming);

		// 充值
		mchargeLayout = (RelativeLayout) findViewById(R.id.chargeLayout);
		mchargeLayout.setOnClickListener(this);

		// 提现
		mtixianLayout = (RelativeLayout) findViewById(R.id.tixianLayout);
		mtixianLayout.setOnClickListener(this);

		// 流水账单
		mBalanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
		mBalanceLayout.setOnClickListener(this);

		// 收款账户
		mOutMoneyLayout = (RelativeLayout) findViewById(R.id.outMoneyLayout);
		mOutMoneyLayout.setOnClickListener(this);
		// Resets the "weixin" flag on each creation; onStart also clears it if it is set.
		UtilSharedPreference.saveBoolean(this, "weixin", false);
	}

	private void initActionBar() {
		mCustom.setTitleText("我的钱包");
		mCustom.getleftlay().setOnClickListener(this);
	}

	/**
	 * Offers to open the password screen; the positive button goes through goSettingPWD, whose
	 * result comes back in onActivityResult with result code 1.
	 */
	private void noticeUserSettingPWD() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.noPWDNotice));
		builder.setPositiveButton(getResources().getString(R.string.openNow),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						goSettingPWD();
						dialog.dismiss();
						dialog.cancel();
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.openLater),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.create().show();

	}

	private void goSettingPWD() {
		Intent mIntent = new Intent(this, SettingPayWDActivity.class);
		// Request code 1 is shared with goSetPayPWD; neither path extra is read back here, only
		// the returned pay_passwd.
		startActivityForResult(mIntent, 1);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.outMoneyLayout: // 收款银行卡
			Intent mInten = new Intent(mActivity, MyBankCardActivity.class);
			// The account info is only attached when it has been loaded, so MyBankCardActivity may
			// receive no extra at all.
			if(mUserAccountInfoResponse != null){
				mInten.putExtra("mUserAccountInfoResponse",
						mUserAccountInfoResponse);
			}

			startActivity(mInten);
			break;
		case R.id.rl_shouru:
			Intent intent = new Intent(this,H5MainActivity.class);
			// The token from GlobalCache is sent as the openid query parameter, appended to
			// HttpUtils_2.WAP_ADDRESS with a fixed fromid.
			intent.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.WAP_ADDRESS+"do/weixin/recommend/record/?fromid=android"+"&openid="+ GlobalCache.getInstance().getToken());
			intent.putExtra("isOneActivity", false);
			startActivity(intent);
			break;
		case R.id.chargeLayout: // 余额充值
			
			showChannelDialog();
			break;
		case R.id.tixianLayout:
			// While account info is still loading the click is silently ignored; with an empty pay
			// password the user is prompted instead of calling the server.
			if (mUserAccountInfoResponse != null) {
				if (TextUtils.isEmpty(mUserAccountInfoResponse.getPay_pwd())) {
					noticeUserSettingPWD();
					return;
				}
				requestWithDraw();
			}
			break;
		case R.id.balanceLayout: // 流水账单
			Intent mintent = new Intent(mActivity,PaymentIncomeDetailActivity.class);
			startActivity(mintent);
			break;
		}
	}

	/**
	 * Server-side check before withdrawing: the success response body is not read, it only gates
	 * the card-list fetch, while an error shows the server message in a dialog.
	 */
	private void requestWithDraw() {

		showProgressDialog();
		WithdrawPayRequest request = new WithdrawPayRequest();
		if (mAccount != null)
			request.setUserId(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(this, "api/user/pay/withdrawPay/into", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();
						// The card list decides where the user goes next, see proceessCardList.
						getCardListPay();

					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						noticeUserNoTixian(responseMessage);
					}
				});

	}

	private void noticeUserNoTixian(String responseMessage) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(responseMessage);
		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						dialog.cancel();
					}
				});

		builder.create().show();

	}

	/**
	 * Fetches balance, pending amount and ranking figures; called from onStart, from myHandler,
	 * and after a successful UnionPay result. On error the views keep their previous values.
	 */
	private void getUserInfor() {
		showProgressDialog();
		UserInfoRequest request = new UserInfoRequest();
		if (mAccount != null)
			request.setUserId(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "api/user/pay/newaccountInfo/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();
						// The response is stored before rendering, so later clicks see the new pay
						// password state even if rendering changes nothing.
						mUserAccountInfoResponse = (UserAccountInfoResponse) response;
						proceessUserAccountInfoResponse(mUserAccountInfoResponse);
						
					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();

					}
				});

	}

	private void proceessUserAccountInfoResponse(
			UserAccountInfoResponse mUserAccountInfoResponse2) {

		// Reassigns the field with the same object already stored by the caller; a null response
		// clears the field and leaves every view unchanged.
		this.mUserAccountInfoResponse = mUserAccountInfoResponse2;

		if (mUserAccountInfoResponse != null) {
			// Only the bursary value gets the yuan suffix; the other figures are shown as the
			// server formatted them, and the pending amount gets a label prefix.
			mGrantsValue.setText(this.mUserAccountInfoResponse.getBursary()
					+ "元");
			mBalanceValue.setText(this.mUserAccountInfoResponse.getAmount());
			
			tvPreAccount.setText("待入账: "+mUserAccountInfoResponse2.getPreamount());
			tvAddMoney.setText(mUserAccountInfoResponse2.getGross_wages());
		    tvShouru.setText(mUserAccountInfoResponse2.getJixiao());
			tvPaiming.setText(mUserAccountInfoResponse2.getRanking());
		}

	}

	/**
	 * 获取银行卡列表
	 */
	private void getCardListPay() {
		// Used only on the withdraw path; the list it loads is handed to proceessCardList for
		// routing.
		showProgressDialog();
		UserInfoRequest request = new UserInfoRequest();
		if (mAccount != null)
			request.setUserId(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "api/user/pay/cardListPay/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();
						List<CardListPayResponse> list = (List<CardListPayResponse>) response;
						proceessCardList(list);
					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "获取卡列表失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 获取银行卡列表并显示卡的数量
	 */
	private void getCardListSize() {
		// Same endpoint as getCardListPay, but only shows the count; for example a two-card list
		// shows "2张", and a null list shows "0张".
		showProgressDialog();
		UserInfoRequest request = new UserInfoRequest();
		if (mAccount != null)
			request.setUserId(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "api/user/pay/cardListPay/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();
						List<CardListPayResponse> list = (List<CardListPayResponse>) response;
						if (list != null) {

							tvCardSize.setText(list.size()+"张");
						}else{
							tvCardSize.setText("0张");
						}
					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "获取卡列表失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Routes the withdraw flow: with one or more cards go to WithdrawMoneyActivity; with none, go
	 * to adding a card if a pay password exists, else to setting one. If account info is null and
	 * there are no cards, nothing happens.
	 */
	private void proceessCardList(List<CardListPayResponse> list) {

		if (list != null && list.size() > 0) { // 跳转列表
			Intent intent = new Intent(mActivity, WithdrawMoneyActivity.class);
			cardList = list;
			// The cast assumes the list built by the network layer is Serializable, which the
			// Intent extra needs.
			intent.putExtra("cardList", (Serializable) cardList);
			intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
			startActivity(intent);
		} else {
			if (mUserAccountInfoResponse != null) {
				if (mUserAccountInfoResponse.getPay_pwd() != null
						&& !"".equalsIgnoreCase(mUserAccountInfoResponse
								.getPay_pwd())) {// 直接跳转添加银行卡

					Intent intent = new Intent(mActivity, AddCardActivity.class);
					intent.putExtra("mUserAccountInfoResponse",
							mUserAccountInfoResponse);
					// Type 5 is passed to AddCardActivity alongside the account info; its meaning
					// is decided there.
					intent.putExtra("type", 5);
					startActivity(intent);

				} else { // 需要去设置密码

					goSetPayPWD();

				}

			}

		}

	}

	private void goSetPayPWD() {
		Intent mintent = new Intent(mActivity, SettingPayWDActivity.class);
		mintent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
		mintent.putExtra("type", 4); // 标记4为提现跳转
		// The result returns through onActivityResult with request code 1, like goSettingPWD.
		startActivityForResult(mintent, 1);

	}

	/**
	 * Asks the server to create a recharge order and hands the returned tn string to PayHelper
	 * together with myHandler; the order id is left empty for the server to fill.
	 */
	private void chargeByAlipay(String money) {
		String appName = Bu54Application.getInstance().getApplicationContext()
				.getResources().getString(R.string.app_name);

		AlipayOrderRequest request = new AlipayOrderRequest();
		request.setBody(appName + "账户充值");
		request.setOrderamount(money);
		request.setOrderid("");
		request.setSubjectName(appName + "账户充值");
		request.setUserid(mAccount.getUserId() + "");
		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "api/user/pay/alipayOrderPushCZ/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();

						OrderPushPayResponse resp = (OrderPushPayResponse) response;
						// A null response ends the flow silently after the progress dialog is
						// dismissed.
						if (resp != null)
							PayHelper.payByAlipay(mActivity, myHandler,
									resp.getTn());

					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						Toast.makeText(mActivity,
								"请求签名失败，" + responseMessage, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Rejects amounts of one million or more before any request; for example "999999.99" passes
	 * and "1000000" is refused with a toast. The amount has already passed parseMoney in the
	 * dialog, so parseDouble here cannot throw.
	 */
	private void chargeByYinLian(String money) {
		String appName = Bu54Application.getInstance().getApplicationContext()
				.getResources().getString(R.string.app_name);

		if (Double.parseDouble(money) >= 1000000) {
			Toast.makeText(mActivity, "银联充值每次必须小于100万",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(mActivity, "银联充值", Toast.LENGTH_SHORT).show();
		showProgressDialog();
		OrderPushPayRequest request = new OrderPushPayRequest();
		request.setOrderamount(money);
		request.setOrderdescription("来自" + appName + "充值");
		request.setTranstype("01");
		request.setUserid(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "/api/user/pay/newUnPayRecharge/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();

						OrderPushPayResponse resp = (OrderPushPayResponse) response;
						// The tn from the server launches the UnionPay plugin, whose result comes
						// back through onActivityResult as the pay_result extra.
						if (resp != null)
							UPPayAssistEx.startPayByJAR(mActivity,
									com.unionpay.uppay.PayActivity.class, null, null,
									resp.getTn(), "00");

					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "获取银联tn失败，" + responseMessage,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Requests a prepay order from the server and turns it into a WeChat SDK PayReq, with every
	 * signed field copied unchanged from the response.
	 */
	private void chargeByWinxin(String money) {
		String appName = Bu54Application.getInstance().getApplicationContext()
				.getResources().getString(R.string.app_name);
		Toast.makeText(mActivity, "微信充值", Toast.LENGTH_SHORT).show();
		showProgressDialog();
		OrderPushPayRequest request = new OrderPushPayRequest();
		request.setOrderamount(money);
		request.setOrderdescription("来自" + appName + "充值");
		request.setTranstype("01");
		request.setUserid(mAccount.getUserId() + "");

		ZJsonRequest zr = ZJsonRequest.getDefault();
		zr.setData(request);

		HttpUtils_2.httpPost(mActivity, "/api/user/pay/wxPayRecharge/", zr,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int responseCode, Object response) {
						dismissProgressDialog();

						WxOrderPushPayResponse resp = (WxOrderPushPayResponse) response;
						if (resp != null) {
							PayReq req = new PayReq();
							req.appId =resp.getAppid();
							req.partnerId =resp.getPartnerid();
							req.prepayId =resp.getPrepayid();
							req.nonceStr =resp.getNoncestr();
							req.timeStamp =resp.getTimestamp();
							req.packageValue =resp.getPackages();
							req.sign =resp.getSign();
							// The app id must be registered with the SDK before sendReq, which is
							// why registration happens per payment rather than in onCreate.
							api.registerApp(req.appId);
							api.sendReq(req);
						}

					}

					@Override
					public void onError(int responseCode, String responseMessage) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "充值失败，" + responseMessage,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void showChannelDialog() {
		View contentView = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_select_paychannle, null);

		final RadioButton alipayRadioButton = (RadioButton) contentView
				.findViewById(R.id.dialog_alipayRadioButton);
		final RadioButton yinlianRadioButton = (RadioButton) contentView
				.findViewById(R.id.dialog_yinlianRadioButton);
		final RadioButton weixinRadioButton = (RadioButton) contentView
				.findViewById(R.id.dialog_weixinRadioButton);
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) yinlianRadioButton.getLayoutParams();
		boolean isWeixinOk = UtilSharedPreference.getBooleanValue(this,
				"isWeixinOk");
		// When the WeChat button is hidden, the UnionPay button becomes the last visible option
		// and takes the bottom margin so the spacing before the amount field stays the same.
		if (isWeixinOk) { // 开通
			lp.bottomMargin = 0;
			weixinRadioButton.setVisibility(View.VISIBLE);
		} else {
			lp.bottomMargin = (int) getResources().getDimension(
					R.dimen.edge_distance_normal);
			weixinRadioButton.setVisibility(View.GONE);
		}
		yinlianRadioButton.setLayoutParams(lp);

		final EditText moneyEdite = (EditText) contentView
				.findViewById(R.id.chargeMoneyEdite);

		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setContentView(contentView);
		builder.setTitle("请选择充值方式");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The raw, untrimmed text is what gets sent to the server; only validation
						// trims it.
						final String money = moneyEdite.getText().toString();

						// Blank input, non-numeric text, zero and negative amounts all show the
						// same empty-amount toast, and on these paths the dialog is not cancelled
						// here.
						if (money == null || "".equals(money.trim())) {
							Toast.makeText(mActivity, "充值金额为空",
									Toast.LENGTH_SHORT).show();
						} else if (parseMoney(money) <= 0) {
							Toast.makeText(mActivity, "充值金额为空",
									Toast.LENGTH_SHORT).show();

						} else {
							// If no radio button is checked, no charge is started but the dialog
							// is still closed below.
							if (alipayRadioButton.isChecked()) {
								chargeByAlipay(money);
							} else if (yinlianRadioButton.isChecked()) {
								chargeByYinLian(money);
							} else if (weixinRadioButton.isChecked()) {
								chargeByWinxin(money);
							}

							dialog.cancel();
							dialog.dismiss();

						}
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
						dialog.dismiss();

					}
				});

		builder.create().show();
	}

	/**
	 * Returns 0 for text that is not a number, so callers reject it with the "<= 0" check; for
	 * example "abc" gives 0 and " 12.5 " gives 12.5.
	 */
	private double parseMoney(String money) {
		try {
			return Double.parseDouble(money.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Runs each time the screen becomes visible, so returning from withdrawal, recharge or card
	 * screens refreshes both the balance and the card count.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Fixes the layout to the teacher view: the grants row and its divider are hidden, and the
		// teacher block and pending amount are shown.
		vLine2.setVisibility(View.GONE);
		mGrantsLayout.setVisibility(View.GONE);
		llTeacher.setVisibility(View.VISIBLE);
		tvPreAccount.setVisibility(View.VISIBLE);
		boolean weixin = UtilSharedPreference.getBooleanValue(this, "weixin");
		// The flag is only cleared here; its value has no other effect on this screen.
		if (weixin) {
			UtilSharedPreference.saveBoolean(this, "weixin", false);
			
		}

		getUserInfor(); // 进入页面时获取用户余额等信息
		getCardListSize();
	}

	/**
	 * This and the following lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onStop() {
		
		super.onStop();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
	
		super.onResume();
	}
	@Override
	public void onPause() {
		
		super.onPause();
	}

	@Override
	public void finish() {
	
		super.finish();
	}

	
}
