/*
 * Lets the user pick pictures from the device's image buckets, or take a new photo, and hands the
 * choice back to the caller. loadData fills pictureList with a camera placeholder followed by one
 * bucket's images, and initViews gives that list to a PictureSelectAdapter grid. The adapter
 * reports the selection count through TextCallback to refreshButton, and a sliding bucket ListView
 * swaps the grid's contents. Selections are gathered in the static BitmapCache.cdrr and appended
 * to BitmapCache.drr when the user taps done. With an "avatar" extra, a tap on a picture returns
 * its Uri at once, and a finished camera shot returns its file path under the "path" extra.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.PictureSelectAdapter;
import com.bu54.teacher.bean.PictureBucket;
import com.bu54.teacher.bean.PictureItem;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.PictureHelper;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PictureSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private PictureHelper mHelper;
    private List<PictureBucket> bucketList;
    /**
     * Index into bucketList of the bucket shown in the grid; it starts at 0 and drives the status
     * icon in BucketAdapter.
     */
    private int bucketSelect;

    private GridView mGridView;
    private PictureSelectAdapter mAdapter;
    private ListView mListView;
    /**
     * Directory that camera shots are written into; it is created on demand before the camera is
     * launched.
     */
    private String imapath = Environment.getExternalStorageDirectory()
            + "/bu54/teacheronline/";
    /**
     * Both places that fill this list put a placeholder whose imagePath is "bu54_camera" at index
     * 0, so grid position 0 always means "take a photo" and real images start at position 1.
     */
    private List<PictureItem> pictureList = new ArrayList<PictureItem>();
    private TextView mButtonChange;
    private TextView mButtonSee;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Target file of the pending camera shot; it is saved and restored through the instance state
     * so the path survives the activity being recreated while the camera is open.
     */
    private String fileName;

    private String avatar;

    /**
     * Passed to the adapter; message 0 shows a toast with the remaining limit, 9 minus drr's size,
     * e.g. 3 pictures already in drr gives 6.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(PictureSelectActivity.this,
                            "最多选择" + (9 - BitmapCache.drr.size()) + "张图片", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved in onSaveInstanceState, which onActivityResult later
        // returns.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        }
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_pictureselect);
        setContentView(mCustom.getMViewGroup());
        mCustom.setTitleText("图片");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);

        // Order matters: the adapter built in initViews takes avatar from initIntent and the
        // pictureList filled by loadData.
        initIntent();
        loadData();
        initViews();

    }

    private void initIntent() {
        avatar = getIntent().getStringExtra("avatar");
    }

    private void loadData() {
        // Only the pending selection cdrr is emptied on entry; drr keeps the pictures chosen on
        // earlier visits, which is why the limit is computed as 9 minus drr's size.
        if (BitmapCache.cdrr != null) {
            BitmapCache.cdrr.clear();
        }
        mHelper = PictureHelper.getHelper();
        mHelper.init(getApplicationContext());
        bucketList = mHelper.getImagesBucketList(false);
        PictureItem item = new PictureItem();
        item.imagePath = "bu54_camera";
        pictureList.add(item);

        // Shows the bucket named "Camera" if one exists; otherwise bucketSelect keeps its default
        // 0 and the first bucket is shown.
        if (!Util.isNullOrEmpty(bucketList)) {
            for (int i = 0; i < bucketList.size(); i++) {
                if ("Camera".equals(bucketList.get(i).bucketName)) {
                    bucketSelect = i;
                    break;
                }
            }
            pictureList.addAll(bucketList.get(bucketSelect).imageList);
        }

    }

    private void initViews() {
        inAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_bottom_to_top);
        outAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_top_to_bottom);
        mButtonChange = (TextView) findViewById(R.id.button_change);
        mButtonSee = (TextView) findViewById(R.id.button_see);
        mButtonSee.setOnClickListener(this);
        // The bucket switcher only becomes clickable, and only gets a label, when at least one
        // bucket was found.
        if (!Util.isNullOrEmpty(bucketList)) {
            mButtonChange.setOnClickListener(this);
            mButtonChange.setText(bucketList.get(bucketSelect).bucketName);
        }
        mListView = (ListView) findViewById(R.id.listview);
        final BucketAdapter adapter = new BucketAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rebuilds pictureList in the same shape as loadData, with the placeholder first
                // and then the chosen bucket's images, and closes the bucket list without an
                // animation.
                bucketSelect = position;
                adapter.notifyDataSetChanged();
                mButtonChange.setText(bucketList.get(position).bucketName);
                pictureList.clear();
                PictureItem item = new PictureItem();
                item.imagePath = "bu54_camera";
                pictureList.add(item);
                pictureList.addAll(bucketList.get(position).imageList);
                mAdapter.setDataList(pictureList);
                mListView.setVisibility(View.GONE);
            }
        });

        mGridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mAdapter = new PictureSelectAdapter(PictureSelectActivity.this,
                pictureList, mHandler, avatar);
        mGridView.setAdapter(mAdapter);
        // The adapter calls back with the current selection count so the bottom and title buttons
        // follow it.
        mAdapter.setTextCallback(new PictureSelectAdapter.TextCallback() {
            public void onListen(int count) {
                refreshButton(count);
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The camera writes to a file under imapath named from the current time as
                // yyyyMMdd_kkmmss plus ".jpg". fileName is kept in a field because
                // onActivityResult returns it for request code 1. mkdirs runs first so the camera
                // has a directory to write into.
                if (position == 0) {
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        DateFormat df = new DateFormat();
                        String time = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)).toString();
                        time = time + ".jpg";
                        // 路径
                        File f = new File(imapath);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        fileName = imapath + time;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(fileName)));
                        PictureSelectActivity.this.startActivityForResult(intent,
                                1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without an avatar extra, a tap only redraws the grid; in avatar mode the
                    // tapped picture's file Uri is returned at once and the screen closes.
                    if (TextUtils.isEmpty(avatar)) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String path = mAdapter.getDataList().get(position).imagePath;
                        Uri uri = Uri.fromFile(new File(path));
                        Intent intent = new Intent();
                        intent.setData(uri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * With a non-zero count, shows the preview button and a done label of count over the remaining
     * limit, e.g. 2 picked with 4 already in drr shows "(2/5)"; zero hides both.
     */
    private void refreshButton(int count) {
        if (count != 0) {
            mButtonSee.setVisibility(View.VISIBLE);
            mCustom.getrightlay().setVisibility(View.VISIBLE);
            mCustom.setRightText("完成(" + count + "/"
                    + (9 - BitmapCache.drr.size()) + ")");
        } else {
            mButtonSee.setVisibility(View.GONE);
            mCustom.getrightlay().setVisibility(View.GONE);
        }
    }

    /**
     * Rows of the bucket switcher: each shows the first image of its bucket as a cover, the bucket
     * name, its count and a status icon on the selected bucket.
     */
    class BucketAdapter extends BaseAdapter {
        BitmapCache cache;
        private Context mContext;

        public BucketAdapter(Context ctx) {
            mContext = ctx;
            cache = new BitmapCache();
        }

        /**
         * A row can be recycled for another bucket before its bitmap arrives, so the bitmap is set
         * only when the view's tag still equals the path it was loaded for.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                                  Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        /**
         * Returns 0 when no buckets were found, which leaves the switcher empty.
         */
        public int getCount() {
            if (!Util.isNullOrEmpty(bucketList)) {
                return bucketList.size();
            }

            return 0;
        }

        public Object getItem(int postion) {
            if (!Util.isNullOrEmpty(bucketList)) {
                return bucketList.get(postion);
            }

            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.item_picture_bucket, null);
                holder.mImageViewPicture = (ImageView) convertView
                        .findViewById(R.id.imageview);
                holder.mImageViewStatus = (ImageView) convertView
                        .findViewById(R.id.imageview_status);
                holder.mTextViewBucketName = (TextView) convertView
                        .findViewById(R.id.textview);
                holder.mTextViewCount = (TextView) convertView
                        .findViewById(R.id.textview_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PictureBucket item = bucketList.get(position);
            // The tag is set before loading starts so the callback above can tell whether this
            // view still wants this image.
            holder.mImageViewPicture.setTag(item.imageList.get(0).imagePath);
            cache.displayBmp((PictureSelectActivity) mContext,
                    holder.mImageViewPicture,
                    item.imageList.get(0).thumbnailPath,
                    item.imageList.get(0).imagePath, callback);
            holder.mTextViewBucketName.setText(item.bucketName);
            holder.mTextViewCount.setText(item.count + "张");
            // Only the row at bucketSelect shows the status icon, so notifyDataSetChanged after a
            // switch moves the mark.
            if (position == bucketSelect) {
                holder.mImageViewStatus.setVisibility(View.VISIBLE);
            } else {
                holder.mImageViewStatus.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView mImageViewPicture;
        public ImageView mImageViewStatus;
        public TextView mTextViewBucketName;
        private TextView mTextViewCount;
    }

    /**
     * Routes the bucket switcher, the preview button and both title-bar sides; the right side is
     * the done action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change:
                if (mListView == null) {
                    return;
                }
                // Toggles the bucket list, sliding it in from the bottom or out to the bottom.
                if (mListView.getVisibility() == View.GONE) {
                    mListView.startAnimation(inAnimation);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.startAnimation(outAnimation);
                    mListView.setVisibility(View.GONE);
                }

                break;
            case R.id.button_see:
                Intent intent = new Intent(PictureSelectActivity.this,
                        PhotoActivity.class);
                // Opens the preview for request 1005; onActivityResult refreshes the grid and
                // buttons when it comes back with result code 111.
                intent.putExtra("index", 0);
                intent.putExtra("currunt", true);
                startActivityForResult(intent, 1005);

                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay: {// 完成
                // Done does nothing while cdrr is empty; otherwise the pending pictures are
                // appended to drr and RESULT_OK is returned with no data.
                if (BitmapCache.drr != null && BitmapCache.cdrr != null) {
                    if (BitmapCache.cdrr.size() == 0) {
                        return;
                    }
                    BitmapCache.drr.addAll(BitmapCache.cdrr);
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (mListView == null) {
                return super.dispatchTouchEvent(ev);
            }
            if (mListView != null && mListView.getVisibility() == View.VISIBLE) {

                // The list is hidden only when some view currently holds focus.
                if (v != null && isShouldHideBucketView(ev)) {
                    mListView.startAnimation(outAnimation);
                    mListView.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the press coordinates with the window positions of the bottom bar and the bucket
     * list; bounds are strict, so a press exactly on an edge counts as outside. Inside the bar or
     * the list returns false and keeps the list open; a press in the list's columns but below its
     * bottom, or anywhere else, returns true. Any exception also returns false, leaving the list
     * open.
     */
    private boolean isShouldHideBucketView(MotionEvent event) {
        try {
            // 获取底部栏和目录列表当前在窗口中的位置
            int bottomLoc[] = new int[] { 0, 0 };
            int listLoc[] = new int[] { 0, 0 };
            View bottomview = findViewById(R.id.layout_bottom);
            bottomview.getLocationInWindow(bottomLoc);

            int bottomLeft = bottomLoc[0];
            int bottomTop = bottomLoc[1];
            int bottomBottom = bottomTop + bottomview.getHeight();
            int bottomRight = bottomLeft + bottomview.getWidth();

            mListView.getLocationInWindow(listLoc);
            int listLeft = listLoc[0];
            int listTop = listLoc[1];
            int listBottom = listTop + mListView.getHeight();
            int listRight = listLeft + mListView.getWidth();

            if (event.getX() > bottomLeft && event.getX() < bottomRight
                    && event.getY() > bottomTop && event.getY() < bottomBottom) {
                // 点击的是 view_bottom
                return false;
            } else if (event.getX() > listLeft && event.getX() < listRight
                    && event.getY() > listTop) {
                if (event.getY() < listBottom) {
                    // 点击的是 bucketlist
                    return false;
                } else {
                    return true;
                }

            } else {
                // 点击其他地方
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera target restored in onCreate.
        outState.putString("fileName", fileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent().putExtra("path", fileName);
                    setResult(RESULT_OK, intent);
                    PictureSelectActivity.this.finish();
                } else {
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 1005) {
            if (resultCode == 111) {
                mAdapter.notifyDataSetChanged();
                refreshButton(BitmapCache.cdrr.size());
            }

        }
    }
}
