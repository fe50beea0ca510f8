/*
 * Builds a horizontal row of equal-width radio-button tabs above a thin bottom divider, with a
 * colored indicator bar that slides under the checked tab. setTitles fills the RadioGroup with one
 * button per title and gives each the id index + 1. onCheckedChanged turns that id back into a
 * zero-based index, stores it in currentIndex, notifies the OnTabChangeListener and animates the
 * indicator's left margin. onMeasure fixes the view's height and sizes the indicator to one tab's
 * width, so the slide target of index times indicator width lines up with the tabs. Text size and
 * text color are read only inside setTitles, so they must be set before it.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * tabview
 */
public  class TabView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Every constructor calls init, so the group, divider and indicator exist however the view is
     * created.
     */
    public TabView(Context context, AttributeSet attrs, int defStyle) {
       
        super(context, attrs, defStyle);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
       
        super(context, attrs);
        init();
    }

    public TabView(Context context) {
       
        super(context);
        init();
    }

    /**
     * Called only when the checked index actually changes, never when the same tab is checked
     * again.
     */
    private OnTabChangeListener listenner;

    /**
     * Height in pixels; 0 means onMeasure uses R.dimen.height_tabview instead.
     */
    private int       mHeight;

    /**
     * Its width is set in onMeasure and its left margin is animated to move it under the checked
     * tab.
     */
    View              dicitor;

    RadioGroup        radioGroup;

    /**
     * Starts at 0, which matches the first button that setTitles checks.
     */
    private int       currentIndex;                           // 当前选择

    private boolean   isHaveLine = true;

    private View      lineView;

    /**
     * 0 means textsize_2; otherwise it is tried as a dimension resource id and, if that lookup
     * throws, used as a raw pixel size.
     */
    private int      text_size;

    /**
     * 0 means statelist_my_ask_phone_list; otherwise it must be a color state list resource id.
     */
    private int      text_color;
    
    /**
     * Holds a color resource id, not an ARGB value, because the setter resolves it through
     * getColor.
     */
    private int      dicitor_color;

    private void init() {
        Context context = getContext();
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Only the RadioGroup gets the actionbar height; the height of the whole view is forced
        // separately in onMeasure.
        int height = (int)getResources().getDimension(R.dimen.actionbar_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(radioGroup, params);
        radioGroup.setOnCheckedChangeListener(this);
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#d6d6d6"));
        double uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        // Rounded divider thickness; a multiple of 2.0 gives 1 px and 3.0 gives Math.round(1.5) =
        // 2 px.
        int line_height = (int)Math.round(0.5 * uiHeightMultiple);
        LayoutParams pv = new LayoutParams(LayoutParams.MATCH_PARENT, line_height);
        pv.addRule(ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(pv);
        addView(view);
        lineView = view;

        dicitor = new View(getContext());
        dicitor.setBackgroundColor(getResources().getColor(R.color.color_square_tag_background));
        // Indicator thickness is the multiple times 1.5, truncated, so 2.0 gives 3 px; the width
        // stays MATCH_PARENT until onMeasure narrows it.
        LayoutParams dicirotp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(GlobalCache.getInstance().getUiHeightMultiple()*1.5));
        dicitor.setLayoutParams(dicirotp);
        // The rule is added to the same params object after setLayoutParams, so it still applies.
        dicirotp.addRule(ALIGN_PARENT_BOTTOM);
        // Stays hidden until onMeasure finds more than one tab.
        dicitor.setVisibility(View.INVISIBLE);
        addView(dicitor);

        // Posting defers the first slide until after layout, so getWidth returns the measured tab
        // width rather than 0.
        dicitor.post(new Runnable() {
            @Override
            public void run() {
                animation(currentIndex);
            }
        });

    }

    /**
     * Null or empty input does nothing; buttons are appended without removing earlier ones.
     */
    public void setTitles(String[] tabItems) {

        if (tabItems == null || tabItems.length <= 0) {
            return;
        }
        for (int i = 0; i < tabItems.length; i++) {
            String tab = tabItems[i];
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            radioButton.setButtonDrawable(getResources().getDrawable(R.color.transparent));
            int textSize = 0;
            // text_size is first read as a dimension resource id; the catch falls back to treating
            // it as pixels.
            try {
                textSize = (int)(text_size == 0 ? getResources().getDimension(R.dimen.textsize_2)
                        : getResources().getDimension(text_size));
            } catch (Exception e) {
                textSize = text_size == 0 ? (int)getResources().getDimension(R.dimen.textsize_2) : text_size;
            }
            ColorStateList colorStateList = getResources().getColorStateList(
                    text_color == 0 ? R.color.statelist_my_ask_phone_list : text_color);

            getResources().getDimension(R.dimen.edge_distance_normal13);

            radioButton.setTextColor(colorStateList);
            radioButton.setText(tab);
            radioButton.setGravity(Gravity.CENTER);
            // The one-based id keeps ids non-zero; onCheckedChanged and setCurrentIndex both
            // depend on this offset of one.
            radioButton.setId(i + 1);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Zero width with weight 1 splits the row equally among the buttons.
            RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
            rparams.weight = 1;
            radioGroup.addView(radioButton, rparams);
            if (i == 0) {
                // This fires onCheckedChanged with id 1, which maps to index 0 and equals
                // currentIndex, so no listener call or animation follows.
                radioButton.setChecked(true);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // EXACTLY ignores the parent's height spec, so the view always takes the chosen height.
        int heightS = MeasureSpec.EXACTLY;
        int height = mHeight == 0 ? (int)getResources().getDimension(R.dimen.height_tabview) : mHeight;
        int heightSize = MeasureSpec.makeMeasureSpec(height, heightS);
        super.onMeasure(widthMeasureSpec, heightSize);

        int width = getMeasuredWidth();
        int count = radioGroup.getChildCount();
        if (count > 1) {
            // For example 720 px with 3 tabs gives a 240 px indicator; integer division drops any
            // remainder.
            int dicitor_width = width / count;
            LayoutParams params = (LayoutParams)dicitor.getLayoutParams();
            params.width = dicitor_width;
            dicitor.setLayoutParams(params);
            dicitor.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        // Reverses the id offset used in setTitles.
        int index = checkedId - 1;
        if(currentIndex == index){
            return;
        }
        currentIndex = index;
        if(listenner != null){
            listenner.onTabChange(index);
        }
        animation(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Going through check makes the change run onCheckedChanged, so the listener and the slide
     * happen as with a tap.
     */
    public void setCurrentIndex(int currentIndex) {

        radioGroup.check(currentIndex + 1);

    }

    /**
     * Slides leftMargin from its current value to index times indicator width over 200 ms; index 2
     * with a 240 px indicator ends at 480, and each frame reassigns the params so layout is
     * redone.
     */
    private void animation(int currentIndex) {
        final LayoutParams params = (LayoutParams)dicitor.getLayoutParams();
        ValueAnimator erl = ValueAnimator.ofInt(params.leftMargin, currentIndex * dicitor.getWidth());
        erl.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animatio) {
                Integer value = (Integer)animatio.getAnimatedValue();
                params.leftMargin = value;
                dicitor.setLayoutParams(params);
            }
        });
        erl.setDuration(200);
        erl.start();
    }

    public OnTabChangeListener getOnTabChangeListenner() {
        return listenner;
    }

    public void setOnTabChangeListenner(OnTabChangeListener listenner) {
        this.listenner = listenner;
    }

    public static interface OnTabChangeListener {
        public void onTabChange(int index);
    }

    public boolean isHaveLine() {
        return isHaveLine;
    }

    /**
     * GONE removes the divider from layout rather than just hiding it.
     */
    public void setHaveLine(boolean isHaveLine) {
        this.isHaveLine = isHaveLine;
        lineView.setVisibility(isHaveLine ? View.VISIBLE : View.GONE);
    }

    public int getText_size() {
        return text_size;
    }

    /**
     * Applies only to buttons created by later setTitles calls.
     */
    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Read at the next measure pass; this setter does not request a layout.
     */
    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

	public int getDicitor_color() {
		return dicitor_color;
	}

	/**
	 * Takes a color resource id, resolved immediately once the indicator exists.
	 */
	public void setDicitor_color(int dicitor_color) {
		this.dicitor_color = dicitor_color;
		if(dicitor != null){
		    dicitor.setBackgroundColor(getResources().getColor(dicitor_color));
		}
		
	
	}

}
