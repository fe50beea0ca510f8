/*
 * Shows article categories fetched from the CMS server and opens the H5 page of the category the
 * user taps. requestData posts to article/category with the token and, for a logged-in user, the
 * user id; the callback builds the adapter and installs the item listener. The H5 page starts with
 * request code 123, and whatever result it returns becomes this activity's result before the
 * activity finishes.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleCategoryListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类
 */
public class ArticleCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv;
	/**
	 * Filled only by a successful response; item clicks index into it directly because the list
	 * has no header.
	 */
	private ArrayList<GoodVO> categorys;
	private ArticleCategoryListAdapter adapter;
	private CustomTitle mCustom;
	private TextView tvMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.article_category);
		setContentView(mCustom.getMViewGroup());
		initView();
		initValue();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		requestData();
	}

	private void initValue() {
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setTitleText("选择分类");
	}

	private BaseRequestCallback callBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object obj) {
			if (obj != null && obj instanceof List) {
				// Any non-null List response is taken as the category list; a null or other result
				// leaves the screen empty.
				categorys = (ArrayList) obj;
			} else {
				return;
			}
			adapter = new ArticleCategoryListAdapter(categorys,
					ArticleCategoryActivity.this);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GoodVO selectVO = categorys.get(position);
					// Marks only the tapped category as selected by comparing goodIds, then
					// redraws so the adapter can show the mark.
					for (int i = 0; i < categorys.size(); i++) {
						GoodVO vo = categorys.get(i);
						if (selectVO.getGoodId() == vo.getGoodId()) {
							vo.setSelected(true);
						} else {
							vo.setSelected(false);
						}
					}
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(ArticleCategoryActivity.this,
							H5MainActivity.class);
					// The URL carries the session token as openid and the chosen goodid.
					intent.putExtra(
							H5MainActivity.FLAG_URL_FILED,
							HttpUtils_2.WAP_ADDRESS
									+ "do/a/u/?openid="
									+ GlobalCache.getInstance().getToken()
									+ "&fromid=android&goodid="
									+ selectVO.getGoodId());
					intent.putExtra("isOneActivity", true);
					startActivityForResult(intent, 123);
				}
			});
			lv.setAdapter(adapter);
			tvMore = (TextView) findViewById(R.id.tv_more);
			// The more button starts hidden; its click calls adapter.setOpen(true) and hides it
			// again.
			tvMore.setVisibility(View.GONE);
			tvMore.setOnClickListener(ArticleCategoryActivity.this);
		}

		@Override
		public void onError(int status, String error) {
			super.onError(status, error);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.tv_more:
			adapter.setOpen(true);
			tvMore.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 123) {
			// Forwards the H5 page's result code, whatever it is, and closes this screen.
			setResult(arg1);
			finish();
		}
	}

	/**
	 * 列表接口
	 */
	private void requestData() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The user id is sent as data only for an account with a nonzero id; otherwise the default
		// request goes out without it.
		if (GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getUserId() != 0) {
			request.setData(GlobalCache.getInstance().getAccount().getUserId()
					+ "");
		}
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "article/category",
				HttpUtils_2.SERVER_ADDRESS_CMS, request, callBack);
	}

}
