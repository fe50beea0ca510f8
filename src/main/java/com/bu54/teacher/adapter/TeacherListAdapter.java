/*
 * Lists teachers found by a filtered search and loads them page by page from a JSON service.
 * requestHttpForList builds the request from a Bundle of filters. Its callback flattens each
 * result object into a string map appended to list, records the total in mTotal and reports back
 * through the Handler. Paging state lives in mCurpage and mTotal, and a failed load-more rolls the
 * page back so that page is requested again.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListAdapter extends BaseAdapter {
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	Context context;

	/**
	 * One-based number of the last page requested; REFRESH resets it to 1 and LOADMORE increases
	 * it before sending.
	 */
	private int mCurpage = 1;
	private final int PAGESIZE = 20;
	private Handler mHandler;
	/**
	 * Total result count reported by the server; it stays 0 until a successful reply, so a
	 * load-more before any refresh stops at once because 0 >= 0.
	 */
	private int mTotal = 0;

	public List<HashMap<String, String>> getList() {
		return list;
	}

	/**
	 * Replaces the list without notifyDataSetChanged, so callers must refresh the view themselves.
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	public TeacherListAdapter(Context context, Handler handler) {
		mHandler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (!Util.isNullOrEmpty(list)) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(list)) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TeacherListAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new TeacherListAdapter.ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.myteacher_list_item, null);
			holder.img1 = (ImageView) view
					.findViewById(R.id.myteacher_first_img);
			holder.title1 = (TextView) view.findViewById(R.id.myteacher_text1);
			holder.title2 = (TextView) view.findViewById(R.id.myteacher_text2);
			holder.title3 = (TextView) view.findViewById(R.id.myteacher_text3);
			holder.title4 = (TextView) view.findViewById(R.id.myteacher_text4);
			holder.title5 = (TextView) view.findViewById(R.id.myteacher_text5);
			holder.img2 = (ImageView) view
					.findViewById(R.id.myteacher_second_img);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TeacherListAdapter.ViewHolder) view.getTag();
		}
		// Only keys present in the map are written. Absent keys clear the field, and title4,
		// img1 and img2 are never set.
		HashMap<String, String> mp = list.get(position);
		if (mp.containsKey("subject"))
			holder.title5.setText(mp.get("subject"));
		else
			holder.title5.setText("");
		if (mp.containsKey("teacheralias"))
			holder.title1.setText(mp.get("teacheralias"));
		else
			holder.title1.setText("");
		if (mp.containsKey("level"))
			holder.title3.setText(mp.get("level"));
		else
			holder.title3.setText("");
		if (mp.containsKey("adcontent"))
			holder.title2.setText(mp.get("adcontent"));
		else
			holder.title2.setText("");
		return view;
	}

	private class ViewHolder {
		ImageView img1;
		ImageView img2;
		TextView title1;
		TextView title2;
		TextView title3;
		TextView title4;
		TextView title5;
	}

	public enum UPDATEMODE {
		REFRESH, LOADMORE
	}

	/**
	 * Every outcome ends in a message with what 2000, arg1 1 for success or 0 for failure, and
	 * arg2 1 for load-more or 0 for refresh; the adapter itself never calls notifyDataSetChanged
	 * here.
	 */
	public void requestHttpForList(UPDATEMODE updateMode, Bundle bundle) {
		if (updateMode == UPDATEMODE.LOADMORE) {
			// With mTotal 45 and 40 rows loaded, page 2 becomes 3 and is fetched; once 45 rows are
			// held, further load-more calls send a failure message without any request.
			if (list.size() >= mTotal) {
				mHandler.obtainMessage(
						2000, 0,
						updateMode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
				return;
			} else
				mCurpage = mCurpage + 1;
		} else {
			mCurpage = 1;
			// The list is emptied before the request goes out, so it stays empty if the refresh
			// fails.
			list.clear();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "seniorSearchTeacherWithFilter");
			jo.accumulate("subject", bundle.getString("subject"));
			jo.accumulate("teacherage", bundle.getString("teacherage"));
			jo.accumulate("displayaddr", bundle.getString("displayaddr"));
			jo.accumulate("gender", bundle.getString("gender"));
			jo.accumulate("level", bundle.getString("level"));
			jo.accumulate("status", bundle.getString("status"));
			jo.accumulate("coachtype", bundle.getString("coachtype"));
			jo.accumulate("lectureprice", bundle.getString("lectureprice"));
			jo.accumulate("coursetime", bundle.getString("coursetime"));
			// page and pagesize tell the server which slice of 20 rows to return.
			jo.accumulate("page", mCurpage);
			jo.accumulate("pagesize", PAGESIZE);
			LogUtil.d("jo_str====" + jo.toString());
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(context,
					"ubus/services/PerformJsonRequest", jo.toString(),
					new IHttpCallback() {

						@Override
						public void httpCallback(int status, String json) {
							LogUtil.d("seniorsearchTeacher====status:" + status
									+ "," + json);
							boolean result = false;
							if (status == 200) {
								try {
									JSONObject jo = new JSONObject(json);
									if (jo.has("status")
											&& jo.get("status").equals("ok")) {
										// A missing key or malformed element throws JSONException,
										// which is caught below and reported as failure; rows
										// appended before that point remain in the list.
										mTotal = Integer.parseInt(jo.get(
												"count").toString());
										JSONArray ja = new JSONArray(jo.get(
												"data").toString());
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo1 = ja.getJSONObject(i);
											Iterator it = jo1.keys();
											HashMap<String, String> mp = new HashMap<String, String>();
											while (it.hasNext()) {
												String key = (String) it.next();
												// getString turns each value into text, so numbers
												// and nested objects are stored as their string
												// forms and every key of the item becomes a map
												// entry.
												String value = jo1
														.getString(key);
												mp.put(key, value);
											}
											list.add(mp);
										}
										result = true;
									}
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
							}
							// Rolling the page back makes the next load-more ask for the same page
							// again.
							if (!result && updateMode == UPDATEMODE.LOADMORE)
								mCurpage = mCurpage - 1;
							mHandler.obtainMessage(
									2000,
									result ? 1 : 0,
									updateMode == UPDATEMODE.LOADMORE ? 1 : 0)
									.sendToTarget();
						}
					});
		} catch (Exception e) {
			// Covers errors raised while building or sending the request, with the same page
			// rollback and failure message as the callback.
			Log.i(getClass().getName(), e.getMessage());
			if (updateMode == UPDATEMODE.LOADMORE)
				mCurpage = mCurpage - 1;
			mHandler.obtainMessage(2000,
					0, updateMode == UPDATEMODE.LOADMORE ? 1 : 0)
					.sendToTarget();
		}
	}
}
