/*
 * Stacks a zoomable image view and a crop-border overlay at full size, and forwards padding and
 * clipping to them. Both children are created only in setType. Until it runs, clip,
 * setHorizontalPadding and the zoom-view getters find no children.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 图片裁剪控制器
 * 
 */
public class ClipImageLayout extends RelativeLayout
{
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	/**
	 * Passed to both children when setType builds them.
	 */
	private int type = 1;
	private Context context;
	/**
	 * 这里测试，直接写死了大小，真正使用过程中，可以提取为自定义属性
	 */
	private int mHorizontalPadding = 20;
	/**
	 * Only the XML constructor exists, and it adds no children.
	 */
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	public ClipZoomImageView getmMZoomImageView()
	{
		return getmZoomImageView();
	}

	/**
	 * Needs setType to have run first; before that both child references are null.
	 */
	public void setHorizontalPadding(int h){
		mHorizontalPadding = h;
		getmZoomImageView().setHorizontalPadding(h);
		mClipImageView.setHorizontalPadding(h);
	}
	
	public Bitmap clip()
	{
		return getmZoomImageView().clip();
	}
	
	public ClipZoomImageView getmZoomImageView() {
		return mZoomImageView;
	}

	public void setmZoomImageView(ClipZoomImageView mZoomImageView) {
		this.mZoomImageView = mZoomImageView;
	}
	public int getType() {
		return type;
	}
	/**
	 * The zoom view is added before the border, so the border draws on top. Each call adds a new
	 * pair of children on top of any already present.
	 */
	public void setType(int type) {
		
		this.type = type;
		ClipZoomImageView zoomImageView = new ClipZoomImageView(context);
		zoomImageView.setType(type);
		setmZoomImageView(zoomImageView);
		mClipImageView = new ClipImageBorderView(context);
		mClipImageView.setType(type);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(getmZoomImageView(), lp);
		this.addView(mClipImageView, lp);
		getmZoomImageView().setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}
}
