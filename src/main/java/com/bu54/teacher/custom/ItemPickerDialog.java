/*
 * Activity that picks one entry from a caller-supplied string array shown on a wheel. It reads the
 * array from the "value" extra, the start index from "selectPosition" (default 0) and a
 * "scheduleId" (default -1). Confirming returns the chosen position as "weekCircle" together with
 * the unchanged scheduleId, under result code 2, and closes. Cancel closes without a result.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bu54.teacher.R;

public class ItemPickerDialog extends Activity implements View.OnClickListener{
    
    private String[] mWeekCircleText;
    private int mSelectPosition;
    private int scheduleId;
    
    private WheelView mWheelView;
    private Button mButtonCanel;
    private Button mButtonOk;
    
    private OnItemPickListener OnItemPickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_pick);
        
        Intent intent = this.getIntent();
        // The extra must hold a String[], since it is cast to one and used as the wheel's items.
        mWeekCircleText = (String[]) intent.getSerializableExtra("value");
        // Not used for display; it is handed back unchanged with the result, and is -1 when the
        // caller supplied none.
        scheduleId = intent.getIntExtra("scheduleId", -1);
        mSelectPosition = intent.getIntExtra("selectPosition", 0);
        init();
    }
    
    private void init(){
        mButtonCanel = (Button) findViewById(R.id.button_cancel);
        mButtonOk = (Button) findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mButtonCanel.setOnClickListener(this);
        
        mWheelView = (WheelView) findViewById(R.id.wheelview_daypart);
        // Wheel position n shows mWeekCircleText[n].
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(mWeekCircleText));
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(mWheelScrollListener);
        // The wheel is non-cyclic, so scrolling stops at the first and last entries.
        mWheelView.setCurrentItem(mSelectPosition);
    }
    
    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };

    public OnItemPickListener getOnItemPickListener() {
        return OnItemPickListener;
    }

    public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
        OnItemPickListener = onItemPickListener;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_confirm:
                Intent data=new Intent();
                // positions are returned one-based
                data.putExtra("weekCircle", mWheelView.getCurrentItem() + 1);
                data.putExtra("scheduleId", scheduleId);
                // Result code 2 is returned instead of RESULT_OK; the data is in the intent.
                setResult(2, data);
                finish();
                break;
            case R.id.button_cancel:
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                break;
        }
    }
    
    public interface OnItemPickListener {

        void onItemPick(int offset, String unit, Object item);
    }
}
