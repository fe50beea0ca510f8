/*
 * Walks a tree of majors level by level, one activity instance per level, and ends at a list of
 * titles. Each instance asks the server either for majors under majorTopId and majorLowId, or for
 * the titles of majorLowId, as the EXTRA_REQUESTTITLE extra decides, and shows the reply in one
 * InstitutionsAdapter list. Tapping a major starts the next level for result; tapping a title
 * finishes with a list holding that TitleVO. On the way back each level may insert its own picked
 * major in front, then passes the list up and finishes too.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.InstitutionsAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.MajorRequest;
import com.bu54.teacher.net.vo.TitleVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfessionalLevelActivity extends BaseActivity {
	private CustomTitle mCustom;
	
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_REQUESTTITLE = "extra_requesttitle";
	public static final String EXTRA_MAJORTOPID = "extra_majortopid";
	public static final String EXTRA_MAJORLOWID = "extra_majorlowid";
	/**
	 * Id of the title chosen before; it is forwarded to every level so the title list can mark it.
	 */
	public static final String LASTSELECT_TITLEID = "lastselect_titleid";
	public static final String EXTRA_VO = "vo";
	
	private String title;
	private boolean requestTitle;
	
	private String lastTitleId;
	
	private int majorTopId;
	private int majorLowId;
	private Object itemVo;
	
	private ListView mListView;
	private InstitutionsAdapter mAdapter;

	/**
	 * Request code used for every child level started from this screen.
	 */
	private final int REQUESTCODE = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_area_list);
		setContentView(mCustom.getMViewGroup());
		
		getIntentData();
		initActionBar();
		initViews();
		requestData();
	}
	
	private void initActionBar() {
		mCustom.setTitleText("专业职称");
		// The default heading is replaced by the major name passed in by the parent level.
		if(!TextUtils.isEmpty(title)) {
			mCustom.setTitleText(title);
		}
		
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each value is read only when its extra is present; otherwise the fields keep null, false and
	 * 0, which is how the first level gets majorTopId 0.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_TITLE)) {
			title = intent.getStringExtra(EXTRA_TITLE);
		}
		if(intent.hasExtra(EXTRA_REQUESTTITLE)) {
			requestTitle = intent.getBooleanExtra(EXTRA_REQUESTTITLE, false);
		}
		if(intent.hasExtra(EXTRA_MAJORTOPID)) {
			majorTopId = intent.getIntExtra(EXTRA_MAJORTOPID, 0);
		}
		if(intent.hasExtra(EXTRA_MAJORLOWID)) {
			majorLowId = intent.getIntExtra(EXTRA_MAJORLOWID, 0);
		}
		if(intent.hasExtra(LASTSELECT_TITLEID)) {
			lastTitleId = intent.getStringExtra(LASTSELECT_TITLEID);
		}
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new InstitutionsAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemListener);
	}
	
	private void requestData() {
		// A title level asks with majorLowId, the major tapped one level up, sent as a string.
		if(requestTitle) {
			requestTitle(String.valueOf(majorLowId));
		} else {
			requestMajor();
		}
	}
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Kept in a field because onActivityResult needs the major picked at this level once
			// the child returns.
			itemVo = mAdapter.getItem(position);
			if(itemVo != null) {
				if(itemVo instanceof MajorNewVO) {
					MajorNewVO vo = (MajorNewVO)itemVo;
					// At the level where majorTopId is still 0 the picked major is the top one.
					// Every deeper level then receives it unchanged.
					int topId = majorTopId == 0 ? vo.getMajorId() : majorTopId;
					Intent intent = new Intent(ProfessionalLevelActivity.this, ProfessionalLevelActivity.class);
					intent.putExtra(EXTRA_TITLE, vo.getMajorName());
					// A major whose isHaveChild is "2" opens another major level; any other value
					// opens the title list for it.
					if("2".equalsIgnoreCase(vo.getIsHaveChild())) {
						intent.putExtra(EXTRA_REQUESTTITLE, false);
					} else {
						intent.putExtra(EXTRA_REQUESTTITLE, true);
					}
					intent.putExtra(EXTRA_MAJORTOPID, topId);
					intent.putExtra(EXTRA_MAJORLOWID, vo.getMajorId());
					intent.putExtra(LASTSELECT_TITLEID, lastTitleId);
					startActivityForResult(intent, REQUESTCODE);
				} else if(itemVo instanceof TitleVO) {
					TitleVO vo = (TitleVO)itemVo;
					// Marks the tapped title, then returns it as a one-element list.
					mAdapter.setSelectId(String.valueOf(vo.getTitleId()));
					List<TitleVO> list = new ArrayList<TitleVO>();
					list.add(vo);
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_VO, (Serializable)list));
					finish();
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESTCODE) {
			if(resultCode == RESULT_OK) {
				if(data.hasExtra(EXTRA_VO)) {
					// the list holds the chosen major in front of the chosen title
					List list = (List) data.getSerializableExtra(EXTRA_VO);
					// Only a list shorter than two gets this level's major in front. Example: a
					// title is picked, giving [title]; the level above inserts its major, giving
					// [major, title]; higher levels see two entries and pass the list up
					// unchanged, so the result holds the major directly above the titles and the
					// title.
					if(list != null && list.size() < 2) {
						list.add(0, itemVo);
					}
					setResult(RESULT_OK, data.putExtra(EXTRA_VO, (Serializable)list));
					finish();
				}
			}
			
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * The major list is filtered by both ids; a first level sends 0 for both.
	 */
	private void requestMajor() {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        MajorRequest data = new MajorRequest();
        data.setMajorTopId(majorTopId);
        data.setMajorLowId(majorLowId);
        request.setData(data);
        HttpUtils_2.httpPost(this, "auth/xinban/major/list",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, majorCallBack);
    }
	
	/**
	 * The title request sends the bare id string, with objId set to "String".
	 */
	private void requestTitle(String majorId) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(majorId);
        request.setObjId("String");
        HttpUtils_2.httpPost(this, "auth/xinban/title/list",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, titleCallBack);
    }
	
	/**
	 * Replaces the adapter's rows only with a non-empty list; an empty or non-list reply leaves
	 * the list as it was, and the progress dialog is dismissed in onFinshed.
	 */
	private final BaseRequestCallback majorCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int resultCode, Object retval) {
			if (retval != null && retval instanceof List<?>) {
				List list = (List) retval;
				if (!Util.isNullOrEmpty(list)) {
					mAdapter.setmList(list);
				}
			}
		}

		@Override
		public void onFinshed(int resultCode, Object retval) {
			super.onFinshed(resultCode, retval);
			dismissProgressDialog();
		}
	};
	
	private final BaseRequestCallback titleCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int resultCode, Object retval) {
			if (retval != null && retval instanceof List<?>) {
				List list = (List) retval;
				if (!Util.isNullOrEmpty(list)) {
					mAdapter.setmList(list);
					// After titles load, the previously chosen title id, if any, is marked in the
					// list.
					if(!TextUtils.isEmpty(lastTitleId)) {
						mAdapter.setSelectId(lastTitleId);
					}
				}
			}
		}

		@Override
		public void onFinshed(int resultCode, Object retval) {
			super.onFinshed(resultCode, retval);
			dismissProgressDialog();
		}
	};
}
