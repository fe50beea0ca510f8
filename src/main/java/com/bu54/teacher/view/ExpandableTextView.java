package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;

/**
 * Text that shows its first lines and a toggle to expand it to full length and fold it again.
 * The layout may give the text as a child TextView with id expandable_text and the toggle as a
 * child with id expand_collapse (a TextView or an ImageView); missing ones are built in code.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTextView;
    private View mToggle;
    private boolean mCollapsed = true;
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        findViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        mTextView = (TextView) findViewById(R.id.expandable_text);
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.expandable_text);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setTextColor(0xFF666666);
            addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mToggle = findViewById(R.id.expand_collapse);
        if (mToggle == null) {
            TextView toggle = new TextView(getContext());
            toggle.setId(R.id.expand_collapse);
            toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            toggle.setTextColor(0xFF3FCACA);
            toggle.setGravity(Gravity.RIGHT);
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            toggle.setPadding(pad, pad, pad, pad);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            addView(toggle, lp);
            mToggle = toggle;
        }
        mToggle.setOnClickListener(this);
        showToggleState();
    }

    public void setText(String text) {
        mRelayout = true;
        mCollapsed = true;
        mTextView.setText(text);
        showToggleState();
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        showToggleState();
        requestLayout();
    }

    private void showToggleState() {
        if (mToggle instanceof TextView) {
            ((TextView) mToggle).setText(mCollapsed ? "展开" : "收起");
        } else if (mToggle instanceof ImageView) {
            ((ImageView) mToggle).setImageResource(mCollapsed ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == View.GONE || mTextView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the full text first; the toggle is only needed when it is longer than the fold.
        mToggle.setVisibility(View.GONE);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggle.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
