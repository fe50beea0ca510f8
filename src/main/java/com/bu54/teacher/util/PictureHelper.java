/*
 * Lists the device's images from the media store, grouped by folder, in one shared instance made
 * by getHelper. init must run first to set the resolver; until then getImagesBucketList returns an
 * empty list and caches nothing. Each pass reads the thumbnail table into a map, then walks the
 * images newest first. It skips rows whose file is missing and files each remaining image under
 * its bucket id. The finished list is kept and handed back until a call passes refresh.
 */
package com.bu54.teacher.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bu54.teacher.bean.PictureBucket;
import com.bu54.teacher.bean.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's photos from the media store, grouped by folder (bucket), newest first, each with
 * the system thumbnail when there is one.
 */
public class PictureHelper {
    /**
     * Created lazily under the class lock in getHelper; there is only one per process.
     */
    private static PictureHelper instance;
    /**
     * Taken from the application context, so this long-lived singleton holds no activity.
     */
    private ContentResolver resolver;
    /**
     * Null until the first pass made with a resolver. After that it is the last list built, even
     * an empty one left by a failed query.
     */
    private List<PictureBucket> buckets;

    private PictureHelper() {
    }

    public static synchronized PictureHelper getHelper() {
        if (instance == null) {
            instance = new PictureHelper();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The folders with their photos; read once and kept, refresh reads the store again. Folders
     * without a readable photo are left out.
     */
    public synchronized List<PictureBucket> getImagesBucketList(boolean refresh) {
        // Callers get the same list object back, so a change one caller makes is seen by the next.
        if (buckets != null && !refresh) {
            return buckets;
        }
        List<PictureBucket> result = new ArrayList<PictureBucket>();
        // Without init no query can be made. The empty list is not stored, so a call after init
        // still reads the store.
        if (resolver == null) {
            return result;
        }
        // Thumbnails are read once into a map, so each image row needs a map lookup rather than a
        // second query.
        Map<String, String> thumbnails = readThumbnails();
        // Insertion order keeps folders in the order of their first row; rows come newest first,
        // so the folder with the newest photo is listed first.
        Map<String, PictureBucket> byId = new LinkedHashMap<String, PictureBucket>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                String bucketName = cursor.getString(3);
                // A deleted file or empty path is skipped before its bucket is created. A folder
                // with only such rows is therefore never added.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                PictureBucket bucket = byId.get(bucketId);
                if (bucket == null) {
                    bucket = new PictureBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<PictureItem>();
                    byId.put(bucketId, bucket);
                }
                PictureItem item = new PictureItem();
                item.imagePath = path;
                // Null when the thumbnail table has no row for this image id.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
            }
        } catch (Exception e) {
            // A failure part way is only logged; folders gathered so far are still counted, cached
            // and returned.
            LogUtil.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // count is filled only after all rows are in, so it equals the final list size.
        for (PictureBucket bucket : byId.values()) {
            bucket.count = bucket.imageList.size();
            result.add(bucket);
        }
        buckets = result;
        return result;
    }

    /** image id -> thumbnail file path. */
    private Map<String, String> readThumbnails() {
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // If two thumbnail rows share an image id, the later row read overwrites the
                // earlier one.
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }
}
