/*
 * Shows a row or column of text buttons built from strings and tracks which of them the user has
 * selected. setItem clears all state and rebuilds one button per string, each tagged with a
 * name/value pair whose name and value are both that string. A shared click listener toggles
 * selection, keeping mSelectBtnList in selection order and evicting the oldest pick once the limit
 * is reached. setTotalSelectCount and setDefaultSelectedIndex are meant to follow setItem, and the
 * getters read mItem and mSelectBtnList.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectBlockView extends LinearLayout {

    /**
     * Selection limit read on every click: 0 ignores all clicks, a positive value caps the
     * selection, and a negative value never triggers eviction, so any number of buttons can be
     * selected.
     */
    private int mEnableSelectCount = 1;

    /**
     * Left margin in pixels given to every button, including the first one.
     */
    private int mSeparation = 20;


    private List<NameValuePair> mItem = new ArrayList<NameValuePair>();

    /**
     * Selected buttons, oldest first; index 0 is what eviction removes and what getSelectedItem
     * reports.
     */
    private List<Button> mSelectBtnList = new ArrayList<Button>();

    public SelectBlockView(Context context) {
        super(context);
    }

    public SelectBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAll() {
        mItem.clear();
        removeAllViews();
        mSelectBtnList.clear();
    }

    /**
     * isHLayout only gives each button weight 1 to share the width equally; it does not change the
     * layout's orientation. Any earlier selection is dropped.
     */
    public void setItem(boolean isHLayout, final String... items) {
        mItem.clear();
        removeAllViews();
        mSelectBtnList.clear();
        for (String item : items) {
            mItem.add(new BasicNameValuePair(item, item));
        }

        for (int i = 0; i < mItem.size(); i++) {
            NameValuePair item = mItem.get(i);
            final Button button = new Button(getContext());
            button.setPadding(10, 30, 10, 30);
            button.setTag(item);
            // The dimension resource is in pixels while setTextSize expects scaled pixels, so
            // dividing by 3 scales it down; with 45px the text size becomes 15.
            button.setTextSize(getContext().getResources().getDimension(R.dimen.textsize_normal) / 3);
            button.setText(item.getName());

            button.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
            button.setTextColor(Color.parseColor("#999999"));
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mEnableSelectCount == 0) {
                        return;
                    }

                    if (mSelectBtnList.contains(view)) {
                        mSelectBtnList.remove(view);
                        view.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
                        ((Button) view).setTextColor(Color.parseColor("#999999"));
                    } else {
                        // Eviction example with a limit of 2: selecting A, B, then C deselects A,
                        // leaving [B, C].
                        if (mEnableSelectCount > 0 && mSelectBtnList.size() >= mEnableSelectCount) {
                            if (mSelectBtnList.size() > 0) {
                                Button selectedButton = mSelectBtnList.get(0);
                                selectedButton.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
                                selectedButton.setTextColor(Color.parseColor("#999999"));
                                mSelectBtnList.remove(0);
                            }
                        }

                        mSelectBtnList.add((Button) view);
                        view.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
                        ((Button) view).setTextColor(Color.parseColor("#f39866"));
                    }

                }
            });

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(button, param);

            // The margins are set on the params object the button now holds, so the change takes
            // effect on the next layout pass.
            param = (LinearLayout.LayoutParams) button.getLayoutParams();
            if (isHLayout) {
                param.weight = 1;
            }
            param.setMargins(this.mSeparation, 0, 0, 0);
        }
    }

    /**
     * Rewrites the left margin of every child, assuming every child is a Button, as setItem
     * creates.
     */
    public void setSeparation(int separation) {
        mSeparation = separation;

        for (int i = 0; i < this.getChildCount(); i++) {
            LinearLayout.LayoutParams param = (LayoutParams) ((Button) getChildAt(i)).getLayoutParams();
            param.setMargins(this.mSeparation, 0, 0, 0);
        }
    }

    /**
     * Marks buttons by child index without the toggle check or the limit check, so repeating an
     * index adds the same button again. An index outside the child range leaves button null.
     */
    public void setDefaultSelectedIndex(int... index) {
        for (int i : index) {
            Button button = (Button) getChildAt(i);
            mSelectBtnList.add(button);
            button.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
            button.setTextColor(Color.parseColor("#f39866"));
        }
    }

    /**
     * Returns the live list, so later setItem or removeAll calls change what the caller holds.
     */
    public List<NameValuePair> getItems() {
        return mItem;
    }

    public void setTotalSelectCount(int count) {
        mEnableSelectCount = count;
    }

    /**
     * Returns the value of the oldest selection, or an empty string when nothing is selected.
     */
    public String getSelectedItem() {
        return mSelectBtnList.size() > 0 ? ((NameValuePair) mSelectBtnList.get(0).getTag()).getValue() : "";
    }

    public List<NameValuePair> getSelectedItems() {
        List<NameValuePair> items = new ArrayList<NameValuePair>();
        for (Button button : mSelectBtnList) {
            items.add((NameValuePair) button.getTag());
        }
        return items;
    }
}
