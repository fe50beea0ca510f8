/*
 * Wraps one inflated layout in a CustomDialog holding two panels, an answer grid and a result
 * list, and shows one of them at a time. setQuestion stores the question id, option count and
 * single or multiple mode. showAskView then builds one map per option, and grid taps update those
 * maps and the look of the OK button. OK joins the checked values in grid order into one string
 * and sends it, with the question id and the member's nickname, through LiveBusinessHelper.
 * showResultView instead shows a per-option list supplied by the caller, and refreshResultView
 * adds a member under each option that a received answer contains.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveQuestionUserVo;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 直播教学测试答题类 (Tencent live). The member's side of a class test: pick the
 * answer options and send them, or look at how many members chose each option. Same screens as
 * LiveTeachingTestAskBJDialog; the answer goes to the server through LiveBusinessHelper, which
 * reports back to the view's askTeachingTest.
 */
public class LiveTeachingTestAskDialog implements View.OnClickListener {

	private Context mContext;
	private CustomDialog dialog;
	private LiveBusinessHelper mLiveBusinessHelper;

	private View mView;
	private TextView mTextViewTitle;
	private Button mButtonOk;
	private MyGridView mGridView;
	private ListView mListView;
	private MyListAdapter mMyListAdapter;
	/**
	 * Per-option results passed in by the caller; refreshResultView changes these objects in place
	 * instead of copying them.
	 */
	private ArrayList<LiveQuestionResponseVo> resultList;
	/**
	 * Option count from setQuestion; a zero or missing count gives an empty grid, and getResult
	 * then returns null.
	 */
	private int count;

	/**
	 * Set only by setQuestion. Any question type other than 0 or 1 leaves it and the title
	 * unchanged.
	 */
	private boolean single;		// true 单选
	/**
	 * Question id from setQuestion, copied into the answer that OK sends.
	 */
	private String qId;

