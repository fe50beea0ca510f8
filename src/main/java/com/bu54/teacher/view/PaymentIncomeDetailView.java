/*
 * Shows a paged, pull-to-refresh list of account records inside an inflated layout, with a header
 * showing a total. The type value chooses the source: up to 2 posts to the pay-detail endpoint,
 * above 2 posts to the xuedou list endpoint with type-3 as its type. Both paths share page,
 * isRefresh and mList: a refresh resets page to 1 and marks the list for clearing, each full page
 * advances page and enables load-more, and each finish callback stops the list indicators, toggles
 * the empty layout and reports through DataListener whether any rows exist.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.PaymentIncomeItemDetailActivity;
import com.bu54.teacher.adapter.PaymentDetailAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailPayAccountsResponse;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.XuedouAccountListVO;
import com.bu54.teacher.net.vo.XuedouAccountVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PaymentIncomeDetailView extends LinearLayout implements
AdapterView.OnItemClickListener{
	private RelativeLayout rlTop;
	private TextView tvTotalDes;
	private TextView tvTotalValue;
	private XListView mListView;
	// 数据源
	private List<Object> mList = new ArrayList<Object>();
	private PaymentDetailAdapter adapter;

	private int page = 1;
	private int pageSize = 10;
	/**
	 * Values 0 and 3 hide the header; 1, 2, 4 and 5 choose its label, colour and sign in
	 * setTotalView.
	 */
	private int type;//1  总支出     2 总收入    大于2  学豆列表

	/**
	 * Set by onRefresh and consumed by the next successful response, which clears mList before
	 * appending; it also blocks overlapping refreshes.
	 */
	private boolean isRefresh;// 是否正在刷新
	
	public DataListener getDataListener() {
		return dataListener;
	}

	public void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	private DataListener dataListener;
	public interface DataListener{
		void setHaveData(boolean haveData);
	}

	public PaymentIncomeDetailView(Context context, int type) {
		super(context);
		// type must be set before init, because initView hides or shows the header from it.
		this.type=type;
		init(null);
	}

	public PaymentIncomeDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public PaymentIncomeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if(attrs!=null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PaymentIncomeDetailView);
			// From XML the type defaults to 0, which hides the header and uses the pay-detail
			// request.
			type = a.getInt(R.styleable.PaymentIncomeDetailView_detail_type, 0);
			a.recycle();
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.payment_income_detail_view, null);
		// The inflated layout is added first so the findViewById calls in initView can reach its
		// children.
		addView(view);
		initView();
		initValue();
	}

	private void initView() {
		rlTop=(RelativeLayout) findViewById(R.id.rl_top);
		tvTotalDes=(TextView) findViewById(R.id.tv_total_des);
		tvTotalValue=(TextView) findViewById(R.id.tv_total_value);
		rlTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		if(type==0||type==3){
			rlTop.setVisibility(View.GONE);
		}else{
			rlTop.setVisibility(View.VISIBLE);
		}
		mListView=(XListView) findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listViewListener);
	}

	private void initValue() {
		mListView.startRefresh();
		adapter=new PaymentDetailAdapter(getContext());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(TimeUtil.getChatTime(System
				.currentTimeMillis()));
	}

	// 刷新监听
	private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A second pull while a request is in flight only closes the indicator instead of
			// sending another request.
			if (isRefresh) {// 判断是否已经在刷新
				mListView.stopRefresh();
				return;
			}
			PaymentIncomeDetailView.this.page = 1;
			PaymentIncomeDetailView.this.isRefresh = true;
			mListView.setRefreshTime(TimeUtil.getChatTime(System
					.currentTimeMillis()));
			requestData();
		}

		@Override
		public void onLoadMore() {
			// Uses the page advanced by the last full response; mList is not cleared because
			// isRefresh is false.
			requestData();
		}
	};
	private void requestData(){
		if(type>2){
			requestXuedou();
		}else{
			getAllPaymentAndIncome();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(type<=2){ //type>2  没有点击事件
			// Positions are shifted by one: position 0 is ignored and position 1 maps to adapter
			// item 0.
			if(position==0){
				return;
			}
			Object obj=adapter.getItem(position-1);
			if(obj==null){
				return;
			}
			if(obj instanceof DetailPayAccountsResponse){
				DetailPayAccountsResponse incomePaymentDetailVO=(DetailPayAccountsResponse)obj;
					Intent intent = new Intent(getContext(),
							PaymentIncomeItemDetailActivity.class);
					// The detail screen receives the record id as a string extra named id.
					intent.putExtra("id", String.valueOf(incomePaymentDetailVO.getId()));
					getContext().startActivity(intent);
			}
		}
	
	}
	/**
	 * 获取全部  收入和支出列表
	 */
	private void  getAllPaymentAndIncome(){
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}
		PageVO vo = new PageVO();
		vo.setUserId(account.getUserId() + "");
		vo.setPage(page);
		vo.setPageSize(pageSize);
		vo.setParams(type + "");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(getContext(), "api/userPay/detailPay/", request,
				new BaseRequestCallback() {
					public void onSuccess(int requestCode, Object vo) {
						if (vo != null && vo instanceof List) {
							List<DetailPayAccountsResponse> data = (List<DetailPayAccountsResponse>) vo;
							// An empty page disables load-more and returns before the refresh
							// clear, leaving mList unchanged; the toast appears only when nothing
							// has been loaded yet.
							if (data == null || data.size() <= 0) {
								mListView.setPullLoadEnable(false);
								if (mList == null || mList.size() == 0) {
									Toast.makeText(PaymentIncomeDetailView.this.getContext(), "您还没有交易记录",
											Toast.LENGTH_SHORT).show();
								}
								return;
							}
							setTotalView(data.get(0).getTotal_amount());
							if (isRefresh) {
								mList.clear();
								isRefresh = false;
							}
							// 若请求序号为page时返回结果数量小于pageSize,表示无需再次加载
							if (data.size() >= pageSize) {
								mListView.setPullLoadEnable(true);
								page++;
							} else {
								mListView.setPullLoadEnable(false);
							}
							mList.addAll(data);
							adapter.setmList(mList);
						}
					}

					public void onError(int errorNo, String strMsg) {
						isRefresh = false;
						super.onError(errorNo, strMsg);
					}

					@Override
					public void onFinshed(int requestCode, Object vo) {
						super.onFinshed(requestCode, vo);
						// The total is refreshed from the first stored row, or shown as 0 when no
						// rows are stored.
						if(mList==null||mList.size()<=0){
							setTotalView("0");
						}else{
							setTotalView(((DetailPayAccountsResponse) mList.get(0)).getTotal_amount());
						}
						isRefresh = false;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// The empty layout is hidden first and shown again only when mList has no
						// rows, and the listener is told the same result.
						findViewById(R.id.layout_null).setVisibility(View.GONE);
						if(Util.isNullOrEmpty(mList)){
							if(dataListener!=null){
								dataListener.setHaveData(false);
							}
							findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
						}else{
							if(dataListener!=null){
								dataListener.setHaveData(true);
							}
						}
					}
				});

	}
	private void  requestXuedou(){
		Account account = GlobalCache.getInstance().getAccount();
		// A user id of 0 also stops the xuedou request; nothing is sent in either case.
		if (account == null || account.getUserId()==0) {
			return;
		}
		UserInfoRequest infoRequest=new UserInfoRequest();
		infoRequest.setUserId(account.getUserId()+"");
		infoRequest.setCurrentPage(page);
		infoRequest.setPageSize(pageSize);
		// The sent type is offset by 3: type 4 sends "1" and type 5 sends "2".
		infoRequest.setType((type-3)+"");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(infoRequest);
		HttpUtils_2.httpPost(getContext(), "/xuedou/list", request,
				xuedouCallBack);
	}
	private void setTotalView(String total_amount){
		// Types 1 and 2 append the 元 unit and types 4 and 5 do not; any other type leaves the
		// header text unchanged.
		if(type==0||type==3){
			return;
		}
		if(type==1){ // type 1  总支出
			tvTotalValue.setTextColor(Color.parseColor("#f16363"));
			tvTotalDes.setTextColor(Color.parseColor("#f16363"));
			tvTotalDes.setText("总支出");
			tvTotalValue.setText("-" + getAmount(total_amount) + "元");
		}else if(type==2){
			tvTotalValue.setTextColor(Color.parseColor("#22d4b5"));
			tvTotalDes.setTextColor(Color.parseColor("#22d4b5"));
			tvTotalDes.setText("总收入");
			tvTotalValue.setText("+"+getAmount(total_amount)+"元");
		}else if(type==4){
			tvTotalValue.setTextColor(Color.parseColor("#f16363"));
			tvTotalDes.setTextColor(Color.parseColor("#f16363"));
			tvTotalDes.setText("总支出");
			tvTotalValue.setText("-" + getAmount(total_amount));
		}else if(type==5){
			tvTotalValue.setTextColor(Color.parseColor("#22d4b5"));
			tvTotalDes.setTextColor(Color.parseColor("#22d4b5"));
			tvTotalDes.setText("总收入");
			tvTotalValue.setText("+"+getAmount(total_amount));
		}
	}
	private String getAmount(String pay_amount){
		// Empty or null amounts display as 0.
		if(TextUtils.isEmpty(pay_amount)){
			return "0";
		}
		return pay_amount;
	}
	private final BaseRequestCallback xuedouCallBack=new BaseRequestCallback(){
		@Override
		public void onFinshed(int requestCode, Object vo) {
			super.onFinshed(requestCode, vo);
			// Unlike the pay-detail callback, the total is only reset to 0 here; a non-empty list
			// keeps the total set in onSuccess.
			if(mList==null||mList.size()<=0){
				setTotalView("0");
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			findViewById(R.id.layout_null).setVisibility(View.GONE);
			if(Util.isNullOrEmpty(mList)){
				if(dataListener!=null){
					dataListener.setHaveData(false);
				}
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
			}else{
				if(dataListener!=null){
					dataListener.setHaveData(true);
				}
			}
		}
		@Override
		public void onSuccess(int requestCode, Object vo) {
				// The refresh clear runs before the payload is checked, so a refresh empties the
				// list even when the reply carries no rows.
				if (isRefresh) {
					mList.clear();
					adapter.setmList(mList);
					isRefresh = false;
				}
				if (vo != null && vo instanceof XuedouAccountListVO) {
					XuedouAccountListVO response = (XuedouAccountListVO) vo;
					if (response.getInfo() != null)
						setTotalView(response.getInfo().getTotal_amount());
					List<XuedouAccountVO> list = response
							.getList();
					if (!Util.isNullOrEmpty(list)) {
						mList.addAll(list);
						adapter.setmList(mList);

						// Same paging rule as the pay-detail path: a full page advances page and
						// enables load-more, a short one disables it.
						if (list.size() >= pageSize) {
							mListView.setPullLoadEnable(true);
							page++;
						} else {
							mListView.setPullLoadEnable(false);
						}
					}
				}
		}
		@Override
		public void onError(int errorNo, String strMsg) {
			super.onError(errorNo, strMsg);
			isRefresh = false;
		}
	};
}
