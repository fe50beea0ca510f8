/*
 * Shows the list of teaching-plan units for the grade, textbook version and volume passed in
 * through the launching Intent, and returns the picked unit to the caller. onCreate builds the
 * titled layout, wires up the list and posts the lookup request at once. The callback fills the
 * list and highlights the unit id already carried in the Intent. Tapping a row writes unitId and
 * unitName into that same Intent, sets it as the result with RESULT_OK and closes the screen, so
 * the extras the caller sent come back along with the choice.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeachPalnAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.UnitVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class TeachPlanUnitActivity extends BaseActivity{
	private CustomTitle mCustom;
	/**
	 * The launching Intent. It is read for gradeId, versionId, volumeId and unitId, and it is
	 * reused as the result Intent.
	 */
	private Intent mIntent;
	private ListView mListView;
	private TeachPalnAdapter mAdapter;
	private final OnItemClickListener itemListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows that are not UnitVO objects are ignored. The list has no adapter, and so no
			// rows, until a load succeeds.
			Object obj=mAdapter.getItem(position);
			if(obj==null||!(obj instanceof UnitVO)){
				return;
			}
			UnitVO mVO=(UnitVO) obj;
			mAdapter.setCurrentId(mVO.getUnitId()+"");
			mIntent.putExtra("unitId", ""+mVO.getUnitId());
			mIntent.putExtra("unitName", mVO.getUnitName());
			setResult(RESULT_OK,mIntent);
			finish();
		}
	};
	private final BaseRequestCallback unitCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object obj) {
        	// Only a non-empty list replaces the adapter; an empty or non-list response leaves the
        	// list as it was.
        	if (obj != null&&obj instanceof List) {
        		@SuppressWarnings("rawtypes")
				List mList=(List)obj;
        		if(Util.isNullOrEmpty(mList)){
        			return;
        		}
        		mAdapter=new TeachPalnAdapter(TeachPlanUnitActivity.this,mList);
        		mListView.setAdapter(mAdapter);
        		// Highlights the unit id the caller passed in, so reopening the picker marks the
        		// previous choice.
        		mAdapter.setCurrentId(mIntent.getStringExtra("unitId"));
        	} 
        }
        
        @Override
        public void onFinshed(int responseCode, Object result) {
        	super.onFinshed(responseCode, result);
        	// Closes the progress dialog opened in requestUnit.
        	dismissProgressDialog();
        }
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_area_list);
        setContentView(mCustom.getMViewGroup());
        mIntent=getIntent();
        initActionBar();
        initViews();
        requestUnit();
    }

    private void initActionBar() {
        mCustom.setTitleText("教学计划内容起始");

        mCustom.getleftlay().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
    }

    private void initViews() {
    	mListView=(ListView) findViewById(R.id.listview);
    	mListView.setOnItemClickListener(itemListener);
    }
    
    private void requestUnit(){
    	showProgressDialog();
    	ZJsonRequest request = ZJsonRequest.getDefault();
    	// The request data is an underscore-joined key. For example, gradeId 3, versionId 7,
    	// volumeId 2 and subject 5 give 3_7_2_5. The subject part is added only when the cached
    	// account and its teacher detail are both non-null.
    	String gradeIds=mIntent.getStringExtra("gradeId")+"_"+mIntent.getStringExtra("versionId");
    	gradeIds=gradeIds+"_"+mIntent.getStringExtra("volumeId");
    	Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail mTeacherDetail = account.getTeacherDetail();
			if (mTeacherDetail != null) {
				gradeIds+="_"+mTeacherDetail.getSubject();
			}
		}
		
    	request.setData(gradeIds);
    	request.setObjId("String");
    	HttpUtils_2.httpPost(this,
    			"teachplan/detail/unit/ganged/list",
    			HttpUtils_2.SERVER_ADDRESS_TRS, request, unitCallBack);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
