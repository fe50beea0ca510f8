/*
 * Lists teachers from search results on an XListView with pull-to-refresh and load-more. On each
 * resume, initValue reads the "param" bundle from the arguments and builds a TeacherListAdapter
 * that fetches rows itself and reports back through uiHandler. Each message carries an Object[]:
 * slot 0 is a type (0 for a JSON status object, 1 for a list of rows) and slot 1 is the payload.
 * Refresh and load-more are posted to uiHandler and passed to that adapter with the saved params.
 * The three requestHttpFor methods instead post a search directly and, when it returns rows,
 * replace the adapter with one filled from them.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.adapter.TeacherListAdapter;
import com.bu54.teacher.adapter.TeacherListAdapter.UPDATEMODE;
import com.bu54.teacher.net.CommandCode;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.OnResultListener;
import com.bu54.teacher.net.ResponseUtils;
import com.bu54.teacher.net.zjson.ZJsonResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SampleListFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	XListView listView;

	BaseAdapter adapter;
	/**
	 * Allocated empty in onCreateView; the displayed rows live in the adapter.
	 */
	ArrayList<HashMap<String, String>> teacherList;// 老师列表数据
	private Handler handler;
	Bundle params;
	Activity activity;
	private int pageNum = 1; // 从1开始
	private int pageSize = 10;// 每页条数
	int offset = 0;


	
	/**
	 * A message with 0 in slot 0 carries a search Bundle in slot 1, and a new adapter is built and
	 * refreshed with it. The local params shadows the field, so later refresh and load-more still
	 * use the field's value.
	 */
	Handler callbackHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Object[] objs = (Object[]) msg.obj;
			if ((Integer) objs[0] == 0) {
				Bundle params = (Bundle) objs[1];
				adapter = new TeacherListAdapter(activity, uiHandler);
				((TeacherListAdapter) adapter)
						.requestHttpForList(UPDATEMODE.REFRESH, params);
				listView.setAdapter(adapter);
			}
		};
	};

	/**
	 * 停止刷新
	 */
	final void stopListRefresh() {
		// Stops both indicators and sets the header's refresh-time label; used on every status
		// reply and whenever no adapter exists.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@SuppressWarnings("unchecked")
	private Handler uiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Object[] objs = (Object[]) msg.obj;
			if ((Integer) objs[0] == 0) {
				JSONObject jo = (JSONObject) objs[1];
				try {
					// Load-more is turned on first and switched off below only when the reply
					// marks the last page; a non-zero code or a parse error leaves it on so the
					// user can pull again.
					if (jo.getInt("code") == 0) {
						stopListRefresh();
						listView.setPullLoadEnable(true);
						// optInt keeps the log from throwing when page_no or all_page_num is
						// missing.
						LogUtil.d("" + jo.has("all_num") + ",page_no="
								+ jo.optInt("page_no") + ",all_page_num="
								+ jo.optInt("all_page_num"));

						// 已是最后一页时停止加载更多
						if ((jo.has("all_num") || jo.getInt("page_no") == jo
								.getInt("all_page_num"))) {
							// Reached when all_num is present or page_no equals all_page_num, e.g.
							// page 3 of 3. When all_num is absent and either page key is missing,
							// getInt throws, and the catch treats it like an error reply.
							listView.setPullLoadEnable(false);
						}
					} else {
						stopListRefresh();
						listView.setPullLoadEnable(true);
					}
				} catch (Exception e) {
					stopListRefresh();
					listView.setPullLoadEnable(true);
					LogUtil.e(e.getMessage());
				}

			} else if ((Integer) objs[0] == 1) {
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) objs[1];

				// Fewer rows than pageSize (10) marks the last page, e.g. 6 rows; a null list
				// counts as none. Only load-more is stopped here, and the refresh indicator is
				// left to the type 0 branch.
				if (list == null || (list.size() < pageSize)) {
					LogUtil.d("stop load ,no item,list size="
							+ (list == null ? 0 : list.size())
							+ ",pagesize=" + pageSize);
					listView.stopLoadMore();
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		};
	};

	/**
	 * Runs on every onResume, so each return to the fragment builds a new adapter and reloads with
	 * UPDATEMODE.REFRESH. Without a "param" bundle, nothing is loaded, and refresh and load-more
	 * only stop their indicators.
	 */
	public void initValue() {
		if (getArguments().getBundle("param") != null) {
			params = getArguments().getBundle("param");
			adapter = new TeacherListAdapter(activity, uiHandler);
			((TeacherListAdapter) adapter)
					.requestHttpForList(UPDATEMODE.REFRESH, params);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_samplelist, container,
				false);
		listView = (XListView) view.findViewById(R.id.issue_list);
		// Load-more starts enabled; uiHandler turns it off when a reply marks the last page.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		LogUtil.d("---------smaplelistfragment_oncreateview------------");
		teacherList = new ArrayList<HashMap<String, String>>();
		handler = new Handler();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one, so position 1 reads row 0. Its "teacherid"
		// value opens the teacher detail screen, and the cast requires the current adapter to be a
		// TeacherListAdapter.
		LogUtil.d("------------------------" + position + "---"
				+ ((TeacherListAdapter) adapter).getList().get(position - 1)
						.get("teacherid"));
		Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
		intent.putExtra(TeacherDetailNew2Activity.EXTRA_TEACHERID,
				((TeacherListAdapter) adapter).getList().get(position - 1)
						.get("teacherid"));
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// Posted to uiHandler so the request starts on that handler's thread, like refresh.
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				// A null adapter means initValue found no "param" bundle and no search has filled
				// the list, so there is nothing to page.
				if (adapter == null) {
					stopListRefresh();
					return;
				}
				((TeacherListAdapter) adapter)
						.requestHttpForList(UPDATEMODE.LOADMORE, params);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		try {
			// Same path as onLoadMore but with UPDATEMODE.REFRESH; the try only covers posting the
			// runnable, not the request it runs later.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (adapter == null) {
						stopListRefresh();
						return;
					}
					((TeacherListAdapter) adapter).requestHttpForList(
							UPDATEMODE.REFRESH, params);
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getArguments must be set here and in initValue, or these calls throw.
		LogUtil.d("---------resume---------------=="
				+ getArguments().getString("type"));
		
		initValue();
	}

	// 快速搜索，网络请求
	public void requestHttpForFast() {

		// Runs a fixed quick search for the first page of 10 rows. The JSON is passed to
		// HttpUtils_2.fillJsonParams before being posted to the PerformJsonRequest service.
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "searchTeacherWithFilter");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("subject", "语文");
			jo.accumulate("techrangeid", "20,30");
			jo.accumulate("displayaddr", "1");
			jo.accumulate("page", 1);
			jo.accumulate("pagesize", 10);
			HttpUtils_2.fillJsonParams(jo);

			HttpUtils_2.postAndParse2(activity,
					"ubus/services/PerformJsonRequest", jo.toString(),
					new ResponseUtils<ZJsonResponse>(CommandCode.COMMAND_PERFORM,
							new OnResultListener<Boolean>() {
								@Override
								public void onResult(Boolean result,
										Object[] objects) {
									if (result) {

										if (objects != null
												&& objects.length > 0) {
											@SuppressWarnings("unchecked")
											ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) objects[0];

											// objects[0] holds the rows; a null or empty list
											// keeps the current adapter and its rows.
											if (list != null && list.size() > 0) {
												adapter = new TeacherListAdapter(
														activity, uiHandler);
												((TeacherListAdapter) adapter)
														.setList(list);
												listView.setAdapter(adapter);
											}
										}
										if (objects != null
												&& objects.length >= 2) {
											@SuppressWarnings("unchecked")
											HashMap<String, String> map = (HashMap<String, String>) objects[1];

											// 请求成功后判断是否有数据
											if (map != null
													&& (map.containsKey("all_num") || ((Integer
															.parseInt(map.get("page_no")) == Integer
															.parseInt(map
																	.get("all_page_num")))))) {
												// Last-page test on string values: all_num is
												// present, or page_no equals all_page_num after
												// parsing, e.g. "2" and "2".
												listView.stopLoadMore();
												listView.setPullLoadEnable(false);
											}
										}
									}
								}
							}));
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	};

	// 普通搜索，网络请求
	public void requestHttpForList(int page, int pageSize, String method) {

		// Generic search in which the caller chooses the service method, page and page size. A
		// false result is only logged with that method name.
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("method", method);
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("page", page);
			jo.accumulate("pagesize", pageSize);
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(activity,
					"ubus/services/PerformJsonRequest", jo.toString(),
					new ResponseUtils<ZJsonResponse>(CommandCode.COMMAND_PERFORM,
							new OnResultListener<Boolean>() {

								@Override
								public void onResult(Boolean result,
										Object[] objects) {
									if (result) {
										if (objects != null
												&& objects.length > 0) {
											@SuppressWarnings("unchecked")
											ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) objects[0];

											// Each non-empty result replaces the adapter, so its
											// rows are not appended to earlier ones.
											if (list != null && list.size() > 0) {
												adapter = new TeacherListAdapter(
														activity, uiHandler);
												((TeacherListAdapter) adapter)
														.setList(list);
												listView.setAdapter(adapter);
											}
										}
										if (objects != null
												&& objects.length >= 2) {
											@SuppressWarnings("unchecked")
											HashMap<String, String> map = (HashMap<String, String>) objects[1];
											/* 请求成功后判断是否有数据 */
											if (map != null
													&& (map.containsKey("all_num") || ((Integer
															.parseInt(map.get("page_no")) == Integer
															.parseInt(map
																	.get("all_page_num")))))) {
												// Same last-page test as the quick search; a map
												// without all_num needs both page keys, or parseInt
												// throws.
												listView.stopLoadMore();
												listView.setPullLoadEnable(false);
											}
										}
									} else {
										LogUtil.d("----requesthttp---false = ---"
												+ method);
									}
								}
							}));
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	// 高级搜索，网络请求
	public void requestHttpForSenior(int page, int pageSize, Bundle searchParams) {
		// Advanced search: nine filter values are copied from searchParams under the same keys,
		// followed by the page and page size, then the request is completed and posted like the
		// other searches.
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "seniorSearchTeacherWithFilter");
			jo.accumulate("subject", searchParams.getString("subject"));
			jo.accumulate("teacherage", searchParams.getString("teacherage"));
			jo.accumulate("displayaddr", searchParams.getString("displayaddr"));
			jo.accumulate("gender", searchParams.getString("gender"));
			jo.accumulate("level", searchParams.getString("level"));
			jo.accumulate("status", searchParams.getString("status"));
			jo.accumulate("coachtype", searchParams.getString("coachtype"));
			jo.accumulate("lectureprice", searchParams.getString("lectureprice"));
			jo.accumulate("coursetime", searchParams.getString("coursetime"));
			jo.accumulate("page", page);
			jo.accumulate("pagesize", pageSize);
			// Logged before fillJsonParams, so only the fields set above appear.
			LogUtil.d("jo_str====" + jo.toString());
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(activity,
					"ubus/services/PerformJsonRequest", jo.toString(),
					new ResponseUtils<ZJsonResponse>(CommandCode.COMMAND_PERFORM,
							new OnResultListener<Boolean>() {
								@Override
								public void onResult(Boolean result,
										Object[] objects) {
									if (result) {
										if (objects != null
												&& objects.length > 0) {
											@SuppressWarnings("unchecked")
											ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) objects[0];
											// A null or empty result keeps the current adapter and
											// its rows.
											if (list != null && list.size() > 0) {
												adapter = new TeacherListAdapter(
														activity, uiHandler);
												((TeacherListAdapter) adapter)
														.setList(list);
												listView.setAdapter(adapter);
											}
										}
										if (objects != null
												&& objects.length >= 2) {
											@SuppressWarnings("unchecked")
											HashMap<String, String> map = (HashMap<String, String>) objects[1];
											/* 请求成功后判断是否有数据 */
											if (map != null
													&& (map.containsKey("all_num") || ((Integer
															.parseInt(map.get("page_no")) == Integer
															.parseInt(map
																	.get("all_page_num")))))) {

												// Stops load-more and disables it once the paging
												// map marks the last page.
												listView.stopLoadMore();
												listView.setPullLoadEnable(false);
											}
										}
									} else {
										// A false result is only logged, so the list keeps its
										// current rows and indicators.
										LogUtil.d("----requesthttp---false = ---"
												+ "seniorSearchTeacherWithFilter");
									}
								}
							}));
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}
}
