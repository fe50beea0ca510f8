/*
 * Shows a teacher's orders as list rows and turns row and button actions into navigation, delete
 * messages or network requests. getView fills a reused ViewHolder row from each
 * PayOrderResponseVO, and onItemClick opens a detail screen chosen by the order type. The re-order
 * path runs in sequence: showDialog posts the teacher-detail request, teacherDetailCallBack stores
 * the result and posts message 10004 to mhandler, and mhandler then calls requestAllCourse, which
 * builds mTeacherCourse. The progress dialog pd is shared by all these callbacks. Delete actions
 * send message 1 with the order id to the handler the caller supplied. Several paths cast the
 * context to Activity, so the adapter needs an Activity context.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.CopyCourseActivity;
import com.bu54.teacher.activity.MyOrderdDetailCourseCard;
import com.bu54.teacher.activity.MyOrderdDetailYuyueCard;
import com.bu54.teacher.activity.OrderPaySelectPayChannel;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.CopyOrderBean;
import com.bu54.teacher.bean.CourseSchedule;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DateAndWeekVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.SharePayActivity;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
   /**
    * Backing list, which the caller owns; a null or empty list makes getCount return 0, so getView
    * is never asked for a row.
    */
   private List<PayOrderResponseVO> mAllOrderList;
   private Context context;
   private LayoutInflater inflater;
   private Account account;
   private long userId;
   private boolean isEdit;
   private boolean isAllChecked;
   private Handler handler;
   private CourseSchedule mTeacherCourse;
   private TeacherDetail detail;
   /**
    * Progress dialog created by the re-order button in showDialog. Whichever callback ends first
    * cancels it and sets it to null, and the null checks make later closes do nothing.
    */
   private BuProcessDialog pd;
   private Button button_cancle_alert;
   private String study_type;
   private String teacherId_select;
   private String teachermodel;
   private String studentName;
   private BuProcessDialog mDialog;
   /**
    * A no-argument Handler binds to the looper of the thread that builds the adapter. Message
    * 10004 reaches requestAllCourse on that thread. teacherId_select must hold decimal digits, or
    * Integer.parseInt throws.
    */
   Handler mhandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           switch (msg.what) {
           case 10004:
           	requestAllCourse(context,Integer.parseInt(teacherId_select));
               break;
         default:
               break;
           }
       }
   };
   
   
   /**
    * Callback for the teacher-detail request. On success it keeps the result in detail and hands
    * off to mhandler rather than calling requestAllCourse directly.
    */
   private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

	    @Override
	    public void onSuccess(int code, Object result) {
	        detail = (TeacherDetail) result;
	        mhandler.sendEmptyMessage(10004);
	    }
	    
	    @Override
	    public void onError(int code, String msg) {
	    	// onError and onFinshed can both run for one request; nulling pd after cancel keeps
	    	// the second call from closing it again.
	    	if (pd!=null)
	    	{
	    		pd.cancel();
	    		pd=null;
	    	}
	    }
	    
	    @Override
	    public void onFinshed(int code, Object result) {
	        super.onFinshed(code, result);
	        if (pd!=null)
	    	{
	    		pd.cancel();
	    		pd=null;
	    	}
	    }
	};
   
   /**
    * The user id is read from the cached account once, here, so userId keeps that value for the
    * adapter's lifetime.
    */
   public MyOrderListAdapter(Context context,List<PayOrderResponseVO> list,Handler handler) {
       this.mAllOrderList = list;
       this.context = context;
       this.handler = handler;
       inflater = LayoutInflater.from(context);
       account = GlobalCache.getInstance().getAccount();
       userId = account.getUserId();
       
   }
   
   /**
    * Only swaps the reference; the list view redraws after the caller invokes
    * notifyDataSetChanged.
    */
   public void setDate(List<PayOrderResponseVO> list){
       this.mAllOrderList = list;
       
   }
   
   public void setEdit(boolean isEdit){
   	this.isEdit = isEdit;
   }
   
   public void setCheckAll(boolean isChecked){
   	this.isAllChecked = isChecked;
   }

   @Override
   public int getCount() {
       if(!Util.isNullOrEmpty(mAllOrderList)){
       	return mAllOrderList.size();
       }else{
       	return 0 ;
       }
   }

   @Override
   public Object getItem(int position) {
       if(!Util.isNullOrEmpty(mAllOrderList)){
       	return mAllOrderList.get(position);
       }else{
       	return null;
       } 
   }

   @Override
   public long getItemId(int position) {
       return position;
   }
   /**
    * Set while a copyCourse request is in flight. Every CallBack outcome clears it.
    */
   private boolean isLoading = false;
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder ;
       View container ;
       // Rows are inflated once and their views cached in a ViewHolder tag. A recycled convertView
       // skips the findViewById lookups, so every field below must be set on every pass, or a
       // recycled row keeps the old order's text.
       if (convertView == null) {
           holder = new ViewHolder();
           container = inflater.inflate(R.layout.item_order, null);
           holder.textViewTeacherName = (TextView)container.findViewById(R.id.textview_teachername);
           holder.textViewSubject = (TextView)container.findViewById(R.id.textview_subject);
           holder.pay_status = (TextView)container.findViewById(R.id.textview_status);
           holder.imageviewIcon1=(ImageView)container.findViewById(R.id.imageview_icon_1);
           holder.imageviewIcon2=(ImageView)container.findViewById(R.id.imageview_icon_2);
           holder.textviewInfo1=(TextView)container.findViewById(R.id.textview_info_1);
           holder.textviewInfo2=(TextView)container.findViewById(R.id.textview_info_2);
           container.setTag(holder);
       } else {
           holder = (ViewHolder) convertView.getTag();
           container = convertView;
       }
       
       PayOrderResponseVO item =  mAllOrderList.get(position);
       // The order type decides what the two info lines show. Type "0" shows a start-to-end date
       // range and the address. Types "1" and anything unmatched show total price and total hours.
       if("0".equalsIgnoreCase(item.getType())){
           holder.imageviewIcon1.setImageResource(R.drawable.icon_order_time);
           holder.imageviewIcon2.setImageResource(R.drawable.icon_order_address);
           holder.textviewInfo1.setText(item.getStart_date()+"至"+item.getEnd_date());
           holder.textviewInfo2.setText(item.getAddress());
       }else if("1".equalsIgnoreCase(item.getType())){
           holder.imageviewIcon2.setImageResource(R.drawable.icon_order_price);
           holder.imageviewIcon1.setImageResource(R.drawable.icon_order_totalhours);
           holder.textviewInfo2.setText("总价："+item.getAmount() + "元");
           holder.textviewInfo1.setText("总课时数:"+item.getTotal_hours() + "小时");
       }else if("4".equalsIgnoreCase(item.getType())){
       	// A type "4" order with neither a door time nor an address falls back to the price/hours
       	// layout. Otherwise it uses the time/address layout. Example: door time empty, address "X"
       	// gives the time icon, info1 "不限" and info2 "X".
       	if(TextUtils.isEmpty(item.getDoor_time())
       			&&TextUtils.isEmpty(item.getAddress())){
           holder.imageviewIcon2.setImageResource(R.drawable.icon_order_price);
           holder.imageviewIcon1.setImageResource(R.drawable.icon_order_totalhours);
           holder.textviewInfo2.setText("总价："+item.getAmount() + "元");
           holder.textviewInfo1.setText("总课时数:"+item.getTotal_hours() + "小时");
       	}else{
       		holder.imageviewIcon1.setImageResource(R.drawable.icon_order_time);
           holder.imageviewIcon2.setImageResource(R.drawable.icon_order_address);
           holder.textviewInfo2.setText(item.getAddress());
           if(TextUtils.isEmpty(item.getDoor_time())){
           	holder.textviewInfo1.setText("不限");
           }else{
           	holder.textviewInfo1.setText(item.getDoor_time());
           }
       	}
       }else{
           holder.imageviewIcon2.setImageResource(R.drawable.icon_order_price);
           holder.imageviewIcon1.setImageResource(R.drawable.icon_order_totalhours);
           holder.textviewInfo2.setText("总价："+item.getAmount() + "元");
           holder.textviewInfo1.setText("总课时数:"+item.getTotal_hours() + "小时");
       }
       String subjectName = "";
		if (!TextUtils.isEmpty(item.getSubjectName())) {
			subjectName = item.getSubjectName();
		}
       String teacherName = "";
       if (!TextUtils.isEmpty(item.getTeacherName())) {
        teacherName = item.getTeacherName();
       }
       // A subject is wrapped in parentheses only when a teacher name is also present. Name "A"
       // with subject "B" shows "A" and "(B)", while subject "B" alone shows "" and "B". Both
       // views are always written, which keeps recycled rows clean.
       if (!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(subjectName)) {
		holder.textViewTeacherName.setText(teacherName);
		holder.textViewSubject.setText("(" + subjectName + ")");
		}else if(!TextUtils.isEmpty(teacherName)){
			holder.textViewTeacherName.setText(teacherName);
			holder.textViewSubject.setText("");
		}else if(!TextUtils.isEmpty(subjectName)){
			holder.textViewTeacherName.setText("");
			holder.textViewSubject.setText(subjectName);
		}else{
			holder.textViewTeacherName.setText("");
			holder.textViewSubject.setText("");
		}
       
       holder.pay_status.setTextColor(getStatusTextColor(item));
       holder.pay_status.setText(item.getYystatus());
       return container;
   }
   
   
   // Picks the status text color from the pay status and the order status code
   private int getStatusTextColor(PayOrderResponseVO orderResponseVO){
       String pay_status= orderResponseVO.getStatus();
       String status_code = orderResponseVO.getStatus_code();
   	// A pay status of "1" wins over any status code. Otherwise the status code picks the color,
   	// and code "3" is split again by getIsxxzf. Example: status "0", code "3", isxxzf "1" gives
   	// "#1eb2ff". Codes outside 1–5 reach the default return at the end.
   	if("1".equalsIgnoreCase(pay_status)){ 
   		return Color.parseColor("#888888");
   	}else{
   		if("1".equalsIgnoreCase(status_code)
   		   ||"2".equalsIgnoreCase(status_code)){ 
       		return Color.parseColor("#ff9600"); 
       	}else if("3".equalsIgnoreCase(status_code)){
       		if("1".equalsIgnoreCase(orderResponseVO.getIsxxzf())){  
       			return Color.parseColor("#1eb2ff");  
       		}else{
       			return Color.parseColor("#20b375");  
       		}
       	}else if("4".equalsIgnoreCase(status_code)){ 
       		return Color.parseColor("#888888");  
       	}else if("5".equalsIgnoreCase(status_code)){
       		return Color.parseColor("#888888"); 
       	}
   	}
   	return Color.parseColor("#888888");
   }
   
   /*
    * 获取老师的信息
    */
   private void requestTeacherInfo(Context context, String teacherId) {
       	// The reply is delivered to teacherDetailCallBack, the shared field callback, rather than
       	// to a per-call one.
       	DetailRequest detailRequest = new DetailRequest();
       	detailRequest.setUserId(teacherId);
       	ZJsonRequest zrequest = ZJsonRequest.getDefault();
       	zrequest.setData(detailRequest);
       	HttpUtils_2.httpPost(context, "api/teacher/profile/detail/filterPrivacy", zrequest,
               teacherDetailCallBack);
   }
   
   /*
    * 对话框
    */
	public void showDialog(final Context mcontext,final String orderId,
			final String teacherId, final String totalPrice) {
		// Both buttons close the dialog. "删除订单" sends message 1 with orderId to the caller's
		// handler. "重新下单" first checks the network and, when there is no connection, shows a toast
		// and leaves the dialog open. The totalPrice parameter is not read here.
		final CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		builder.setMessage("该订单上课时间已过,您可进行以下操作");
		builder.setTitle(mcontext.getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton("删除订单",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = orderId;
						handler.sendMessage(msg);
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
						}
					}
				});

		builder.setPositiveButton("重新下单",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!NetUtil.isNetConnected(mcontext)) {
							Toast.makeText(mcontext,
									"网络异常,请稍后重试", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
						}
						// The request is posted before pd and teacherId_select are set. The
						// callbacks test pd for null, and mhandler reads teacherId_select when it
						// handles 10004.
						requestTeacherInfo(mcontext, teacherId);
						pd = BuProcessDialog.showDialog(mcontext);
						teacherId_select = teacherId;
					}
				});

		builder.create().show();
	}
   
   /*
    * 跳转到支付界面
    */
  public void payOrder(Context context,String tradeNum,String teacherId,String tradePrice){
      // The trade number travels under the key spelled "tadeNum", so any reader of this extra has
      // to use that exact key.
      Intent intent = new Intent(context, OrderPaySelectPayChannel.class);
      intent.putExtra("tadeNum", tradeNum);
      intent.putExtra("teacherId", teacherId);
      intent.putExtra("tradePrice", tradePrice);
      context.startActivity(intent);
  }
  
  /*
   * 获取老师的全部课程
   */
  private void requestAllCourse(final Context context, int teacherId) {
      // The bare teacher id is the request payload, with no wrapping DetailRequest as the detail
      // call uses.
      ZJsonRequest zrequest = ZJsonRequest.getDefault();
      zrequest.setData(teacherId);
      HttpUtils_2.httpPost(context, "api/second/teacher/course/info/", zrequest, new BaseRequestCallback() {

          @Override
          public void onSuccess(int code, Object result) {
              ArrayList list = (ArrayList) result;
              if (pd!=null)
              {
                  pd.cancel();
                  pd=null;
              }
              // mTeacherCourse is replaced only when a list arrives. The "no course" toast appears
              // only for a logged-in user whose list produced a null schedule; a null list leaves
              // the previous schedule in place.
              if (list != null) {
                  mTeacherCourse = CourseSchedule.fromTeacherCourseDetails(list);
                  if (GlobalCache.getInstance().isLogin()) {
                      if (mTeacherCourse == null) {
                          Toast.makeText(context, "该老师还没发布课程", Toast.LENGTH_LONG).show();
                      }
                      return;
                  }
              }
          }

          @Override
          public void onError(int code, String msg) {
              // On failure only the progress dialog is closed, and mTeacherCourse keeps its
              // earlier value.
              if (pd!=null)
              {
                  pd.cancel();
                  pd=null;
              }
          }
      });
  }
  
  /**
   * Builds a custom-view AlertDialog from request_pay_alert. The context must be an Activity
   * because its inflater is taken through a cast. Both the cancel button and the image only
   * dismiss the dialog.
   */
  private void showRegisterSuccess(Context context) {
      LayoutInflater factory = ((Activity)context).getLayoutInflater();
      final View registerSuccessView = factory.inflate(R.layout.request_pay_alert, null);
      Button cancelButton = (Button) registerSuccessView.findViewById(R.id.button_cancle_alert);
      ImageView wechat = (ImageView) registerSuccessView.findViewById(R.id.request_weixin);
      final AlertDialog alert = new AlertDialog.Builder(context).setView(registerSuccessView).create();
      alert.show();
      
      cancelButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              if (alert != null) {  
                  alert.dismiss();  
                  alert.cancel();
              }
          }
      });
      wechat.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              if (alert != null) {  
                  alert.dismiss();  
                  alert.cancel();
              }
              
          }
      });

  }

  /**
   * The share screen receives studentName, the amount and a URL made of HttpUtils_2.SERVER_ADDRESS
   * plus the pay-order path with orderId as the query value. The context cast for the enter
   * animation needs an Activity. The userId parameter is not read.
   */
  public void OpenWXPay(String orderId,long userId,String amount){
      Intent intent = new Intent();
      intent.setClass(context, SharePayActivity.class);
      intent.putExtra("name", studentName);
      intent.putExtra("price", amount);
      intent.putExtra("url", HttpUtils_2.SERVER_ADDRESS+"second/payorder/info?payorderId="+orderId);
      context.startActivity(intent);
      ((Activity)context).overridePendingTransition(R.anim.dialog_enter, 0);

  }
  
  /**
   * The request pairs the current user's id from the constructor with the order's id. A call made
   * while isLoading is true is dropped without feedback, so double taps start only one request.
   */
  public void copyCourse(PayOrderResponseVO requestOrderVO) {
		/*
		 * 这里已经拿到了课程信息
		 */
		DetailRequest request = new DetailRequest();
		request.setUserId(userId + "");
		request.setOrderId(requestOrderVO.getOrderId());
		ZJsonRequest zrequest = ZJsonRequest.getDefault();
		zrequest.setData(request);
		if (!isLoading) {
			isLoading = true;
			HttpUtils_2.httpPost(context,
					"api/teacher/second/get/startDateAndWeek", zrequest, new CallBack(requestOrderVO));
		}
  }
  
  /**
   * Carries the clicked order through the asynchronous request so the success path can build the
   * copy screen from it. The no-argument constructor leaves requestOrderVO null, which
   * copyNextStep would dereference.
   */
  class CallBack extends BaseRequestCallback{

		private PayOrderResponseVO requestOrderVO;

		public CallBack() {
		}

		public CallBack(PayOrderResponseVO requestOrderVO) {
			this.requestOrderVO = requestOrderVO;
		}

		@Override
		public void onSuccess(int code, Object result) {
			DateAndWeekVO dateAndWeekBean = (DateAndWeekVO) result;
			// A null week means the teacher has nothing further to schedule, so only a toast is
			// shown and no screen opens.
			if(dateAndWeekBean.getWeek() == null){
				Toast.makeText(context, "此老师没有后续课程，请另外选择老师", Toast.LENGTH_SHORT).show();
			}else{
				copyNextStep(dateAndWeekBean, requestOrderVO);
			}
			isLoading = false;
		}
		
		@Override
		public void onError(int code, String msg) {
			// Closing pd and clearing isLoading on every path means a failed request never blocks
			// the next copyCourse call.
			if (pd!=null)
	    	{
	    		pd.cancel();
	    		pd=null;
	    	}
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			isLoading = false;
	    }
	    
	    @Override
	    public void onFinshed(int code, Object result) {
	        super.onFinshed(code, result);
	        if (pd!=null)
	    	{
	    		pd.cancel();
	    		pd=null;
	    	}
	        isLoading = false;
	    }
	  }
  
  /**
   * Only subject, teacher name and course type move into CopyOrderBean, and the date/week reply
   * travels as a separate extra. Both objects are put into the Intent as extras, so they must be
   * Serializable or Parcelable.
   */
  public void copyNextStep(DateAndWeekVO dateAndWeekBean, PayOrderResponseVO requestOrderVO){
		CopyOrderBean copyOrderBean = new CopyOrderBean();
		copyOrderBean.setSubjcetName(requestOrderVO.getSubjectName());
		copyOrderBean.setTeacherName(requestOrderVO.getTeacherName());
		copyOrderBean.setTeacherType(requestOrderVO.getCourse_type());
		Intent intent = new Intent(context, CopyCourseActivity.class);
		intent.putExtra("copyOrderBean", copyOrderBean);
		intent.putExtra("dateAndWeekVO", dateAndWeekBean);
		context.startActivity(intent);
	}
  
  @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one. Position 0 and below are ignored, and position n maps
		// to order n-1, so position 1 opens the first order.
		if(position<=0){
			
		}else{
			PayOrderResponseVO orderItem = mAllOrderList.get(position-1);
			String orderId = orderItem.getOrderId();
			String status = orderItem.getStatus();
			String teacherId = orderItem.getTeacherId();
			String isEvaluate = orderItem.getIskexuke();
		
			// Types "1" and "4" both open MyOrderdDetailYuyueCard with the order and its id, and
			// any other type except "0" opens MyOrderdDetailCourseCard. startActivityForResult
			// with request code 0 returns the result to the hosting Activity.
			if ("0".equalsIgnoreCase(orderItem.getType())) {
			} else if("1".equalsIgnoreCase(orderItem.getType())){
				Intent intent = new Intent(context, MyOrderdDetailYuyueCard.class);
				intent.putExtra("orderItem", orderItem);
				intent.putExtra("orderId", orderItem.getOrderId());
				((Activity) context).startActivityForResult(intent, 0);
			}else if("4".equalsIgnoreCase(orderItem.getType())){
				Intent intent = new Intent(context, MyOrderdDetailYuyueCard.class);
				intent.putExtra("orderItem", orderItem);
				intent.putExtra("orderId", orderItem.getOrderId());
				((Activity) context).startActivityForResult(intent, 0);
			}else{
				Intent intent = new Intent(context, MyOrderdDetailCourseCard.class);
				intent.putExtra("orderItem", orderItem);
				((Activity) context).startActivityForResult(intent, 0);
			}
		}
	}
  
  /**
   * Cached child views of one inflated item_order row, stored as the row's tag.
   */
  public class ViewHolder {
      public TextView textViewTeacherName,textViewSubject,pay_status,textviewInfo1,textviewInfo2;
      public ImageView imageviewIcon1,imageviewIcon2;
  }
  
  /**
   * Click listener bound to one order; it forwards the stored order id and price to OpenWXPay. Its
   * context field is stored but not read.
   */
  class RequestOtherPay implements View.OnClickListener{
      private String orderId;
      private String totalPrice;
      private Context context;
      
      public RequestOtherPay(String orderId,String prices,Context context){
          this.orderId = orderId;
          this.context = context;
          this.totalPrice = prices;
          
      }
      
      @Override
      public void onClick(View arg0) {
          //微信支付
          OpenWXPay(orderId,userId,totalPrice);
      }
  }
  
  /**
   * Status "4" routes to the expired-order dialog. Any other status, including null, goes straight
   * to the pay-channel screen, with the order id passed as the trade number.
   */
  class RequestPay implements View.OnClickListener{
      private String orderId;
      private String totalPrice;
      private Context context;
      private String teacherId;
      private String status;
      public RequestPay(String orderId,String teacherId,String prices,Context context, String status){
          this.orderId = orderId;
          this.context = context;
          this.totalPrice = prices;
          this.teacherId = teacherId;
          this.status = status;
      }
      
      @Override
      public void onClick(View arg0) {
    	  if("4".equals(status)){
    		  showDialog(context,orderId,teacherId,totalPrice);
    	  }else{
    		  payOrder(context,orderId,teacherId,totalPrice);
    	  }
      }
  }
  
  /**
   * Sends the same message code 1 with the order id as the delete button in showDialog, so the
   * caller's handler treats both the same way.
   */
  class RequestCancel implements View.OnClickListener{
      private String mOrderId;
      public RequestCancel(String orderId){
          this.mOrderId = orderId;
      }
      @Override
      public void onClick(View v) {
          Message msg = new Message();
          msg.what=1;
          msg.obj = mOrderId;
          handler.sendMessage(msg);
      }
  }
}
