/*
 * Backs an editable, drag-reorderable list of teaching-plan lessons, keeping each `PlanItemVO`
 * wrapped with its expand/collapse flag in `mData`. `getView` ignores `convertView` and draws each
 * position into one of a fixed pool of pre-inflated item views. Depending on edit mode, it binds
 * either the expand toggles or the add-content button; delete and edit are bound in both modes. A
 * drag controller outside this adapter feeds it the hidden position, the drag direction and the
 * row height, which `getView` uses to hide the dragged row and slide its neighbours. `copyList`,
 * `exchangeCopy` and `pastList` reorder a snapshot, while `exchange` reorders the live list
 * directly.
 */
package com.bu54.teacher.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.TeachPlanAddStep1Activity;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanItemVO;
import com.bu54.teacher.view.PlanItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class TeacherPlanListAdapter extends BaseAdapter {

    /**
     * Live list in display order; `getData()` unwraps it, so deletes and drags show up in what
     * callers read back.
     */
    private ArrayList<PlanUIData> mData = new ArrayList<TeacherPlanListAdapter.PlanUIData>();
    /**
     * Snapshot used during a drag; it is empty until `copyList()` fills it, so `getCopyItem` and
     * `exchangeCopy` need that call first.
     */
    private ArrayList<PlanUIData> mCopyList = new ArrayList<TeacherPlanListAdapter.PlanUIData>();
    private BaseActivity context;
    private boolean editMode = false;
    /**
     * Pool of `cachSize` inflated item views, each tagged with its `PlanItemView`; position p is
     * always drawn into view p % 20.
     */
    private ArrayList<View> contentViewCache = new ArrayList<View>();
    private int cachSize = 20;
    /**
     * Expand state keyed by `teachId`. It outlives `setData`, so a plan keeps its expanded state
     * when the list is reloaded.
     */
    private HashMap<String, Boolean> expandState = new HashMap<String, Boolean>();

    private CourseVO info;

    private static final String TAG = "DragListAdapter";
    /**
     * Row hidden while dragging, unless `ShowItem` is true; -1 matches no position.
     */
    private int invisilePosition = -1;
    private boolean isChanged = true;
    private boolean ShowItem = false;
    private boolean isSameDragDirection = true;
    /**
     * Drag direction from the controller: 1 slides rows after the hidden one up, 0 slides rows
     * before it down, and -1 turns the animation off.
     */
    private int lastFlag = -1;

    private int dragPosition = -1;

    public TeacherPlanListAdapter(BaseActivity context, CourseVO info) {
        this.context = context;
        initContentViewCache();
        this.info = info;
        expandState.put("1", false);
    }

    public void setCourse(CourseVO info) {
        this.info = info;
    }

    /**
     * Each call discards and re-inflates all 20 views, so any state held in the old views is lost.
     */
    public void initContentViewCache() {
        contentViewCache.clear();
        for (int i = 0; i < cachSize; i++) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_listview_plan, null);
            PlanItemView mPlanItemView = (PlanItemView) contentView.findViewById(R.id.planitem);
            contentView.setTag(mPlanItemView);
            contentViewCache.add(contentView);
        }
    }

    /**
     * 列表数据
     */
    public void setData(ArrayList<PlanItemVO> data) {
        // Rebuilds the wrappers from scratch, with `expand` false until `getView` copies a saved
        // state from `expandState`; `data` must not be null.
        mData.clear();
        for (int i = 0; i < data.size(); i++) {
            mData.add(new PlanUIData(data.get(i)));
        }
    }

    public void addData(PlanItemVO planItem) {
        mData.add(new PlanUIData(planItem));
    }

    public ArrayList<PlanUIData> getUIData() {
        return mData;
    }

    public ArrayList<PlanItemVO> getData() {
        ArrayList<PlanItemVO> data = new ArrayList<PlanItemVO>();
        for (int i = 0; i < mData.size(); i++) {
            data.add(mData.get(i).realData);
        }
        return data;
    }

    public void showDropItem(boolean show) {
        ShowItem = show;
    }

    public void setInvisiblePosition(int invisiblePosition) {
        this.invisilePosition = invisiblePosition;


    }

    //返回每个position对应的视图
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 23, for example, reuses pool view 3, so rows 20 apart share one view.
        View contentView = contentViewCache.get(position % cachSize);
        final PlanItemView mPlanItemView = (PlanItemView) contentView.getTag();
        final PlanUIData planUIData = mData.get(position);
        // Stores the current display index on the item, so it follows any reordering done since
        // the last draw.
        planUIData.realData.position = position;
        if (planUIData.realData != null && !TextUtils.isEmpty(planUIData.realData.teachId)
                && expandState.containsKey(planUIData.realData.teachId)) {
            planUIData.expand = expandState.get(planUIData.realData.teachId);
        }

        // The lecture-notes container is emptied before `setData`, because the pooled view still
        // holds children from the last item drawn into it.
        mPlanItemView.mLayoutJiangyi.removeAllViews();
        mPlanItemView.setData(planUIData);
        mPlanItemView.updateUI(editMode);
        // Outside edit mode, tapping the switch or the plan header toggles expansion and records
        // it in `expandState`; the add-content button is unbound.
        if (editMode == false) {
            mPlanItemView.mSwitchBtnJiangyi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (planUIData.realData != null) {
                        mPlanItemView.switchExpandState(!planUIData.expand);
                        expandState.put(planUIData.realData.teachId, !planUIData.expand);
                        planUIData.expand = !planUIData.expand;
                    }

                }
            });

            mPlanItemView.mLayoutPlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (planUIData.realData != null) {
                        mPlanItemView.switchExpandState(!planUIData.expand);
                        expandState.put(planUIData.realData.teachId, !planUIData.expand);
                        // The header tap also syncs the switch's checked state, which the switch
                        // itself handles when tapped directly.
                        mPlanItemView.mSwitchBtnJiangyi.setChecked(!planUIData.expand);
                        planUIData.expand = !planUIData.expand;
                    }

                }
            });

            mPlanItemView.mButtonAddContent.setOnClickListener(null);

        } else {
            // In edit mode, this opens the add screen with request code 1001 and passes the course
            // ids already used by every other plan.
            mPlanItemView.mButtonAddContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TeachPlanAddStep1Activity.class);
                    intent.putExtra("PlanItem", planUIData.realData);
                    intent.putExtra("SelectedJiangYiList", getSelectedJiangyiIds(position));
                    context.startActivityForResult(intent, 1001);
                }
            });

        }

        mPlanItemView.mButtonDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by object identity and redraws; `getSelectedJiangyiIds` then stops
                // counting this plan's courses.
                mData.remove(planUIData);
                notifyDataSetChanged();
            }
        });

        mPlanItemView.mButtonEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeachPlanAddStep1Activity.class);
                intent.putExtra("PlanItem", planUIData.realData);
                intent.putExtra("info", info);
                intent.putExtra("SelectedJiangYiList", getSelectedJiangyiIds(position));
                context.startActivityForResult(intent, 1001);
            }
        });
        //设置课程顺序
        mPlanItemView.setOrderTitle("第" + (position + 1) + "讲");

        // Reset to visible first, because the pooled view may still be hidden from an earlier drag
        // frame.
        contentView.findViewById(R.id.layout_plan_item).setVisibility(View.VISIBLE);

        if (isChanged) {
            if (position == invisilePosition && !ShowItem) {
                contentView.findViewById(R.id.layout_plan_item).setVisibility(View.INVISIBLE);
            }
            if (lastFlag != -1) {
                if (lastFlag == 1) {
                    if (position > invisilePosition) {
                        // Moving down (flag 1): rows below the gap slide up by one row height, to
                        // fill the dragged row's old slot.
                        Animation animation = getFromSelfAnimation(0, -height);

                        contentView.startAnimation(animation);
                    }
                } else if (lastFlag == 0) {
                    if (position < invisilePosition) {
                        Animation animation = getFromSelfAnimation(0, height);

                        contentView.startAnimation(animation);
                    }
                }
            }
        }
        return contentView;
    }

    //交换item，并且交换数据
    public void exchange(int startPosition, int endPosition) {
        // Moves the item at `startPosition` so it ends up at `endPosition`. Inserting first shifts
        // indexes, so the removal index depends on direction. For example, [A,B,C,D,E] with start
        // 1 and end 3: insert B at 4, then remove index 1, giving [A,C,D,B,E]. Start 3 and end 1:
        // insert D at 1, then remove index 4, giving [A,D,B,C,E].
        System.out.println(startPosition + "--" + endPosition);
        Object movedObject = getItem(startPosition);
        System.out.println(startPosition + "========" + endPosition);
        Log.d("ON", "startPostion ==== " + startPosition);
        Log.d("ON", "endPosition ==== " + endPosition);
        if (startPosition < endPosition) {
            mData.add(endPosition + 1, (PlanUIData) movedObject);
            mData.remove(startPosition);
        } else {
            mData.add(endPosition, (PlanUIData) movedObject);
            mData.remove(startPosition + 1);
        }
        isChanged = true;
    }

    /**
     * 交换item，不动数据
     */
    public void exchangeCopy(int startPosition, int endPosition) {
        System.out.println(startPosition + "--" + endPosition);
        Object movedObject = getCopyItem(startPosition);
        System.out.println(startPosition + "========" + endPosition);
        Log.d("ON", "startPostion ==== " + startPosition);
        Log.d("ON", "endPosition ==== " + endPosition);
        if (startPosition < endPosition) {
            // Same insert-then-remove trace as `exchange`, applied to the snapshot so `mData`
            // stays untouched until `pastList()`.
            mCopyList.add(endPosition + 1, (PlanUIData) movedObject);
            mCopyList.remove(startPosition);
        } else {
            mCopyList.add(endPosition, (PlanUIData) movedObject);
            mCopyList.remove(startPosition + 1);
        }
        isChanged = true;
    }

    /**
     * 得到下标为position的item
     */
    public Object getCopyItem(int position) {
        return mCopyList.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addDragItem(int position, Object object) {

        Log.i(TAG, "start" + position);

        // Replaces the wrapper at `position` in place, so the list length stays the same.
        Object startObject = mData.get(position);

        mData.remove(position);
        mData.add(position, (PlanUIData) object);

    }

    /**
     * Shallow copy: both lists share the same wrapper objects, so expand flags stay linked.
     */
    public void copyList() {
        mCopyList.clear();

        for (PlanUIData d : mData) {
            mCopyList.add(d);
        }

    }

    /**
     * Writes the reordered snapshot back into the live list; the caller must still call
     * `notifyDataSetChanged()` to redraw.
     */
    public void pastList() {
        mData.clear();
        for (PlanUIData d : mCopyList) {
            mData.add(d);
        }
    }

    /**
     * 方向相同
     */
    public void setIsSameDragDirection(boolean isSameDragDirection) {
        this.isSameDragDirection = isSameDragDirection;
    }

    public void setLastFlag(int lastFlag) {
        this.lastFlag = lastFlag;
    }

    private int height;

    /**
     * Row height in pixels, used as the slide distance in `getView`; it is 0 until the controller
     * sets it.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置当前拖动位置
     */
    public void setCurrentDragPosition(int position) {
        this.dragPosition = position;
    }

    //动画
    public Animation getFromSelfAnimation(int x, int y) {
        // Slides from the view's own place to the absolute offset (x, y) over 100 ms; fill-after
        // keeps the view at the offset when the animation ends.
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y);

        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Animation
     */
    public Animation getToSelfAnimation(int x, int y) {
        // Reverse of `getFromSelfAnimation`: starts at offset (x, y) and returns to the view's own
        // place.
        TranslateAnimation go = new TranslateAnimation(
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    public class PlanUIData {
        public boolean expand;
        public PlanItemVO realData;

        public PlanUIData(PlanItemVO realData) {
            this.realData = realData;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The redraw rebinds the click listeners, because `getView` picks them by edit mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Gathers every positive `courseId` from all plans except the one at `exceptPlanIndex`,
     * keeping duplicates. Passing -1 includes all plans, and plans or courses that are null are
     * skipped.
     */
    public ArrayList<Integer> getSelectedJiangyiIds(int exceptPlanIndex) {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        for (int i = 0; i < mData.size(); i++) {
            if (exceptPlanIndex == i) {
                continue;
            }
            PlanItemVO realData = mData.get(i).realData;
            if (realData != null && realData.courses != null) {
                ArrayList<CourseVO> list = realData.courses;
                for (int j = 0; j < list.size(); j++) {
                    CourseVO vo = list.get(j);
                    if (vo != null && vo.courseId > 0) {
                        idList.add(vo.courseId);
                    }
                }

            }
        }

        return idList;
    }
}
