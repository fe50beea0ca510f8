/*
 * Shows toasts through one static Toast, built from the application context and reused. A new
 * message replaces the text of a toast already on screen instead of queueing behind it. Context
 * arguments are ignored.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.widget.Toast;

import com.bu54.teacher.application.Bu54Application;

public class ToastUtils {
    public static void show(Context mContext, String message){
        show(message);

    }
	public static void show(String message) {
		// The first call creates the toast. Later calls reset both text and duration, so an
		// earlier showLong duration does not carry over.
		if(mToast == null ){
			mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), message,
					Toast.LENGTH_SHORT);
		}else{
		    mToast.setText(message);
		    mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	private static Toast mToast = null;

	public static void showLong(String message) {
	    showLong(null,message);
	}
	public static  void showLong(Context mContext, String message) {
	    if(mToast == null ){
            mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), message,
                    Toast.LENGTH_LONG);
        }else{
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
		
	}
}
