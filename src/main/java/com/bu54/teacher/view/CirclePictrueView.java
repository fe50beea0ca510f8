/*
 * Shows the pictures whose file paths are held in the shared static list BitmapCache.drr as a grid
 * of square thumbnails, four per row, plus an add button while fewer than MAX are present.
 * refreshViews throws away every child and rebuilds rows from that list, decoding each file
 * through getBitmap. It then calls setOnclickLisener to walk the new tree. That walk gives each
 * thumbnail a handler opening PhotoActivity with its index. The add button, tagged with the view
 * itself, keeps the click listener taken from a hosting CirclePushActivity.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.CirclePushActivity;
import com.bu54.teacher.activity.PhotoActivity;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UploadUtil;

import java.io.File;

public class CirclePictrueView extends LinearLayout {

    /**
     * MAX is the most pictures the grid lays out (9); LINE_COUNT is the number of cells per row
     * (4).
     */
    private final int MAX = 9;
    private final int LINE_COUNT = 4;

    private Context mContext;

    private View.OnClickListener clickListener;
    /**
     * One LayoutParams object is shared by every cell, so all cells are squares of (screen width -
     * 150) / 4 px; a 1080 px wide screen gives (1080 - 150) / 4 = 232 px. The margins set in init
     * apply to every cell.
     */
    private LayoutParams params = new LayoutParams(
            (GlobalCache.getInstance().getScreenWidth() - 150) / 4,
            (GlobalCache.getInstance().getScreenWidth() - 150) / 4);

    public CirclePictrueView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.mContext = context;
        init(context);
    }

    public CirclePictrueView(final Context context, AttributeSet as) {
        super(context, as);
        this.setOrientation(VERTICAL);
        this.mContext = context;
        init(context);
    }

    /**
     * Builds the empty state: one row holding only the add button. The listener is taken only when
     * the host is a CirclePushActivity; otherwise it stays null and the add button has no click
     * handler.
     */
    private void init(Context context) {
        if (context instanceof CirclePushActivity) {
            clickListener = (CirclePushActivity) context;
        }

        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 20;

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(HORIZONTAL);

        ImageView image = new ImageView(mContext);
        // Tagging with this marks the add button, so setOnclickLisener can tell it from
        // thumbnails, which carry an Integer index tag.
        image.setTag(this);
        image.setImageResource(R.drawable.icon_circle_picture_add);
        image.setOnClickListener(clickListener);
        linearLayout.addView(image, params);

        addView(linearLayout);
    }

    /**
     * Each call re-decodes every file. Counts of 0 to 4, 5 to 8 and exactly 9 each get their own
     * layout; a count above MAX matches no branch and leaves the view empty.
     */
    public void refreshViews() {
        removeAllViews();

        if (BitmapCache.drr.size() <= 4) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(HORIZONTAL);
            for (int i = 0; i < BitmapCache.drr.size(); i++) {
                ImageView image = new ImageView(mContext);
                // This index becomes the "index" extra sent to PhotoActivity when the thumbnail is
                // tapped.
                image.setTag(i);
                Bitmap bitmap = getBitmap(BitmapCache.drr.get(i));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(image, params);
            }

            ImageView image = new ImageView(mContext);
            image.setTag(this);
            image.setImageResource(R.drawable.icon_circle_picture_add);
            image.setOnClickListener(clickListener);
            // With 0 to 3 pictures the add button fits into the first row. At exactly 4 the row is
            // full, so the button is added straight to this vertical layout and sits on its own
            // line.
            if (BitmapCache.drr.size() < LINE_COUNT) {
                linearLayout.addView(image, params);
                addView(linearLayout);
            } else {
                addView(linearLayout);
                addView(image, params);
            }
        } else if (LINE_COUNT < BitmapCache.drr.size() && BitmapCache.drr.size() <= MAX - 1) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(HORIZONTAL);
            for (int i = 0; i < LINE_COUNT; i++) {

                ImageView image = new ImageView(mContext);
                image.setTag(i);
                Bitmap bitmap = getBitmap(BitmapCache.drr.get(i));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(image, params);
            }
            addView(linearLayout);

            LinearLayout linearLayout2 = new LinearLayout(mContext);
            linearLayout2.setOrientation(HORIZONTAL);
            for (int i = LINE_COUNT; i < BitmapCache.drr.size(); i++) {
                ImageView image = new ImageView(mContext);
                image.setTag(i);
                Bitmap bitmap = getBitmap(BitmapCache.drr.get(i));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout2.addView(image, params);
            }
            ImageView image = new ImageView(mContext);

            image.setTag(this);
            image.setImageResource(R.drawable.icon_circle_picture_add);
            image.setOnClickListener(clickListener);
            // The second row holds size - 4 pictures. At 8 that row is full, so the add button
            // goes on its own line; below 8 it joins the row.
            if (BitmapCache.drr.size() < 8) {
                linearLayout2.addView(image, params);
                addView(linearLayout2);
            } else {
                addView(linearLayout2);
                addView(image, params);
            }
        } else if (BitmapCache.drr.size() == MAX) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(HORIZONTAL);
            for (int i = 0; i < LINE_COUNT; i++) {
                ImageView image = new ImageView(mContext);
                image.setTag(i);
                Bitmap bitmap = getBitmap(BitmapCache.drr.get(i));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(image, params);
            }
            addView(linearLayout);

            // the last picture goes on its own line below the second row
            LinearLayout linearLayout2 = new LinearLayout(mContext);
            linearLayout2.setOrientation(HORIZONTAL);
            // Stops one short of the end: with 9 paths this fills indices 4 to 7.
            for (int i = LINE_COUNT; i < BitmapCache.drr.size() - 1; i++) {
                ImageView image = new ImageView(mContext);
                image.setTag(i);
                Bitmap bitmap = getBitmap(BitmapCache.drr.get(i));
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout2.addView(image, params);
            }
            addView(linearLayout2);

            ImageView image = new ImageView(mContext);
            image.setTag(BitmapCache.drr.size() - 1);
            Bitmap bitmap = getBitmap(BitmapCache.drr.get(BitmapCache.drr.size() - 1));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, params);
        }

        // Must run after the tree is built, because the walk only reaches views already added.
        setOnclickLisener(this);
    }

    /**
     * Decodes the file, then corrects its rotation. It returns null if either step yields null,
     * and that cell then shows no image. Both calls cast mContext to CirclePushActivity, so any
     * other host makes the cast throw.
     */
    private Bitmap getBitmap(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Bitmap bitmap = UploadUtil.decodeFile(uri,
                (CirclePushActivity) mContext, 200);

        if (bitmap != null) {
            Bitmap degree = UploadUtil.rotationBitmap(uri, bitmap,
                    (CirclePushActivity) mContext);
            if (degree != null) {
                return degree;
            }
        }

        return null;
    }

    /**
     * Walks depth-first through the rows. Every ImageView except the add button gets a listener
     * that starts PhotoActivity for result with request code 1005, so the result returns to
     * CirclePushActivity. Each such ImageView must carry an Integer tag or the cast throws.
     */
    private void setOnclickLisener(LinearLayout vg) {
        int viewCount = vg.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = vg.getChildAt(i);
            if (view instanceof ImageView && view.getTag() != this) {
                final int index = (Integer) view.getTag();
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        intent.putExtra("index", index);
                        ((CirclePushActivity) mContext).startActivityForResult(intent,
                                1005);
                    }
                });
            } else if (view instanceof LinearLayout) {
                setOnclickLisener((LinearLayout) view);
            }
        }
    }

}
