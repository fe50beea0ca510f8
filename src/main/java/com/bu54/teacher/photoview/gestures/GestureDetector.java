/*
 * Touch-event detector contract: consumes MotionEvents, reports whether scaling, and forwards
 * gestures to a listener.
 */
package com.bu54.teacher.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
}
