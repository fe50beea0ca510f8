/*
 * Shows the details of one course-card order passed in through the intent under "orderItem" and
 * offers actions that depend on the order's status. onCreate builds the title frame and finds the
 * views in initView, then reads the order and fills the views in fillViewWithData, which needs
 * both steps done first. For a paid order ("1") the buttons lead to the main screen and to the
 * extension dialog from showXukeDialog, whose confirmed hour count goes to RequestXuke. For an
 * unpaid order ("0") they lead to the cancel dialog from showDialogDel, which calls
 * RequestCanclOrder, or to the pay-channel screen. Each successful server call sets a result code
 * and finishes the activity.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.PayOrderRequest;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.PayOrderVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

public class MyOrderdDetailCourseCard extends BaseActivity implements
		OnClickListener {
	private ImageView mImageViewTeacherHead;
	private TextView mTextViewOrderNum;
	private TextView mTextViewPlaceTime;
	private TextView mTextViewTeacherName;
	private TextView mTextViewCourseGrade;
	private TextView mTextViewTeacherType;
	private TextView mTextViewTotalHours;
	private TextView mTextViewParWay;
	private TextView mTextViewPrice;
	private TextView mTextViewTotalPrice;
	private Button mButtonLeft;
	private Button mButtonMiddle;
	private Button mButtonRight;
	/**
	 * Despite its name, a TextView (textview_order_cardde) that shows the same amount as
	 * mTextViewTotalPrice.
	 */
	private TextView mLayoutTatalPrice;
	private View mLayoutTeacherInfo;
	/**
	 * Order read from the intent in onCreate; every fill and request reads from it, and
	 * showXukeDialog returns early while it is null.
	 */
	private PayOrderResponseVO orderItem;
	private boolean isLoading = false;
	private CustomTitle mCustom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title wrapper owns the root view group, so the content layout must be set on it
		// before that group is handed to setContentView.
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.layout_order_detail_coursecard);
		setContentView(mCustom.getMViewGroup());
		initView();
		// The caller must put a PayOrderResponseVO under "orderItem", because fillViewWithData
		// dereferences it without a null check.
		orderItem = (PayOrderResponseVO) getIntent().getSerializableExtra(
				"orderItem");
		fillViewWithData();

	}


	/**
	 * Copies the order fields into the views, then rewires the buttons by status. The listeners
	 * set here replace the activity listener that initView put on the three buttons. For a status
	 * other than "1" or "0" that listener stays, and its button cases do nothing.
	 */
	private void fillViewWithData() {
		ImageLoader.getInstance(this).DisplayImage(
				orderItem.getAvatar_new(), mImageViewTeacherHead);
		mTextViewOrderNum.setText(orderItem.getOrderId());
		mTextViewPlaceTime.setText(orderItem.getUpdate_time());
		mTextViewTeacherName.setText(orderItem.getTeacherName());
		mTextViewCourseGrade.setText(orderItem.getSubjectName());
		String total_hours = orderItem.getTotal_hours();
		// Total hours arrive as a decimal string and are truncated by the int cast, so "3.0" and
		// "3.5" both show "3小时". An empty or null value leaves the view's layout text.
		if (!TextUtils.isEmpty(total_hours)) {
			double doubleValue = Double.valueOf(orderItem.getTotal_hours()) ;
			mTextViewTotalHours.setText((int)doubleValue + "小时");
		}
		
		// Unit price and amount are shown as received, only prefixed with the yuan sign; nothing
		// here formats or rounds them.
		mTextViewPrice.setText("￥"+orderItem.getUnit_price()+"/小时");
		mTextViewTotalPrice.setText("￥" + orderItem.getAmount());
		mLayoutTatalPrice.setText("￥"+orderItem.getAmount());
		// This generic status text is overwritten below for status "0".
		mTextViewParWay.setText(Util.getPayStatus(orderItem.getStatus()));
		if("1".equals(orderItem.getStatus())) {
			//已支付
			mButtonLeft.setText("我的课程");
			mButtonMiddle.setVisibility(View.GONE);
			mButtonRight.setText("续课");
			mButtonLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderdDetailCourseCard.this,MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity forward and closes the activities
					// above it, including this one; MOVE_FLAG is passed as 1.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG,1);
					startActivity(intent);
				}
			});
			mButtonRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap is ignored whenever Util.quickClick returns true.
					if(Util.quickClick()){
						return;
					}
					showXukeDialog();
				}
			});
		}
		else  if("0".equals(orderItem.getStatus())){
			mTextViewParWay.setText("待支付");
			// equalsIgnoreCase returns false for null, so a missing getIsxxzf value also takes
			// this branch, which leaves only the cancel button visible.
			if (!"0".equalsIgnoreCase(orderItem.getIsxxzf())) {
				mTextViewParWay.setText("线下支付");
				mButtonLeft.setVisibility(View.VISIBLE);
				mButtonMiddle.setVisibility(View.GONE);
				mButtonRight.setVisibility(View.GONE);
				mButtonLeft.setText("取消订单");
				mButtonLeft.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The user id is read from the cached account at tap time, not when the
						// screen was filled.
						showDialogDel(GlobalCache.getInstance().getAccount().getUserId(), orderItem.getOrderId());
					}
				});
			}
			else{
				//未支付
				mButtonLeft.setText("取消订单");
				mButtonMiddle.setText("代付");
				// The middle button gets a label and an empty listener but stays hidden, so only
				// cancel and pay are shown.
				mButtonMiddle.setVisibility(View.GONE);
				mButtonRight.setText("支付");
				mButtonLeft.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDialogDel(GlobalCache.getInstance().getAccount().getUserId(), orderItem.getOrderId());
					}
				});
				mButtonMiddle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				mButtonRight.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// The pay screen receives the order id under the key "tadeNum", together
						// with the teacher id and amount; these intent keys must match what that
						// screen reads.
						Intent intent = new Intent(MyOrderdDetailCourseCard.this,OrderPaySelectPayChannel.class);
						intent.putExtra("tadeNum", orderItem.getOrderId());
						intent.putExtra("teacherId", orderItem.getTeacherId());
						intent.putExtra("tradePrice", orderItem.getAmount());
						startActivity(intent);
					}
				});
			}
		}
		
		//添加课时卡名称
		if (!TextUtils.isEmpty(total_hours)) {
			// Repeats the truncation from above for the card-name view, so "6.0" shows "6小时".
			double doubleValue = Double.valueOf(orderItem.getTotal_hours()) ;
			((TextView)findViewById(R.id.textview_order_cardname)).setText((int)doubleValue + "小时");
		}
		((TextView)findViewById(R.id.textview_order_card)).setText(orderItem.getBodyStr());
	}

	/**
	 * Looks up every view once and makes the activity the click listener for the back area, the
	 * three buttons and the teacher block; fillViewWithData may later replace the button
	 * listeners.
	 */
	private void initView() {
		mCustom.setTitleText("订单详情");
		mCustom.getleftlay().setOnClickListener(this);
		mTextViewOrderNum = (TextView) findViewById(R.id.textview_order_num);
		mTextViewPlaceTime = (TextView) findViewById(R.id.textview_place_time);
		mImageViewTeacherHead = (ImageView) findViewById(R.id.imageview_teacher_head);
		mTextViewTeacherName = (TextView) findViewById(R.id.textview_teacher_name);
		mTextViewCourseGrade = (TextView) findViewById(R.id.textview_course_grade);
		mTextViewTeacherType = (TextView) findViewById(R.id.textview_teacher_type);
		mTextViewTotalHours = (TextView) findViewById(R.id.textview_total_hours);
		mTextViewParWay = (TextView) findViewById(R.id.textview_pay_way);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);
		mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
		mButtonLeft = (Button) findViewById(R.id.button_left);
		mButtonMiddle = (Button) findViewById(R.id.button_middle);
		mButtonRight = (Button) findViewById(R.id.button_right);
		mLayoutTeacherInfo = findViewById(R.id.layout_teacher_info);
		mLayoutTatalPrice = (TextView) findViewById(R.id.textview_order_cardde);
		
		mButtonLeft.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mLayoutTeacherInfo.setOnClickListener(this);
	}

	/**
	 * Only two cases act: the back area finishes the activity, and the teacher block opens the
	 * teacher detail screen for the order's teacher. The button cases do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_left:
			break;
		case R.id.button_middle:
			break;
		case R.id.button_right:
			break;
		case R.id.layout_teacher_info:
			String teacherId = orderItem.getTeacherId();
			
			Intent intent = new Intent(this, TeacherDetailNew2Activity.class);
			intent.putExtra("teacherId", teacherId);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Posts the user id to the teacher profile endpoint, and the answer goes to
	 * teacherDetailCallBack.
	 */
	private void requestTeacherInfo(String userId) {
		DetailRequest request = new DetailRequest();
		
		request.setUserId(userId);
		ZJsonRequest request1 = ZJsonRequest.getDefault();
		request1.setData(request);
		HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
				request1, teacherDetailCallBack);
	}
	/**
	 * On a non-null response it opens the extension dialog. Every path clears isLoading, and
	 * onFinshed also closes the progress dialog.
	 */
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int statusCode, Object response) {
			if (response != null) {
				TeacherDetail detail = (TeacherDetail) response;
				if (detail != null) {
					showXukeDialog();
				}
			}
			isLoading = false;
		}

		@Override
		public void onError(int errorCode, String msg) {
			isLoading = false;
		}

		@Override
		public void onFinshed(int statusCode, Object response) {
			super.onFinshed(statusCode, response);
			dismissProgressDialog();
			isLoading = false;
		}
	};
	
	/**
	 * Asks for confirmation first. Both buttons close the dialog, and only the positive one then
	 * sends RequestCanclOrder.
	 */
	public void showDialogDel(final long userId,final String orderId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));

		builder.setNegativeButton("暂不取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.setPositiveButton("确定取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
						RequestCanclOrder(userId, orderId);
					}
				});
		builder.create().show();
	}
	
	/**
	 * Shows the progress dialog, then posts the order id, the user id as a string and status "1"
	 * to the delete endpoint. The progress dialog is closed in onFinshed and, on success, also in
	 * onSuccess.
	 */
	private void RequestCanclOrder(long userId ,String orderId){
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		PayOrderVO vo = new PayOrderVO();
		vo.setOrder_id(orderId);
		vo.setUser_id(""+userId);
		vo.setStatus("1");
		request.setData(vo);
		HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", request, onRequestCanclOrderCallback);
	}
	private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int statusCode, Object response) {
			Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单成功", Toast.LENGTH_SHORT)
			.show();
			dismissProgressDialog();
			// Hands result code 60003 back to the calling activity just before closing.
			setResult(60003);
			finish();
		}

		@Override
		public void onError(int errorCode, String msg) {
			// Only shows a toast; closing the progress dialog is left to onFinshed.
			Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinshed(int statusCode, Object response) {
			dismissProgressDialog();

		}

	};
	/**
	 * Builds a stepper dialog for the number of hours to extend. The start value is the order's
	 * whole hours but at least 2: "3.0" starts at 3, while "1.5" or an empty value starts at 2.
	 */
	private void showXukeDialog(){
		if(orderItem == null){
			return ;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
		builder.setContentView(view);
		
		View viewDelHours = view.findViewById(R.id.button_del_hours);
		View viewAddHours = view.findViewById(R.id.button_add_hours);
		final TextView textViewXukeHours = (TextView)view.findViewById(R.id.textview_xuke_hours);
		// total hours may come with a decimal part, e.g. "3.0"
		String totalHours = orderItem.getTotal_hours();
		int hours = TextUtils.isEmpty(totalHours) ? 0 : (int) Double.parseDouble(totalHours);
		textViewXukeHours.setText(hours>2?String.valueOf(hours):"2");
		viewDelHours.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = (String)textViewXukeHours.getText();
				// Minus stops at 2: from "2" the new value 1 fails the check, so the text stays
				// "2".
				Integer integer = new Integer(text) - 1;
				if(integer >= 2){
					textViewXukeHours.setText(""+integer);
				}
			}
		});
		
		viewAddHours.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = (String)textViewXukeHours.getText();
				if(TextUtils.isEmpty(text)){
					return ;
				}
				// Plus accepts a decimal text by truncating it first, so "3.5" becomes 4; there is
				// no upper limit.
				Integer integer = text.contains(".")?(int)Float.valueOf(text).floatValue():Integer.valueOf(text);
				textViewXukeHours.setText(""+Integer.valueOf(integer+1));
			}
		});
		
		 builder.setTitle("选择待续课时数（小时）");
         // The negative button has no listener, so it only closes the dialog and sends nothing.
         builder.setNegativeButton("取消", null);
         builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The confirmed count is sent as the text currently shown, which is a whole
					// number of at least 2 as long as only the stepper has changed it.
					String text = (String)textViewXukeHours.getText();
					//续课
					RequestXuke(orderItem.getOrderId(),text);
				}
			});
         builder.create().show();
		
	}
	/**
	 * Posts the order id and the new hour count to the extension endpoint. On success it shows a
	 * toast, returns result code 60004 and finishes. Errors go to the base callback, and onFinshed
	 * closes the progress dialog in either case.
	 */
	private void RequestXuke(String orderId ,String hours){
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		PayOrderRequest payOrderRequest = new PayOrderRequest();
		payOrderRequest.setOrder_id(orderId);
		payOrderRequest.setTotal_hours(hours);
		request.setData(payOrderRequest);
		HttpUtils_2.httpPost(this, "/api/xuke/saveorder", request, new BaseRequestCallback(){

			@Override
			public void onSuccess(int statusCode, Object response) {
				//续课
				Toast.makeText(MyOrderdDetailCourseCard.this, "续课成功", Toast.LENGTH_SHORT).show();
				setResult(60004);
				finish();
			}

			@Override
			public void onError(int errorCode, String msg) {
				super.onError(errorCode, msg);
			}

			@Override
			public void onFinshed(int statusCode, Object response) {
				dismissProgressDialog();
			}
			
		});
	}
}
