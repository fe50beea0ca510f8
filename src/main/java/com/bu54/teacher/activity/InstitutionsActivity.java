package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.InstitutionsAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AgencyVO;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

/**
 * 院校/工作单位选择。Lists the agencies (AgencyVO) and returns the tapped one under "vo" with
 * RESULT_OK, as TeacherInfoPerfectActivity reads it. The agency the teacher has now (cached csv)
 * is ticked.
 * <p>
 * The code names no agency command; "auth/xinban/agency/list" on the CMS host is assumed after its
 * siblings auth/xinban/major/list and auth/xinban/title/list, answered with a list of AgencyVO.
 */
public class InstitutionsActivity extends BaseActivity {
	public static final String EXTRA_VO = "vo";

	private CustomTitle mCustom;
	private ListView mListView;
	private InstitutionsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_area_list);
		setContentView(mCustom.getMViewGroup());
		mCustom.setTitleText("院校/工作单位");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new InstitutionsAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemListener);
		requestAgency();
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = mAdapter.getItem(position);
			if (item instanceof AgencyVO) {
				AgencyVO vo = (AgencyVO) item;
				mAdapter.setSelectId(String.valueOf(vo.getAgencyId()));
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_VO, vo));
				finish();
			}
		}
	};

	/** The agency id of the cached profile, or null. */
	private String currentAgencyId() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail detail = account.getTeacherDetail();
			if (detail != null) {
				CmsTeacherSimpleVO csv = detail.getCsv();
				if (csv != null && !TextUtils.isEmpty(csv.getAgency_id())) {
					return csv.getAgency_id();
				}
			}
		}
		return null;
	}

	private void requestAgency() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		HttpUtils_2.httpPost(this, "auth/xinban/agency/list",
				HttpUtils_2.SERVER_ADDRESS_CMS, request, agencyCallBack);
	}

	private final BaseRequestCallback agencyCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int resultCode, Object retval) {
			// A null, non-list or empty result leaves the list empty.
			if (retval != null && retval instanceof List<?>) {
				List list = (List) retval;
				if (!Util.isNullOrEmpty(list)) {
					mAdapter.setmList(list);
					String agencyId = currentAgencyId();
					if (!TextUtils.isEmpty(agencyId)) {
						mAdapter.setSelectId(agencyId);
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
