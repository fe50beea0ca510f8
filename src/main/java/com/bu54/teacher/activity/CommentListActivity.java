/*
 * Shows the ratings left for one teacher and lets a logged-in user add another. The teacher id
 * arrives in the TEACHERIDFILED extra; when present the list is requested and shown through
 * SnratingToTeacherAdapter, otherwise only the empty-state text appears. The title's right button
 * opens CommentEditActivity with the same id, and a RESULT_OK return reloads the list.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SnratingToTeacherAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.SnRatingParamVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener{
	private CustomTitle mCustom;
	
	private int mTeachId;
	/**
	 * Extra key also read by CommentEditActivity, which takes the teacher id under the same name.
	 */
	public static String TEACHERIDFILED="teacherid";
	private ListView listCommont;
	private TextView tvCommontNull;
	/**
	 * A null result or an error shows the empty-state text; any non-null list replaces the adapter
	 * and hides that text.
	 */
	private BaseRequestCallback onRequestSntatingForTeachList =new BaseRequestCallback(){
		@Override
		public void onSuccess(int code, Object result) {
			List listRatingSvo=(List) result;
			if(listRatingSvo!=null){
				SnratingToTeacherAdapter mAdapter=new SnratingToTeacherAdapter(CommentListActivity.this, listRatingSvo, R.layout.item_list_snrating_for_me);
				listCommont.setAdapter(mAdapter);
				tvCommontNull.setVisibility(View.GONE);
			}else{
				tvCommontNull.setVisibility(View.VISIBLE);
			}
			
			
		}
		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			tvCommontNull.setVisibility(View.VISIBLE);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_comment_list);
		this.setContentView(mCustom.getMViewGroup());
		initActionBar();
		listCommont=(ListView)findViewById(R.id.ac_commont_teacher);
		
		tvCommontNull=(TextView)findViewById(R.id.ac_tv_commont_null);
		
		Intent itent = getIntent();
		Bundle bundle = itent.getExtras();
		if(bundle!=null){
			if(bundle.containsKey(TEACHERIDFILED)){
				mTeachId=bundle.getInt(TEACHERIDFILED);				
				requestSnratingForTeacherList();
				// Empty-state text is hidden while the request runs; the callback shows it again
				// on null or error.
				tvCommontNull.setVisibility(View.GONE);
			}else{
				tvCommontNull.setVisibility(View.VISIBLE);
			}
		}else{
			tvCommontNull.setVisibility(View.VISIBLE);
		}
		
	}
	private void initActionBar() {
		mCustom.setTitleText("老师评论");
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getleftlay().setVisibility(View.VISIBLE);
		mCustom.setRightText("评价");
		mCustom.getrightlay().setOnClickListener(this);
		
	}
	private void requestSnratingForTeacherList(){
		SnRatingParamVO param=new SnRatingParamVO();
		param.setType("1");
		// Ratings are queried by the teacher's id passed as userId, with type "1".
		param.setUserId(String.valueOf(mTeachId));
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(param);
		request.setObjId("SnRatingParamVO");
		HttpUtils_2.httpPost(this, "api/user/snrating/list/", request, onRequestSntatingForTeachList);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// Without an account the user is sent to login and the edit screen is not opened.
			if(isLogined()){
				Intent itent = new Intent(CommentListActivity.this, CommentEditActivity.class);
				itent.putExtra(TEACHERIDFILED, mTeachId);
				// Request code 10010 ties this launch to the reload in onActivityResult.
				startActivityForResult(itent, 10010);
			}
			break;
		default:
			break;
		}

	}
	private boolean isLogined() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}
	
	/**
	 * 接收评论，界面更新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the edit screen reloads; leaving it by back or the title
		// arrow returns no OK and keeps the current list.
		if(requestCode == 10010 && resultCode == RESULT_OK){
			requestSnratingForTeacherList();
		}
	}
	

}
