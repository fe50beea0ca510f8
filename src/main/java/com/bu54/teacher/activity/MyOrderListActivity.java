/*
 * Shows the signed-in user's paged order list and lets the user cancel or delete orders from it.
 * onCreate binds an adapter over mAllOrderList and starts the first load. Each load goes through
 * RequestOrders with a load mode that decides whether the shared list is cleared first and which
 * list indicator is stopped afterwards. The adapter sends cancel, delete and reload requests back
 * through the handler, which opens a confirmation dialog or reloads page one. A successful cancel
 * or delete also reloads page one.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyOrderListAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PayOrderResponseParam;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.PayOrderVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, View.OnTouchListener {

	private CustomTitle mCustom;
	private Activity mActivity;
	private XListView mListView;
	private List<PayOrderResponseVO> mAllOrderList = new ArrayList<PayOrderResponseVO>();
	private MyOrderListAdapter madapter;
	private long userId;
	
	/**
	 * One-based page to request next. The loaders change it before each request, and a failed
	 * next-page load rolls it back.
	 */
	private int mCurentPagerNum = 1;
	private static final int PAGE_SIZE = 10;

	private List<TeacherProfileVO> allorderList;
	
	/**
	 * Load modes passed to RequestOrders to choose clearing and indicator handling.
	 */
	static final int  LOADMODE_REFRESH = 0;
	static final int  LOADMODE_PULL_REFRESH = 1;
	static final int  LOADMODE_NEXT_PAGE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.my_order_list);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		mListView = (XListView)findViewById(R.id.all_order_List);
	     
		mActivity = this;
		// Without an account the method returns early, so no adapter or pull listener is attached
		// and no request is sent.
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		userId = account.getUserId();
		// The adapter holds the same list instance that the callbacks fill, so
		// notifyDataSetChanged shows new rows without passing the list again.
		madapter = new MyOrderListAdapter(mActivity, mAllOrderList, handler);
		mListView.setAdapter(madapter);
		mListView.setOnItemClickListener(madapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		refresh();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initActionBar() {
		// 设置自定义标题栏
		mCustom.setTitleText("我的订单");
		mCustom.getleftlay().setOnClickListener(this);
	}
	
	/**
	 * Posts one page query for the current page. loadMode is read later inside the callback, so
	 * that callback must not change it.
	 */
	private void RequestOrders(long userId,int loadMode) {
	    ZJsonRequest zjsonrequest = ZJsonRequest.getDefault();
	    UserInfoRequest userinforts = new UserInfoRequest();
	    userinforts.setPageSize(PAGE_SIZE);
	    userinforts.setCurrentPage(mCurentPagerNum);
	    // The server filters orders by this comma-separated status list.
	    userinforts.setStatue("0,1,2,5");
	    userinforts.setUserId(userId+"");
	    zjsonrequest.setData(userinforts);
	    HttpUtils_2.httpPost(mActivity,
	    				"api/user/pay/Order/list",
	    				zjsonrequest, new BaseRequestCallback() {

	    	@Override
	    	public void onError(int code, String message) {
	    		// loadNext already increased the page before the request, so a failed load sets it
	    		// back. For example, page 2 fails, the number returns to 1, and the next scroll
	    		// asks for page 2 again.
	    		if (loadMode == LOADMODE_NEXT_PAGE) {
	    			mCurentPagerNum--;
	    		}
	    		super.onError(code, message);
	    	}

	    	@Override
	    	public void onSuccess(int code, Object result) {
				PayOrderResponseParam param = (PayOrderResponseParam)result;
	    		List<PayOrderResponseVO> orderList = param.getPayOrderList();
	    		// Refreshes replace the list. Next-page results are appended to the rows already
	    		// shown.
	    		if (loadMode == LOADMODE_REFRESH || loadMode == LOADMODE_PULL_REFRESH) {
	    			mAllOrderList.clear();
				}
	    		if (orderList != null && orderList.size() != 0) {
	    			mAllOrderList.addAll(orderList);
				}
	    		madapter.notifyDataSetChanged();
	    	}
	    					
	    	@Override
	    	public void onFinshed(int code, Object result) {
	    		// Called after either success or error. It stops only the indicator that the
	    		// matching mode started.
	    		dismissProgressDialog();
	    		if(loadMode == LOADMODE_PULL_REFRESH){
		    		mListView.stopRefresh();
				}
	    		if (loadMode == LOADMODE_NEXT_PAGE) {
	    			mListView.stopLoadMore();
				}
	    	}
	    });
	}
	
	private void refresh() {
		// The full refresh shows a blocking progress dialog and restarts at page one. A pull
		// refresh skips the dialog because the list header shows its own indicator.
		showProgressDialog();
		mCurentPagerNum = 1;
		RequestOrders(userId, LOADMODE_REFRESH);
	}

	private void pull2refresh() {
		mCurentPagerNum = 1;
		RequestOrders(userId,LOADMODE_PULL_REFRESH);
	}
	
	private void loadNext() {
		// The page number is increased before the request, so the request asks for the next page.
		mCurentPagerNum++;
		RequestOrders(userId,LOADMODE_NEXT_PAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			mActivity.finish();
			break;
		case R.id.notice_no_internet:
			// 跳转到设置
			if (Build.VERSION.SDK_INT > 10) {

				mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				mActivity.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reached from handler message 1. When the user confirms, it sends the order id to the "del"
	 * endpoint through RequestDeleteOrder.
	 */
	public void showDialog(final String OrderId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_delete_order));

		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.not_cancle),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.sure_cancle),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestDeleteOrder(userId, false, OrderId);
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Sends the order id as payOrderIds. Both dialog callers pass false, so no progress dialog is
	 * shown, although onFinshed still dismisses one.
	 */
	private void RequestDeleteOrder(long userId, boolean bshowProgress,
			String OrderId) {
		ZJsonRequest zjsonrequest = ZJsonRequest.getDefault();
		UserInfoRequest userinforts = new UserInfoRequest();
		userinforts.setPayOrderIds(OrderId);
		userinforts.setUserId(userId + "");
		zjsonrequest.setData(userinforts);
		if (bshowProgress) {
			showProgressDialog();
		}
		HttpUtils_2.httpPost(this, "api/second/user/pay/Order/del", zjsonrequest,
				onRequestDeleteOrderCallback);
	}

	/**
	 * Sends the order id with status "1" to the payorder endpoint. Its only caller is
	 * showDialogDel.
	 */
	private void RequestCanclOrder(long userId, boolean bshowProgress,
			String OrderId) {
		ZJsonRequest zjsonrequest = ZJsonRequest.getDefault();
		PayOrderVO payOrderVo = new PayOrderVO();
		payOrderVo.setOrder_id(OrderId);
		payOrderVo.setUser_id(userId + "");
		payOrderVo.setStatus("1");
		zjsonrequest.setData(payOrderVo);
		if (bshowProgress) {
			showProgressDialog();
		}
		HttpUtils_2.httpPost(this, "/api/second/user/del/payorder",
				zjsonrequest, onRequestCanclOrderCallback);
	}

	/**
	 * On success this callback shows a toast and reloads page one, so the changed order is
	 * reflected in the list.
	 */
	private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {
		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
		}

		@Override
		public void onSuccess(int code, Object result) {
			Toast.makeText(MyOrderListActivity.this, "取消订单成功",
					Toast.LENGTH_SHORT).show();
			refresh();
		}

		@Override
		public void onFinshed(int code, Object result) {
			dismissProgressDialog();
		}
	};

	private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {
		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
		}

		@Override
		public void onSuccess(int code, Object result) {
			Toast.makeText(MyOrderListActivity.this, "删除订单成功",
					Toast.LENGTH_SHORT).show();
			refresh();
		}

		@Override
		public void onFinshed(int code, Object result) {
			dismissProgressDialog();
		}

	};

	/**
	 * Reached from handler message 5. It warns that deletion cannot be undone, and confirming
	 * calls RequestCanclOrder.
	 */
	public void showDialogDel(final String OrderId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");

		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton("暂不删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.setPositiveButton("确定删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestCanclOrder(userId, false, OrderId);
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * Receives adapter events as message codes, each carrying the order id in obj: code 1 opens
	 * the showDialog prompt, code 5 opens the deletion prompt, and code 6 reloads page one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showDialog((String) msg.obj);
				break;
			case 5:
				showDialogDel((String) msg.obj);
				break;
            case 6:
                refresh();
                break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// XListView calls this for a pull-down gesture, and the list is reloaded from page one.
		pull2refresh();
	}
	
	@Override
	public void onLoadMore() {
		// XListView calls this when the user scrolls to the end.
		loadNext();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so normal list handling continues.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Result 60002 is passed on to this screen's caller and this screen closes. Result 60003
		// only reloads the list.
		if(resultCode == 60002){
			setResult(60002);
			finish();
		}else if(resultCode == 60003){
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
