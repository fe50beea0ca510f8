/*
 * Shows the user's bean balance and a pageable list of bean products, lets the user pick one, and
 * places an order for it that is handed to the payment helper. onCreate builds the view, shows a
 * progress dialog and sends two separate requests: one for the account balance and one for the
 * first product page. The product callback appends each page to mList and keeps the adapter's
 * selection index and mTVirtualProductVO in step, then redraws the total. Item clicks update the
 * same two values. The confirm button posts the chosen product as a one-item order and passes the
 * returned order id to PayUtil, and a payment success closes the screen with RESULT_OK.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TVirtualProductVO;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BuyXuedouActivity extends BaseActivity implements View.OnClickListener{

	private XListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Holds every page received so far. The adapter is given this same list, so appending here and
	 * then calling setmList refreshes the rows.
	 */
	private List<TVirtualProductVO> mList = new ArrayList<TVirtualProductVO>();
	private Button mButtonOk;
	private TextView mTextViewXuedou;
	private TextView mTextViewXuedoutotal;
	/**
	 * Next page to request. It starts at 1 and is advanced only when a full page of PAGE_SIZE
	 * items comes back.
	 */
	private int pageNum = 1;
	private static final int PAGE_SIZE = 20;
	/**
	 * Product currently chosen, which PlaceOrder sends. It is set from the adapter's selected
	 * index after each page load and on each item click, and it stays null until the first
	 * non-empty page arrives.
	 */
	private TVirtualProductVO mTVirtualProductVO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomTitle customTitle = new CustomTitle(this, 5);
		customTitle.setTitleText("我的学豆");
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.setContentLayout(R.layout.activity_buy_xuedou);
		setContentView(customTitle.getMViewGroup());
		
		initViews();
		// The dialog is dismissed only in the product list callback's onFinshed, not by the
		// balance request.
		showProgressDialog();
		requestAccountBalance();
		requestXuedou();
	}

	private void initViews() {
		
		mTextViewXuedoutotal = (TextView) findViewById(R.id.textview_xuedouall);
		mTextViewXuedou = (TextView) findViewById(R.id.textview_xuedou);
		
		mButtonOk = (Button) findViewById(R.id.button_ok);
		mButtonOk.setOnClickListener(this);
		
		
		mListView = (XListView) findViewById(R.id.listview);

		// Both pull gestures start disabled. Load-more is switched on by the list callback only
		// after a full page arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(mListener);

		mListView.setOnItemClickListener(itemClickListener);

		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
			
		case R.id.button_ok:
			PlaceOrder();
			break;
		default:
			break;
		}
	}

	private void refreshUI() {
		// Builds the total label from the selected product's price and colours it in three spans:
		// the three-character prefix, the amount, and the trailing unit character. For a price of
		// 30 the text "合计：30元" has length 6, which gives spans 0–3, 3–5 and 5–6. It needs
		// mTVirtualProductVO to be non-null.
		String temp = "合计：" + mTVirtualProductVO.getPrice() + "元";
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5959"));
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
		SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
		
		ssb.setSpan(whiteSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(redSpan, 3, temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), temp.length() - 1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTextViewXuedou.setText(ssb);
	}

	private void requestAccountBalance()
	{
		// No request is sent without a cached account whose user id is non-zero. In that case the
		// balance label keeps its layout text.
		if(GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId() == 0l)
		{
			return;
		}
		
		UserInfoRequest request = new UserInfoRequest();
		request.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
		ZJsonRequest request2 = ZJsonRequest.getDefault();
		request2.setData(request);
		HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/", request2, new BaseRequestCallback(){
			
			@Override
			public void onSuccess(int statusCode, Object response) {
				// Only a UserAccountInfoResponse updates the label; any other payload is ignored.
				if(response != null && response instanceof UserAccountInfoResponse){
					UserAccountInfoResponse res = (UserAccountInfoResponse)response;
					if(res != null){
						mTextViewXuedoutotal.setText(res.getXuedou_amount() + "学豆");
					}
				}
			}
			
			@Override
			public void onFinshed(int statusCode, Object responseString) {
				super.onFinshed(statusCode, responseString);
			}
		});
	}
	
	/**
	 * Posts the current pageNum with a fixed size of 20. The result arrives in callBack, which
	 * also serves the load-more calls.
	 */
	private void requestXuedou() {
		PageVO vo = new PageVO();
		vo.setPage(pageNum);
		vo.setPageSize(PAGE_SIZE);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(this, "api/live/get/learnbean/list", request, callBack);
	}

	private void PlaceOrder()
	{
		// Dismissed in this request's own onFinshed.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		List<TVirtualProductVO> list = new ArrayList<TVirtualProductVO>();
		// The order body is a one-element list that holds the selected product.
		list.add(mTVirtualProductVO);
		request.setData(list);
		HttpUtils_2.httpPost(this, "/api/user/virtual/saveorder/", request, new BaseRequestCallback() {

			@Override
			public void onSuccess(int statusCode, Object response) {
				if(response != null){
					// The response is treated as the order id string and handed to PayUtil.pay
					// together with the constant 1.
					String orderId = (String)response;
					PayUtil.pay(BuyXuedouActivity.this, orderId, 1);
				}
			}

			@Override
			public void onError(int statusCode, String error) {
				super.onError(statusCode, error);
			}

			@Override
			public void onFinshed(int statusCode, Object responseString) {
				super.onFinshed(statusCode, responseString);
				dismissProgressDialog();
			}

		});
	}
	
	@Override
	protected void onPaySuccess(PayOrderResponseVO vo) {
		// Reports RESULT_OK to the launching screen and closes once a payment succeeds.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Renders product names with a radio icon. The row whose position equals select shows the "on"
	 * drawable and every other row shows "off". select defaults to 0, so the first product appears
	 * chosen before any click.
	 */
	class MyAdapter extends BaseAdapter {

		private List<TVirtualProductVO> mList;
		private Context mContext;
		private int select;


		public List<TVirtualProductVO> getmList() {
			return mList;
		}

		public void setmList(List<TVirtualProductVO> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		public int getSelect() {
			return select;
		}

		public void setSelect(int select) {
			this.select = select;
			notifyDataSetChanged();
		}

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null or empty list yields zero rows, so getView is not reached before data
			// arrives.
			if (!Util.isNullOrEmpty(mList)) {
				return mList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (!Util.isNullOrEmpty(mList)) {
				return mList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			// Each row is inflated once and then reused through the ViewHolder stored in its tag.
			if (convertview == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_xuedou, null);
				viewHolder.mImageViewStatus = (ImageView) view.findViewById(R.id.imageview_status);
				viewHolder.mTextViewXuedou = (TextView) view.findViewById(R.id.textview_xuedou);
				view.setTag(viewHolder);
			} else {
				view = convertview;
				viewHolder = (ViewHolder) view.getTag();
			}

			TVirtualProductVO vo = mList.get(position);
			
			viewHolder.mTextViewXuedou.setText(vo.getName());
			
			if (getSelect() == position) {
				viewHolder.mImageViewStatus.setImageResource(R.drawable.radio_btn_on);
			}  else {
				viewHolder.mImageViewStatus.setImageResource(R.drawable.radio_btn_off);
			}
			return view;
		}
	}

	private class ViewHolder {
		ImageView mImageViewStatus;
		TextView mTextViewXuedou;
	}
	
	/**
	 * Only load-more does anything here: it fetches pageNum, which the list callback has already
	 * advanced. Refresh is disabled in initViews.
	 */
	private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			
			requestXuedou();
		}
	};

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (position == 0) {
				return;
			}
			// List positions include the header, so position 1 maps to adapter index 0. The
			// selection and the chosen product are updated from the same index before the total is
			// redrawn.
			mAdapter.setSelect(position - 1);
			Object object = mAdapter.getItem(position - 1);
			if (object != null && object instanceof TVirtualProductVO) {				
				mTVirtualProductVO = (TVirtualProductVO) object;
				refreshUI();
			}
		}
	};
	
	private BaseRequestCallback callBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int statusCode, Object response) {
			if (response != null && (response instanceof List<?>)) {
				List<TVirtualProductVO> list = (List<TVirtualProductVO>) response;
				if (!Util.isNullOrEmpty(list)) {
					// A null or empty page changes nothing, so load-more keeps its previous state.
					mList.addAll(list);
					mAdapter.setmList(mList);
					if(list.size() >= PAGE_SIZE ){ // 有可能还有数据
						mListView.setPullLoadEnable(true);
						pageNum++; // 页码+1
					}else{ // 已经到了最后一页
						mListView.setPullLoadEnable(false);
					}
					
					// Re-reads the product at the kept selection index so the total stays correct
					// after pages are appended. After the first page, with select still 0, this is
					// the first product.
					mTVirtualProductVO = mList.get(mAdapter.getSelect());
					
					refreshUI();
				}
			}
		}

		@Override
		public void onFinshed(int statusCode, Object responseString) {
			super.onFinshed(statusCode, responseString);
			dismissProgressDialog();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// If no products were ever loaded, the confirm button is greyed out and disabled,
			// because PlaceOrder needs a selected product.
			if (Util.isNullOrEmpty(mList)) {
				mButtonOk.setBackgroundResource(R.color.text_color_light);
				mButtonOk.setEnabled(false);
			}
		}
	};
}
