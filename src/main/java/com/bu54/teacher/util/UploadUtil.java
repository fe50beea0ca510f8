/*
 * Turns a photo behind a content Uri into a bitmap sized for upload and a JPEG file.
 * getPhotoSpecifySize chains the steps: readBounds reads only the dimensions, a power-of-two
 * sample is chosen, decode reads the pixels, an exact scale trims the longest side, rotationBitmap
 * applies the EXIF turn, and saveImage writes the result into an "upload" folder of the cache.
 * Each step opens and closes its own stream on the Uri, so the Uri must stay readable for the
 * whole call. A bitmap replaced by a scaled or rotated copy is recycled, so callers must keep only
 * the returned one.
 */
package com.bu54.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.bu54.teacher.activity.NewCropActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.UploadImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Preparing photos for upload: decoding at a useful size, turning them upright, cropping
 * (NewCropActivity) and writing them as JPEG files.
 */
public class UploadUtil {
    /** Request code of the crop screen; its result carries the cropped file in "path". */
    public static final int REQUEST_CODE_CROP = 10001;
    /** Longest side of a picture prepared for upload when the caller gives no size. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /**
     * Decodes the photo sampled down by powers of two while it stays at least width pixels wide.
     * Null when it cannot be read.
     */
    public static Bitmap decodeFile(Uri uri, Context context, int width) {
        if (uri == null || context == null) {
            return null;
        }
        // Null when the Uri cannot be opened or holds no decodable image, so nothing is decoded in
        // that case.
        BitmapFactory.Options bounds = readBounds(uri, context);
        if (bounds == null) {
            return null;
        }
        // Doubling stops before the sampled width would fall below width. For example, with
        // outWidth 4000 and width 1000: 4000/2 = 2000 and 4000/4 = 1000 both qualify, 4000/8 = 500
        // does not, so sample is 4 and the bitmap is about 1000 wide. A width of 0 or less keeps
        // full size.
        int sample = 1;
        if (width > 0) {
            while (bounds.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
        }
        return decode(uri, context, sample);
    }

    /** The bitmap turned as the photo's EXIF orientation says (the same bitmap when upright). */
    public static Bitmap rotationBitmap(Uri uri, Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        // Any failure to read EXIF gives 0, which leaves the bitmap untouched.
        int degree = readDegree(uri, context);
        if (degree == 0) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // createBitmap can hand back its source, so only a different object is recycled;
            // recycling the returned one would leave the caller with an unusable bitmap.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            LogUtil.e("rotationBitmap: out of memory");
            // The input was not recycled on this path, so returning it unrotated is still valid.
            return bitmap;
        }
    }

    /** Opens the crop screen; type 1 crops a head (square), 2 a background. */
    public static void startCrop(Uri uri, Activity activity, int type) {
        Intent intent = new Intent(activity, NewCropActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("type", type);
        // The caller's onActivityResult sees REQUEST_CODE_CROP.
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /** Writes the bitmap as a JPEG file in the app's cache and returns its path; null on failure. */
    public static String saveImage(Bitmap bitmap) {
        if (bitmap == null || Bu54Application.getInstance() == null) {
            return null;
        }
        Context context = Bu54Application.getInstance().getApplicationContext();
        // The external cache is null when shared storage is unavailable, hence the fall back to
        // internal cache.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 90 of 100; a false result from compress means nothing usable was written, so
            // no path is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            close(os);
        }
    }

    /**
     * The photo made ready for upload: upright, its longest side at most maxSide pixels (1280
     * when maxSide is 0), written to a JPEG file. Null when it cannot be read.
     */
    public static UploadImageBean getPhotoSpecifySize(Uri uri, int maxSide, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        // A maxSide of 0 or less selects 1280.
        int side = maxSide > 0 ? maxSide : UPLOAD_MAX_SIDE;
        BitmapFactory.Options bounds = readBounds(uri, context);
        if (bounds == null) {
            return null;
        }
        int sample = 1;
        // Uses the longer side, so portrait and landscape are treated alike. For example,
        // 4000x3000 with side 1280: 4000/2 = 2000 qualifies, 4000/4 = 1000 does not, so sample is
        // 2, giving about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= side) {
            sample *= 2;
        }
        Bitmap bitmap = decode(uri, context, sample);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only reaches powers of two, so an exact scale finishes the job. In the example,
        // 1280/2000 = 0.64 gives 1280x960.
        if (longest > side) {
            float scale = side / (float) longest;
            // Math.max(1, …) keeps a very thin picture from rounding to a zero side, which
            // createScaledBitmap does not accept.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Rotating after scaling turns the smaller bitmap; a quarter turn swaps the sides but
        // keeps the longest one within side.
        bitmap = rotationBitmap(uri, bitmap, context);
        String path = saveImage(bitmap);
        if (path == null) {
            return null;
        }
        UploadImageBean bean = new UploadImageBean();
        // The bean carries the same bitmap that was written to the file.
        bean.setBitmap(bitmap);
        bean.setPath(path);
        return bean;
    }

    private static BitmapFactory.Options readBounds(Uri uri, Context context) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // Dimensions that are not positive mean the stream held no decodable image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            return options;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            close(is);
        }
    }

    private static Bitmap decode(Uri uri, Context context, int sample) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e("decode: out of memory, sample " + sample);
            return null;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Mirrored, transposed and unknown
     * orientations, missing tags and read failures all give 0.
     */
    private static int readDegree(Uri uri, Context context) {
        if (uri == null || context == null) {
            return 0;
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return 0;
            }
            int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            close(is);
        }
    }

    /**
     * Errors on close are dropped so that cleanup cannot replace the method's real result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