	/**
	 * Maps an option index to its letter. Only indices 0 to 5 have an entry.
	 */
	private final Map<String, String> askValue = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("0", "A");
			put("1", "B");
			put("2", "C");
			put("3", "D");
			put("4", "E");
			put("5", "F");
		}
	};

	/**
	 * Grid state, one map per option with keys name and value (both the option letter) and status
	 * (a Boolean, checked). The grid adapter shares this list and reads status to draw each
	 * checkbox.
	 */
	private List<Map<String, Object>> askDataList;

	public LiveTeachingTestAskDialog(Context context, LiveBusinessView view) {
		this.mContext = context;
		mLiveBusinessHelper = new LiveBusinessHelper(context, view);
		init();
	}

	private void init() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		// Inflated once; initPushView and initResultView later switch its two panels instead of
		// inflating again.
		mView = View.inflate(mContext, R.layout.dialog_live_teachingtest_ask, null);
		builder.setContentView(mView);
		dialog = builder.create();
		dialog.getWindow().setWindowAnimations(R.style.animation_live_teachingtest_dialog);

		// The close button is wired once here; the cancel and OK buttons are wired again on each
		// initPushView.
		mView.findViewById(R.id.button_close).setOnClickListener(this);
		mTextViewTitle = (TextView) mView.findViewById(R.id.textview_title);
	}

	/**
	 * Rebuilds the options from count on every call, so setQuestion must run before showAskView.
	 */
	private void initPushView() {
		askDataList = getTeachingTestPushData();
		mView.findViewById(R.id.layout_ask).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.layout_listview).setVisibility(View.GONE);
		mView.findViewById(R.id.button_cance).setOnClickListener(this);
		mButtonOk = (Button) mView.findViewById(R.id.button_ok);
		// OK starts grey because a freshly built grid has nothing checked; it stays clickable, and
		// onClick checks the selection again.
		setOkEnabledLook(false);
		mButtonOk.setOnClickListener(this);
		mGridView = (MyGridView) mView.findViewById(R.id.gridview);
		// A new adapter on each call, so the checks from a previous question are dropped.
		mGridView.setAdapter(new MyGridViewAdapter(mContext, askDataList));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				MyGridViewAdapter.ViewHolder holder = (MyGridViewAdapter.ViewHolder) itemView.getTag();
				// The view is toggled first and its new state is then copied into askDataList,
				// which is what the grid redraws from.
				holder.checkbox.toggle();// 反转CheckBox的选择状态
				if (single) {
					if (holder.checkbox.isChecked()) {
						// 单选：清除其他选项
						for (Iterator<Map<String, Object>> iterator = askDataList.iterator(); iterator.hasNext();) {
							iterator.next().put("status", false);
						}
						askDataList.get(position).put("status", true);
					}
				} else {
					askDataList.get(position).put("status", holder.checkbox.isChecked());
				}
				// setData redraws every checkbox from the maps; in single mode, choosing C after A
				// unchecks A on screen.
				MyGridViewAdapter adapter = (MyGridViewAdapter) parent.getAdapter();
				adapter.setData(askDataList);

				List<String> result = getResult();
				setOkEnabledLook(result != null && result.size() > 0);
			}
		});
	}

	/**
	 * Changes only the colors and background; the button stays enabled either way.
	 */
	private void setOkEnabledLook(boolean enabled) {
		if (enabled) {
			mButtonOk.setBackgroundResource(R.drawable.draw_btn_nomal);
			mButtonOk.setTextColor(mContext.getResources().getColor(R.color.textcolor_white));
		} else {
			mButtonOk.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
			mButtonOk.setBackgroundResource(R.drawable.shape_background_roundconner_border_grey3);
		}
	}

	/**
	 * The list adapter is created here, so refreshResultView works only after showResultView.
	 */
	private void initResultView() {
		mView.findViewById(R.id.layout_listview).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.layout_ask).setVisibility(View.GONE);
		mListView = (ListView) mView.findViewById(R.id.listview);
		// A new adapter on each call, reading the resultList that showResultView stored just
		// before.
		mMyListAdapter = new MyListAdapter();
		mListView.setAdapter(mMyListAdapter);
	}

	private List<Map<String, Object>> getTeachingTestPushData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each option gets the same letter as name and value. For example, a count of 4 gives A,
		// B, C, D.
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", askValue.get(String.valueOf(i)));
			map.put("value", askValue.get(String.valueOf(i)));
			map.put("status", false);
			list.add(map);
		}
		return list;
	}

	public void setQuestion(LiveQuestionTypeVo question) {
		this.qId = question.getQ_id();
		// A null selected_topic gives zero options.
		this.count = question.getSelected_topic() == null ? 0 : question.getSelected_topic();
		Integer type = question.getQuestion_type();
		// type == 0 unboxes the Integer, so the null check must come first to avoid a
		// NullPointerException.
		if (type != null && type == 0) {
			single = true;
			mTextViewTitle.setText("单选题");
		} else if (type != null && type == 1) {
			single = false;
			mTextViewTitle.setText("多选题");
		}
	}

	/**
	 * @description 显示答题界面
	 */
	public void showAskView() {
		// The grid is rebuilt before showing, so opening the dialog for a new question starts with
		// nothing checked.
		initPushView();
		// show is skipped when the dialog is already visible, but the grid has still been
		// replaced.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * @description 显示测试结果信息
	 * @param resultList one entry per option, each with the members who chose it
	 */
	public void showResultView(ArrayList<LiveQuestionResponseVo> resultList) {
		// Kept by reference; refreshResultView later appends members to these same option objects.
		this.resultList = resultList;
		initResultView();
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * @description 刷新结果视图: adds the answering member under every option the answer contains.
	 */
	public void refreshResultView(LiveQuestionResultVo result) {
		// Ignored until the result panel exists, the list has options and the answer carries a
		// value.
		if (mMyListAdapter == null || result == null || Util.isNullOrEmpty(resultList)
				|| result.getSelected_value() == null) {
			return;
		}
		for (LiveQuestionResponseVo option : resultList) {
			if (option.getSelected_value() != null
					&& result.getSelected_value().contains(option.getSelected_value())) {
				LiveQuestionUserVo user = new LiveQuestionUserVo();
				user.setNickname(result.getUser_name());
				if (option.getList() == null) {
					// An option that has no members yet gets its list created on the first match.
					option.setList(new ArrayList<LiveQuestionUserVo>());
				}
				option.getList().add(user);
			}
		}
		// Redraws the counts; two answers containing A raise that row from 0人 to 2人.
		mMyListAdapter.notifyDataSetChanged();
	}

	public void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_close:
				close();
				break;
			case R.id.button_ok:
				List<String> result = getResult();
				// Both null (no options) and an empty list (none checked) count as no answer.
				if (result == null || result.size() <= 0) {
					Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
					return;
				}
				// Values are joined with no separator, so A and C give "AC", the form that
				// refreshResultView's containment test matches against.
				StringBuilder answer = new StringBuilder();
				for (String value : result) {
					answer.append(value);
				}
				LiveQuestionResultVo resultVo = new LiveQuestionResultVo();
				resultVo.setQ_id(qId);
				resultVo.setSelected_value(answer.toString());
				// The nickname travels with the answer, and refreshResultView lists a member under
				// this name.
				resultVo.setUser_name(MySelfInfo.getInstance().getNickName());
				// The view's askTeachingTest closes this dialog once the server accepts the answer.
				mLiveBusinessHelper.askTeachingTest(mContext, resultVo);
				break;
			case R.id.button_cance:
				close();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns null when there are no options. Otherwise returns the values of the checked options
	 * in grid order, possibly an empty list.
	 */
	private List<String> getResult() {
		if (askDataList != null && askDataList.size() > 0) {
			List<String> list = new ArrayList<String>();
			for (Map<String, Object> map : askDataList) {
				// Unboxing cast; every map from getTeachingTestPushData starts with a Boolean
				// status, and the grid listener stores only Booleans.
				if ((Boolean) map.get("status")) {
					list.add((String) map.get("value"));
				}
			}
			return list;
		}
		return null;
	}

	class MyGridViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<Map<String, Object>> mList;

		public MyGridViewAdapter(Context context, List<Map<String, Object>> list) {
			this.mContext = context;
			this.mList = list;
		}

		public void setData(List<Map<String, Object>> list) {
			mList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_live_teaching_option, null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row is rebound from its map, so a recycled checkbox never keeps a check it had
			// at another position.
			Map<String, Object> item = mList.get(position);
			holder.checkbox.setText((String) item.get("name"));
			holder.checkbox.setChecked((Boolean) item.get("status"));
			return convertView;
		}

		public class ViewHolder {
			public CheckBox checkbox;
		}
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the dialog's current resultList on every call rather than holding its own
			// copy.
			return Util.isNullOrEmpty(resultList) ? 0 : resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return Util.isNullOrEmpty(resultList) ? null : resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_live_teachingtest_group, null);
				holder.mTextViewValue = (TextView) convertView.findViewById(R.id.textview_group_tag);
				holder.mTextViewCount = (TextView) convertView.findViewById(R.id.textview_group_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LiveQuestionResponseVo option = resultList.get(position);
			// Each row shows the option's value as its label and the number of members who chose
			// it, such as "3人"; an option with no list shows 0人.
			holder.mTextViewValue.setText(option.getSelected_value());
			int members = option.getList() == null ? 0 : option.getList().size();
			holder.mTextViewCount.setText(members + "人");
			return convertView;
		}

		public class ViewHolder {
			public TextView mTextViewValue;
			public TextView mTextViewCount;
		}
	}
}
