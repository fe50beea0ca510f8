/*
 * Runs a multiple-choice quiz inside a live-class dialog, then reuses the same dialog view to show
 * answer statistics. setQuestion sets the option count, the single- or multiple-choice mode and
 * the title, so it must come before showAskView, which builds a checkbox grid whose state lives in
 * the maps of askDataList. Grid taps update those maps and redraw the grid; OK collects the
 * checked letters and passes them to LiveBJActivity.sendTestAnswer, so the context must be that
 * activity. showResultView switches to a list of per-letter counts read from an
 * ISurveyStatisticModel, and refreshResultView redraws it with new data.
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

import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.bu54.teacher.R;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 直播教学测试推题类 
 *
 */
public class LiveTeachingTestAskBJDialog implements View.OnClickListener {

	private Context mContext;
	private CustomDialog dialog;

	private View mView;
	private TextView mTextViewTitle;
	private Button mButtonOk;
	private MyGridView mGridView;
	private ListView mListView;
	private MyListAdapter mMyListAdapter;
	private LiveQuestionTypeVo question;
	/**
	 * Read again by MyListAdapter each time a row is drawn.
	 */
	private ISurveyStatisticModel resultList;
	/**
	 * Number of options, taken from getSelected_topic; askValue has letters only for indexes 0 to
	 * 5.
	 */
	private int count;
	
	/**
	 * Set only for question types 0 and 1; any other type keeps the previous value, which starts
	 * as false.
	 */
	private boolean single;		// true 单选
	private String qId;
	
	/**
	 * Maps an option index to its letter, used as both the shown name and the submitted value.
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
	 * Each map holds "name", "value" and a Boolean "status"; the grid adapter and getResult both
	 * read this same list.
	 */
	private  List<Map<String, Object>> askDataList;

	public LiveTeachingTestAskBJDialog(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		mView = View.inflate(mContext, R.layout.dialog_live_teachingtest_ask, null);
		builder.setContentView(mView);
		dialog = builder.create();
		dialog.getWindow().setWindowAnimations(R.style.animation_live_teachingtest_dialog);
		
		initViews();
	}
	
	private void initViews() {
		mView.findViewById(R.id.button_close).setOnClickListener(this);
		mTextViewTitle = (TextView) mView.findViewById(R.id.textview_title);
	}
	
	/**
	 * Runs on every showAskView and rebuilds askDataList, so earlier choices are cleared. OK
	 * starts in the grey style until something is chosen.
	 */
	private void initPushView() {
		askDataList = getTeachingTestPushData();
		mView.findViewById(R.id.layout_ask).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.layout_listview).setVisibility(View.GONE);
		mView.findViewById(R.id.button_cance).setOnClickListener(this);
		mButtonOk = (Button) mView.findViewById(R.id.button_ok);
		mButtonOk.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
		mButtonOk.setBackgroundResource(R.drawable.shape_background_roundconner_border_grey3);
		
		mButtonOk.setOnClickListener(this);
		mGridView = (MyGridView) mView.findViewById(R.id.gridview);
		mGridView.setAdapter(new MyGridViewAdapter(mContext, askDataList));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				// The holder is the tag set in MyGridViewAdapter.getView.
				MyGridViewAdapter.ViewHolder holder = (MyGridViewAdapter.ViewHolder)itemView.getTag();
				
				// The checkbox flips first, and the data is then brought into line with it.
				holder.checkbox.toggle();// 反转CheckBox的选择状态
				
				if(single) {
					// Tapping the option that is already chosen leaves its status true, and the
					// redraw checks it again, so single-choice mode keeps one answer once an
					// answer is made.
					if(holder.checkbox.isChecked()) {
						// 如果是被选中状态，则进行排除选择
						for (Iterator<Map<String, Object>> iterator = askDataList.iterator(); iterator.hasNext();) {
							Map<String, Object> map = (Map<String, Object>) iterator.next();
							map.put("status", false);	
						}
						Map<String, Object> map = askDataList.get(position);
						map.put("status", holder.checkbox.isChecked());
						// The letters make every map distinct, so c equals position; removing and
						// re-adding at c keeps the order unchanged.
						int c = askDataList.indexOf(map);
						askDataList.remove(c);
						askDataList.add(c, map);
					}
				} else {
					Map<String, Object> map = askDataList.get(position);
					map.put("status", holder.checkbox.isChecked());
					int c = askDataList.indexOf(map);
					askDataList.remove(c);
					askDataList.add(c, map);
				}
				MyGridViewAdapter adapter = (MyGridViewAdapter) parent.getAdapter();
				// setData notifies the adapter, so every checkbox is redrawn from its status.
				adapter.setData(askDataList);
				
