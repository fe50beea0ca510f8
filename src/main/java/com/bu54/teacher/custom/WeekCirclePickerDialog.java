/*
 * A dialog with a wheel for picking a week count from 1 to 200. Every constructor inflates the
 * layout through init and sets it as the dialog view. Confirm passes the chosen count to the
 * registered listener and dismisses, while cancel only dismisses.
 */
package com.bu54.teacher.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bu54.teacher.R;

/**
 * 
 * 周数选择弹出框
 * 
 */
public class WeekCirclePickerDialog extends AlertDialog implements View.OnClickListener {
	

	
	private OnWeekCirclePickListener mOnWeekCirclePickListener;

	private Button mButtonOk;
	private WheelView mWheelViewEndTime;
	private Button mButtonCanel;

	/**
	 * Field initialisers run after the super constructor and before this body, so
	 * mWheelScrollListener already exists when init registers it.
	 */
	protected WeekCirclePickerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		View view = init(context);
		this.setView(view);
	}

	protected WeekCirclePickerDialog(Context context, int theme) {
		super(context, theme);
		
		View view = init(context);
		this.setView(view);
	}

	public WeekCirclePickerDialog(Context context) {
		super(context);
		
		View view = init(context);
		this.setView(view);
	}

	/**
	 * Scrolling listener for the WheelView
	 */
	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheel.getCurrentItem();
			// Sets the wheel to its own current item with animation once a scroll stops, so it
			// comes to rest exactly on an item.
			mWheelViewEndTime.setCurrentItem(currentItem, true);
		}
	};

	@Override
	public void show() {
		super.show();
	}
	
	private View init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_weekcircle_pick, null);
	
		mButtonCanel = (Button) view.findViewById(R.id.button_cancel);
		mButtonOk = (Button) view.findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);

		mWheelViewEndTime = (WheelView) view.findViewById(R.id.wheelview_weekcircle);
		// The range runs from 1 to 200, so index 0 shows 1.
		mWheelViewEndTime.setAdapter(new NumericWheelAdapter(1, 200));
		mWheelViewEndTime.setCyclic(false);
		mWheelViewEndTime.setCurrentItem(0);
		mWheelViewEndTime.addScrollingListener(mWheelScrollListener);
		return view;
	}
	
	public OnWeekCirclePickListener getOnWeekCirclePickListener() {
        return mOnWeekCirclePickListener;
    }

    public void setOnWeekCirclePickListener(
            OnWeekCirclePickListener mOnWeekCirclePickListener) {
        this.mOnWeekCirclePickListener = mOnWeekCirclePickListener;
    }

    public void refreshUI() {
    	
    }
    
    public void fillViewWithData(int resId, int first, int second) {
    	
    }
    

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.button_confirm:
        	 if(mOnWeekCirclePickListener!=null){
        		 // Converts the index to the shown number; index 4 reports week 5. With no
        		 // listener set, confirm just closes.
        		 mOnWeekCirclePickListener.onWeekCirclePick(mWheelViewEndTime.getCurrentItem()+1);
        	 }
 			dismiss();
             break;
         case R.id.button_cancel:
            dismiss();
             break;
         }
	}
	
	public interface OnWeekCirclePickListener{
        
        
		/**
		 * 
		 * @param week 第几周
		 */
        public void onWeekCirclePick(int week);
        
    }
}
