/*
 * Grade picker: lists grades for the teacher's subject, and on a tap forwards the incoming intent
 * to TeachPlanVersionActivity. When that screen returns RESULT_OK, the chosen gradeId and
 * gradeName are added to its result data, which is passed back to the caller and this screen
 * closes. The caller's gradeId extra decides which row is highlighted once the list loads.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeachPalnAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TrsGradeVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class TeachPlanGradeActivity extends BaseActivity {
	private CustomTitle mCustom;
	private ListView mListView;
	private TeachPalnAdapter mAdapter;
	private String gradeId;
	private String gradeName;
	/**
	 * The starting intent is reused to launch the version step, so the extras from the caller
	 * travel on with it.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_area_list);
		setContentView(mCustom.getMViewGroup());
		mIntent = getIntent();
		initActionBar();
		initViews();
		requestGrade();
	}

	private void initActionBar() {
		mCustom.setTitleText("年级");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemListener);
	}

	private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object o = mAdapter.getItem(position);
			if(o != null && o instanceof TrsGradeVO) {
				TrsGradeVO vo = (TrsGradeVO) o;
				gradeId = vo.getGradeId() + "";
				gradeName = vo.getGradeName();
				// Overwrites the caller's gradeId on the reused intent, and setClass retargets it
				// at the version screen.
				mIntent.putExtra("gradeId", gradeId);
				mIntent.setClass(TeachPlanGradeActivity.this, TeachPlanVersionActivity.class);
				startActivityForResult(mIntent, 1001);
				// Highlights the tapped grade while the version step is open.
				mAdapter.setCurrentId(gradeId);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			// Adds the grade to whatever the version step returned, so the caller gets the whole
			// selection in one intent.
			data.putExtra("gradeId", gradeId);
			data.putExtra("gradeName", gradeName);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 获取年级
	 */
	private void requestGrade() {
		showProgressDialog();
		String url = "teachplan/baseinfo/grade/list";
		ZJsonRequest req = ZJsonRequest.getDefault();
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail details = null;
			details = account.getTeacherDetail();
			if (details != null) {
				// The teacher's subject filters the grades; without an account or detail the
				// request keeps its default data.
				req.setData(details.getSubject());
			}
		}
		req.setObjId("String");
		HttpUtils_2.httpPost(this, url, HttpUtils_2.SERVER_ADDRESS_TRS, req, gradeCallBack);
	}

	private final BaseRequestCallback gradeCallBack = new BaseRequestCallback() {

		@Override
		public void  onSuccess(int method, Object t){
			// A null, non-list or empty response leaves mAdapter unset and the list empty.
			if (t != null && t instanceof List) {
				List<TrsGradeVO> mList = (List<TrsGradeVO>) t;
				if(!Util.isNullOrEmpty(mList)) {
					mAdapter = new TeachPalnAdapter(TeachPlanGradeActivity.this, (List) mList);
					mListView.setAdapter(mAdapter);
					// Highlights the grade id that came in with the starting intent.
					mAdapter.setCurrentId(mIntent.getStringExtra("gradeId"));
				}
			}

		};


		@Override
		public void onFinshed(int method, Object t){
			super.onFinshed(method, t);
			// Hides the progress dialog opened in requestGrade.
			dismissProgressDialog();

		};

	};

	@Override
	public void finish() {
		super.finish();
	}



}
