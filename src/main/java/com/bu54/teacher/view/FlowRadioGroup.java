/*
 * Lays out the visible radio buttons left to right and wraps to a new row when the next one would
 * pass the group's width, with a minimum width that aims at three per row. onMeasure and onLayout
 * repeat the same row-break walk, using margin_checkboxs between children and edge_distance_normal
 * between rows, so both passes must stay in step. GONE children are skipped in both passes, and
 * the measured height comes from the row count.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.bu54.teacher.R;

public class FlowRadioGroup extends RadioGroup {

    private Context context;

    public FlowRadioGroup(Context context) {
        super(context);
        this.context = context;
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Overwritten for each visible child, so it ends as the height of all rows up to the last
        // child.
        int height = 0;
        // 记录每一行的宽度是width
        int lineWidth = 0;
        // 记录行数
        int lines = 0;
        // Only the size of the spec is used and its mode is ignored, so the group always takes the
        // full width it is offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 开始计算内部孩子的尺寸，因为RadioGroup是个特殊容器，完全由内部子组件撑开，所以，RadioGroup的尺寸，也应由内部子组件决定
        // 获取子组件的个数
        int cCount = getChildCount();
        float mCheckboxMargin = context.getResources().getDimension(
                R.dimen.margin_checkboxs);
        float mEdgeDistance = context.getResources().getDimension(
                R.dimen.edge_distance_normal);

        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // 测量子View，如果是ViewGroup的话就会递归，直到子View测量完成
            child.measure(0, 0);
            // Width minus four margins, split three ways; e.g. 1080px with a 20px margin gives
            // (1080-80)/3 = 333. It is set after measure, so it only affects the child's next
            // measurement.
            child.setMinimumWidth((int)(widthSize - mCheckboxMargin * 4.0)/3);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The first child in a row adds no margin, and each later one adds a margin before it;
            // the compound assignment truncates the float sum to int.
            if (lineWidth == 0)
                lineWidth += cWidth;
            else
                lineWidth += (cWidth + mCheckboxMargin);
            // An overflowing child starts a new row, and the running width resets to that child
            // alone.
            if (lineWidth > widthSize)
            {
                lines++;
                lineWidth = cWidth;
            }
            height = (cHeight * lines + cHeight) + (int) mEdgeDistance * lines;
        }

        // Adds the gap above and below plus 1px; the example above gives 360+61 = 421.
        setMeasuredDimension(widthSize, height + (int) (mEdgeDistance * 2 + 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int cCount = getChildCount();
        int lineWidth = 0;
        int RadioGroupWidth = r - l;
        int lines = 0;
        float mCheckboxMargin = context.getResources().getDimension(
                R.dimen.margin_checkboxs);
        float mEdgeDistance = context.getResources().getDimension(
                R.dimen.edge_distance_normal);
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // Uses the same three-column formula as onMeasure plus one pixel.
            child.setMinimumWidth((int)(RadioGroupWidth - mCheckboxMargin * 4.0)/3 +1);
            if (lineWidth == 0)
                lineWidth += cWidth;
            else
                lineWidth += (cWidth + mCheckboxMargin);
            if (lineWidth > RadioGroupWidth)
            {
                lineWidth = cWidth;
                lines++;
            }

            // The child ends at the running lineWidth; ct and cb both mark the row's bottom
            // including the top gap, so row 0 with height 100 and gap 30 spans 30 to 130.
            int cl = lineWidth - cWidth;
            int ct = lines
                    * cHeight
                    + cHeight
                    + lines * (int) mEdgeDistance
                    + (int) mEdgeDistance;
            int cr = lineWidth;
            int cb = lines * cHeight + cHeight + lines * (int) mEdgeDistance
                    + (int) mEdgeDistance;

            if (cr == cWidth && cb == cHeight)
            {
                child.layout(cl, ct - cHeight, cr, cb);
            } else if (cr == cWidth && cb != cHeight)
            {
                child.layout(cl, ct - cHeight, cr, cb);
            } else if (cr != cWidth && cb == cHeight)
            {
                child.layout(cl, ct - cHeight, cr, cb);
            } else if (cr != cWidth && cb != cHeight)
            {
                child.layout(cl, ct - cHeight, cr, cb);
            }
        }
    }
}
