/*
 * Shows a two-wheel picker as an Activity and returns the chosen positions to the caller through
 * setResult. onCreate reads the title, the first-wheel labels, the default second-wheel items, the
 * time flag, a position to echo back and the mode count from the Intent, then init fills both
 * wheels for mode 2, 3 or 6. The scroll listener refills the second wheel whenever the first wheel
 * stops, using subjects from MetaDbManager, time slots from DataCenter or the Intent arrays. The
 * confirm button sends back wheel indices rather than texts, along with the echoed position and
 * the checkbox state.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.data.DataCenter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaGrade;
import com.bu54.teacher.db.MetaSubject_type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 两列滚轮选择页，确认后通过 setResult 返回选中的位置
 * 
 */
public class SearchPickerDialog<E> extends Activity implements
		View.OnClickListener {

	private Button mButtonOk;
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private Button mButtonCanel;
	private CheckBox mCheckBoxBiyeban;
	private TextView tvClose;// 添加关闭按钮

	private View mLayoutCoursePick;

	private String title = null;
	/**
	 * Labels of the first wheel; the confirm result carries an index into this array, and its
	 * first entry decides whether the course layout is shown.
	 */
	private String[] value1 = null;
	private String[] value2 = null;
	/**
	 * When true, picking a first-wheel label other than value1[0] loads that label's slots from
	 * DataCenter's schedule map, and picking value1[0] hides the second wheel.
	 */
	private boolean time = false;

	/**
	 * Mode taken from the Intent extra "count"; only 2, 3 and 6 set up the second wheel, and any
	 * other value, including the default -1, leaves it unconfigured.
	 */
	private int count = 0;

	/**
	 * Passed through untouched and returned as "postion" so the caller can tell which field the
	 * picker was opened for.
	 */
	private int postion = -1;
    private OnItemPickListener OnItemPickListener;
	//判断当前时间,早于8点的话显示全天
	private String[] hourValues;
	/** Scrolling listener for the WheelViews */
	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// The second wheel registers this listener too, but only first-wheel events match a
		// branch, so scrolling the second wheel changes nothing.
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == mWheelView1 && count == 2) {
				int index = mWheelView1.getCurrentItem();

				String select = value1[index];
				// School-stage labels load their subjects by the code in newGrade. Index 0 forces
				// the graduating-class checkbox on and locks it, the same as the initial state set
				// in init.
				if (select.equals("小学") || select.equals("初中")
						|| select.equals("高中")) {
					mWheelView2.setVisibility(View.VISIBLE);
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(getSubject(newGrade
							.get(select))));
					mWheelView2.setCurrentItem(0);
					if (index == 0) {
						mCheckBoxBiyeban.setChecked(true);
						mCheckBoxBiyeban.setEnabled(false);
					} else {
						mCheckBoxBiyeban.setEnabled(true);
					}
				} else if (select.equals(value1[0])) {
					if (time) {
						mWheelView2.setVisibility(View.GONE);
					}
				} else {
					mWheelView2.setVisibility(View.VISIBLE);
					if (value2 != null && value2.length != 0 && time) {
						// The schedule list for the chosen label is copied into an array because
						// the wheel adapter takes a String[].
						List<String> list = DataCenter.getInstance().getSduTime().get(value1[index]);
						String[] data = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							data[i] = list.get(i);
						}
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(data));
					} else {
						mWheelView2
								.setAdapter(new ArrayWheelAdapter<String>(value2));
					}
					mWheelView2.setCurrentItem(0);
				}
			} else if (wheel == mWheelView1 && count == 3) {
				int index = mWheelView1.getCurrentItem();

				String select = value1[index];
				// "今天" is tested before value1[0], so when today is the first label the wheel is
				// shown, not hidden. Outside time mode it falls back to the trimmed hourValues, so
				// today shows the same remaining slots as when the picker opened.
				if (select.equals("今天")) {
					mWheelView2.setVisibility(View.VISIBLE);
					if (value2 != null && value2.length != 0 && time) {
						List<String> list = DataCenter.getInstance().getSduTime().get(value1[index]);
						String[] data = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							data[i] = list.get(i);
						}
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(data));
					} else {
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(hourValues != null ? hourValues : value2));
					}
					mWheelView2.setCurrentItem(0);
				} else if (select.equals(value1[0])) {
					if (time) {
						mWheelView2.setVisibility(View.GONE);
					}
				} else {
					mWheelView2.setVisibility(View.VISIBLE);
					if (value2 != null && value2.length != 0 && time) {
						List<String> list = DataCenter.getInstance().getSduTime().get(value1[index]);
						String[] data = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							data[i] = list.get(i);
						}
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(data));
					} else {
						mWheelView2
								.setAdapter(new ArrayWheelAdapter<String>(value2));
					}
					mWheelView2.setCurrentItem(0);
				}

			} else if (wheel == mWheelView1 && count == 6) {
				int index = mWheelView1.getCurrentItem();
				String select = value1[index];
				// Grade names are normalised through restGradeData before matching the label. The
				// id is then read from a fresh getGrade() at the same index, which works only
				// while both lists come back in the same order.
				List<MetaGrade> gradeList = restGradeData(MetaDbManager
						.getInstance(getApplicationContext()).getGrade());
				for (int i = 0; i < gradeList.size(); i++) {
					if (!TextUtils.isEmpty(gradeList.get(i).getName())) {
						if (gradeList.get(i).getName().equals(select)) {
							int code=((MetaGrade) MetaDbManager
									.getInstance(getApplicationContext()).getGrade().get(i)).getId();
							mWheelView2
							.setAdapter(new ArrayWheelAdapter<String>(
									getSubject(code)));
							mWheelView2.setCurrentItem(0);
						}
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_pick);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		value1 = (String[]) intent.getSerializableExtra("value1");
		if (intent.hasExtra("value2")) {
			value2 = (String[]) intent.getSerializableExtra("value2");
		}
		if (intent.hasExtra("time")) {
			time = intent.getBooleanExtra("time", false);
		}
		postion = intent.getIntExtra("postion", -1);
		count = intent.getIntExtra("count", -1);
		init();
	}

	private void init() {
		mButtonCanel = (Button) this.findViewById(R.id.button_cancel);
		TextView titleTextview = (TextView) this
				.findViewById(R.id.textview_title);
		titleTextview.setText(title);
		mButtonOk = (Button) this.findViewById(R.id.button_confirm);

		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);
		tvClose = (TextView) findViewById(R.id.tv_close);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLayoutCoursePick = this.findViewById(R.id.layout_course_pick);

		mCheckBoxBiyeban = (CheckBox) this.findViewById(R.id.checkbox_biyeban);

		// The course layout opens only when the first label is "小学"; its visibility later decides
		// the initial subject list and whether "checkboxvalue" is returned.
		if (value1 != null && value1[0].equals("小学")) {
			this.findViewById(R.id.course_line).setVisibility(View.VISIBLE);
			mLayoutCoursePick.setVisibility(View.VISIBLE);
		}

		mWheelView1 = (WheelView) this.findViewById(R.id.wheelview1);
		mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));
		mWheelView1.setCyclic(false);
		mWheelView1.setCurrentItem(0);
		mWheelView1.setVisibleItems(5);
		mWheelView1.addScrollingListener(mWheelScrollListener);
		mWheelView2 = (WheelView) this.findViewById(R.id.wheelview2);
		if (count == 2) {
			if (mLayoutCoursePick.getVisibility() == View.VISIBLE) {
				// 100606 is the code newGrade maps to "小学", which matches value1[0] in this
				// branch, so the subjects fit the first wheel's initial item.
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
						getSubject(100606)));
				mWheelView2.setVisibility(View.VISIBLE);
				mCheckBoxBiyeban.setChecked(true);
				mCheckBoxBiyeban.setEnabled(false);
			} else {
				// In time mode the second wheel's visibility is left as the layout defines it.
				if (!time) {
					mWheelView2.setVisibility(View.VISIBLE);
				}
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
			}
			mWheelView2.setCurrentItem(0);
			mWheelView2.setCyclic(false);
			mWheelView1.setVisibleItems(5);
			mWheelView2.addScrollingListener(mWheelScrollListener);
		} else if (count == 6) {
			mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));
			mWheelView1.setCyclic(false);
			// Mode 6 starts both wheels at index 1, while the second wheel's subjects come from
			// the grade at index 0 of the database list.
			mWheelView1.setCurrentItem(1);
			mWheelView1.setVisibleItems(5);
			mWheelView1.addScrollingListener(mWheelScrollListener);

			int code=((MetaGrade) MetaDbManager.getInstance(this).getGrade().get(0)).getId();
			mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
					getSubject(code)));
			mWheelView2.setCyclic(false);
			mWheelView2.setCurrentItem(1);
			mWheelView2.setVisibleItems(5);
			mWheelView2.addScrollingListener(mWheelScrollListener);
			mWheelView2.setVisibility(View.VISIBLE);
		} else if (count == 3) {
			if (mLayoutCoursePick.getVisibility() == View.VISIBLE) {
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
						getSubject(100606)));
				mWheelView2.setVisibility(View.VISIBLE);
				mCheckBoxBiyeban.setChecked(true);
				mCheckBoxBiyeban.setEnabled(false);
			} else {
				if (!time) {
					mWheelView2.setVisibility(View.VISIBLE);
				}
				//当前时间早于8点则显示全天，否则只显示当前时间之后的时段
				int hour = Bu54Application.getInstance().getCurrentDate().getHours();
				if(hour< 8 ){
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
					hourValues = value2;
				}else if(hour< 23 ){
					
					// Skips the first hour-7 slots. For example, with 16 slots at hour 10 this
					// keeps 16-10+7 = 13 entries, value2[3] to value2[15].
					hourValues = new String[value2.length-hour + 7];
					for(int i = 0;i<hourValues.length;i++){
						hourValues[i] = value2[hour - 7 + i];
					}
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(hourValues));
				}else{
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
				}

			}
			mWheelView2.setCurrentItem(0);
			mWheelView2.setCyclic(false);
			mWheelView1.setVisibleItems(5);
			mWheelView2.addScrollingListener(mWheelScrollListener);

		}
	}

	/**
	 * Queries subjects by grade code passed as a string. An entry whose name is empty stays null
	 * in the array, so positions still line up with the query result.
	 */
	private String[] getSubject(int grade) {
		List<MetaSubject_type> list = MetaDbManager.getInstance(this)
				.getSubject_typeByGrade(grade + "");
		String[] data = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).getSubjectname())) {
				data[i] =list.get(i).getSubjectname();
			}
		}
		return data;
	}

	public OnItemPickListener getOnItemPickListener() {
        return OnItemPickListener;
    }

    public void setOnItemPickListener(OnItemPickListener mOnItemPickListener) {
        this.OnItemPickListener = mOnItemPickListener;
    }

    /**
     * Maps the three school-stage labels to the grade codes getSubject expects; the scroll
     * listener uses it in mode 2.
     */
    private final Map<String,Integer> newGrade = new HashMap<String, Integer>(){
		private static final long serialVersionUID = 1L;
	{
		put("小学", 100606);
		put("初中", 200303);
		put("高中", 300303);
	}};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_confirm:
			Intent data = new Intent();
			// Only indices are returned, so the caller must index into the same arrays it passed
			// in.
			data.putExtra("value1",mWheelView1.getCurrentItem());
			if(count==2){
				if(mWheelView2.getVisibility()==View.VISIBLE){
					data.putExtra("value2",mWheelView2.getCurrentItem());
				}
			}
			if(count==6){
					if(mWheelView2.getVisibility()==View.VISIBLE){
						data.putExtra("value2",mWheelView2.getCurrentItem());
					}
			}
			if(count==3){
				if(mWheelView2.getVisibility()==View.VISIBLE){
					 if(mWheelView1.getCurrentItem() == 0 && "今天".equals(value1[0])){
					 	// 如果选了今天
						 if(hourValues == null){// 时段未截取，直接返回所选位置
	                            data.putExtra("value2", mWheelView2.getCurrentItem());
	                        }else{ // 加上被截掉的时段数，换算回 value2 中的位置
	                            // Adds back the slots trimmed at startup. With 16 slots and 13
	                            // kept, picking item 2 returns 2+16-13 = 5.
	                            data.putExtra("value2", mWheelView2.getCurrentItem() + value2.length - hourValues.length);
	                        }
					}else{ // 选了其他天
						data.putExtra("value2", mWheelView2.getCurrentItem());
					}
				
				}
			
			}
			
			data.putExtra("postion", postion);
			if(mLayoutCoursePick.getVisibility()==View.VISIBLE){
				data.putExtra("checkboxvalue" ,mCheckBoxBiyeban.isChecked());
			}
			// Result code 2 marks a confirmed pick; cancel and the close text finish without
			// setting a result.
			setResult(2, data);
			finish();
			break;
		case R.id.button_cancel:
			
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Rewrites the names on the given grade objects in place and returns a new list in the same
	 * order. Null or empty input returns null.
	 */
	private List<MetaGrade> restGradeData(
			List<MetaGrade> gradeList) {
		if(gradeList==null||gradeList.size()==0){
			return null;
		}
		List<MetaGrade> mListresult=new ArrayList<MetaGrade>();
		for(MetaGrade data:gradeList){
			String name=data.getName();
			if(name.equals("小学1~5年级")){
				data.setName("小学1-5年级");
			}else if(name.equals("小学6年级")){
				data.setName("小学1-6年级");
			}else if(name.equals("初中1~2年级")){
				data.setName("初中1-2年级");
			}else if(name.equals("初中3年级")){
				data.setName("初中1-3年级");
			}else if(name.equals("高中1~2年级")){
				data.setName("高中1-2年级");
			}else if(name.equals("高中3年级")){
				data.setName("高中1-3年级");
			}
			mListresult.add(data);
		}
		return mListresult;
	}

	public interface OnItemPickListener {
		
		/**
		 * 
		 * @param position
		 *            文本框位置
		 * @param text
		 *            选中的文本
		 * @param args
		 *            当选项值
		 */
		public void onItemPick(int position, String text, Object args);

	}

}
