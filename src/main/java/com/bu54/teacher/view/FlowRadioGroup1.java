/*
 * Lays out the visible radio buttons in rows and wraps when the next one would pass the group's
 * width, with a minimum width that aims at two per row. edge_distance_long serves as the
 * horizontal space between children, the gap between rows and the top and bottom edge. onMeasure
 * and onLayout repeat the same row-break walk and must stay in step, and GONE children are skipped
 * in both.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.bu54.teacher.R;

public class FlowRadioGroup1 extends RadioGroup {

    private Context context;

    public FlowRadioGroup1(Context context) {
        super(context);
        this.context = context;
    }

    public FlowRadioGroup1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = 0;
        // 记录每一行的宽度是width
        int lineWidth = 0;
        // 记录行数
        int lines = 0;
        // Only the size is used and the mode is ignored, so the group takes the full offered
        // width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 开始计算内部孩子的尺寸，因为RadioGroup是个特殊容器，完全由内部子组件撑开，所以，RadioGroup的尺寸，也应由内部子组件决定
        // 获取子组件的个数
        int cCount = getChildCount();
        float mEdgeDistance = context.getResources().getDimension(
                R.dimen.edge_distance_long);

        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // 测量子View，如果是ViewGroup的话就会递归，直到子View测量完成
            child.measure(0, 0);
            // Half the width left after one gap, minus a pixel; 1080px with a 40px gap gives
            // 1040/2-1 = 519, and two of these plus the gap total 1078, which fits.
            child.setMinimumWidth((int) (widthSize - mEdgeDistance) / 2 - 1);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The gap is added only before a row's second and later children, and the float sum is
            // truncated to int.
            if (lineWidth == 0)
                lineWidth += cWidth;
            else
                lineWidth += (cWidth + mEdgeDistance);
            // On overflow the child opens a new row whose running width is just that child.
            if (lineWidth > widthSize)
            {
                lines++;
                lineWidth = cWidth;
            }
            height = (cHeight * lines + cHeight) + (int) mEdgeDistance * lines;
        }

        // Adds edge gaps above and below plus 1px; 240 becomes 321.
        setMeasuredDimension(widthSize, height + (int) (mEdgeDistance * 2 + 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int cCount = getChildCount();
        int lineWidth = 0;
        int RadioGroupWidth = r - l;
        int lines = 0;
        float mEdgeDistance = context.getResources().getDimension(
                R.dimen.edge_distance_long);
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // The same formula as in onMeasure, so both passes use the same target width.
            child.setMinimumWidth((int) (RadioGroupWidth - mEdgeDistance) / 2 - 1);
            if (lineWidth == 0)
                lineWidth += cWidth;
            else
                lineWidth += (cWidth + mEdgeDistance);
            if (lineWidth > RadioGroupWidth)
            {
                lineWidth = cWidth;
                lines++;
            }

            // The child spans from lineWidth minus its width to lineWidth; its bottom is the row
            // bottom plus the top gap, so row 1 with height 100 and gap 40 spans 180 to 280.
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