				// OK looks active only while at least one option is chosen.
				List<String> result = getResult();
				if(result != null && result.size() > 0) {
					mButtonOk.setBackgroundResource(R.drawable.draw_btn_nomal);
					mButtonOk.setTextColor(mContext.getResources().getColor(R.color.textcolor_white));
				} else {
					mButtonOk.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
					mButtonOk.setBackgroundResource(R.drawable.shape_background_roundconner_border_grey3);
				}
			}
		});
	}
	

	
	/**
	 * The list adapter is created here, so refreshResultView redraws the list only after showResultView.
	 */
	private void initResultView() {
		mView.findViewById(R.id.layout_listview).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.layout_ask).setVisibility(View.GONE);
		mListView = (ListView) mView.findViewById(R.id.listview);
		mMyListAdapter = new MyListAdapter();
		mListView.setAdapter(mMyListAdapter);
	}
	
	/**
	 * For example, a count of 4 gives A, B, C and D, all unchecked; a count of 0 gives an empty
	 * list, and getResult then returns null.
	 */
	private List<Map<String, Object>> getTeachingTestPushData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", askValue.get(String.valueOf(i)));
			map.put("value", askValue.get(String.valueOf(i)));
			map.put("status", false);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Uses mTextViewTitle, which the constructor has already set; a type other than 0 or 1 leaves
	 * the title unchanged.
	 */
	public void setQuestion(LiveQuestionTypeVo question) {
		this.question = question;
		this.qId = question.getQ_id();
		this.count = question.getSelected_topic();
		if(question.getQuestion_type() == 0) {
			single = true;
			mTextViewTitle.setText("单选题");
		} else if(question.getQuestion_type() == 1) {
			single = false;
			mTextViewTitle.setText("多选题");
		}
	}
	
	/**
	 * @description 显示推题首页
	 */
	public void showAskView() {
		initPushView();
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * @description 显示测试结果信息
	 * @param resultList 封装的测试结果
	 */
	public void showResultView(ISurveyStatisticModel resultList) {
		this.resultList = resultList;
		initResultView();
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * @description 刷新结果视图: keeps the statistic; the list is redrawn once showResultView has made it.
	 */
	public void refreshResultView(ISurveyStatisticModel resultList) {
		// Only stores the new statistic when showResultView has not yet run.
		this.resultList = resultList;
		if (mMyListAdapter != null) {
			mMyListAdapter.notifyDataSetChanged();
		}
	}
	
	public void close() {
		if(dialog != null && dialog.isShowing()) {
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
				// Both null and empty mean nothing is chosen, so the dialog stays open with a
				// prompt.
				List<String> result = getResult();
				if(result == null || result.size() <= 0) {
					Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
					return;
				}
				// Without an account and teacher detail, empty strings replace the nickname and
				// user id. qId must be a decimal integer, or Integer.parseInt throws.
				if(GlobalCache.getInstance().getAccount() != null &&
					GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
					((LiveBJActivity)mContext).sendTestAnswer(Integer.parseInt(qId), GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname(), GlobalCache.getInstance().getAccount().getUserId()+"", result, -1);
				}else {
					((LiveBJActivity)mContext).sendTestAnswer(Integer.parseInt(qId), "", "", result, -1);
				}
				close();
				break;
			// Falls through to default, which only breaks.
			case R.id.button_cance:
				close();
			default:
				break;
		}
	}
	
	
	/**
	 * The letters come back in option order; for example, statuses false, true, true give
	 * ["B","C"]. An empty result means nothing is checked.
	 */
	private List<String> getResult() {
		if(askDataList != null && askDataList.size() > 0) {
			List<String> list = new ArrayList<String>();
			for (Map<String, Object> map: askDataList) {
				if((Boolean) map.get("status")) {
					list.add((String) map.get("value"));
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Draws the option grid from the list it is handed, which is askDataList itself.
	 */
	class MyGridViewAdapter extends BaseAdapter{

		private Context mContext;
		private List<Map<String, Object>> mList;
		
		public MyGridViewAdapter(Context context,List<Map<String, Object>> list) {
			this.mContext = context;
			this.mList = list;
		}
		
		public void setData(List<Map<String, Object>> list) {
			mList = list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null or empty list counts as 0 items.
			return mList!=null &&mList.size()>0?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList!=null &&mList.size()>0?mList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no view can be recycled; its ViewHolder is stored as
			// the tag for later reuse.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.item_live_teaching_option,null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> item = mList.get(position);
			holder.checkbox.setText((String)item.get("name"));
			// Unboxes status, so every map must hold a Boolean under "status".
			holder.checkbox.setChecked((Boolean)item.get("status"));
			return convertView;
		}

		public class ViewHolder {
			public CheckBox checkbox;
		}
	}
	
	class MyListAdapter extends BaseAdapter {

		/**
		 * Maps a row position to its letter, A to H.
		 */
		Map<Integer,String> map = new HashMap<Integer,String>();
		
		public MyListAdapter() {
			map.put(0, "A");
			map.put(1, "B");
			map.put(2, "C");
			map.put(3, "D");
			map.put(4, "E");
			map.put(5, "F");
			map.put(6, "G");
			map.put(7, "H");
		}
		
		@Override
		public int getCount() {
			// resultList must be set before the list draws; showResultView stores it before
			// calling initResultView.
			return !Util.isNullOrEmpty(resultList.getResult()) ? resultList.getResult().size():0;
		}

		@Override
		public Object getItem(int position) {
			return !Util.isNullOrEmpty(resultList.getResult()) ? resultList.getResult().get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.item_live_teachingtest_group,null);
				holder.mTextViewValue = (TextView) convertView.findViewById(R.id.textview_group_tag);
				holder.mTextViewCount = (TextView) convertView.findViewById(R.id.textview_group_count);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's letter is also the key into getResult; for example, position 1 gives "B",
			// and a stored value of 3 shows "3人".
			holder.mTextViewValue.setText(map.get(position));
			holder.mTextViewCount.setText(String.valueOf((Object) resultList.getResult().get(map.get(position)))+"人");
			return convertView;
		}
		
		public class ViewHolder {
			public TextView mTextViewValue;
			public TextView mTextViewCount;
		}
	}
}
