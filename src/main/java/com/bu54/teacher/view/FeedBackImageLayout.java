/*
 * Shows a horizontal row of photo thumbnails, one per added image, each with a delete icon in its
 * corner. addDrawable loads a bitmap through UploadUtil and wraps it in a RelativeLayout together
 * with the delete icon. Every size comes from the UI height multiple in GlobalCache, and the image
 * path is stored as the wrapper's tag. getAllDrawablePath reads those tags back in display order.
 * Clicking a delete icon removes that wrapper and then tells the registered listener.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UploadUtil;

import java.util.ArrayList;

/**
 * 反馈界面每个图片的布局
 */
public class FeedBackImageLayout extends LinearLayout {

    /**
     * Scratch reference reused for whichever child's params addDrawable is editing at the moment;
     * it keeps nothing per image.
     */
    private   RelativeLayout.LayoutParams layoutParams;
    private   OnDeteleDrawableListener onDeteleDrawableListener;
    /**
     * Scale factor read once in init and multiplied into every pixel size in this class.
     */
    private   float           uiHeightMultiple;

    /**
     * Passed to UploadUtil as the target size when loading a photo.
     */
    private   float           screenHeight;

    public FeedBackImageLayout(Context context)
    {
        this(context, null);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs, int i)
    {
        super(context, attrs, i);
        init();
    }

    private void init()
    {
        setOrientation(LinearLayout.HORIZONTAL);

        // Read only at construction, so later changes in GlobalCache do not reach an existing
        // layout.
        uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        screenHeight = GlobalCache.getInstance().getScreenHeight();
    }

    public void addDrawable(Uri uri, Activity activity)
    {
        // The result supplies both the bitmap shown here and the path saved as the wrapper's tag.
        final UploadImageBean photoSpecifySize = UploadUtil.getPhotoSpecifySize(uri, (int) screenHeight, activity);
        final RelativeLayout rlLayout = new RelativeLayout(getContext());
        RoundImageView imageView = new RoundImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(photoSpecifySize.getBitmap());
        rlLayout.addView(imageView);
        // getLayoutParams is non-null only after addView, which creates
        // RelativeLayout.LayoutParams; that is why the cast comes after rlLayout.addView.
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = (int) (60 * uiHeightMultiple);
        layoutParams.width = (int) (60 * uiHeightMultiple);

        // The top and right margins let the smaller delete icon overlap the image corner; with
        // multiple 1.5 the image is 90px inside a 105px wrapper, shifted 15px down and 15px in
        // from the right.
        layoutParams.setMargins(0, (int) (10 * uiHeightMultiple), (int) (10 * uiHeightMultiple), 0);
        imageView.setLayoutParams(layoutParams);

        ImageView ivDelete = new ImageView(getContext());
        rlLayout.addView(ivDelete);
        ivDelete.setImageResource(R.drawable.feedback_drawable_delete);
        layoutParams = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        layoutParams.height = (int) (20 * uiHeightMultiple);
        layoutParams.width = (int) (20 * uiHeightMultiple);
        // Pins the icon to the wrapper's top-right, over the margin gap left beside the image.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivDelete.setLayoutParams(layoutParams);
        ivDelete.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Removing the captured wrapper also drops its path from later getAllDrawablePath
                // results.
                removeView(rlLayout);
                postInvalidate();
                if (onDeteleDrawableListener != null)
                {
                    onDeteleDrawableListener.onDeteleDrawable(FeedBackImageLayout.this);
                }
            }
        });

        // getAllDrawablePath casts this tag back to String.
        rlLayout.setTag(photoSpecifySize.getPath());
        addView(rlLayout);
        // The cast is valid because addView on this LinearLayout has just given rlLayout
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParamsRl = (android.widget.LinearLayout.LayoutParams) rlLayout.getLayoutParams();
        layoutParamsRl.width = (int) (70 * uiHeightMultiple);
        layoutParamsRl.height = (int) (70 * uiHeightMultiple);
        rlLayout.setLayoutParams(layoutParamsRl);
        postInvalidate();
    }

    /**
     * 获取所有图片的 path 列表
     */
    public ArrayList<String> getAllDrawablePath()
    {
        // Empty when there are no images; order follows child order, and every child must carry a
        // String tag.
        ArrayList<String> list = new ArrayList<String>();
        int childCount = getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                list.add((String) getChildAt(i).getTag());
            }
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Unless the parent fixes the height exactly, the height is forced to one wrapper's size,
        // 70 units; with multiple 2 that is 140px. The local named widthSize holds this height.
        if (heightMode != MeasureSpec.EXACTLY)
        {
            int widthSize = (int) (70 * uiHeightMultiple);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnDeteleDrawableListener(OnDeteleDrawableListener onDeteleDrawableListener)
    {
        // Only one listener is kept, and each call replaces the previous one; null is allowed
        // because onClick checks it.
        this.onDeteleDrawableListener = onDeteleDrawableListener;
    }

    public interface OnDeteleDrawableListener
    {
        /**
         * Called after the thumbnail has been removed, so getAllDrawablePath on the passed layout
         * already excludes it.
         */
        public void onDeteleDrawable(FeedBackImageLayout feedBackImageLayout);
    }

}
