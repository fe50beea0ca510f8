/*
 * Holds a click-enabled flag, a list of selected dates, a WeekDate and a date-select listener,
 * each exposed by a getter and setter. No child views are created and none of these fields is read
 * anywhere else in the class.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bu54.teacher.util.WeekDate;

import java.util.Date;
import java.util.List;

public class WeekdatePicker extends LinearLayout {
	private boolean clickEnable;
	private List<Date> selectedDate;
	private OnDateSelectListener onDataSelectListener;
	private WeekDate weekDate;

	public WeekdatePicker(Context context) {
		super(context);
	}

	public boolean isClickEnable() {
		return clickEnable;
	}

	public List<Date> getSelectedDate() {
		return selectedDate;
	}

	public OnDateSelectListener getOnDataSelectListener() {
		return onDataSelectListener;
	}

	public void setClickEnable(boolean clickEnable) {
		this.clickEnable = clickEnable;
	}

	/**
	 * The list is stored as passed, so later changes by the caller show through the getter.
	 */
	public void setSelectedDate(List<Date> selectedDate) {
		this.selectedDate = selectedDate;
	}

	public void setOnDataSelectListener(OnDateSelectListener onDataSelectListener) {
		this.onDataSelectListener = onDataSelectListener;
	}

	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}

	/**
	 * Non-static inner class, so instances need an enclosing picker (picker.new ...); both
	 * callbacks default to doing nothing.
	 */
	public abstract class OnDateSelectListener {
		public  void onSelected(Date d) {

		}

		public  void onSelectedFinsh(Date d) {

		}
	}

	public WeekDate getWeekDate() {
		return weekDate;
	}

	public void setWeekDate(WeekDate weekDate) {
		this.weekDate = weekDate;
	}

}
