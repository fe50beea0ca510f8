package com.bu54.teacher.util;

import android.content.Context;
import android.widget.Toast;

import com.bu54.teacher.application.Bu54Application;

public class ToastUtils {
    public static void show(Context mContext, String mssage){
        show(mssage);

    }
	public static void show(String mssage) {
		if(mToast == null ){
			mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), mssage,
					Toast.LENGTH_SHORT);
		}else{
		    mToast.setText(mssage);
		    mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	/**
	 * One shared Toast is reused, so a new message replaces the one showing instead of queueing
	 * behind it.
	 */
	private static Toast mToast = null;

	public static void showLong(String mssage) {
	    showLong(null,mssage);
	}
	/**
	 * The Context argument is unused. The application context is always used.
	 */
	public static  void showLong(Context mContext, String mssage) {
	    if(mToast == null ){
            mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), mssage,
                    Toast.LENGTH_LONG);
        }else{
            mToast.setText(mssage);
            // The duration is reset on every call because the shared toast may last have been
            // shown short.
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
		
	}
}
