/*
 * Shows the volumes for the grade and textbook version in the launching Intent and returns the
 * chosen one. The version picker starts it for a result using that picker's own Intent, so gradeId
 * and versionId are already present. onCreate posts the request at once, and the callback fills
 * the list and highlights the volumeId carried in the Intent. A tap writes volumeId and volumeName
 * into the same Intent, returns it with RESULT_OK and finishes.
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
import com.bu54.teacher.net.vo.VolumeVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class TeachPlanVolumeActivity extends BaseActivity{
	private CustomTitle mCustom;
	/**
	 * The incoming Intent. It is read for the lookup key and sent back as the result, so the
	 * caller's extras return along with the volume fields.
	 */
	private Intent mIntent;
	private ListView mListView;
	private TeachPalnAdapter mAdapter;
	private final OnItemClickListener itemListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object obj=mAdapter.getItem(position);
			// Ignores rows that are not VolumeVO objects.
			if(obj==null||!(obj instanceof VolumeVO)){
				return;
			}
			VolumeVO mVO=(VolumeVO) obj;
			mAdapter.setCurrentId(mVO.getVolumeId()+"");
			mIntent.putExtra("volumeId", ""+mVO.getVolumeId());
			mIntent.putExtra("volumeName", mVO.getVolumeName());
			setResult(RESULT_OK,mIntent);
			finish();
		}
	};
	private final BaseRequestCallback volumeCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object obj) {
        	// An empty or non-list response leaves the list as it was, with no adapter after the
        	// first load.
        	if (obj != null&&obj instanceof List) {
        		@SuppressWarnings("rawtypes")
				List mList=(List)obj;
        		if(Util.isNullOrEmpty(mList)){
        			return;
        		}
        		mAdapter=new TeachPalnAdapter(TeachPlanVolumeActivity.this,mList);
        		mListView.setAdapter(mAdapter);
        		mAdapter.setCurrentId(mIntent.getStringExtra("volumeId"));
        	} 
        }
        
        @Override
        public void onFinshed(int responseCode, Object result) {
        	super.onFinshed(responseCode, result);
        	// Dismisses the dialog shown by requestVolume.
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
        requestVolume();
    }

    private void initActionBar() {
        mCustom.setTitleText("册");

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
    
    private void requestVolume(){
    	showProgressDialog();
    	ZJsonRequest request = ZJsonRequest.getDefault();
    	// The key is gradeId and versionId joined by an underscore; for example, 3 and 7 give 3_7.
    	String gradeIds=mIntent.getStringExtra("gradeId")+"_"+mIntent.getStringExtra("versionId");
    	request.setData(gradeIds);
    	request.setObjId("String");
    	HttpUtils_2.httpPost(this,
    			"teachplan/baseinfo/volume/ganged/list",
    			HttpUtils_2.SERVER_ADDRESS_TRS, request, volumeCallBack);
    }
    
    @Override
    public void finish() {
        super.finish();
    }
}
