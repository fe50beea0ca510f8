/*
 * FrameLayout that, while isFront is true, intercepts every touch so that its children receive
 * none; setFront(false) lets touches through to the children again.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LiveBJFramelayout extends FrameLayout {
    public LiveBJFramelayout(@NonNull Context context) {
        super(context);
    }

    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveBJFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
     /**
      * Starts true, so interception is on from creation until setFront(false) is called.
      */
     private boolean isFront = true;

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    // while in front, all touch events are kept from the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
          // Intercepting partway through a gesture makes the framework send ACTION_CANCEL to the
          // child that was receiving it.
          if (isFront){
               return true;
          }


        return false;
    }
}
