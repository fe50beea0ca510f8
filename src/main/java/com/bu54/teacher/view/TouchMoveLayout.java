/*
 * Lets the user drag a control panel (controll_ui) sideways and fling it either to the left edge
 * (x = 0) or to one pixel short of the right edge, while passing the same touches on to a video
 * layer or a web view. dispatchTouchEvent feeds each event to processMoveEvent, which keeps copies
 * of the down event and the last move event. It turns move deltas into processScroll shifts and,
 * on release, hands the tracked velocity to processFling, which picks an end position for the
 * startAnimation slide. Child views are found by id in onLayout, so they must exist before the
 * first touch. After a rotation, changeMoveViewX moves a panel that is not at 0 to the new right
 * edge once three flags are all set: a configuration change, a size change and a finished slide.
 */
package com.bu54.teacher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class TouchMoveLayout extends RelativeLayout{
    
	//view移动需要的参数
    private MotionEvent eventDown;
    /**
     * Both copies come from MotionEvent.obtain and are recycled before being replaced or cleared.
     */
    private MotionEvent eventMove;
    //速度检测
    VelocityTracker mVelocityTracker;
    
    //需要移动的view
    private View mMoveView;
    //需要使用click的view
    private View mVideoView;

    private View mVideoViewGl;
    private View mllWebView2;
    private View mllWebView1;
    
    //view移动状态
    public static final int STATUS_IDEL_ORIG = 0;
    public static final int STATUS_IDEL_MOVNG = 1;
    public static final int STATUS_IDEL_ANIMING = 2;
    public static final int STATUS_IDEL_RIGHT = 3;
    private int status = STATUS_IDEL_ORIG;

	/**
	 * changeMoveViewX acts only when this, isAnimationEnd and isSizeChangeed are all true.
	 */
	private boolean isScreenChanged = false;
	private boolean isAnimationEnd = false;
	private boolean isSizeChangeed = false;
	/**
	 * Makes the first onSizeChanged, from the initial layout, not count as a size change.
	 */
	private boolean isFirst = true;
    
	
	
	

	public TouchMoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public TouchMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TouchMoveLayout(Context context) {
        super(context);
        init();
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each lookup runs once, after children are laid out, and is kept until it succeeds.
		if(mMoveView == null)
		{
			mMoveView = this.findViewById(R.id.controll_ui);
		}
		if(mVideoView == null)
		{
			mVideoView = this.findViewById(R.id.av_video_layer_ui);
		}
		if(mVideoViewGl == null){
			mVideoViewGl = this.findViewById(R.id.av_video_glview);
		}
		if(mllWebView2 == null){
			mllWebView2 = this.findViewById(R.id.ll_webview2);
        }
		if(mllWebView1 == null){
			mllWebView1 = this.findViewById(R.id.ll_webview1);
        }

	}

	private void init() {
    	
    }
    

    /**
     * Event coordinates are relative to this layout and getX/getY include translation, so the hit
     * test matches where the view is drawn; the bounds are inclusive.
     */
    private boolean isClickView(MotionEvent event,View view){
    	if(event.getX() >= view.getX() && event.getX() <= view.getX()+view.getWidth() &&
    	   event.getY() >= view.getY() && event.getY() <= view.getY()+view.getHeight()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	//判断当前view的显示情况
    	if(mMoveView.getVisibility() == View.VISIBLE)
    	{
    		// Once the panel is dragged 100 px or more to the right it no longer receives touches;
    		// they only drive dragging and go to the video layer.
    		if(mMoveView.getX() >= 100)
    		{
    			processMoveEvent(event);
    			mVideoView.dispatchTouchEvent(event);
    		}
    		else if(!mMoveView.dispatchTouchEvent(event))
    		{
    			processMoveEvent(event);
    			mVideoView.dispatchTouchEvent(event);
    		}
    	}
    	else if(mllWebView2.getVisibility() == View.VISIBLE){
			processMoveEvent(event);
	    	mVideoView.dispatchTouchEvent(event);
		}
		else
		{
			// With neither panel nor second web view shown, dragging is still tracked and the
			// event goes to whichever of the GL view or first web view contains it, the GL view
			// first.
			processMoveEvent(event);   	
			if(isClickView(event, mVideoViewGl)){
				mVideoView.dispatchTouchEvent(event);
			}else if(isClickView(event, mllWebView1)){
				mllWebView1.dispatchTouchEvent(event);
			}
		}
		
    	// Returning true consumes every gesture here, so later events of a gesture keep arriving.
    	return true;
	}
    
    private void processMoveEvent(MotionEvent event)
    {
    	// getAction rather than getActionMasked is compared, so secondary-pointer actions carry
    	// index bits and fall to default.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addVelocityTrackerEvent(event);
				if(eventDown != null) eventDown.recycle();
				if(eventMove != null) eventMove.recycle();
				eventMove = null;
				// A new gesture drops the previous copies and keeps a fresh copy of the down
				// point.
				eventDown = MotionEvent.obtain(event);
			break;
			
		case MotionEvent.ACTION_UP:
		{
			addVelocityTrackerEvent(event);
		    float xv =	getTouchVelocityX();
		    float yv = getTouchVelocityY();
		    // Fling handling runs before the copies are recycled and cleared.
		    processFling(eventDown, event, xv, yv);
		    if(eventDown != null) eventDown.recycle();
		    if(eventMove != null) eventMove.recycle();
		    eventDown = null;
			eventMove = null;
			break;
			
		}

		case MotionEvent.ACTION_MOVE:
		{
			addVelocityTrackerEvent(event);
			// Moves seen without a stored down are not scrolled but are still saved as the last
			// move.
			if(eventDown != null)
			{
				if(eventMove == null)
				{
					// The first move is measured from the down point and later ones from the
					// previous move, so processScroll always gets an incremental distance; a
					// positive value means the finger went left.
					float ex = eventDown.getX() - event.getX();
					float ey = eventDown.getY() - event.getY();
					processScroll(eventDown, event, ex, ey);
				}
				else {
					float ex = eventMove.getX() - event.getX();
					float ey = eventMove.getY() - event.getY();
					processScroll(eventDown, event, ex, ey);
				}
				
			}
			if(eventMove != null) eventMove.recycle();
			eventMove = MotionEvent.obtain(event);
			break;
		}

		default:
			break;
		}
    }
    
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void processScroll(MotionEvent eventFrom,MotionEvent eventTo,float distanceX,float distanceY)
    {
    	// Only mostly horizontal moves shift the panel; a finger moving 12 px right and 3 px down
    	// gives distanceX = -12 and raises x by 12.
    	if(Math.abs(distanceX)>Math.abs(distanceY))
		{
			// The result is clamped to the range 0 to width - 1.
			if(mMoveView.getX() - distanceX >= 0 && 
					mMoveView.getX() -distanceX < TouchMoveLayout.this.getWidth())
			{
				mMoveView.setX(mMoveView.getX() - distanceX);
			}
			else if(mMoveView.getX() -distanceX < 0)
			{
				mMoveView.setX(0);
			}
			else if(mMoveView.getX() - distanceX >= TouchMoveLayout.this.getWidth())
			{
				mMoveView.setX(TouchMoveLayout.this.getWidth() -1);
			}
		}
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void processFling(MotionEvent eventFrom,MotionEvent eventTo,float velocityX,float velocityY)
    {
    	//view已在边缘时直接返回
    	if(mMoveView.getX() == 0 || mMoveView.getX() >= TouchMoveLayout.this.getWidth() - 1)
    	{
    		return;
    	}
    	// Above 1000 px/s the direction alone decides: a rightward fling goes to the right edge, a
    	// leftward one to 0.
    	if(Math.abs(velocityX) > 1000)
    	{
    		if(velocityX > 0)
    		{
    			startAnimation(mMoveView.getX(), TouchMoveLayout.this.getWidth() - 1);
    			
    		}
    		else {
    			startAnimation(mMoveView.getX(), 0);
			}
    	}
    	else {
    		if(velocityX > 0)
    		{
    			//大于1/3时距离弹回
    			if(mMoveView.getX() >= TouchMoveLayout.this.getWidth() / 3)
    			{
    				startAnimation(mMoveView.getX(), TouchMoveLayout.this.getWidth() - 1);
    			}
    			//距离弹出
    			else {
    				startAnimation(mMoveView.getX(), 0);
    			}
    		}
    		else if(velocityX < 0)
    		{
    			//小于2/3时距离弹出
    			if(mMoveView.getX() <= TouchMoveLayout.this.getWidth() * 2 / 3)
				{
    				startAnimation(mMoveView.getX(), 0);
				}
    			//大于2/3时距离弹回
    			else {
    				startAnimation(mMoveView.getX(), TouchMoveLayout.this.getWidth() - 1);
				}
    			
    		}
    		else {
    			// A release with zero horizontal velocity always snaps to 0.
    			startAnimation(mMoveView.getX(), 0);
    		}
    		 
    	}
    }

    private void addVelocityTrackerEvent(MotionEvent event) {
        //Obtain a VelocityTracker object to watch the velocity of a motion.
    	
        if(mVelocityTracker == null) {
        	mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        
    }
    
    
    private float getTouchVelocityX() {        
        if (mVelocityTracker == null) {
            return 0;
        }
        
        //velocity in pixels per second
        mVelocityTracker.computeCurrentVelocity(1000);
        return mVelocityTracker.getXVelocity();
    }
    private float getTouchVelocityY() {        
        if (mVelocityTracker == null) {
            return 0;
        }
        
        //return the velocity of a pointer
        mVelocityTracker.computeCurrentVelocity(1000);
        return mVelocityTracker.getYVelocity();
    } 
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startAnimation(float startX,float endX)
    {
    	// Slides the panel from its current x to the target over 300 ms, slowing toward the end.
    	ValueAnimator va = ValueAnimator.ofFloat(startX, endX);
    	va.setDuration(300);
    	va.setInterpolator(new DecelerateInterpolator());
    	va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curValue = (Float)animation.getAnimatedValue();
				mMoveView.setX(curValue);
			}
		});
    	va.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter(){

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Clears the end flag so a rotation during the slide waits for onAnimationEnd.
				isAnimationEnd = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isAnimationEnd = true;
				// Rechecking here handles a rotation that happened while the slide was running.
				changeMoveViewX();
			}
    		
    		
    	});
    	va.start();
    }

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isScreenChanged = true;
		changeMoveViewX();
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(!isFirst)
		{
			isSizeChangeed = true;
		}
		isFirst = false;
		// The size change from a rotation arrives after onConfigurationChanged, so both paths call
		// changeMoveViewX.
		changeMoveViewX();
	}
	
	
	/**
	 * isAnimationEnd stays false until the first slide finishes, so no repositioning happens
	 * before then.
	 */
	private void changeMoveViewX(){
		if(isScreenChanged
				&& isAnimationEnd
				&& isSizeChangeed)
		{
			// A panel at 0 stays there; any other position is taken to the new right edge.
			if(mMoveView.getX() != 0)
			{
				mMoveView.setX(TouchMoveLayout.this.getWidth() - 1);
			}
			// isAnimationEnd is left set, so the next rotation acts without needing another slide.
			isSizeChangeed = false;
			isScreenChanged = false;
		}
	}
    

}
