/*
 * Adds a transparent footer to a ListView, and setOverScrollMode sizes that footer to the list's
 * height minus its first child's height, so the content below the first row fills at least the
 * rest of the viewport.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bu54.teacher.R;

public class OverScrollListView extends ListView {
    private View footerView;

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverScrollListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The footer's AbsListView.LayoutParams are set here, and setOverScrollMode casts to that
        // type.
        footerView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        addFooterView(footerView);
    }

    public void setOverScrollMode() {
        // Needs a measured list with at least one child; for example, a list 800 high whose first
        // row is 100 gets a footer 700 high.
        int height = getMeasuredHeight() - getChildAt(0).getMeasuredHeight();
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)
                footerView.getLayoutParams();
        layoutParams.height = height;
        footerView.setLayoutParams(layoutParams);
    }
}
