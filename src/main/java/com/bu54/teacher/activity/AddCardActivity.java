/*
 * Runs a short page flow on one screen: the pay password is checked with the server, then the
 * holder name and card number are entered, then the bank type is confirmed and the card is
 * submitted. The int currentPage (0, 2 or 3) drives the Next button and back navigation, and each
 * step switches pages by showing and hiding layouts. The "type" extra decides what happens after a
 * correct password and after a successful add. bankType is shared by the card-number lookup, the
 * picker dialog, onActivityResult and the add request.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.custom.MyCChooseDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AddcardPayRequest;
import com.bu54.teacher.net.vo.CardListPayResponse;
import com.bu54.teacher.net.vo.MdrStatusResponse;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.VerifypayPwdRequest;
import com.bu54.teacher.net.vo.WithdrawPayRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.BankInfo;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 
 * 添加银行卡
 * */
public class AddCardActivity extends BaseActivity
{
	private CustomTitle mCustom;
	Account mAccount;

	private LinearLayout mInputPayPasswordLayout;
	private ClearEditText mPwdInputBox;
	private TextView tvAgreement;

	private LinearLayout mInputCarNumLayout;
	private LinearLayout mInputCardTypeLayout;
	private ClearEditText mCardNumInputBox;
	private CheckBox cb;
	private ImageView iv2;

	private ClearEditText mCardHoldNameInputBox;
	private Button mNextButton;

	/**0是支付密码页面，2是输入卡号页面，3是选择卡类型页面*/
	private int currentPage = 0;

