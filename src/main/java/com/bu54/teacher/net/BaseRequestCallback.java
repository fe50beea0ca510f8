package com.bu54.teacher.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.net.zjson.ZResponse;
import com.bu54.teacher.util.LogUtil;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Default callback that shows server error text as a long Toast. Subclasses override what they
 * need.
 */
public abstract class BaseRequestCallback<T> implements HttpRequestCallback {

	/** Typed form: with a getTypeReference(), data comes as ZResponse<T> (see HttpUtils_2.processResult). */
	public void onSuccess(int status, Object object) {
		if (object instanceof ZResponse) onSuccess((ZResponse<T>) object); else onSuccess(object, HttpUtils_2.toJson(object));
	}
	protected void onSuccess(ZResponse<T> response) {}
	protected void onSuccess(Object data, String jsonData) {}
	protected TypeReference<T> getTypeReference() { return null; }
	/** From onError: client failures (negative ClientError codes) go to onFailure(String), server codes to onFail. */
	protected void onFailure(int code, String msg) { if (code < 0) onFailure(msg); else onFail(msg, null); }
	protected void onFailure(String message) {}
	protected void onFail(String message, String jsonData) {}

	public void onFinshed(int status, Object object) {

	}

	public void onError(int status, final String msg) {
	    onFailure(status, msg);
	    try{
    		LogUtil.e("fbb", "error: status: " + status + " msg:" + msg);
    		// Normal and net-timeout statuses end here without a Toast.
    		if(ClientError.normal.getCode() == status || ClientError.nettimeout.getCode() == status){
    			return ;
    		}
    		final Context context = Bu54Application.getInstance().getApplicationContext();
    		
    		if (!TextUtils.isEmpty(msg)) {
    		    // Text containing both "timed" and "out" is also skipped, whatever the status.
    		    if (msg.contains("timed") && msg.contains("out")) {
    		        return;
    		    }
    			// A Toast needs a Looper on the calling thread. A worker thread hands it to the
    			// main thread and returns.
    			if (Looper.myLooper() != Looper.getMainLooper()) {
    				new Handler(Looper.getMainLooper()).post(new Runnable() {
    					@Override
    					public void run() {
    						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    					}
    				});
    			}else{
    				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    			}
    		}
	    }catch(Exception e){	
	        // A failure while logging or showing the Toast is only printed, never rethrown.
	        e.printStackTrace();
	    }
	}

}
