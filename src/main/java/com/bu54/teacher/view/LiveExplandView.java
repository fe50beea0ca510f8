/*
 * Horizontal bar of three host controls, for flash, camera switch and beauty, inflated from a
 * layout and tracked by three boolean flags. The toggle methods flip a flag and, for flash and
 * beauty, swap the icon to match. The plain setters change only the flag.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

public class LiveExplandView extends LinearLayout {


	private ImageView mImageViewFlash;
	private ImageView mImageViewSwithCam;
	private ImageView mImageViewBeauty;
	
	/**
	 * These refer to the same views as the ImageView fields below, found by the same ids.
	 */
	private View mBtnFlash;
	private View mBtnSwithCam;
	private View mBtnBeauty;
	
	/**
	 * Starting state: flash off, beauty on, front camera.
	 */
	private boolean flashClose = true;
	private boolean beautyOpen = true;
	private boolean frontCamera = true;
	
	public LiveExplandView(Context context) {
		super(context);
		initView();
	}

	public LiveExplandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView()
	{
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.live_host_expland_layout, null);
		addView(view);

		mBtnFlash = view.findViewById(R.id.imageview_flash);
		mBtnSwithCam = view.findViewById(R.id.imageview_switch_cam);
		mBtnBeauty = view.findViewById(R.id.imageview_beauty);
		
		mImageViewFlash = (ImageView) view.findViewById(R.id.imageview_flash);
		mImageViewSwithCam = (ImageView) view.findViewById(R.id.imageview_switch_cam);
		mImageViewBeauty = (ImageView) view.findViewById(R.id.imageview_beauty);
		
		
	}

	public void dismiss()
	{

	}

	public void show()
	{

	}

	public void swithFlash()
	{
		// Picks the icon for the state being entered, then flips the flag. Starting from closed
		// (true), it shows the open icon and flashClose becomes false.
		if (flashClose)
		{	
			mImageViewFlash.setImageResource(R.drawable.live_flash_open_selector);
		}
		else
		{
			mImageViewFlash.setImageResource(R.drawable.live_flash_closed_selector);
		}
		flashClose = !flashClose;
	}
	
	public void switchBeauty()
	{
		// Starting from open (true), it shows the closed icon and beautyOpen becomes false.
		if (beautyOpen)
		{	
			mImageViewBeauty.setImageResource(R.drawable.live_beauty_closed_selector);
		}
		else
		{
			mImageViewBeauty.setImageResource(R.drawable.live_beauty_open_selector);
		}
		beautyOpen = !beautyOpen;
	}
	
	
	/**
	 * Only the flag changes here; no icon is swapped.
	 */
	public void switchCamera()
	{
		frontCamera = !frontCamera;
	}

	public boolean isFlashClose() {
		return flashClose;
	}

	/**
	 * Leaves the icon as it is. The next swithFlash chooses its icon from this new value.
	 */
	public void setFlashClose(boolean flashClose) {
		this.flashClose = flashClose;
	}

	public boolean isBeautyOpen() {
		return beautyOpen;
	}

	public void setBeautyOpen(boolean beautyOpen) {
		this.beautyOpen = beautyOpen;
	}

	public boolean isFrontCamera() {
		return frontCamera;
	}

	public void setFrontCamera(boolean frontCamera) {
		this.frontCamera = frontCamera;
	}

	
}
