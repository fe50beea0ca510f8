/*
 * Shows the textbook versions available for the grade in the launching Intent; it is the first
 * step of a two-screen picker. Choosing a version reuses the incoming Intent, adds versionId and
 * launches the volume picker for a result with request code 1001, so gradeId and the other extras
 * travel on. When the volume picker returns RESULT_OK, its result Intent gets versionId and
 * versionName added and is handed back to this screen's caller, which receives the version and
 * volume together. If the volume picker does not return RESULT_OK, this list stays open for
 * another choice.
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
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.VersionVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class TeachPlanVersionActivity extends BaseActivity{
	private CustomTitle mCustom;
	private Intent mIntent;
	private ListView mListView;
	private TeachPalnAdapter mAdapter;
	/**
	 * Remembered from the tapped row so that onActivityResult can attach them after the volume
	 * picker returns. They stay null until a row is tapped.
	 */
	private String versionId;
	private String versionName;
	private final OnItemClickListener itemListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object obj=mAdapter.getItem(position);
			if(obj==null||!(obj instanceof VersionVO)){
				return;
			}
			VersionVO mVO=(VersionVO) obj;
			versionId=mVO.getVersionId()+"";
			versionName=mVO.getVersionName();
			mIntent.putExtra("versionId", versionId);
			// setClass retargets the original Intent and keeps all its extras for the next screen.
			mIntent.setClass(TeachPlanVersionActivity.this, TeachPlanVolumeActivity.class);
			startActivityForResult(mIntent, 1001);
			mAdapter.setCurrentId(versionId);
		}
	};
	private final BaseRequestCallback versionCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object obj) {
        	if (obj != null&&obj instanceof List) {
        		@SuppressWarnings("rawtypes")
				List mList=(List)obj;
        		if(Util.isNullOrEmpty(mList)){
        			return;
        		}
        		mAdapter=new TeachPalnAdapter(TeachPlanVersionActivity.this,mList);
        		mListView.setAdapter(mAdapter);
        		// Highlights the version id the caller supplied, if any.
        		mAdapter.setCurrentId(mIntent.getStringExtra("versionId"));
        	} 
        }
        
        @Override
        public void onFinshed(int responseCode, Object result) {
        	super.onFinshed(responseCode, result);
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
        requestVersion();
    }

    private void initActionBar() {
        mCustom.setTitleText("教材版本");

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
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a confirmed volume choice with data finishes this screen; a cancel or another
    	// request code keeps the version list shown.
    	if(requestCode==1001&&resultCode==RESULT_OK&&data!=null){
    		data.putExtra("versionId", versionId);
    		data.putExtra("versionName", versionName);
    		setResult(RESULT_OK, data);
    		finish();
    	}
    }
    
    private void requestVersion(){
    	showProgressDialog();
    	ZJsonRequest request = ZJsonRequest.getDefault();
    	request.setObjId("String");
    	// The version lookup is keyed only by gradeId.
    	request.setData(mIntent.getStringExtra("gradeId"));
    	HttpUtils_2.httpPost(this,
    			"teachplan/baseinfo/version/ganged/list",
    			HttpUtils_2.SERVER_ADDRESS_TRS, request, versionCallBack);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
