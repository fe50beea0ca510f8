/*
 * A vertical RadioGroup of seven day-of-week buttons, 周一 to 周日 at positions 0 to 6, that reports
 * the checked position to an OnPickedChangeListener. The checked button's text turns white and the
 * rest return to orange, or to the hint colour when disabled. Days can be disabled one at a time
 * or all together, and reset re-enables and unchecks every day.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.R;

import java.util.ArrayList;

public class PickDayOfWeekView extends RadioGroup implements
        RadioGroup.OnCheckedChangeListener {
    private java.util.ArrayList<RadioButton> views = new java.util.ArrayList<RadioButton>();
    private OnPickedChangeListener mPickListener;

    public PickDayOfWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickDayOfWeekView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        for (int i = 0; i < 7; i++) {
            RadioButton rb = new RadioButton(context);
            // The id equals the position, because onCheckedChanged uses checkedId as an index into
            // views.
            rb.setId(i);
            int radius = getResources()
                    .getInteger(R.integer.pickday_of_week_radius);
            // The same integer resource sets both width and height, so each button is square.
            rb.setLayoutParams(new RadioGroup.LayoutParams(radius, radius));
            rb.setButtonDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            rb.setTextColor(getResources().getColor(R.color.color_orange));

            // The first and last buttons get corner variants of the background, matching the ends
            // of the vertical group.
            if (i == 0) {
                rb.setBackgroundResource(R.drawable.selector_background_checkedview_topconner);
            } else if (i == 6) {
                rb.setBackgroundResource(R.drawable.selector_background_checkedview_bottomconner);
            } else {
                rb.setBackgroundResource(R.drawable.selector_background_checkedview);
            }
            rb.setGravity(Gravity.CENTER);
            this.addView(rb);
            views.add(rb);
        }
        ((TextView) this.getChildAt(0)).setText("周一");
        ((TextView) this.getChildAt(1)).setText("周二");
        ((TextView) this.getChildAt(2)).setText("周三");
        ((TextView) this.getChildAt(3)).setText("周四");
        ((TextView) this.getChildAt(4)).setText("周五");
        ((TextView) this.getChildAt(5)).setText("周六");
        ((TextView) this.getChildAt(6)).setText("周日");
        // The labels above are set by child index, so they rely on the seven buttons being the
        // only children, in order.
        this.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets every colour first, so only the newly checked button ends up white.
        clearCheckedTextColorState();
        views.get(checkedId).setTextColor(getResources().getColor(R.color.white));
        if (mPickListener != null) {
            mPickListener.OnPickedChanged(checkedId);
        }
    }

    private void clearCheckedTextColorState() {
        for (RadioButton v : views) {
            if (v.isEnabled()) {
                v.setTextColor(getResources().getColor(R.color.color_orange));
            } else {
                v.setTextColor(getResources().getColor(R.color.text_color_hint));
            }
        }
    }

    public OnPickedChangeListener getOnPickedChangeListener() {
        return mPickListener;
    }

    public void setOnPickedChangeListener(OnPickedChangeListener opl) {
        this.mPickListener = opl;
    }

    /**
     * i must be 0 to 6; a checked day stays checked after being disabled.
     */
    public void disableChild(int i) {
        RadioButton rb = (RadioButton) this.getChildAt(i);
        rb.setEnabled(false);
        rb.setTextColor(getResources().getColor(R.color.text_color_hint));
    }

    public void disableAllChild() {
        for (int i = 0; i < this.getChildCount(); i++) {
            RadioButton rb = (RadioButton) this.getChildAt(i);
            rb.setEnabled(false);
            rb.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }

    public void reset() {
        // The group forgets its checked day too, unheard, so the next tap on that day checks it.
        setOnCheckedChangeListener(null);
        clearCheck();
        setOnCheckedChangeListener(this);
        // Re-enables every day and restores the orange text, undoing disableChild and
        // disableAllChild.
        for (int i = 0; i < this.getChildCount(); i++) {
            RadioButton rb = (RadioButton) this.getChildAt(i);
            rb.setEnabled(true);
            rb.setChecked(false);
            rb.setTextColor(getResources().getColor(R.color.color_orange));
        }
    }

    public interface OnPickedChangeListener {
        // 0-6
        public abstract void OnPickedChanged(int position);
    }
}
