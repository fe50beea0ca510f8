/*
 * Lets a user choose between an interactive seat and an observer seat for a live class described
 * by the LiveOnlineVO extra, place the order, pay if needed, and then enter the room or be told it
 * starts later. initView and setButtonText decide which options show and whether the chosen price
 * is free (isQiangdan). placeOrder saves the order. A positive price goes to PayUtil.pay, whose
 * outcome returns through onPaySuccess or onPayFail, while free orders call success() directly.
 * success() asks the server for the room state: status "2" opens the live room, and anything else
 * leads to sendMsg, which closes the page and broadcasts a delayed message.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.text.SimpleDateFormat;

public class LivePayActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private LiveOnlineVO vo;
	private LinearLayout llSelect;
	private TextView tvTitle, tvContent, tvPrice,tvTime;
	private RadioGroup rg;
	private RadioButton rbHudong, rbPangguan;
	private Button btPay;
	/**
	 * True when the selected option's price parses to zero or less (or fails to parse); the pay
	 * button then places a free order instead of starting payment.
	 */
	private boolean isQiangdan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);		
		vo = (LiveOnlineVO) getIntent().getSerializableExtra("mLiveOnlineVO");
		// Without the class data nothing can be shown or ordered, so the page closes before any
		// view is set up.
		if(vo == null){
			finish();
			return;
		}
		initContentView();
		initView();
	}
	@Override
	protected void onPaySuccess(PayOrderResponseVO responseVO) {
		super.onPaySuccess(responseVO);
		success();
	}
	
	private void success(){
		judgeCanJoinLiveNew();
	}
	
	
	/** 发送即将开始直播的消息 */
	private void sendMsg() {
		// The page closes first. The class data is then broadcast as global message 100012 from a
		// background thread after a 1200 ms wait.
		finish();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// 结束新的返回页面后，延迟跳转，否则返回后，跳转页面不显示
				try {
					Thread.sleep(1200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			Message msg = new Message();
			msg.what = 100012;
			msg.obj = vo;
			Bu54Application.getInstance().sendGloalMessage(msg);
			}
		
	}).start();
	
		
	}
	
	
	@Override
	protected void onPayFail(PayOrderResponseVO responseVO) {
		// A null response is left to the base class. Any other payment failure is treated as the
		// interactive seats being gone: the page closes if observing is not allowed, or switches
		// to observer mode.
		if(responseVO == null){
			super.onPayFail(responseVO);
		}else{
			if(vo != null){
				if("0".equals(vo.getIs_observe())){
					//不可以旁观
					finish();
				}else{
					// Marks the local copy as having no interactive seats, matching the
					// observer-only layout set below.
					vo.setHasinteract("0");
					rbPangguan.setChecked(true);
					rbHudong.setVisibility(View.GONE);
					rbPangguan.setVisibility(View.VISIBLE);
					tvPrice.setText("￥"+vo.getPrice_online());
					setButtonText(false);
					tvContent.setText("您好，欢迎您来到" + vo.getUser_nickname() + "的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
				}
			}else{
				finish();
			}
		
		}
	}
	
	/**
	 * The title bar wraps the content layout, so the views looked up in initView exist only after
	 * this runs.
	 */
	private void initContentView() {
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setTitleText("选择服务");
		mCustom.setContentLayout(R.layout.live_prompt_pay_view);
		this.setContentView(mCustom.getMViewGroup());
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		llSelect = (LinearLayout) this.findViewById(R.id.ll_select);
		tvTime = (TextView) this.findViewById(R.id.tv_start_time);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvContent = (TextView) this.findViewById(R.id.tv_content);
		tvPrice = (TextView) this.findViewById(R.id.tv_price);
		rg = (RadioGroup) this.findViewById(R.id.rg);
		rbHudong = (RadioButton) this.findViewById(R.id.rb_hudong);
		rbPangguan = (RadioButton) this.findViewById(R.id.rb_pangguan);
		btPay = (Button) this.findViewById(R.id.button_pay);
		btPay.setOnClickListener(this);
		tvTitle.setText(vo.getO_title());
		String userName = vo.getUser_nickname();
		tvContent.setText("您好，欢迎您来到" + userName + "的直播课堂，老师还没开始直播，您可以提前预约哦");
		if(vo.getStart_time() != null) {
			// Formats the start time as, for example, "2024.03.05 19:30:00"; the time view is left
			// unchanged when there is no start time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			String time= format.format(vo.getStart_time());
			tvTime.setText(time);
		}
		// A missing or non-numeric interact_num leaves this at 0, which selects the observer-only
		// layout in the else branch.
		int interact_t_num=0;
		String string=vo.getInteract_num();
		try {
			interact_t_num=Integer.parseInt(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (interact_t_num>0) {
			llSelect.setVisibility(View.VISIBLE);
			String hasinteract=vo.getHasinteract();
			String is_observe=vo.getIs_observe();
			// A "0" hasinteract (no interactive seats left) is checked before is_observe, so it
			// wins even if observing is also disallowed.
			if("0".equals(hasinteract)){
//				这里是不能进行互动 只能旁观了
				rbPangguan.setChecked(true);
				rbHudong.setVisibility(View.GONE);
				rbPangguan.setVisibility(View.VISIBLE);
				tvPrice.setText("￥"+vo.getPrice_online());
				setButtonText(false);
				tvContent.setText("您好，欢迎您来到" + userName + "的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
			}else if("0".equals(is_observe)){
				//此时不能进行旁听 只能进行互动
				rbHudong.setChecked(true);
				rbPangguan.setVisibility(View.GONE);
				rbHudong.setVisibility(View.VISIBLE);
				tvPrice.setText("￥"+vo.getInteract_money());
				setButtonText(true);
				tvContent.setText("您好，欢迎您来到" + userName + "的直播课堂，老师还没开始直播，您可以提前预约哦");
			}else{
				//正常情况 可以旁听和互动
				rbHudong.setChecked(true);
				rbHudong.setVisibility(View.VISIBLE);
				rbPangguan.setVisibility(View.VISIBLE);
				tvPrice.setText("￥"+vo.getInteract_money());
				setButtonText(true);
				tvContent.setText("您好，欢迎您来到" + userName + "的直播课堂，您想选择互动呢？还是旁听？");
			}
		}else{
			//在这里影藏掉互动的控件
			llSelect.setVisibility(View.GONE);
			rbPangguan.setChecked(true);
			rbHudong.setVisibility(View.GONE);
			rbPangguan.setVisibility(View.VISIBLE);
			tvPrice.setText("￥"+vo.getPrice_online());
			setButtonText(false);
			tvContent.setText("您好，欢迎您来到" + userName + "的直播课堂，老师还没开始直播，您可以提前预约哦");
		}
		// Switching options updates the price and recomputes isQiangdan, so the pay button always
		// matches the checked option.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_pangguan){
					tvPrice.setText("￥"+vo.getPrice_online());
					setButtonText(false);
				}else{
					tvPrice.setText("￥"+vo.getInteract_money());
					setButtonText(true);
				}
			}
		});
	}
	
	/**
	 * A true argument prices the interactive option and a false one the observer option. For
	 * example, interact_money "0" gives 0, so isQiangdan becomes true and the button reads "抢名额",
	 * while "19.9" gives isQiangdan false and "去支付".
	 */
	private void setButtonText(boolean shuhyu){
		if(shuhyu){
			double interact_price=0;
			String string=vo.getInteract_money();
			try {
				interact_price=Double.parseDouble(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(interact_price > 0){
				isQiangdan = false;
				btPay.setText("去支付");
			}else{
				isQiangdan = true;
				btPay.setText("抢名额");
			}
		}else{
			double interact_price=0;
			String string=vo.getPrice_online();
			try {
				interact_price=Double.parseDouble(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(interact_price > 0){
				isQiangdan = false;
				btPay.setText("去支付");
			}else{
				isQiangdan = true;
				btPay.setText("确定");
			}
		}
	}
	public void placeOrder(final boolean isShowProgress,final double price) {
		if (isShowProgress) {
			showProgressDialog();
		}
		TproposeMobileVO tproposeMobileVO = new TproposeMobileVO();
		// The order pairs the class's teacher with the logged-in account as the student, using the
		// class id as the consult id.
		tproposeMobileVO.setTeacher_id(vo.getUser_id());
		
		tproposeMobileVO.setStudent_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		tproposeMobileVO.setConsult_id(vo.getO_id());
		// The area is sent only when a current location with a city code is known.
		if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null)
			tproposeMobileVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
		// Any state other than the observer button being checked, including nothing checked, is
		// ordered as interactive (type "4"); observer orders use type "5".
		boolean isInteract=rg.getCheckedRadioButtonId() != R.id.rb_pangguan;
		if(isInteract){
			tproposeMobileVO.setType("4");
		}else{
			tproposeMobileVO.setType("5");
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(tproposeMobileVO);		
		HttpUtils_2.httpPost(this, "get/save/live/online", request, new BaseRequestCallback() {			
			@Override
			public void onSuccess(int code, Object data) {
				// When called without a progress dialog, the success data is ignored and the
				// caller has already moved on by itself.
				if (isShowProgress) {
					if (data != null) {
						TproposeMobileVO proposeMobileVO = (TproposeMobileVO) data;
						// A positive price sends the returned order id to PayUtil.pay; a zero
						// price skips payment and goes straight to the room check.
						if (price > 0) {
							PayUtil.pay(LivePayActivity.this, proposeMobileVO.getOrder_id(), 2);
						}else{
							
							success();
						}
					}
				
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				// Seat-related server errors are turned into UI changes or navigation by
				// noHudongFinish.
				noHudongFinish(code);
				
			}		
			
			@Override
			public void onFinshed(int code, Object data) {				
				
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Returns early when Util.quickClick() reports true, so a rapid second tap does not place
		// a second order.
		if (Util.quickClick())
			return;
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_pay:
			//如果是强单 则直接抢单
			if(isQiangdan){
				if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
					// A free observer order is sent without waiting for its response, and
					// success() runs at once.
					placeOrder(false, 0);
					success();
				}else{
					placeOrder(true, 0);
				}
			}else{
				//非强单的情况进行支付 这里做判断
				if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
					// Reached only when setButtonText found the selected price greater than 0, so
					// the string has already been parsed once.
					placeOrder(true, Double.parseDouble(vo.getPrice_online()));
				}else{
					placeOrder(true, Double.parseDouble(vo.getInteract_money()));
				}
			}
			
			break;
		}
	}
	/**
	 * Code 7501 means the interactive seats are gone: the page closes if observing is not allowed,
	 * or switches to observer mode. Code 7502 returns to MainActivity with MOVE_FLAG 0. Other
	 * codes change nothing here.
	 */
	private void noHudongFinish(int status){
//		名额已抢光时分两种情况 1：如果本身不可旁听 那么关闭页面
//		2、此时还可旁听  此时直接进行UI展示，切换为旁听的模式
		if(status == 7501){
			if("0".equals(vo.getIs_observe())){
//				不可以进行旁听
				finish();
			}else{
//				可以旁听
				rbPangguan.setChecked(true);
				rbHudong.setVisibility(View.GONE);
				rbPangguan.setVisibility(View.VISIBLE);
				tvPrice.setText("￥"+vo.getPrice_online());
				setButtonText(false);
			}
		}else if (status == 7502) {
			Intent intent = new Intent(LivePayActivity.this, MainActivity.class);
			// CLEAR_TOP removes the activities above an existing MainActivity instead of stacking
			// a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainActivity.MOVE_FLAG, 0);
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * 由后台判断是否可以进入直播页面
	 */
	public void judgeCanJoinLiveNew(){
		showProgressDialog(false, false);
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The room id alone is the request body; the response is another LiveOnlineVO describing
		// the room's current state.
		request.setData(vo.getRoom_id());
		HttpUtils_2.httpPost(this, "api/live/search/roomid/room", request,
				new BaseRequestCallback() {
					@Override
					public void onError(int requestCode, String responseContent) {
						dismissProgressDialog();
						// A failed room check falls back to the delayed broadcast, just like a
						// room that has not started.
						sendMsg();
					}
					@Override
					public void onSuccess(int requestCode, Object data) {
						dismissProgressDialog();
						if(data != null){
							LiveOnlineVO mLiveOnlineVO = (LiveOnlineVO) data;
							// Only status "2" opens the room directly through
							// LiveUtil.handLiveData; any other status, or no data, takes the
							// sendMsg path.
							if ("2".equals(mLiveOnlineVO.getStatus())) {
								LiveUtil.handLiveData(mLiveOnlineVO, LivePayActivity.this, null);
								finish();
							} else {
								sendMsg();
							}
						}else{
							sendMsg();
						}
					}
				});
	}
	

}