	/**
	 * Entry mode from the "type" extra, default 1. In verifyPwd, 2 withdraws and 3 returns result
	 * 111. In initValue, 4 skips the password page. After a card is added, 4 or 5 opens the
	 * withdraw screen and 6 or 7 returns the card.
	 */
	private int type;
	/**
	 * Read only in initValue, where a true value skips locking the screen to portrait.
	 */
	private boolean isPay;
	private UserAccountInfoResponse mUserAccountInfoResponse;
	/**
	 * Amount from the "money" extra, default 0. It is sent in the withdraw request and passed on
	 * as text, so 100.0 becomes "100.0".
	 */
	private double money;
	/**
	 * The int "bank_id" extra turned into a string, so a missing extra gives "-1".
	 */
	private String bankId;
	private TextView tvPasswd;
	private TextView tvBankType;
	/**
	 * Bank name for the new card. Empty means not chosen and blocks submitting on page 3. It is
	 * sent as the card name in the add request.
	 */
	private String bankType;
	
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "tianjiayinhangka_enter");
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.add_card);
		setContentView(mCustom.getMViewGroup());

		// May be null; each request sets the user id only when it is not.
		mAccount = GlobalCache.getInstance().getAccount();
		
		manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));

		// initView must run before initValue, because initValue may call afterverifyPwdSuccess,
		// which touches the views found here.
		initView();

		initValue();
	}

	private void initView()
	{
		//点击用户协议
		tvAgreement = (TextView) findViewById(R.id.txt_user_contacts);
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//下划线
		tvAgreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), UserContacts.class);
				intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.PAY_CONTACTS_FILE);
				startActivity(intent);
			}
		});
		
		mInputPayPasswordLayout = ((LinearLayout) findViewById(R.id.inputPayPasswordLayout));
		mPwdInputBox =  ((ClearEditText)findViewById(R.id.pwdInputBox));
		mPwdInputBox.setFocusable(true);//获取焦点，否则无法弹出系统软键盘
		mPwdInputBox.setFocusableInTouchMode(true);
		mPwdInputBox.requestFocus();
		// Keeps the keyboard up for the password page, which is shown first.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		tvPasswd = (TextView) findViewById(R.id.tv_passwd);
		tvBankType = (TextView) findViewById(R.id.tv_bank_type);
		tvPasswd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AddCardActivity.this, "yanzhengzhifumima_wangjimima_click");
				Intent intent = new Intent(AddCardActivity.this,GetPayPWDActivity.class);
				startActivity(intent);
			}
		});

		cb = (CheckBox) findViewById(R.id.checkbox_agreement);

		mInputCarNumLayout = ((LinearLayout) findViewById(R.id.inputCarNumLayout));
		mInputCardTypeLayout = ((LinearLayout) findViewById(R.id.inputBankType));
		mInputCardTypeLayout.setEnabled(true);
		mCardHoldNameInputBox = ((ClearEditText) findViewById(R.id.bankNameAndCardName));
		mCardNumInputBox = ((ClearEditText) findViewById(R.id.cardNumInputBox));

		iv2 = (ImageView) findViewById(R.id.iv_2);
		// Opens the bank picker. Its listener writes the choice into bankType.
		// afterverifyInputCardNum disables this row when the bank is found from the number.
		mInputCardTypeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cChooseDialog = new MyCChooseDialog(AddCardActivity.this,
						myDialogListenerImpl,8);
			}
		});

		mNextButton = ((Button) findViewById(R.id.NextButton));
		mNextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (currentPage == 0)// 如果是到输入密码页面那么根据验证结果决定是否传递数据。
				{
					MobclickAgent.onEvent(AddCardActivity.this, "tianjiayinhangka_xiayibu_click");
					String password = mPwdInputBox.getText().toString().trim();
					if (password == null || "".equals(password))
					{
						Toast.makeText(AddCardActivity.this, "请输入支付密码",
								Toast.LENGTH_LONG).show();
						return;
					}

					// The check is asynchronous; the page only changes in the success callback.
					verifyPwd(password);
				}
				
				else if (currentPage == 2)
				{
					// Page 2 checks the name and the number with Util.checkBankCard before moving
					// to page 3. The number is not stored; page 3 reads both boxes again.
					String cardName = mCardHoldNameInputBox.getText().toString();
					if (cardName == null || "".equals(cardName.trim()))
					{
						Toast.makeText(AddCardActivity.this, "请输入持卡人姓名",
								Toast.LENGTH_LONG).show();
						return;
					}
					String cardNum = mCardNumInputBox.getText().toString().trim();
					if (cardNum == null || "".equals(cardNum.trim()) || !Util.checkBankCard(cardNum))
					{
						Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号",
								Toast.LENGTH_LONG).show();
						return;
					}

					afterverifyInputCardNum(cardNum,cardName);
				}
				else if (currentPage == 3)
				{
					// Page 3 repeats the name and number checks on the same boxes, then also
					// requires a bank type and the ticked agreement box.
					String cardName = mCardHoldNameInputBox.getText().toString();
					if (cardName == null || "".equals(cardName.trim()))
					{
						Toast.makeText(AddCardActivity.this, "请输入持卡人姓名",
								Toast.LENGTH_LONG).show();
						return;
					}
					String cardNum = mCardNumInputBox.getText().toString().trim();
					if (cardNum == null || "".equals(cardNum.trim()) || !Util.checkBankCard(cardNum))
					{
						Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号",
								Toast.LENGTH_LONG).show();
						return;
					}

					if (bankType == null || "".equals(bankType.trim()))
					{
						Toast.makeText(AddCardActivity.this, "请选择银行卡类型",
								Toast.LENGTH_LONG).show();
						return;
					}
					
					if(! cb.isChecked())
					{
						Toast.makeText(AddCardActivity.this, "请仔细阅读用户协议并同意", Toast.LENGTH_LONG).show();
						return;
					}

					commitAddCardRequest(cardNum,cardName);// 最后网络请求添加信息
				}
			}
		});
		// Each box gets separate left icons for its normal and pressed states.
		mPwdInputBox.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		mPwdInputBox.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));

		mCardHoldNameInputBox.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.bank_card_person));
		mCardHoldNameInputBox.setmLeftPressDrawable(getResources().getDrawable(R.drawable.bank_card_person_selected));

		mCardNumInputBox.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.bank_card_num));
		mCardNumInputBox.setmLeftPressDrawable(getResources().getDrawable(R.drawable.bank_card_num_selected));
		
	}

	/**
	 * Card from the "withDrawCard" extra, null if absent. It is only forwarded to the result
	 * screen after a withdrawal.
	 */
	CardListPayResponse mSelectCard = null;

	/** 选择卡类型 */
	private MyCChooseDialog cChooseDialog;
	private int index;

	/**
	 * Only result code 2 is handled, and its data must be non-null and carry "bankName". It sets
	 * bankType and the label with a savings-card suffix.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 2)
		{
			bankType = data.getStringExtra("bankName");
			tvBankType.setText(data.getStringExtra("bankName")+" 储蓄卡");
		}
	};

	@Override
	public void onBackPressed()
	{
		// On page 3, back returns to card entry and clears bankType. On page 2, back closes the
		// screen rather than returning to the password page.
		if (currentPage == 3)
		{
			afterverifyPwdSuccess();
		}
		else finish();
	}

	@Override
	public void finish()
	{
		// Logged on every finish, including after a successful add or withdrawal.
		MobclickAgent.onEvent(this, "tianjiayinhangka_back");
		super.finish();
	}

	private void initValue()
	{
		mCustom.setTitleText(getResources().getString(R.string.tittle_verifyPWD));
		mCustom.getleftlay().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same back rule as onBackPressed.
				if (currentPage == 3)
				{
					afterverifyPwdSuccess();
				}
				else finish();
			}
		});

		Intent intent = getIntent();
		mUserAccountInfoResponse = (UserAccountInfoResponse) intent.getSerializableExtra("mUserAccountInfoResponse");
		money = intent.getDoubleExtra("money", 0);
		bankId = intent.getIntExtra("bank_id", -1) + "";
		type = intent.getIntExtra("type", 1);
		isPay = intent.getBooleanExtra("isPay", false);// 是否是付款进来的
		if (!isPay)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		}
		// afterverifyPwdSuccess jumps straight to page 2, so the password is never checked.
		if (type == 4)// 直接进入输入卡号页面
		{
			afterverifyPwdSuccess();
		}

		// 拿到进入页获得的提现卡信息
		mSelectCard = (CardListPayResponse) intent.getSerializableExtra("withDrawCard");
	}

	/** 验证支付密码是否正确 */
	private void verifyPwd(String password)
	{
		// Both callbacks dismiss this dialog.
		showProgressDialog();
		VerifypayPwdRequest request = new VerifypayPwdRequest();
		// Only an MD5 hash from GlobalUtils is sent, not the typed text.
		request.setPaypwd(GlobalUtils.getMD5forPassword(password));
		if (mAccount != null) request.setUserid(mAccount.getUserId() + "");
		ZJsonRequest mZjsonRequest = ZJsonRequest.getDefault();
		mZjsonRequest.setData(request);

		HttpUtils_2.httpPost(AddCardActivity.this, "api/user/pay/verifypayPwd/",
				mZjsonRequest, new BaseRequestCallback()
				{
					@Override
					public void onSuccess(int code, Object obj)
					{
						AddCardActivity.this.dismissProgressDialog();
						MdrStatusResponse response = (MdrStatusResponse) obj;
						if (response != null)
						{
							// Status "0" means a wrong password, and any other status counts as a
							// pass. A null response shows a failure toast.
							if ("0".equals(response.getStatus()))
							{
								Toast.makeText(AddCardActivity.this, "支付密码错误", Toast.LENGTH_SHORT).show();
							}
							else
							{
								if (type == 2)// 如果是提现
								{
									mNextButton.setVisibility(View.VISIBLE);
									requestWithDraw();
								}
								else if (type == 3)
								{
									// Type 3 only needs the password check: it returns code 111 to
									// the caller and closes.
									AddCardActivity.this.setResult(111);
									AddCardActivity.this.finish();
								}
								else
								{
									// The switch to page 2 runs on the UI thread because it
									// changes views.
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											mNextButton.setVisibility(View.VISIBLE);// 设置下一步按钮能不能见
											afterverifyPwdSuccess();
										}
									});
								}
							}
						}
						else
						{
							Toast.makeText(AddCardActivity.this, "验证支付密码失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(int errorCode, String msg)
					{
						super.onError(errorCode, msg);

						// The page stays at 0, so the user can retry.
						AddCardActivity.this.dismissProgressDialog();
						Toast.makeText(AddCardActivity.this, "验证支付密码失败，" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 网络请求
	private void requestWithDraw()
	{
		showProgressDialog();
		WithdrawPayRequest request = new WithdrawPayRequest();
		request.setMoney(money + "");
		if (mAccount != null) request.setUserId(mAccount.getUserId() + "");
		// Needs the "mUserAccountInfoResponse" extra for type 2 entries; its amount is sent as the
		// balance.
		request.setBalance(mUserAccountInfoResponse.getAmount());
		request.setBankId(bankId);
		ZJsonRequest mZjsonRequest = ZJsonRequest.getDefault();
		mZjsonRequest.setData(request);

		HttpUtils_2.httpPost(AddCardActivity.this,
				"api/user/pay/withdrawPay/", mZjsonRequest,
				new BaseRequestCallback()
				{
					@Override
					public void onSuccess(int code, Object obj)
					{
						// The response body is ignored; any success leads to afterWithDraw.
						AddCardActivity.this.dismissProgressDialog();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								afterWithDraw();
							}
						});
					}

					@Override
					public void onError(int errorCode, String msg)
					{
						AddCardActivity.this.dismissProgressDialog();
						ToastUtils.show(msg);
					}
				});
	}

	private void afterWithDraw()
	{
		// Opens the result screen with the card and amount, returns code 1000 to the caller and
		// closes this screen.
		Intent i = new Intent(AddCardActivity.this, WithdrawMoneyResultActivity.class);
		i.putExtra("withDrawCard", mSelectCard);
		i.putExtra("withDrawAmount", money + "");
		startActivity(i);
		setResult(1000);
		finish();
	}

	/** 验证支付密码成功 */
	private void afterverifyPwdSuccess()
	{
		// Shows the card number page. Back from page 3 also uses it, which is why it clears
		// bankType, re-enables the type row and shows its arrow again.
		mInputPayPasswordLayout.setVisibility(View.GONE);
		tvPasswd.setVisibility(View.GONE);
		mInputCarNumLayout.setVisibility(View.VISIBLE);
		mInputCardTypeLayout.setVisibility(View.GONE);
		mCustom.setTitleText(getResources().getString(R.string.tittle_addCard));
		mNextButton.setText("下一步");
		//置为空 则提示会出现
		bankType="";
		iv2.setVisibility(View.VISIBLE);
		mInputCardTypeLayout.setEnabled(true);
		currentPage = 2;//当确认支付密码成功的时候 当前页面将变为2  以便后面的操作判断
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/** 验证银行卡号成功 */
	private void afterverifyInputCardNum(String cardNum,String cardName)
	{
		mInputPayPasswordLayout.setVisibility(View.GONE);
		tvPasswd.setVisibility(View.GONE);
		mInputCarNumLayout.setVisibility(View.GONE);
		mInputCardTypeLayout.setVisibility(View.VISIBLE);
		mCustom.setTitleText("填写银行卡信息");
		mNextButton.setText("下一步");
		// Hides the keyboard, because the type page only needs taps.
		HideKeyboard(mInputCardTypeLayout);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Looks up the bank from the number's digits, starting at offset 0. A name that is not
		// blank and not the literal "银行卡号" fills bankType and locks the type row. Otherwise the
		// user must pick a bank.
		String name = BankInfo.getNameOfBank(cardNum.toCharArray(), 0);
		
		if(name != null && !"".equals(name.trim()) && !"银行卡号".equals(name.trim()))
		{
			bankType=name;
			tvBankType.setText(name+" 储蓄卡");//添加默认储蓄卡
			mInputCardTypeLayout.setEnabled(false);
			iv2.setVisibility(View.GONE);
		}else
		{
			mInputCardTypeLayout.setEnabled(true);
			bankType="";
			tvBankType.setText("");
			iv2.setVisibility(View.VISIBLE);
		}
		
		currentPage = 3;//银行卡号验证通过后 当前页面将变为3  以便后面的操作判断
	}

	/** 提交添加卡信息 */
	private void commitAddCardRequest(String cardNum, String cardName)
	{
		showProgressDialog();
		AddcardPayRequest request = new AddcardPayRequest();
		// The card name field carries bankType, while cName carries the holder name.
		request.setCardName(bankType);
		request.setcName(cardName);
		request.setCardNum(cardNum);
		request.setType("1");

		if (mAccount != null) request.setUserId(mAccount.getUserId() + "");
		ZJsonRequest mZjsonRequest = ZJsonRequest.getDefault();
		mZjsonRequest.setData(request);

		HttpUtils_2.httpPost(AddCardActivity.this, "api/user/pay/addcardPay/",
				mZjsonRequest, new BaseRequestCallback()
				{
					@Override
					public void onSuccess(int code, Object obj)
					{
						final CardListPayResponse mCard = (CardListPayResponse) obj;
						AddCardActivity.this.dismissProgressDialog();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Types 4 and 5 open the withdraw screen with a one-item list
								// holding the new card.
								if (type == 4 || type == 5)// 进入提现页面
								{
									Intent intent = new Intent(AddCardActivity.this,WithdrawMoneyActivity.class);
									ArrayList<CardListPayResponse> list =new ArrayList<CardListPayResponse>();
									list.add(mCard);
									intent.putExtra("cardList", list);
									intent.putExtra("userAccountInfo",mUserAccountInfoResponse);
									startActivity(intent);
								}
								
								// Types 6 and 7 return the card with code 1001. Any other type
								// only shows the toast and closes.
								if (type == 6 || type ==7)// 把新添加的卡返回给调用页面
								{
									Intent intent = new Intent();
									intent.putExtra("card", mCard);
									AddCardActivity.this.setResult(1001, intent);
								}
								
								Toast.makeText(AddCardActivity.this, "添加卡成功",
										Toast.LENGTH_SHORT).show();
								AddCardActivity.this.finish();

							}
						});
					}

					@Override
					public void onError(int errorCode, String msg)
					{
						// The page stays at 3 with its input kept, so the user can resubmit.
						AddCardActivity.this.dismissProgressDialog();
						super.onError(errorCode, msg);
					}
				});
	}
	
	/**
	 * The picker callback stores the chosen string as bankType. Unlike the other two paths, the
	 * label shows it without the savings-card suffix.
	 */
	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl(){
		@Override
		public void changeDialogAge(String b) {
			super.changeDialogAge(b);
			bankType=b;
			tvBankType.setText(b);
		}
	};
	
	/**
	 * Static helper that hides the keyboard for the given view's window, but only when the input
	 * method is active.
	 */
	public static void HideKeyboard(View v)
	{
	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    if (imm.isActive()) { 
	        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0); }
	} 
}
