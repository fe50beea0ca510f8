/*
 * Lets a teacher build one teaching-plan item from a title and a set of courses. The courses
 * belong to a grade, version, volume and unit chosen through two picker screens. Prefill comes
 * from a "PlanItem" extra, or from "info" when that item has no courses. Picking a unit calls
 * requestCourse, whose callback turns the server's course list into row maps for
 * TeachPlanCourseAdapter. The count field mirrors how many rows are selected and is updated by the
 * adapter callback, the selection dialog and the course response. operationOK validates the input
 * and returns the edited PlanItemVO to the caller with setResult.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.CourseTreeSelectAdapter;
import com.bu54.teacher.adapter.TeachPlanCourseAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanItemVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 添加教学内容界面
 */
public class TeachPlanAddStep1Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys sent to the picker screens; the grade, version and volume ids are read back in
	 * onActivityResult under the same strings.
	 */
	public static final String EXTRA_GRADEID = "gradeId";
	public static final String EXTRA_VERSIONID = "versionId";
	public static final String EXTRA_VOLUMEID = "volumeId";

	public static final String EXTRA_GRADENAME = "gradeName";
	public static final String EXTRA_VERSIONNAME = "versionName";
	public static final String EXTRA_VOLUMENAME = "volumeName";
	public static final String EXTRA_UNITNAME = "unitName";
	public static final String EXTRA_UNITID = "unitId";

	private CustomTitle mCustom;
	private String gradeId;
	private String versionId;
	private String volumeId;
	private String unitId;
	private CourseVO info;


	private ListView mListView;
	private TeachPlanCourseAdapter mTeachPlanCourseAdapter;
	private EditText mEditTextTitle;
	private TextView mTextViewSubject;
	private TextView mTextViewContent;
	private Button mButtonCount;
	/**
	 * Kept apart from the adapter, so every path that changes the selection must also adjust this
	 * value and the button text.
	 */
	private int count;//选择的个数
	private PlanItemVO mPlanItemVO;
	/**
	 * Course ids chosen before; courseCallBack uses them to mark rows with "HistorySelect".
	 */
	private ArrayList<Integer> historySelectIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_addteaching_step1);
		setContentView(mCustom.getMViewGroup());
		// Fallback source for the grade, version, volume and unit when the PlanItem extra carries
		// no courses.
		info = (CourseVO)getIntent().getSerializableExtra("info");
		initActionBar();
		initViews();
		initValue();
	}

	private void initActionBar() {
		mCustom.setTitleText("添加教学内容");
		mCustom.getleftlay().setOnClickListener(this);
	}

	private void initViews() {

		mListView = (ListView) findViewById(R.id.listview);
		mEditTextTitle = (EditText) findViewById(R.id.edittext_title);
		mTextViewSubject = (TextView) findViewById(R.id.textview_subject);
		mTextViewContent = (TextView) findViewById(R.id.textview_content);
		mButtonCount = (Button) findViewById(R.id.button_count);
		findViewById(R.id.layout_subject).setOnClickListener(this);
		findViewById(R.id.layout_content).setOnClickListener(this);
		findViewById(R.id.button_next).setOnClickListener(this);
		mButtonCount.setOnClickListener(this);


		mTeachPlanCourseAdapter = new TeachPlanCourseAdapter(this);
		// The adapter reports each select or deselect, so count moves by one per call and the
		// button label is rebuilt.
		mTeachPlanCourseAdapter.setSeletCountCallBack(new CountChange() {

			@Override
			public void select(boolean isSelect) {
				if(isSelect) {
					count++;
				} else {
					count--;
				}
				mButtonCount.setText("已选" + count + "个内容");

			}
		});
		mListView.setAdapter(mTeachPlanCourseAdapter);
		// The adapter is also the item-click listener, so a row tap toggles selection inside the
		// adapter, which then calls back through CountChange.
		mListView.setOnItemClickListener(mTeachPlanCourseAdapter);
	}

	private void initValue() {
		Intent intent = getIntent();
		// Fields are prefilled and courses loaded only when a PlanItem extra is present; otherwise
		// the user starts from empty pickers.
		if(intent.hasExtra("PlanItem")) {
			mPlanItemVO = (PlanItemVO) intent.getSerializableExtra("PlanItem");
			if (mPlanItemVO == null)
				return;
			if(!TextUtils.isEmpty(mPlanItemVO.teachName)) {
				mEditTextTitle.setText(mPlanItemVO.teachName);
				mEditTextTitle.setSelection(mPlanItemVO.teachName.length());
			}
			if(!Util.isNullOrEmpty(mPlanItemVO.courses)) {
				// Only the first course supplies grade, version, volume and unit, so all courses
				// of an item are shown under that one unit.
				CourseVO mCourseVO = mPlanItemVO.courses.get(0);
				if(mCourseVO != null) {
					// Appending "" turns the numeric ids into the strings the pickers expect; a
					// grade id of 3 becomes "3".
					gradeId = mCourseVO.getGradeId() + "";
					versionId = mCourseVO.getVersionId() + "";
					volumeId = mCourseVO.getVolumeId() + "";
					unitId = mCourseVO.getUnitId() + "";
					String gradeName = mCourseVO.getGradeName();
					String version = mCourseVO.getVersionName();
					String  volume = mCourseVO.getVolumeName();
					String unitName = mCourseVO.getUnitName();
					mTextViewSubject.setText(gradeName + "-" + version + "-" + volume);
					mTextViewContent.setText(unitName);
				}
			} else if(info != null) {
				gradeId = info.getGradeId() + "";
				versionId = info.getVersionId() + "";
				volumeId = info.getVolumeId() + "";
				unitId = info.getUnitId() + "";
				String gradeName = info.getGradeName();
				String version = info.getVersionName();
				String volume = info.getVolumeName();
				String unitName = info.getUnitName();
				mTextViewSubject.setText(gradeName + "-" + version + "-" + volume);
				mTextViewContent.setText(unitName);
			}
			// unitId stays null when neither the first course nor info was available, and then no
			// course request is sent.
			if(!TextUtils.isEmpty(unitId))
				requestCourse();
		}

		if(intent.hasExtra("SelectedJiangYiList")) {
			// Read by courseCallBack when the course list arrives, to flag previously chosen
			// courses.
			historySelectIds = (ArrayList<Integer>) intent.getSerializableExtra("SelectedJiangYiList");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.layout_subject:
			// Passes the current ids so the grade picker can highlight the current grade and hand
			// them on.
			startActivityForResult(getIntent(TeachPlanGradeActivity.class), 1001);
			break;
		case R.id.layout_content:
			// A unit can only be listed once a grade, version and volume have been chosen.
			if(TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(versionId) || TextUtils.isEmpty(volumeId)) {
				Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent =  getIntent(TeachPlanUnitActivity.class);
			intent.putExtra(EXTRA_UNITID, unitId);
			startActivityForResult(intent, 1002);
			break;
		case R.id.button_count:
			// The selection dialog opens only when at least one course is selected.
			if(!Util.isNullOrEmpty(mTeachPlanCourseAdapter.getSeleted())) {
				showDialog();
			}
			break;
		case R.id.button_next:
			operationOK();
			break;
		default:
			break;
		}

	}



	/**
	 * 校验标题和所选课程后返回结果
	 */
	private void operationOK() {
		// The title is trimmed, so a title of only spaces counts as missing.
		String title = mEditTextTitle.getText().toString().trim();
		if(TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
			return;
		}
		List<Map<String, Object>> list = mTeachPlanCourseAdapter.getSeleted();
		if(Util.isNullOrEmpty(list)) {
			Toast.makeText(this, "请选择课程", Toast.LENGTH_SHORT).show();
			return;
		}

		// Uses the same "PlanItem" key that initValue reads, so the caller can pass the result
		// back in to edit it.
		Intent data = new Intent().putExtra("PlanItem", getResult(title, list));
		setResult(RESULT_OK, data);
		finish();

	}

	/**
	 * 组装OK之后需要的数据
	 */
	private PlanItemVO getResult(String title, List<Map<String, Object>> list) {
		// Each row map holds its course under "CourseVO"; the selected maps are unwrapped in
		// order.
		ArrayList<CourseVO> mList = new ArrayList<CourseVO>();
		for(Map<String, Object> map : list) {
			mList.add((CourseVO) map.get("CourseVO"));
		}
		// Reusing the incoming PlanItemVO keeps its other fields and replaces only courses and
		// teachName.
		if(mPlanItemVO == null)
			mPlanItemVO = new PlanItemVO();
		mPlanItemVO.courses = mList;
		mPlanItemVO.teachName = title;
		return mPlanItemVO;
	}

	/**
	 * Overload of Activity.getIntent that builds a new intent for a picker and attaches the
	 * current grade, version and volume ids.
	 */
	private Intent getIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(EXTRA_GRADEID, gradeId);
		intent.putExtra(EXTRA_VERSIONID, versionId);
		intent.putExtra(EXTRA_VOLUMEID, volumeId);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grade picker returns the new grade, version and volume; unitId and the loaded course
		// list are not changed here.
		if(requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			gradeId = data.getStringExtra("gradeId");
			versionId = data.getStringExtra("versionId");
			volumeId = data.getStringExtra("volumeId");
			mTextViewSubject.setText(data.getStringExtra("gradeName") + "-" + data.getStringExtra("versionName") + "-" + data.getStringExtra("volumeName"));
		} else if(requestCode == 1002 && resultCode == RESULT_OK && data != null) {
			unitId = data.getStringExtra("unitId");
			mTextViewContent.setText(data.getStringExtra("unitName"));
			// Reset before reloading; courseCallBack then sets count from the adapter's restored
			// selection.
			count = 0;
			requestCourse();
		}
	}


	/**
	 * Shows a bottom dialog listing the selected courses, where tapping a row deselects it. Its
	 * height is the header, footer and list heights plus 2, capped at max.
	 */
	private void showDialog() {
		View v = View.inflate(this, R.layout.layout_popupwindow_addteaching, null);
		final RelativeLayout layout_top = (RelativeLayout) v.findViewById(R.id.layout_top);
		final RelativeLayout layout_bottom = (RelativeLayout) v.findViewById(R.id.layout_bottom);
		TextView  textview_count = (TextView) v.findViewById(R.id.textview_count);
		TextView  textview_close = (TextView) v.findViewById(R.id.textview_close);
		TextView  textview_clean = (TextView) v.findViewById(R.id.textview_clean);
		Button button_ok = (Button) v.findViewById(R.id.button_ok);
		final ListView mListView = (ListView) v.findViewById(R.id.listview);

		// measure(0, 0) passes an UNSPECIFIED spec of size 0, which yields each layout's natural
		// height.
		layout_top.measure(0, 0);
		layout_bottom.measure(0, 0);
		final int  top_h = layout_top.getMeasuredHeight();
		final int  bottom_h = layout_bottom.getMeasuredHeight();
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int top = outRect.top;
		// Screen height minus the visible frame's top offset, three style_heigth_45 heights and
		// one edge distance. With a 1920 screen, top 60, 135 and 30 this gives 1920 - (60 + 405 +
		// 30) = 1425.
		final int max = getWindowManager().getDefaultDisplay().getHeight() - (top + getResources().getDimensionPixelSize(R.dimen.style_heigth_45) * 3 + getResources().getDimensionPixelSize(R.dimen.edge_distance_longer));


		final List<Map<String, Object>> selectList = mTeachPlanCourseAdapter.getSeleted();
		textview_count.setText("已选内容(" + selectList.size() + ")");
		mListView.setAdapter(new CourseTreeSelectAdapter(this, selectList));
		int lv_h = getListViewHeight(mListView);
		// With a header of 100, a footer of 150 and three 120-pixel rows, h = 100 + 150 + 360 + 2
		// = 612, which stays below a 1425 cap.
		int h = top_h + bottom_h + lv_h + 2;
		if(h > max){
			h = max;
		}

		CustomDialog dialog = new CustomDialog.Builder(TeachPlanAddStep1Activity.this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(v);

		final Window window = dialog.getWindow();
		// Width fills the screen and height uses the computed h, anchored to the bottom with the
		// bottom_dialog animation.
		window.setLayout(LayoutParams.MATCH_PARENT, h);
		window.setWindowAnimations(R.style.bottom_dialog);
		window.setGravity(Gravity.BOTTOM);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map is fetched before removing it from selectList, because position indexes
				// that list; the adapter deselects the same map.
				mTeachPlanCourseAdapter.removeSelect(selectList.get(position));
				selectList.remove(position);
				count --;
				((CourseTreeSelectAdapter)mListView.getAdapter()).notifyDataSetChanged();
				// After a removal the list height is measured again so the dialog shrinks, still
				// within max.
				int lv_h = getListViewHeight(mListView);
				int h = top_h + bottom_h + lv_h + 2;
				if(h > max){
					h = max;
				}
				window.setLayout(LayoutParams.MATCH_PARENT, h);
				textview_count.setText("已选内容(" + selectList.size() + ")");
				mButtonCount.setText("已选" + count + "个内容");
				// Removing the last entry closes the dialog, since there is nothing left to show.
				if(selectList.size() == 0) {
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
		});

		textview_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});

		textview_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Clears every selection in the adapter and sets count back to 0 to match.
				mTeachPlanCourseAdapter.cleanSelect();
				count = 0;
				mButtonCount.setText("已选" + count + "个内容");
			}
		});

		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				// The dialog closes before validation, so a missing title shows its toast with the
				// dialog already gone.
				operationOK();
			}
		});
	}


	/**
	 * Adds up the measured height of a freshly built view for each row; divider heights are not
	 * included.
	 */
	private int getListViewHeight(ListView lv) {
		ListAdapter listAdapter = lv.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {
			// listAdapter.getCount()返回数据项的数目
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, lv);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

		}
		return totalHeight;
	}



	/**
	 * 获取课程
	 */
	private void requestCourse() {
		showProgressDialog();
		String url = "teachplan/course/ganged/list";
		String subject;
		// Sent data is the unit id, with "_" and the teacher's subject appended when an account
		// and detail exist; unit "12" with subject 2 gives "12_2", otherwise just "12".
		String data = unitId;
		ZJsonRequest req = ZJsonRequest.getDefault();
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail details = null;
			details = account.getTeacherDetail();

			if (details != null) {
				subject = String.valueOf(details.getSubject());
				data = data + "_" + subject;
			}
		}
		req.setData(data);
		req.setObjId("String");
		HttpUtils_2.httpPost(this, url, HttpUtils_2.SERVER_ADDRESS_TRS, req, courseCallBack);
	}

	private final BaseRequestCallback courseCallBack = new BaseRequestCallback() {

		@Override
		public void  onSuccess(int method, Object t){
			// A null, non-list or empty response leaves the adapter's current rows unchanged.
			if (t != null && t instanceof List) {
				List<CourseVO> mList = (List<CourseVO>) t;
				if(!Util.isNullOrEmpty(mList)) {
					Map<String, Object> map = null;
					List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
					for(int i = 0; i < mList.size(); i++) {
						// Each course becomes a map with keys "CourseVO", "HistorySelect" and
						// "Select", both flags false unless matched below.
						map = new HashMap<String, Object>();
						map.put("CourseVO", mList.get(i));
						map.put("HistorySelect", false);
						map.put("Select", false);

						if(!Util.isNullOrEmpty(historySelectIds)) {
							for(Integer id : historySelectIds) {
								if(id.intValue() == mList.get(i).courseId) {
									map.put("HistorySelect", true);
								}
							}
						}

						// A course already in the edited item starts selected, matched by
						// courseId.
						if(mPlanItemVO != null && !Util.isNullOrEmpty(mPlanItemVO.courses))
							for (CourseVO vo : mPlanItemVO.courses) {
								if (mList.get(i).courseId == vo.courseId)
									map.put("Select", true);
							}

						list.add(map);
					}
					mTeachPlanCourseAdapter.setmList(list);
					// count is resynced to the adapter's selection, since preselected rows don't
					// go through CountChange.
					count = mTeachPlanCourseAdapter.getSeleted().size();
					mButtonCount.setText("已选"+count+"个内容");
				}
			}

		};


		@Override
		public void onFinshed(int method, Object t){
			super.onFinshed(method, t);
			dismissProgressDialog();

		};

	};


	/**
	 * Lets the adapter report each select (true) or deselect (false) so this screen can keep count
	 * in step.
	 */
	public interface CountChange {
		public void select(boolean isSelect);
	}

	@Override
	public void finish() {
		super.finish();
	}



}
