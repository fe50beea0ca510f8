/*
 * Custom list row that shows one plan entry from TeacherPlanListAdapter: an order marker, the plan
 * name or an add-content button, an optional strip of edit buttons, and a collapsible list of
 * course rows beneath it. The caller must call setData before updateUI or fillJiangyi, and both
 * return early while the bound data or its realData is null. Showing or hiding the course list
 * works only by changing the height in mLayoutJiangyi's layout params: 0 hides it, and
 * WRAP_CONTENT or an animated pixel value shows it. Course rows are built by fillJiangyi, and each
 * row opens H5MainActivity with its course URL when tapped.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.adapter.TeacherPlanListAdapter;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanItemVO;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class PlanItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Half of this width is used as the left margin of the vertical lines and the course list,
     * which lines them up under the marker's centre.
     */
    private int drawableWidth; // 空心和实心小圆点大小
    private int itemMarginLeft; // 讲义列表左对齐线

    /**
     * Bound row state: realData holds the PlanItemVO, and expand says whether the course list
     * should be open.
     */
    private TeacherPlanListAdapter.PlanUIData planUIData;
    public TextView mTextViewTitleOrder;
    public View mLeftLine;
    public View mBottomLine;

    public TextView mTextViewPlanName;
    public TextView mButtonAddContent;

    public LinearLayout mLayoutJiangyi;
    public CheckBox mSwitchBtnJiangyi;

    public LinearLayout mLayoutEditButtons;
    public View mButtonEdit;
    public View mButtonOrder;
    public View mButtonDel;

    public View mLayoutPlan;

    public PlanItemView(Context context) {
        super(context);
        init();
    }

    public PlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reads the size of the marker bitmap, inflates view_plan_item and adds it as this layout's
     * only child. The drawable must be a BitmapDrawable, or the cast throws. The course list
     * starts collapsed at height 0.
     */
    private void init() {
        Resources rs = getResources();
        BitmapDrawable jiangyiNormalDrawable = (BitmapDrawable) rs.getDrawable(R.drawable.icon_jiaoyan_jiang_normal);
        drawableWidth = jiangyiNormalDrawable.getBitmap().getWidth();
        itemMarginLeft = (int) rs.getDimension(R.dimen.margin_left_plan_item);

        int jiangyinormalHeight = jiangyiNormalDrawable.getBitmap().getHeight();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout attributes are not applied, and
        // addView at the end gives it this layout's default params.
        View view = inflater.inflate(R.layout.view_plan_item, null);

        mLayoutPlan = view.findViewById(R.id.layout_plan_item);
        mTextViewTitleOrder = (TextView) view.findViewById(R.id.textview_title_order);
        mTextViewPlanName = (TextView) view.findViewById(R.id.textview_plan_item_name);
        mButtonAddContent = (TextView) view.findViewById(R.id.button_add_content);
        mLeftLine = view.findViewById(R.id.left_line);
        mBottomLine = view.findViewById(R.id.bottom_line);

        mLayoutJiangyi = (LinearLayout) view.findViewById(R.id.layout_jiangyi_list);
        mSwitchBtnJiangyi = (CheckBox) view.findViewById(R.id.switch_btn_jiangyi);

        mLayoutEditButtons = (LinearLayout) view.findViewById(R.id.layout_edit_buttons);
        mButtonEdit = view.findViewById(R.id.button_edit);
        mButtonOrder = view.findViewById(R.id.button_order);
        mButtonDel = view.findViewById(R.id.button_del);

        // Example: a marker 40 px wide gives the lines and the course list a 20 px left margin,
        // which places them at the marker's horizontal centre.
        mTextViewTitleOrder.setWidth(drawableWidth);
        mTextViewTitleOrder.setHeight(jiangyinormalHeight);
        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) mLeftLine.getLayoutParams();
        layoutParamsLeft.leftMargin = drawableWidth / 2;
        mLeftLine.setLayoutParams(layoutParamsLeft);

        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
        layoutParamsBottom.leftMargin = drawableWidth / 2;
        mBottomLine.setLayoutParams(layoutParamsBottom);

        // The cast assumes the course list's parent in view_plan_item is a LinearLayout.
        android.widget.LinearLayout.LayoutParams layoutParamsJingyi = (android.widget.LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
        layoutParamsJingyi.leftMargin = drawableWidth / 2;
        layoutParamsJingyi.height = 0;
        mLayoutJiangyi.setLayoutParams(layoutParamsJingyi);

        addView(view);
    }

    /**
     * When doingrebanding is true, shows the edit buttons, hides the toggle, collapses the course
     * list and removes the row's click listener. Otherwise the course list follows
     * planUIData.expand.
     */
    public void updateUI(boolean doingrebanding) {
        if (planUIData == null || planUIData.realData == null) {
            return;
        }

        PlanItemVO planItemVO = planUIData.realData;

        // 1.编辑按钮
        if (doingrebanding) {
            // 排序中
            mLayoutEditButtons.setVisibility(View.VISIBLE);
            mSwitchBtnJiangyi.setVisibility(View.GONE);
            OpenJingyi(false);
            mLayoutPlan.setOnClickListener(null);
        } else {
            mLayoutEditButtons.setVisibility(View.GONE);
            // Rows are added before opening, so that WRAP_CONTENT has children to measure.
            if (planUIData.expand) {
                fillJiangyi();
            }
            OpenJingyi(planUIData.expand);
            // The toggle appears only when there is at least one course, and its checked state
            // mirrors expand.
            if (planItemVO.courses != null && planItemVO.courses.size() > 0) {
                mSwitchBtnJiangyi.setVisibility(View.VISIBLE);
                mSwitchBtnJiangyi.setChecked(planUIData.expand);
            } else {
                mSwitchBtnJiangyi.setVisibility(View.GONE);
            }
        }
        // 2.讲义和添加讲义按钮
        if (planItemVO.courses != null && planItemVO.courses.size() > 0) {
            mButtonAddContent.setVisibility(View.GONE);
            mTextViewPlanName.setVisibility(View.VISIBLE);
        } else {
            mButtonAddContent.setVisibility(View.VISIBLE);
            mTextViewPlanName.setVisibility(View.GONE);
        }
        // 3.计划小圆点
        if (planItemVO.courses != null && planItemVO.courses.size() > 0) {
            mTextViewTitleOrder.setBackgroundResource(R.drawable.icon_jiaoyan_jiang_normal);
            if (!TextUtils.isEmpty(planItemVO.teachName)) {
                mTextViewPlanName.setText(planItemVO.teachName);
            }
        } else {
            mTextViewTitleOrder.setBackgroundResource(R.drawable.icon_jiaoyan_jiang_empty);
        }
    }

    /**
     * Below 100 ms, the change is applied at once through OpenJingyi. Otherwise the height is
     * animated between 0 and the computed list height over a fixed 300 ms, so duration only picks
     * the mode. After opening, the height stays at the computed pixel value rather than
     * WRAP_CONTENT.
     */
    public void smoothOpenJingyi(boolean open, long duration) {
        if (duration < 100) {
            OpenJingyi(open);
            return;
        }

        ValueAnimator animator;
        if (open) {
            // Opening a list that is already visible, or closing one that is already hidden, does
            // nothing. This is judged by the current laid-out height.
            if (mLayoutJiangyi.getHeight() != 0) {
                return;
            }

            animator = ValueAnimator.ofInt(0, measureJiangyiLoayoutHeight());
        } else {
            if (mLayoutJiangyi.getHeight() == 0) {
                return;
            }
            animator = ValueAnimator.ofInt(measureJiangyiLoayoutHeight(), 0);
        }

        // Each frame writes the animated height straight into the layout params, and
        // setLayoutParams then requests a new layout.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParamsJingyi = (LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
                layoutParamsJingyi.height = value;
                mLayoutJiangyi.setLayoutParams(layoutParamsJingyi);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Estimates the open height as child count times one row height taken from
     * height_normal_lieaner, so every row is taken to be that tall. Example: 3 courses with 48 px
     * rows give 144 px.
     */
    private int measureJiangyiLoayoutHeight() {
        int lineheight = (int) getContext().getResources().getDimension(R.dimen.height_normal_lieaner);
        int height = mLayoutJiangyi.getChildCount() * lineheight;
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void switchJiangyiOpenState() {

    }

    /**
     * Instant version of the toggle. The guard uses getHeight, which reflects the last layout
     * pass, so a call made before the view has been laid out sees 0.
     */
    public void OpenJingyi(boolean open) {
        if (open) {
            if (mLayoutJiangyi.getHeight() != 0) {
                return;
            }
            android.widget.LinearLayout.LayoutParams layoutParamsJingyi = (android.widget.LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
            layoutParamsJingyi.leftMargin = drawableWidth / 2;
            layoutParamsJingyi.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mLayoutJiangyi.setLayoutParams(layoutParamsJingyi);
            postInvalidate();
        } else {
            if (mLayoutJiangyi.getHeight() == 0) {
                return;
            }
            android.widget.LinearLayout.LayoutParams layoutParamsJingyi = (android.widget.LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
            layoutParamsJingyi.leftMargin = drawableWidth / 2;
            layoutParamsJingyi.height = 0;
            mLayoutJiangyi.setLayoutParams(layoutParamsJingyi);
            postInvalidate();
        }

    }

    /**
     * Animated toggle for the course list. Rows are built only when none exist yet, so repeated
     * opens here do not add them twice. At 200 ms the call passes the 100 ms threshold, so both
     * directions animate.
     */
    public void switchExpandState(boolean open) {
        if (!open) {
            smoothOpenJingyi(false, 200);
            return;
        }

        if (mLayoutJiangyi.getChildCount() == 0) {
            fillJiangyi();
        }

        smoothOpenJingyi(true, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_plan_item: {

            }
            break;
            default:
                break;
        }
    }

    public void setOrderTitle(String title) {
        mTextViewTitleOrder.setText(title);
    }

    /**
     * Stores the reference only; nothing changes on screen until updateUI is called.
     */
    public void setData(TeacherPlanListAdapter.PlanUIData planUIData) {
        this.planUIData = planUIData;
    }

    /**
     * Appends one inflated row per course to mLayoutJiangyi without removing rows already there.
     * It also refreshes the plan name from teachName when that is non-empty, even if there are no
     * courses.
     */
    public void fillJiangyi() {
        if (planUIData == null) {
            return;
        }
        PlanItemVO planItemVO = planUIData.realData;
        if (planItemVO == null) {
            return;
        }
        final ArrayList<CourseVO> lotJiangyis = planItemVO.courses;

        if (!TextUtils.isEmpty(planItemVO.teachName)) {
            mTextViewPlanName.setText(planItemVO.teachName);
        }
        if (lotJiangyis == null || lotJiangyis.size() <= 0) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < lotJiangyis.size(); i++) {
            final CourseVO jiangyi = lotJiangyis.get(i);
            View item = inflater.inflate(R.layout.item_listview_jiangyi, null);
            TextView textview = (TextView) item.findViewById(R.id.textview_jiangyi_name);
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textview.getLayoutParams();
            // Indents the course name by half the marker width plus the list's left alignment
            // margin. Example: 20 + 30 gives a 50 px margin.
            textViewParams.leftMargin = drawableWidth / 2 + itemMarginLeft;
            textview.setLayoutParams(textViewParams);

            textview.setText(jiangyi.courseName);
            mLayoutJiangyi.addView(item);
            // jiangyi is final, so each listener keeps its own course.
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the course url in H5MainActivity with the send-to-email right button.
                    Intent it = new Intent(getContext(), H5MainActivity.class);
                    it.putExtra(H5MainActivity.FLAG_URL_FILED, jiangyi.url);
                    it.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SEND_TO_EMAIL);
                    it.putExtra("isOneActivity", true);

                    getContext().startActivity(it);
                }
            });

        }
    }
}
