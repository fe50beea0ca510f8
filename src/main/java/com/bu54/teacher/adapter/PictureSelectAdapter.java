/*
 * Backs a picture picker grid whose first cell is a camera entry and whose other cells show
 * thumbnails that toggle selection when tapped. Selected image paths are kept in BitmapCache.cdrr,
 * a static field that all instances share. The selection limit is 9 minus the size of
 * BitmapCache.drr. Thumbnails load through a BitmapCache whose ImageCallback checks the ImageView
 * tag, so late loads do not land on recycled cells. Each change in the selection count goes to the
 * optional TextCallback, and a tap beyond the limit posts message 0 to the supplied Handler.
 */
package com.bu54.teacher.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.bean.PictureItem;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.Util;

import java.util.List;

public class PictureSelectAdapter extends BaseAdapter {

    /**
     * 用来跟Activity传递选中图片数的接口
     */
    private TextCallback textcallback = null;
    List<PictureItem> dataList;
    BaseActivity act;
    BitmapCache cache;
    private int selectTotal = 0;//选中图片数量
    private Handler mHandler;
    /**
     * When avatar is non-empty, thumbnails get no click listener, so selecting by tapping is off.
     */
    private String avatar;

    public void setTextCallback(TextCallback textCallback) {
        this.textcallback = textCallback;
    }

    public PictureSelectAdapter(BaseActivity act, List<PictureItem> list, Handler mHandler, String avatar) {
        super();
        this.act = act;
        dataList = list;
        this.avatar = avatar;
        // Each adapter owns its own BitmapCache instance for loading, while selection state is
        // shared through BitmapCache's static fields.
        cache = new BitmapCache();
        this.mHandler = mHandler;
    }

    public List<PictureItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<PictureItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(dataList)) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(dataList)) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs when a bitmap finishes loading. params[0] is cast to a String and compared with the
     * ImageView's tag, which getView sets to the path of the item currently bound, and the bitmap
     * is applied only if they match.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;

        // convertView为null的时候初始化convertView。
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.item_picture_select, null);
            holder.cameraView = convertView.findViewById(R.id.textview_camera);
            holder.layout = convertView.findViewById(R.id.layout_pictrue);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Position 0 always shows the camera view and hides the image layout, so dataList.get(0)
        // is never bound as a picture.
        if (position == 0) {
            holder.cameraView.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.cameraView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            final PictureItem item = dataList.get(position);
            // The tag must be set before displayBmp so the callback can match the loaded bitmap to
            // this cell.
            holder.iv.setTag(item.imagePath);
            cache.displayBmp(act, holder.iv, item.thumbnailPath, item.imagePath, callback);
            // Selection marks are set from cdrr on every bind, so a recycled cell shows the state
            // of its current item.
            if (BitmapCache.cdrr.contains(item.imagePath)) {
                holder.selected.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(avatar))
                holder.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Because avatar is fixed after construction, every bind sets a new
                        // listener, so the captured position and holder match the item now shown.
                        PictureItem item = dataList.get(position);
                        final String path = item.imagePath;
                        // The limit is 9 minus drr's size. For example, with 3 paths in drr the
                        // limit is 6. At 5 selected, a tap on a new path adds it and reports 6. At
                        // 6 selected, a tap on a selected path removes it, while a tap on an
                        // unselected one sends message 0 to mHandler.
                        if (BitmapCache.cdrr.size() < 9 - BitmapCache.drr.size()) {
                            if (!BitmapCache.cdrr.contains(path)) {
                                // 将改变cdrr里面的东西
                                holder.selected.setVisibility(View.VISIBLE);
                                holder.text.setVisibility(View.VISIBLE);
                                BitmapCache.cdrr.add(path);
                                if (textcallback != null)
                                    textcallback.onListen(BitmapCache.cdrr.size());
                            } else {
                                holder.selected.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                BitmapCache.cdrr.remove(path);
                                if (textcallback != null)
                                    textcallback.onListen(BitmapCache.cdrr.size());
                            }
                        } else if ((BitmapCache.cdrr.size() == 9 - BitmapCache.drr.size())) {
                            if (BitmapCache.cdrr.contains(path)) {
                                holder.selected.setVisibility(View.GONE);
                                holder.text.setVisibility(View.GONE);
                                BitmapCache.cdrr.remove(path);
                                if (textcallback != null)
                                    textcallback.onListen(BitmapCache.cdrr.size());
                            } else {
                                Message msg = Message.obtain(mHandler, 0);
                                msg.sendToTarget();
                            }
                        } else if ((BitmapCache.cdrr.size() > 9 - BitmapCache.drr.size())) {
                            Message msg = Message.obtain(mHandler, 0);
                            msg.sendToTarget();
                        }
                    }

                });
        }
        return convertView;
    }

    /**
     * The child views of one grid cell, stored as the cell's tag.
     */
    class Holder {
        private View cameraView;
        private View layout;
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }

    /**
     * 选中图片数变化时的回调
     */
    public interface TextCallback {
        /**
         * Receives the new size of cdrr after each add or remove.
         */
        public void onListen(int count);
    }
}
