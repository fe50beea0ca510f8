/*
 * While visible, cycles a waiting message ending in one, two and three dots, switching every 200
 * ms through a Handler message with what == 1 that reposts itself. Becoming non-visible or being
 * detached removes pending messages, which stops the loop.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class WaitTeacherBackTextView extends TextView {
	
    private int countWait;


	private Handler handler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	        if(getVisibility() == View.VISIBLE && msg.what == 1){
	            // countWait starts at 0, so the first tick shows one dot, and it then runs 1, 2,
	            // 3, 1 and so on.
	            if(countWait >= 3){
	                countWait = 1;
	            }else{
	                countWait++;
	            }
	            if(countWait == 1){
	                setText("老师暂时离开了，请稍后.");
	            }else if(countWait == 2){
	                setText("老师暂时离开了，请稍后..");
	            }else{
	                setText("老师暂时离开了，请稍后...");
	            }
	            // Reposting happens only while visible, so hiding ends the cycle after at most one
	            // more message.
	            handler.sendEmptyMessageDelayed(1, 200);
	        }
	        return false;
	    }
	});
    
    
    public WaitTeacherBackTextView(Context context) {
        super(context);
    }

    public WaitTeacherBackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitTeacherBackTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same value return early, so showing an already visible view
        // never starts a second loop.
        if(getVisibility() == visibility){
            return;
        }
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            handler.sendEmptyMessageDelayed(1, 200);
        }else if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
