/*
 * Pager adapter that shows one zoomable PhotoView per BigPhotoViewVo and loads each image from its
 * Url, handing the loader the screen width. For each page, instantiateItem inflates the layout
 * given by mResource, puts a new PhotoView into its image container, and hides the page's progress
 * bar once the loader reports completion. Taps on the photo or on the pager container call
 * tagleTitleBar when the context is a CertificateBigPicActivity. Each page is identified by its
 * root view, which destroyItem removes again.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.CertificateBigPicActivity;
import com.bu54.teacher.net.vo.BigPhotoViewVo;
import com.bu54.teacher.photoview.PhotoView;
import com.bu54.teacher.photoview.PhotoViewAttacher;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.List;

public class BigPicAdapter extends PagerAdapter {

    private List<BigPhotoViewVo> mList;

    private Context mContext;
    
    /**
     * Layout id inflated for each page. It must contain cert_layout_progressbar and
     * lay_image_container, because instantiateItem uses both lookups without null checks.
     */
    private int mResource;

    public BigPicAdapter(Context context, int resource, List<BigPhotoViewVo> infos) {
        mContext = context;
        mResource = resource;
        mList = infos;
    }

    @Override
    public int getCount() {
        // Reports zero pages when Util.isNullOrEmpty flags the list.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BigPhotoViewVo vo = mList.get(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(mResource, null);
		final View progressBar=view.findViewById(R.id.cert_layout_progressbar);
		LinearLayout imgLinearLayout=(LinearLayout)view.findViewById(R.id.lay_image_container);
    	PhotoView photoImage = new PhotoView(mContext);
    	imgLinearLayout.addView(photoImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The default image stays in place until the loader delivers the bitmap.
        ImageUtil.setDefaultImage(photoImage, null, 0);
        
        int screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ImageLoader.getInstance(mContext).DisplayImage(false, mList.get(position).Url, photoImage, screenWidth, true, new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String tag) {
            	// Only success hides this page's progress bar.
            	progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String tag) {
            }

        });
        
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container listener is set again every time a page is created. Each call replaces the
        // previous listener with one that does the same thing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext instanceof CertificateBigPicActivity){
                    ((CertificateBigPicActivity)mContext).tagleTitleBar();
                    
                }
            }
        });
        // Taps on the image itself also toggle the title bar, through the photo tap callback.
        photoImage.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){
            @Override
            public void onPhotoTap(View view, float x, float y) {
              if(mContext instanceof CertificateBigPicActivity){
                  ((CertificateBigPicActivity)mContext).tagleTitleBar();
              }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, which matches the identity check in
        // isViewFromObject.
        container.removeView((View) object);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // Titles count from 1, so position 2 of 5 pages gives "3/5".
        return (position + 1) + "/" + getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            default:
                break;
            }
        }

    };

}
