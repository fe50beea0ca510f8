/*
 * Shows the results of an in-class test as an expandable list, with one group per answer option
 * and its respondent count and, as children, the nicknames of the users who picked it. initData
 * flattens the result objects into groupData and childData, parallel lists that the inner adapter
 * reads by index. While scrolling, onScroll keeps a pinned header (topGroup) showing the group
 * that owns the top row, and getShowHeight lets the next group's row push it up. resetViewParams
 * resizes the inflated root layout to fit the list contents, capped at half the screen height,
 * after each expand, collapse and refresh.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionUserVo;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingTestResultView extends LinearLayout implements AbsListView.OnScrollListener {
	private Context mContext;
	private ArrayList<LiveQuestionResponseVo> resultList;
	private ExpandableListView mExpandableListView;
	/**
	 * Index i of groupData and of childData describe the same result; initData adds to both once
	 * per result, with an empty child list when a result has no users.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private LinearLayout mLinearLayoutTopView;
	private TextView mTextViewTag, mTextViewCount;
	private int indicatorGroupHeight;
	/**
	 * Keys are the positions of the groups currently expanded; keying by position means expanding
	 * the same group again counts once, and the size becomes expandCount.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	/**
	 * -1 means no group has been expanded yet; onScroll then stops before moving the pinned
	 * header.
	 */
	private int groupExpandPosition = -1;
	private int expandCount = 0;
	private ExpandableAdapter mAdapter;

	public TeachingTestResultView(Context context, ArrayList<LiveQuestionResponseVo> resultList) {
		super(context);
		this.mContext = context;
		this.resultList = resultList;
		init();
	}

	private void init() {
		initData();
		initViews();
	}

	/**
	 * Appends without clearing, so any caller after the constructor must clear both lists first,
	 * as refreshView does. Counts are the user count followed by "人", or "0人" when a result has no
	 * user list.
	 */
	private void initData() {
		if (!Util.isNullOrEmpty(resultList)) {
			for (LiveQuestionResponseVo vo : resultList) {
				Map<String, String> group_map = new HashMap<String, String>();
				group_map.put("group_tag", vo.getSelected_value());
				group_map.put("group_text", "0人");
				if (!Util.isNullOrEmpty(vo.getList())) {
					group_map.put("group_text", vo.getList().size() + "人");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (LiveQuestionUserVo child : vo.getList()) {
						Map<String, String> child_map = new HashMap<String, String>();
						child_map.put("child_text", child.getNickname());
						list.add(child_map);
					}
					childData.add(list);
				} else {
					childData.add(new ArrayList<Map<String, String>>());
				}
				groupData.add(group_map);
			}
		}
	}

	/**
	 * The lists are refilled in place, and the adapter reads these same list objects, so
	 * notifyDataSetChanged is enough before the height is recomputed.
	 */
	public void refreshView(ArrayList<LiveQuestionResponseVo> resultList) {
		this.resultList = resultList;
		childData.clear();
		groupData.clear();
		initData();
		mAdapter.notifyDataSetChanged();
		resetViewParams();
	}

	private void initViews() {
		View view = View.inflate(mContext, R.layout.layout_live_teachingtest_result, null);
		mLinearLayoutTopView = (LinearLayout) view.findViewById(R.id.topGroup);
		mTextViewTag = (TextView) view.findViewById(R.id.textview_group_tag);
		mTextViewCount = (TextView) view.findViewById(R.id.textview_group_count);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.listview);
		mAdapter = new ExpandableAdapter(mContext);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				resetViewParams();
				groupExpandPosition = groupPosition;
				ids.put(groupPosition, groupPosition);
				expandCount = ids.size();
			}
		});
		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				resetViewParams();
				ids.remove(groupPosition);
				// Scrolls the list so the collapsed group's row is at the top.
				mExpandableListView.setSelectedGroup(groupPosition);
				expandCount = ids.size();
			}
		});
		mLinearLayoutTopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the pinned header hides it, collapses the group it shows and scrolls
				// back to that group's row.
				mLinearLayoutTopView.setVisibility(View.GONE);
				mExpandableListView.collapseGroup(groupExpandPosition);
				mExpandableListView.setSelectedGroup(groupExpandPosition);
			}
		});
		mExpandableListView.setOnScrollListener(this);
		// 横屏时根据结果数量调整列表高度
		int orientat = mContext.getResources().getConfiguration().orientation;
		// In landscape, more than four results fix the list at 165 scaled by the UI height factor;
		// fewer let it wrap its rows.
		if(orientat == Configuration.ORIENTATION_LANDSCAPE){
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mExpandableListView.getLayoutParams();			
			if(resultList != null && resultList.size() > 4){
				params.height = (int) (165 * GlobalCache.getInstance().getUiHeightMultiple());
			}else{
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			mExpandableListView.setLayoutParams(params);
		}
		addView(view);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			mLinearLayoutTopView.setVisibility(View.GONE);
		}
		int firstItemPosition = view.pointToPosition(0, 0);
		if (firstItemPosition != AdapterView.INVALID_POSITION) {
			long firstItemPackedPosition = mExpandableListView.getExpandableListPosition(firstItemPosition);
			int gposition = ExpandableListView.getPackedPositionChild(firstItemPackedPosition);
			int groupPosition = ExpandableListView.getPackedPositionGroup(firstItemPackedPosition);
			// 说明这个是就是第一个被呈现出来的item代表的组
			if (gposition == AdapterView.INVALID_POSITION) {
				View firstItemView = mExpandableListView.getChildAt(firstItemPosition - mExpandableListView.getFirstVisiblePosition());
				indicatorGroupHeight = firstItemView.getHeight();
			}
			if (indicatorGroupHeight == 0) {
				return;
			}
			// The header follows the group owning the top row; since groupExpandPosition was just
			// set to groupPosition, visibility here depends only on whether that group is
			// expanded.
			if (expandCount > 0) {
				groupExpandPosition = groupPosition;
				mTextViewTag.setText(groupData.get(groupExpandPosition).get("group_tag"));
				mTextViewCount.setText(groupData.get(groupExpandPosition).get("group_text"));
				if (groupExpandPosition == groupPosition && mExpandableListView.isGroupExpanded(groupPosition)) {
					mLinearLayoutTopView.setVisibility(View.VISIBLE);
				} else {
					mLinearLayoutTopView.setVisibility(View.GONE);
				}
			}
			if (expandCount == 0) {
				mLinearLayoutTopView.setVisibility(View.GONE);
			}
		}
		if (groupExpandPosition == -1) {
			return;
		}
		// 得到显示的高度
		int showHeight = getShowHeight();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLinearLayoutTopView.getLayoutParams();
		// A negative top margin slides the header up by the part covered by the next group. For
		// example, a 60 px header with the next group's row at top 45 gives showHeight 45 and
		// topMargin -15; with no other group below, the margin is 0.
		lp.topMargin = -(indicatorGroupHeight - showHeight);
		mLinearLayoutTopView.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Probes the row at y = header height; when it belongs to a group other than the pinned one,
	 * returns that row's top as the visible height, otherwise the full header height.
	 */
	private int getShowHeight() {
		int target = indicatorGroupHeight;
		int showHeight = target;
		int firstItemPosition = mExpandableListView.pointToPosition(0, target);
		if (firstItemPosition != AdapterView.INVALID_POSITION) {
			long firstItemPackedPosition = mExpandableListView.getExpandableListPosition(firstItemPosition);
			int groupPosition = ExpandableListView.getPackedPositionGroup(firstItemPackedPosition);
			// 悬浮组下方已是另一组的item时，只显示到该item的顶部

			if (groupPosition != groupExpandPosition) {
				View firstItemView = mExpandableListView.getChildAt(firstItemPosition - mExpandableListView.getFirstVisiblePosition());
				int top = firstItemView.getTop();
				showHeight = top;
			}
		}
		return showHeight;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Sums the measured height of every flat row (groups plus expanded children), inflating a
	 * fresh view for each, then adds the dividers between rows and the root's top padding plus 3.
	 * For example, three 50 px rows with 1 px dividers and padding 10 give 152 + 13 = 165. The
	 * result is capped at half of getScreenAllHeight and applied to child 0, the layout added in
	 * initViews, so this only works after initViews.
	 */
	private void resetViewParams() {
		ListAdapter adapter = mExpandableListView.getAdapter();
		int totalHeight = 0;
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = adapter.getView(i, null, mExpandableListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += (mExpandableListView.getDividerHeight() * (adapter.getCount() - 1));
		}
		View topView = getChildAt(0);
		int topPadding = topView.getPaddingTop() + 3;
		int listViewHeight = totalHeight + topPadding;
		topView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) topView.getLayoutParams();
		if (listViewHeight > GlobalCache.getInstance().getScreenAllHeight() * 1.0f / 2.0f) {
			params.height = (int) (1.0f * GlobalCache.getInstance().getScreenAllHeight() * 1.0f / 2.0f);
		} else {
			params.height = listViewHeight;
		}
		topView.setLayoutParams(params);
	}

	/**
	 * Reads the outer groupData and childData directly; group and child ids are their positions,
	 * reported as stable.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_live_teachingtest_child, null);
			}
			TextView textViewChildName = (TextView) convertView.findViewById(R.id.textview_child_name);
			View line1 = (View) convertView.findViewById(R.id.line1);
			View line2 = (View) convertView.findViewById(R.id.line2);
			// line1 shows above the first child of every group except the first; line2 is hidden
			// only for the last child of the last group, and only when that group has more than
			// one child.
			if (childData != null && childData.size() > groupPosition) {
				if (childPosition == 0) {

					if (groupPosition == 0) {
						line1.setVisibility(View.GONE);
					} else {
						line1.setVisibility(View.VISIBLE);
					}
					line2.setVisibility(View.VISIBLE);
				} else {
					line1.setVisibility(View.GONE);
					if (childPosition == childData.get(groupPosition).size() - 1 && groupPosition == getGroupCount() - 1) {
						line2.setVisibility(View.GONE);
					} else {
						line2.setVisibility(View.VISIBLE);
					}
				}
				textViewChildName.setText(childData.get(groupPosition).get(childPosition).get("child_text").toString());
			}
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has a child list, possibly empty, so a group with no users expands to
			// nothing.
			if (childData != null) {
				return childData.get(groupPosition).size();
			}
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (childData != null && childData.size() > groupPosition) {
				return childData.get(groupPosition).get(childPosition).get("child_text").toString();
			}
			return null;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_live_teachingtest_group, null);
			}
			TextView textViewTag = (TextView) convertView.findViewById(R.id.textview_group_tag);
			TextView textViewCount = (TextView) convertView.findViewById(R.id.textview_group_count);
			ImageView arrow = (ImageView) convertView.findViewById(R.id.imageview_group_arrow);
			Map map = getGroup(groupPosition);
			textViewTag.setText((String) map.get("group_tag"));
			textViewCount.setText((String) map.get("group_text"));
			if (isExpanded) {
				arrow.setBackgroundResource(R.drawable.icon_arrow_up);
			} else {
				arrow.setBackgroundResource(R.drawable.icon_arrow_down);
			}

			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			// The inner layout's params object is reused for the whole row with its width set to
			// the list's current width, which is 0 before the list has been laid out.
			params.width = mExpandableListView.getWidth();
			convertView.setLayoutParams(params);
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public Map getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		public void hideGroup(int groupPosition) {
			mHideGroupPos = groupPosition;
		}

	}

}
