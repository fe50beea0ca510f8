/*
 * Asks the server for the logged-in account's registration orders and splits the reply: orders
 * whose flag is "1" are only counted, and the rest are kept in newList. Every returned order id,
 * flagged or not, is joined with commas and posted to a second endpoint, whose callback does
 * nothing. After 1.5 seconds, background threads broadcast each unflagged order as a "data" extra.
 * If any orders were flagged, one more broadcast carries their count as "num". A static isLoading
 * flag stops a new fetch from starting until the callback's onSuccess or onError clears it.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.content.Intent;

import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;

import java.util.ArrayList;
import java.util.List;

public class ShowDialogUtil {
	private Context context;
	private List<CourseCardRegisTrationOrderForTeacherVO> newList;
	
	/**
	 * The flag is static, so one request in flight blocks requestDialog on every instance, not
	 * just this one.
	 */
	private static boolean isLoading;

	public ShowDialogUtil(Context context) {
		this.context = context;
	}

	public void requestDialog() {
		// With no account nothing is sent and isLoading is left as it was.
		if (GlobalCache.getInstance().getAccount() != null) {
			CourseCardRegisTrationOrderForTeacherVO rq = new CourseCardRegisTrationOrderForTeacherVO();
			rq.setRole("2");
			rq.setUserId("" + GlobalCache.getInstance().getAccount().getUserId());
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(rq);
			// The request is built even while a call is in flight; in that case it is simply
			// dropped.
			if (!isLoading) {
				isLoading = true;
				HttpUtils_2.httpPost(context,
						"/api/registrationOrder/getInfoByUserId",
						zJsonRequest, DialogInfoCallBack);
			}
		}

	}

	public BaseRequestCallback DialogInfoCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int return_type, Object responseData) {
			// This is cleared before the null check, so a null reply still lets the next
			// requestDialog go out.
			isLoading=false;
			List<CourseCardRegisTrationOrderForTeacherVO> list = (List<CourseCardRegisTrationOrderForTeacherVO>) responseData;
			if (list == null)
				return;
			int dynamiccount = 0;
			StringBuffer buffer=new StringBuffer();
			newList = new ArrayList<CourseCardRegisTrationOrderForTeacherVO>();
			// Each id is followed by a comma, so ids 7 and 9 give "7,9,"; below, the last comma is
			// removed to send "7,9".
			for (int k = 0; k < list.size(); k++) {
				buffer.append(list.get(k).getOrderid());
				buffer.append(",");
				if ("1".equals(list.get(k).getFlag())) {
					dynamiccount++;
				} else {
					newList.add(list.get(k));
				}
			}
			// The buffer is empty only when the list is empty, so deleteCharAt never runs on a
			// zero-length buffer.
			if(GlobalCache.getInstance().getAccount()!=null && buffer.length()>0){
				ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
				CourseCardRegisTrationOrderForTeacherVO rq = new CourseCardRegisTrationOrderForTeacherVO();
				rq.setRole("2");
				// strip the trailing comma
				String ids=buffer.deleteCharAt(buffer.length()-1).toString();
				rq.setOrderid(ids);
				zJsonRequest.setData(rq);
				HttpUtils_2.httpPost(context,
						"/api/update/yuyue/iscontact",
						zJsonRequest, new BaseRequestCallback(){

							@Override
							public void onSuccess(int return_code,
									Object responseData) {
								
							}});
			}
			 // A final local pins this call's list for the thread, even if a later callback
			 // replaces newList.
			 final List<CourseCardRegisTrationOrderForTeacherVO> ordersToSend = newList;
			 new Thread(new Runnable() {

				  @Override
				  public void run() {
				   try {
				    // Both threads wait the same 1500 ms, so the order in which the per-order
				    // broadcasts and the count broadcast arrive is not fixed.
				    Thread.sleep(1500);
				    for (int i = 0; i < ordersToSend.size(); i++) {
				     Intent _intentaction = new Intent(
				       "neal.pushtest.action.teacher.Dialog");
				     _intentaction.putExtra("data", ordersToSend.get(i));
				     context.sendBroadcast(_intentaction);
				     
				    }
				   } catch (InterruptedException e) {
				    e.printStackTrace();
				   }
				  }
				 }).start();

			// For example, three flagged orders give one broadcast with num 3, and no per-order
			// broadcasts for them.
			if (dynamiccount > 0) {
				final int flaggedNum = dynamiccount;
				 new Thread(new Runnable() {

			  @Override
			  public void run() {
			   try {
			    Thread.sleep(1500);
			     Intent _intentcomment = new Intent(
			       "neal.pushtest.action.teacher.Dialog");
			     _intentcomment.putExtra("num", flaggedNum);
			     context.sendBroadcast(_intentcomment);
			   } catch (InterruptedException e) {
			    e.printStackTrace();
			   }
			  }
			 }).start();
			}

		}

		@Override
		public void onError(int errorType, String errorMsg) {
			isLoading=false;
		}
	};

}
