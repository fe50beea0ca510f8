/*
 * Lists the teacher's courseware and returns the item the user taps to the calling screen.
 * onCreate logs an analytics event and builds the title and list, then requestData loads every
 * item in one call and marks the one whose cw_id matches LiveActivity.pptid. A tap selects only
 * that row and posts its cw_id with the current room number. The activity then finishes with
 * result 11103, carrying the id and the item's page image URLs. When there is no account or
 * nothing comes back, a hint appears whose text follows the screen orientation.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SelectPPTAdapter;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveCoursewareDetailVO;
import com.bu54.teacher.net.vo.LiveCoursewareVO;
import com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectPPTActivity extends BaseActivity implements View.OnClickListener{
	private CustomTitle mCustom;
	
	private ListView mListView;
    /**
     * Starts empty and is replaced by the server list on each non-null response; onFinshed checks
     * it to decide whether to show the no-courseware hint.
     */
    private ArrayList<LiveCoursewareVO> mLiveCoursewareVOs;
    private SelectPPTAdapter adapter;
    /**
     * One instance is reused across requests, so the page size and user id set in requestData stay
     * on it.
     */
    private PageVO pageVO = new PageVO();
    private TextView tvPPTNull;
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onLoadMore() {
            pageVO.setPage(pageVO.getPage() + 1);
            requestData();
        }

        @Override
        public void onRefresh() {
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MobclickAgent.onEvent(SelectPPTActivity.this, "kejianguanli_enter");
        mLiveCoursewareVOs = new ArrayList<>();
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.ppt_list_view);
        setContentView(mCustom.getMViewGroup());
        initView();
        initValue();
        requestData();
    }
    private void initView() {
    	tvPPTNull = (TextView) findViewById(R.id.tv_ppt_null);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Every row is cleared except the tapped one, so the adapter redraws a single
            	// selection.
            	for (int i = 0; i < mLiveCoursewareVOs.size(); i++) {
            		if(i == position){
            			mLiveCoursewareVOs.get(i).setSelected(true);
            		}else{
            			mLiveCoursewareVOs.get(i).setSelected(false);
            		}
				}
            	  if(adapter!=null)
      			{
            		  adapter.notifyDataSetChanged();
      			}
            	LiveCoursewareVO liveCoursewareVO = mLiveCoursewareVOs.get(position);
            	LiveQuestionpptAndPicVo liveQuestionpptAndPicVo = new LiveQuestionpptAndPicVo();
            	// Pairs the chosen cw_id with the current room number. The save is posted and not
            	// awaited, because the activity finishes a few lines below.
            	liveQuestionpptAndPicVo.setO_id(""+CurLiveInfo.getRoomNum());
            	liveQuestionpptAndPicVo.setPpt_ids(liveCoursewareVO.getCw_id());
            	savePPtDataResults(liveQuestionpptAndPicVo);
            	List<LiveCoursewareDetailVO> list = liveCoursewareVO.getList();
            	// Built in the courseware's page order. It stays empty when getList() is null, and
            	// the caller then receives an empty list.
            	ArrayList<String> backGroundUrlList = new ArrayList<>();
            	if(list!=null){
            		for (int i = 0; i < list.size(); i++) {
            			//收集该课件下各页图片的url
            			backGroundUrlList.add(list.get(i).getUrl());
					}
            	}
            	
            	Intent intent = new Intent();
                intent.putExtra("pptid", liveCoursewareVO.getCw_id());
                intent.putExtra("ppts", backGroundUrlList);
                // Result 11103 carries "pptid" and "ppts", and the overridden finish() then logs
                // the back event.
                setResult(11103, intent);
                finish();
            }
        });
    }
    private void initValue() {
    	mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("课件管理");
    }
    @Override
	public void onClick(View v) {
        if(v.getId()==R.id.ab_standard_leftlay){
        	finish();
        }
	
	}
	public void requestData() {
        // With no logged-in account, no request is made and the empty hint appears at once.
        if (GlobalCache.getInstance().getAccount() == null) {
        	setTvPPTNullVisiable();
            return;
        }
        showProgressDialog();
        // A page size of 10000 lets one request return up to that many items, so no paging is
        // needed here.
        pageVO.setPageSize(10000);
		pageVO.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
        ZJsonRequest zRequest = ZJsonRequest.getDefault();
        zRequest.setData(pageVO);
        String url = "api/live/get/courseware/detai/list";
        HttpUtils_2.httpPost(this, url, zRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object pData) {
                if (pData != null) {
                    // An empty response still replaces the field before the early return, so
                    // onFinshed sees size 0 and shows the hint.
                    mLiveCoursewareVOs = (ArrayList<LiveCoursewareVO>) pData;
                    if (mLiveCoursewareVOs == null || mLiveCoursewareVOs.size() <= 0) {
                        return;
                    }
                    // Only the first item with a matching cw_id is marked before the loop stops;
                    // an empty or unmatched pptid leaves nothing preselected.
                    if(!TextUtils.isEmpty(LiveActivity.pptid))
                    {
                    	for (int i = 0; i < mLiveCoursewareVOs.size(); i++) {
                    		if(mLiveCoursewareVOs.get(i).getCw_id().equals(LiveActivity.pptid)){
                    			mLiveCoursewareVOs.get(i).setSelected(true);
                    			break;
                    		}
						}
                    }
                    // The adapter is created only on the first successful load, with the list
                    // instance from that response.
                    if(adapter ==null)
        			{
                    	adapter = new SelectPPTAdapter(mLiveCoursewareVOs, SelectPPTActivity.this);
                    	mListView.setAdapter(adapter);
        			}
                } 
            }

            @Override
            public void onFinshed(int code, Object obj){
                dismissProgressDialog();
                if (mLiveCoursewareVOs == null || mLiveCoursewareVOs.size() <= 0) {
                	setTvPPTNullVisiable();
	    		}
            }

            @Override
            public void onError(int code, String pDesc) {
                super.onError(code, pDesc);
            }
        });
    }
	
	public void savePPtDataResults(LiveQuestionpptAndPicVo liveQuestionpptAndPicVo) {
		
		// The remark carries the send time in milliseconds.
		String remark = ""+System.currentTimeMillis();
		liveQuestionpptAndPicVo.setRemark(remark);
		
		ZJsonRequest zRequest = ZJsonRequest.getDefault();
		zRequest.setData(liveQuestionpptAndPicVo);
		String url = "api/live/save/pptAndPicture";
		// Uses the application context. The callbacks add nothing to the base handling, so the
		// outcome of the save is not acted on here.
		HttpUtils_2.httpPost(getApplicationContext(), url, zRequest, new BaseRequestCallback() {
			
			@Override
			public void onSuccess(int code, Object pData) {
			}
			@Override
			public void onFinshed(int code, Object obj) {
				super.onFinshed(code, obj);
			}
			@Override
			public void onError(int code, String pDesc) {
				super.onError(code, pDesc);
			}
		});
	}
    
    @Override
    public void finish() {
        // Because finish is overridden, every exit logs the back event, whether by the left title
        // button or by picking an item.
        super.finish();
        MobclickAgent.onEvent(SelectPPTActivity.this, "kejianguanli_back");
    }
  //显示无课件提示，按横竖屏选择文案
    private void setTvPPTNullVisiable() {
    	// Landscape gets its own hint string, and any other orientation value falls back to the
    	// portrait text.
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        	//横屏
    		tvPPTNull.setText(getResources().getString(R.string.ppt_p_info_landscape));
    	}else{
    		//竖屏
    		tvPPTNull.setText(getResources().getString(R.string.ppt_p_info));
    	}
		tvPPTNull.setVisibility(View.VISIBLE);
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// The text is refreshed only when the hint is already visible, so a configuration change
    	// never reveals it.
    	if(tvPPTNull.getVisibility()!=View.VISIBLE){
    		return;
    	}
    	//当设备的方向改变时系统将调用这个方法
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	//横屏
    		tvPPTNull.setText(getResources().getString(R.string.ppt_p_info_landscape));
    	}else{
    		//竖屏
    		tvPPTNull.setText(getResources().getString(R.string.ppt_p_info));
    	}
    }
    }
