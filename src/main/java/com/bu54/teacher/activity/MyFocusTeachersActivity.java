/*
 * Shows a paged list of users fetched for the id passed in the "teacher" intent extra, under the
 * title "粉丝列表". onStart and pull-to-refresh reset to page 1, set isRefresh and call
 * requestTeacher, which posts a PageVO to "api/user/followme/userlist/". The callback's onSuccess
 * clears the list on the first response after a refresh and appends each page. It turns on
 * load-more only when a full page arrives. onFinshed stops the list animations, shows the
 * empty-state views when nothing is loaded, and releases the isLoading guard so the next request
 * can go out.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyFollowAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocusTeachersActivity extends BaseActivity{
	private CustomTitle mCustom;
	/**
	 * 老师列表
	 */
	private List<TeacherProfileVO> mList = new ArrayList<TeacherProfileVO>();;
	/**
	 * 列表控件
	 */
	private XListView mListView;
	/**
	 * 适配器
	 */
	private MyFollowAdapter mAdapter;
	/**
	 * 是否刷新
	 */
	private boolean isRefresh;
	/**
	 * 页码
	 */
	private int pageIndex = 1;
	/**
	 * 每页的条数
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * 查看热门老师按钮与空数据提示
	 */
	private TextView tvSeeHot,tvNull;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.fragment_follow);
		setContentView(mCustom.getMViewGroup());
		getMIntent();
		initActionBar();
		initListView();
	}
	
	
	
	private String teacherID;
	private void getMIntent() {
		// May be null when the extra is absent; it is sent as the user id of every page request.
		teacherID = getIntent().getStringExtra("teacher");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so returning to it always reloads
		// from the first page.
		pageIndex = 1;
		isRefresh = true;
		requestTeacher();
	}
	
	
	
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		mCustom.setTitleText("粉丝列表");
		//返回
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		mListView = (XListView) findViewById(R.id.listview);
		tvSeeHot = (TextView) findViewById(R.id.tv_see_hot);
		tvNull = (TextView) findViewById(R.id.tv_null);
		//设置可下拉刷新
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until onSuccess sees a full page, so an empty or short first page
		// never offers it.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(mListener);
		//布局适配器
		mAdapter = new MyFollowAdapter(this);
		mListView.setAdapter(mAdapter);
		//查看热门老师
        tvSeeHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		Intent intent = new Intent(MyFocusTeachersActivity.this,MainActivity.class);
        		// CLEAR_TOP brings an existing MainActivity forward and removes the activities
        		// above it, this one included.
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra(MainActivity.MOVE_FLAG, 1);
        		startActivity(intent);
			}
		});
	}

	/**
	 * 刷新监听
	 */
	private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			isRefresh = true;
			mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
			requestTeacher();
		}
		@Override
		public void onLoadMore() {
			// Does not touch pageIndex; it relies on onSuccess having advanced it after the last
			// full page.
			requestTeacher();
		}
	};
	
	private boolean isLoading = false;
	/**
	 * 请求关注我的老师
	 */
	private void requestTeacher() {
		// Only one request is in flight at a time; isLoading is cleared only in onFinshed.
		if(isLoading)
			return;
		// With no cached account or a userId of 0 nothing is sent, so the spinners are stopped
		// here or they would keep running.
		if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getUserId() != 0){
			ZJsonRequest request = ZJsonRequest.getDefault();
			PageVO bean = new PageVO();
			bean.setUserId(teacherID);
			bean.setPage(pageIndex);
			// The full-page test in onSuccess compares against PAGE_SIZE, which holds the same
			// value, 10.
			bean.setPageSize(10);
			request.setData(bean);
			// Set before posting so that onFinshed is the single place that releases it.
			isLoading = true;
			HttpUtils_2.httpPost(this, "api/user/followme/userlist/", request, myTeacherCallBack);
		}else{
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/** 老师列表的回调 */
	private BaseRequestCallback myTeacherCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int id, Object result) {
			// The list is cleared when the response arrives, not when the refresh starts, so old
			// rows stay visible until new data replaces them.
			if (isRefresh) {
				mList.clear();
				mAdapter.setData(mList);
				isRefresh = false;
			}
			if(result != null && result instanceof TeacherProfileVOList){
				TeacherProfileVOList temp = (TeacherProfileVOList) result;
				if(!Util.isNullOrEmpty(temp)){
					List<TeacherProfileVO> pro = temp.getList();
					if(!Util.isNullOrEmpty(pro)){
						mList.addAll(pro);
						//初始化适配器
						mAdapter.setData(mList);
						//设置是否能上拉加载
						if(pro.size() >= PAGE_SIZE){
							mListView.setPullLoadEnable(true);
							pageIndex ++;
						}else{
							mListView.setPullLoadEnable(false);
						}
					}
				}
			}
			
		}
		
		@Override
		public void onError(int id, String errorMsg) {
			super.onError(id, errorMsg);
		}
		
		@Override
		public void onFinshed(int id, Object result) {
			super.onFinshed(id, result);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// Hides the empty-state views first, then shows them again only when the accumulated
			// list is still empty.
			findViewById(R.id.layout_null).setVisibility(View.GONE);
			tvSeeHot.setVisibility(View.GONE);
			//没数据时
			if(Util.isNullOrEmpty(mList)){
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
				tvSeeHot.setVisibility(View.VISIBLE);
				tvNull.setText("老师好那么多名师，快去关注他们吧");
			}
			isLoading = false;
		}
	};
}
