/*
 * Lets a teacher pick up to three personal tags from the tag table in the local metadata database
 * and saves them as one comma-separated string. Each grid item is a map that holds the tag name
 * under text and its checked state under tag; result keeps the checked maps in the order they were
 * picked. Tags already named in the selfAssessment extra are pre-checked at start. Confirming
 * joins the picked names. When the unrequest extra is true, it returns them straight to the
 * caller; otherwise it first posts them to the server and returns them on success.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherEvaluationGridViewAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaTeacherTag;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherSelfAssessmentRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeacherEvaluationActivity extends BaseActivity {
	/**
	 * Intent extra; when it is true, the chosen tags are returned without a server call.
	 */
	public static final String EXTRA_UNREQUEST = "unrequest";
	private CustomTitle mCustom;

	private TeacherEvaluationGridViewAdapter mAdapter;

	/**
	 * Grid items shared with the adapter; null when the tag table is empty.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Checked items. These are the same map objects that sit in data.
	 */
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	/** 自我评估：个人标签，多个标签用逗号分割 */
	private String selfAssessment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.teacher_evaluation);
		setContentView(mCustom.getMViewGroup());

		selfAssessment = getIntent().getStringExtra("selfAssessment");

		data = initGridViewData();

		initActionBar();

		initViews();
	}

	private void initActionBar() {
		mCustom.setTitleText("个人标签");

		mCustom.getleftlay().setOnClickListener(mcustabOnClick);


		mCustom.getrightlay().setOnClickListener(mcustabOnClick);

		mCustom.getrightlay().setVisibility(View.VISIBLE);
		mCustom.setRightText("确定");

	}

	private void initViews() {
		GridView gridview = (GridView) findViewById(R.id.gridview);

		mAdapter = new TeacherEvaluationGridViewAdapter(this, data);

		gridview.setAdapter(mAdapter);

		gridview.setOnItemClickListener(itemOnclick);
	}

	private OnItemClickListener itemOnclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With three tags already chosen, a tap is allowed only on one of them, matched by
			// name, so that it can be unchecked. Any other tap is refused with a toast.
			if (result.size() == 3) {
				boolean flag = false;
				for (Map<String, Object> map : result) {
					if (map.get("text").equals(data.get(position).get("text"))) {
						flag = true;
					}
				}

				if (flag == false) {
					Toast.makeText(TeacherEvaluationActivity.this, "最多可选3个", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			TeacherEvaluationGridViewAdapter.ViewHolder viewHolder = (TeacherEvaluationGridViewAdapter.ViewHolder) view
					.getTag();

			// The checkbox in the tapped view's holder decides the new state, which is then copied
			// into the item's map.
			viewHolder.checkbox.toggle();

			Map<String, Object> map = data.get(position);
			map.put("tag", viewHolder.checkbox.isChecked());

			if (viewHolder.checkbox.isChecked()) {
				result.add(map);
			} else {
				result.remove(map);
			}

			int index = data.indexOf(map);
			data.remove(index);
			data.add(index, map);

			if (result.size() >= 4) {
				map = result.get(0);
				map.put("tag", false);

				index = data.indexOf(map);
				data.remove(index);
				data.add(index, map);

				result.remove(0);
			}

			mAdapter.setData(data);
		}
	};

	private OnClickListener mcustabOnClick = new OnClickListener() {

		@Override
		public void onClick(View viewId) {
			switch (viewId.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.ab_standard_rightlay:
				// Joins the names in pick order and adds a comma after every name that differs
				// from the last one; for example, A, B and C give A,B,C.
				StringBuffer sb = new StringBuffer();
				for (Map<String, Object> map : result) {
					String keyword = (String) map.get("text");
					String endKeyword = (String) result.get(result.size() - 1).get("text");
					sb.append(keyword);
					if (!keyword.equals(endKeyword)) {
						sb.append(",");
					}
				}
				selfAssessment = sb.toString();

				// No selection yields an empty string, which shows a toast instead of saving.
				if (!TextUtils.isEmpty(selfAssessment)) {
					if(getIntent().hasExtra(EXTRA_UNREQUEST) && getIntent().getBooleanExtra(EXTRA_UNREQUEST, false)) {
						setResult(RESULT_OK, new Intent().putExtra("selfAssessment", selfAssessment));
						finish();
					}else{
						pd = BuProcessDialog.showDialog(TeacherEvaluationActivity.this);
						requestTeacherEvaluationEdit();
					}
				} else {
					Toast.makeText(TeacherEvaluationActivity.this, "标签不能为空", Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};
	private BuProcessDialog pd;

	private void requestTeacherEvaluationEdit() {
		TeacherSelfAssessmentRequest tsr = new TeacherSelfAssessmentRequest();
		tsr.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		tsr.setSelfAssessment(selfAssessment);

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(tsr);

		// The server call carries the logged-in user's id and the joined tag string.
		HttpUtils_2.httpPost(this, "api/teacher/selfAssessment/edit", request, suCallBack);
	}

	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int resultCode, Object obj) {
			Toast.makeText(TeacherEvaluationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, new Intent().putExtra("selfAssessment", selfAssessment));
			finish();
		}

		@Override
		public void onFinshed(int responseCode, Object result) {
			super.onFinshed(responseCode, result);
			
			// Cancels the dialog created on confirm and drops the reference.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
		
		@Override
		public void onError(int requestId, String error) {
			super.onError(requestId, error);
		}
	};

	private List<Map<String, Object>> initGridViewData() {
		List<MetaTeacherTag> list = MetaDbManager.getInstance(this).getTeacherTag();

		// An empty tag table yields null instead of a list.
		if (list.size() == 0) {
			return null;
		}

		List<Map<String, Object>> temp = new LinkedList<Map<String, Object>>();
		for (MetaTeacherTag meta : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tag", false);
			map.put("text", meta.getTag_name());

			temp.add(map);
		}

		return initGridViewData(temp);
	}

	/** 标记个人标签已选中 */
	private List<Map<String, Object>> initGridViewData(List<Map<String, Object>> data) {
		int index;
		if (!TextUtils.isEmpty(selfAssessment)) {
			// Each saved name is looked up by building an unchecked map with that name, and
			// HashMap equality finds the matching unchecked item. That item is replaced by a
			// checked copy, which is also added to result. A name repeated in the string is
			// therefore matched only once, and names missing from the table are skipped.
			String[] arrays = selfAssessment.split(",");

			Map<String, Object> map = null;
			for (String str : arrays) {
				map = new HashMap<String, Object>();
				map.put("tag", false);
				map.put("text", str);

				index = data.indexOf(map);
				if (index != -1) {
					map.put("tag", true);
					result.add(map);

					data.remove(index);
					data.add(index, map);
				}
			}
		}

		return data;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (data != null) {
			// Clears both lists when the screen is destroyed.
			data.clear();
		}

		if (result != null) {
			result.clear();
		}
	}
}
