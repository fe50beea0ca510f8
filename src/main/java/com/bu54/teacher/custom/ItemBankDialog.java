/*
 * Activity used as a bank picker. It shows a fixed list of bank names on a wheel, starting at the
 * index passed as the "selectPosition" extra. Confirming returns the chosen name under "bankName"
 * with result code 2 and closes. The cancel button and the close text both close without setting a
 * result.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.teacher.R;

public class ItemBankDialog extends Activity implements View.OnClickListener{
    /**
     * Wheel positions index straight into this array, so its order sets which name a given
     * position returns.
     */
    private static String[] banks = { "中国工商银行", "中国建设银行", "中国农业银行",
            "中国银行", "北京银行", "招商银行", "中国光大银行", "广发银行", "华夏银行", "交通银行",
            "中国民生银行", "平安银行", "浦发银行", "兴业银行", "中国邮政储蓄银行", "中信银行" };
    private int mSelectPosition;
    
    private WheelView mWheelView;
    private Button mButtonCanel;
    private Button mButtonOk;
    private TextView tvTitle;
    private TextView tvClose;
    
    /**
     * Stored and returned by the accessors below, but no code in this class invokes it.
     */
    private com.bu54.teacher.custom.ItemBankDialog.OnItemPickListener OnItemPickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_pick);
        Intent intent = this.getIntent();
        // Defaults to the first bank when the extra is absent.
        mSelectPosition = intent.getIntExtra("selectPosition", 0);
        init();
    }
    
    private void init(){
        mButtonCanel = (Button) findViewById(R.id.button_cancel);
        mButtonOk = (Button) findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mButtonCanel.setOnClickListener(this);
        
        mWheelView = (WheelView) findViewById(R.id.wheelview_daypart);
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(banks));
        // Non-cyclic, so scrolling stops at the first and last banks instead of wrapping around.
        mWheelView.setCyclic(false);
        mWheelView.addScrollingListener(mWheelScrollListener);
        mWheelView.setCurrentItem(mSelectPosition);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvClose = (TextView) findViewById(R.id.tv_close);
        // Closing here calls finish without setting a result, the same as the cancel button.
        tvClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("请选择银行");
        
    }
    
    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };

    public com.bu54.teacher.custom.ItemBankDialog.OnItemPickListener getOnItemPickListener() {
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
                // The wheel's current index selects the bank name. The caller gets result code 2,
                // not RESULT_OK, with the name in the returned intent.
                data.putExtra("bankName", banks[mWheelView.getCurrentItem()]);
                setResult(2, data);
                finish();
                break;
            case R.id.button_cancel:
                // Finishing without setResult leaves the caller with the default cancelled result
                // and no data.
                finish();
                break;
        }
    }
    
    public interface OnItemPickListener {

        void onItemPick(int offset, String unit, Object item);
    }
}
