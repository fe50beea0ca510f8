/*
 * Shows local images full screen in a swipeable ViewPager, with each path in a static BitmapCache
 * list turned into a zoomable PhotoView. The "currunt" extra picks cdrr when true and drr
 * otherwise, and the "index" extra picks the first page. The delete button removes the current
 * page's path from that shared list and rebuilds the pager. When the last image is deleted, it
 * clears the list and closes the screen. Any deletion sets result code 111, which finish passes
 * back to the caller.
 */
package com.bu54.teacher.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.teacher.R;
import com.bu54.teacher.photoview.PhotoView;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {

    /**
     * Starts as the size of the chosen path list and drops by one per deletion.
     */
    public int max;

    private ViewPager pager;

    private MyPageAdapter adapter;

    /**
     * Index of the page last reported by onPageSelected; the delete button removes the entry at
     * this index.
     */
    private int count;

    private boolean cut;

    private ArrayList<View> listViews = null;

    /**
     * Stays 0 unless something is deleted; finish calls setResult only when it is non-zero.
     */
    private int resultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        if (getIntent().hasExtra("currunt")) {
            cut = getIntent().getBooleanExtra("currunt", false);
        }

        if (cut) {
            max = BitmapCache.cdrr.size();
        } else {
            max = BitmapCache.drr.size();
        }

        ((ImageView) this.findViewById(R.id.imageview_back)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ((ImageView) this.findViewById(R.id.imageview_de)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With a single page left, the whole shared list is cleared and the screen
                        // closes. Otherwise only the entry at count is removed from both the path
                        // list and listViews, keeping the two aligned.
                        if (listViews.size() == 1) {
                            if (cut) {
                                BitmapCache.cdrr.clear();
                            } else {
                                BitmapCache.drr.clear();
                            }
                            resultCode = 111;
                            finish();
                        } else {
                            if (cut) {
                                BitmapCache.cdrr.remove(count);
                            } else {
                                BitmapCache.drr.remove(count);
                            }
                            max--;
                            // Views are detached from the pager before the refresh, so the rebuilt
                            // pages can add them again.
                            pager.removeAllViews();
                            listViews.remove(count);
                            adapter.setListViews(listViews);
                            adapter.notifyDataSetChanged();
                        }
                        resultCode = 111;
                    }
                });

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);

        if (cut) {
            for (String string : BitmapCache.cdrr) {
                initListViews(string);
            }
        } else {
            for (int i = 0; i < BitmapCache.drr.size(); i++) {
                initListViews(BitmapCache.drr.get(i));
            }
        }

        adapter = new MyPageAdapter(listViews);

        pager.setAdapter(adapter);

        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
    }

    class MyPageAdapter extends PagerAdapter {

        private int size;
        private ArrayList<View> listViews;

        public MyPageAdapter(ArrayList<View> views) {
            listViews = views;
            // Cached count that getCount returns; after the list changes it must be refreshed
            // through setListViews, as the delete handler does.
            size = views == null ? 0 : views.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView is ignored, and the view is still returned as the page
            // key.
            try {
                ((ViewPager) container).addView(listViews.get(position % size), 0);
            } catch (Exception e) {
            }
            // Positions stay below size, so position % size returns the position itself.
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so the pages line up with the shortened list after a delete.
            return POSITION_NONE;
        }
    }

    /**
     * Creates listViews on first use; if the chosen list is empty, it stays null and the adapter
     * reports 0 pages.
     */
    private void initListViews(String path) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setImageBitmap(getBitmap(path));
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(img);
    }

    @Override
    public void finish() {
        if (resultCode != 0) {
            setResult(resultCode);
        }
        super.finish();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        public void onPageSelected(int position) {
            count = position;
        }
    };

    /**
     * Decodes the file scaled to the screen width, then passes it through
     * UploadUtil.rotationBitmap. If either step yields null, it returns null and the PhotoView
     * shows only its black background.
     */
    private Bitmap getBitmap(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Bitmap destBitmap = UploadUtil.decodeFile(uri, this,
                GlobalCache.getInstance().getScreenWidth());
        if (destBitmap != null) {
            Bitmap desBit = UploadUtil.rotationBitmap(uri,
                    destBitmap, this);
            if (desBit != null) {
                return desBit;
            }
        }
        return null;
    }

}
