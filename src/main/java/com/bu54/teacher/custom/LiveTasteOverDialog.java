/*
 * Shows a dialog telling a viewer that the free trial of a paid live stream is over, with the
 * price taken from the live data, and lets them pay to keep watching. Both constructors route
 * through initView, which stores the activity and live data and sets a default message;
 * setTasteDuration can later replace that message. Tapping pay calls placeOrder, which posts an
 * order request and passes the returned order id to PayUtil.pay, with the activity's progress
 * dialog shown until the request finishes.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.Util;

public class LiveTasteOverDialog extends Dialog{
	private View mButtonPay;
	private View mButtonBack;
	private BaseActivity activity;
	private TextView payTips;
	private LiveOnlineVO liveData;
	private long tasteDuration = 0;
	
	public LiveTasteOverDialog(BaseActivity activity, LiveOnlineVO liveData) {
		super(activity, R.style.dialog);
		initView(activity, liveData,false);
	}
	
	public LiveTasteOverDialog(BaseActivity activity, LiveOnlineVO liveData, boolean cancelable) {
		super(activity, R.style.dialog);
		initView(activity, liveData,cancelable);
	}
	
	/**
	 * Sets payTips, so it must run before setTasteDuration; both constructors call it. The default
	 * message states a 5-minute trial, whatever the real duration.
	 */
	private void initView(BaseActivity activity, LiveOnlineVO liveData,boolean cancelable){
		this.liveData = liveData;
		this.activity = activity;
		setContentView(R.layout.dialog_live_taste_over);
		payTips = (TextView) this.findViewById(R.id.tv_pay_tips);
		
		mButtonPay = this.findViewById(R.id.button_to_pay);
		mButtonBack =  this.findViewById(R.id.btn_back);
		setCancelable(cancelable);
		payTips.setText("本课程是付费课程，您已体验5分钟您需\n要支付"+liveData.getPrice_online()+"元流量费才可以继续观看！");
		mButtonPay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps that Util.quickClick flags are dropped, so a burst of clicks does not post
				// several orders.
				if(Util.quickClick()){
					return;
				}
				// The teacher id is the current live host and the student id is the logged-in
				// account; both are turned into strings by concatenation.
				placeOrder(CurLiveInfo.getHostID()+"", GlobalCache.getInstance().getAccount().getUserId()+"", LiveTasteOverDialog.this.liveData.getO_id());
			}
		});
	}
	
	public View getButtonBack(){
		return mButtonBack;
	}

	public void setTasteDuration(long tasteDuration) {
		this.tasteDuration = tasteDuration;
		
		// A zero or negative duration gives the message without a trial length; for example, 5
		// gives "您已免费体验5分钟".
		if(tasteDuration<=0){
			payTips.setText("本直播是付费产品，您需支付"+liveData.getPrice_online()+"元流量费才可以继续观看！");
		}else{
			payTips.setText("本直播是付费产品，您已免费体验"+tasteDuration+"分钟，需支付"+liveData.getPrice_online()+"元流量费才可以继续观看！");
		}
	}
	
	/**
	 * The request is typed "1" and posted to "get/save/live/online". A non-null success result is
	 * cast to TproposeMobileVO and its order id starts payment.
	 */
	public void placeOrder(String teacherId,String studentId,String consultId){
		activity.showProgressDialog();
		TproposeMobileVO tp=new TproposeMobileVO();
		tp.setTeacher_id(teacherId);
		tp.setStudent_id(studentId);
		tp.setConsult_id(consultId);
		tp.setType("1");
		ZJsonRequest mRequest=ZJsonRequest.getDefault();
		mRequest.setData(tp);
		HttpUtils_2.httpPost(activity,
				"get/save/live/online",
				mRequest, new BaseRequestCallback() {
					@Override
					public void onSuccess(int errorCode, Object obj) {
						// A null result starts no payment; the progress dialog is still closed in
						// onFinshed.
						if (obj != null) {
							TproposeMobileVO d = (TproposeMobileVO) obj;
							PayUtil.pay(activity, d.getOrder_id());
						} 
					}

					@Override
					public void onFinshed(int rsp,Object obj) {
						activity.dismissProgressDialog();
					}

					@Override
					public void onError(int errorCode, String msg) {
						super.onError(errorCode, msg);
					}
				});
	}
}
