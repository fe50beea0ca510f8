/*
 * Settings-style row built entirely in code, with an optional left icon, a left label, a right
 * value text and a right arrow. init() sets default sizes and colours, and the XML constructor
 * then overrides them from the LinearView attributes, falling back to its own dimensions.
 * updateView() removes all children and rebuilds them from the fields. The text setters change the
 * existing TextViews directly, without a rebuild.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;

public class LinearView extends RelativeLayout {

	private TextView mTextLeft, mTextRight;
	/**
	 * Empty for rows built in code. In the XML constructor, getString returns null for a missing
	 * attribute, and the TextView then shows nothing.
	 */
	private String textLeft = "", textRight = "";
	private Drawable drawableLeft;
	private float textSizeLeft, textSizeRight;
	private int textColorLeft, textColorRight;

	public LinearView(Context context) {
		super(context);
		init();
		// Builds the row straight away so that the text setters have TextViews to update.
		updateView();
	}

	public LinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Attributes override the init() defaults; where an attribute is missing, its fallback is
		// a different dimension resource from the one init() uses.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearView);
		textLeft = ta.getString(R.styleable.LinearView_lv_textLeft);
		textSizeLeft = ta.getDimension(R.styleable.LinearView_lv_textSizeLeft,
				getContext().getResources().getDimension(R.dimen.textsize_normal_15sp));
		textColorLeft = ta.getColor(R.styleable.LinearView_lv_textColorLeft, getContext().getResources()
				.getColor(R.color.text_color_black));
		textRight = ta.getString(R.styleable.LinearView_lv_textRight);
		textSizeRight = ta.getDimension(R.styleable.LinearView_lv_textSizeRight,
				getContext().getResources().getDimension(R.dimen.textsize_more13));
		textColorRight = ta.getColor(R.styleable.LinearView_lv_textColorRight, getContext().getResources()
				.getColor(R.color.text_color_light));
		drawableLeft = ta.getDrawable(R.styleable.LinearView_lv_drawableLeft);
		// All values are copied out before the array is recycled, so updateView does not depend on
		// it.
		ta.recycle();
		updateView();
	}

	private void init() {
		textSizeLeft = getContext().getResources().getDimension(R.dimen.textsize_4);
		textColorLeft = getContext().getResources().getColor(R.color.text_color_black);
		textSizeRight = getContext().getResources().getDimension(R.dimen.textsize_3);
		textColorRight = getContext().getResources().getColor(R.color.text_color_light);
	}

	private void updateView() {
		// Clears any earlier children so that a rebuild does not stack duplicates.
		removeAllViews();
		setBackgroundResource(R.drawable.selector_list_item_transparent_60);

		RelativeLayout.LayoutParams params = null;
		int id = 0;

		if (drawableLeft != null) {
			ImageView imageLeft = new ImageView(getContext());
			imageLeft.setImageDrawable(drawableLeft);
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// Id 1 anchors the left text to the icon. Without an icon no child has id 1, so
			// RelativeLayout drops the RIGHT_OF rule and the text sits at the left edge.
			id = 1;
			imageLeft.setId(id);
			addView(imageLeft, params);
		}

		mTextLeft = new TextView(getContext());
		mTextLeft.setText(textLeft);
		mTextLeft.setTextColor(textColorLeft);
		mTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLeft);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if (drawableLeft != null) {
			// The gap is added only when there is an icon to separate the text from.
			params.leftMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
		}
		addView(mTextLeft, params);

		ImageView imageRight = new ImageView(getContext());
		imageRight.setImageResource(R.drawable.arrow_right_register);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The arrow takes id 2, and the right text is placed LEFT_OF it with a margin, so the
		// value text ends just before the arrow.
		id = 2;
		imageRight.setId(id);
		addView(imageRight, params);

		mTextRight = new TextView(getContext());
		mTextRight.setText(textRight);
		mTextRight.setTextColor(textColorRight);
		mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRight);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.LEFT_OF, id);
		params.rightMargin = (int) getResources().getDimension(R.dimen.edge_distance_normal);
		addView(mTextRight, params);

	}

	public String getTextLeft() {
		return textLeft;
	}

	/**
	 * Updates both the field and the visible TextView, so a later rebuild keeps the new text.
	 */
	public void setTextLeft(String textLeft) {
		this.textLeft = textLeft;
		mTextLeft.setText(textLeft);
	}

	public String getTextRight() {
		return textRight;
	}

	public void setTextRight(String textRight) {
		this.textRight = textRight;
		mTextRight.setText(textRight);
	}

}
