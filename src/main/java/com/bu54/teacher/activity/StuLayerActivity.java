/*
 * Fetches the list of student levels from the server and shows it in a list. Tapping a row marks
 * it selected, returns it under "layer" with result code 11 and closes the screen. A progress
 * dialog covers the request, and a failure shows a toast instead of the list.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.StuLayerListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.StudentLevelVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;

public class StuLayerActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private StuLayerListAdapter adapter;
	private ArrayList<StudentLevelVO> vos;
	private ListView lvLayer;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.layer_view);
		setContentView(mCustom.getMViewGroup());
		initView();
		initValue();
		requestData();
	}

	private void initView() {
		lvLayer = (ListView) findViewById(R.id.lv_layer);
	}

	private void initValue() {
		mCustom.setTitleText("学生层次");
		mCustom.getleftlay().setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
	}

	private void requestData() {
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The level list request sends an empty string as data and needs no parameters.
		request.setData("");
		HttpUtils_2.httpPost(this, "teachplan/baseinfo/level/list", HttpUtils_2.SERVER_ADDRESS_TRS, request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int code, Object obj) {
						dismissProgressDialog();

						if (obj == null) {
							return;
						}
						// The callback result is taken to be the list of levels. A null result
						// leaves the list empty with no message.
						vos = (ArrayList<StudentLevelVO>) obj;

						adapter = new StuLayerListAdapter(vos,
								StuLayerActivity.this);
						lvLayer.setAdapter(adapter);

						// The click listener is only set once data has arrived, so rows cannot be
						// tapped before vos exists.
						lvLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								StudentLevelVO selectedLevel = vos.get(position);
								// Exactly the levels whose id matches the tapped one are flagged,
								// and all others are cleared, so earlier selections do not carry
								// over.
								for (int i = 0; i < vos.size(); i++) {
									StudentLevelVO level = vos.get(i);
									if (selectedLevel.getStudentLevelId() == level.getStudentLevelId()) {
										level.setSelected(true);
									} else {
										level.setSelected(false);
									}
								}
								adapter.notifyDataSetChanged();
								Intent intent = new Intent();
								intent.putExtra("layer", selectedLevel);
								// Result code 11 with the chosen level under "layer" is what the
								// caller reads; back via the title closes without a result.
								setResult(11, intent);
								finish();

							}
						});
					}

					@Override
					public void onError(int errcode, String errstr) {
						dismissProgressDialog();
						Toast.makeText(StuLayerActivity.this, "获取学生层次失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
