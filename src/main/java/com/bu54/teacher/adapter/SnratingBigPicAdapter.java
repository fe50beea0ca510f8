/*
 * Pages through full-size images given as URL strings, one page per string. instantiateItem
 * inflates the caller's layout, adds a new PhotoView to its lay_image_container and starts loading
 * the image at screen width. When loading completes, the callback hides that page's progress view.
 * destroyItem empties the container and removes the page. The page view itself is the key object,
 * which isViewFromObject compares by identity. The layout passed in must contain
 * lay_image_container and cert_layout_progressbar.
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
import com.bu54.teacher.photoview.PhotoView;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

public class SnratingBigPicAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Layout resource inflated for each page.
     */
    private int mResource;
    private String[] mList;


    public SnratingBigPicAdapter(Context mContext, int mResource, String[] mList) {
        this.mContext = mContext;
        this.mResource = mResource;
        this.mList = mList;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.length;
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The PhotoView is taken out of its container before the page is detached from the pager.
        LinearLayout lay = (LinearLayout) ((View) object).findViewById(R.id.lay_image_container);
        lay.removeAllViews();
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // Position 0 of five pages gives "1/5".
        return (position + 1) + "/" + getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each page inflates a new view, so no page view is reused between positions.
        View view = inflater.inflate(mResource, null);
        final View v_progressBar = view.findViewById(R.id.cert_layout_progressbar);
        LinearLayout lay_image_container = (LinearLayout) view.findViewById(R.id.lay_image_container);
        PhotoView photoView = new PhotoView(mContext);
        lay_image_container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A default image is set first, so the page shows it until the remote image arrives.
        ImageUtil.setDefaultImage(photoView, null, 0);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width is passed to the loader for this page's URL.
        ImageLoader.getInstance(mContext).DisplayImage(false, mList[position], photoView, wm.getDefaultDisplay().getWidth(), true, new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bit, String url) {
                // Captured per page, so each callback hides only the progress view of its own
                // page.
                v_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String url) {

            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    };
}
