/*
 * Each DisplayImage variant funnels into load, and each downLoadBitmap variant into fetch. Both
 * switch to the main thread with runOnMain, build a full URL with resolveUrl, and hand a Glide
 * request from request to a SimpleTarget sized in pixels. load records its target per view in
 * mViewTargets and sets the bitmap only if the finishing target is still the recorded one, which
 * is how a newer load wins. fetch keeps no state and only reports to its callback. The single
 * instance holds the application context that every request uses.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bu54.teacher.net.HttpUtils_2;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads network pictures into ImageViews, or as bitmaps, through Glide (memory and disk cache).
 * Whatever the view shows before (a default head set by the caller) stays until the picture has
 * arrived, and stays when loading fails. A later load into the same view cancels the earlier one,
 * so recycled list rows never show a late picture. Callbacks run on the main thread.
 * <p>
 * "isFs" marks a path on the image server: a relative path is joined to the image host
 * (Util.dealFsUrl); absolute URLs and local files are used as they are.
 */
public class ImageLoader {

    /**
     * Both methods receive the url exactly as the caller passed it, not the resolved one.
     */
    public interface ImageLoadCallBack {
        void onComplete(Bitmap bitmap, String url);

        void onFail(String url);
    }

    /**
     * Created lazily under the class lock by getInstance; later calls ignore their context
     * argument.
     */
    private static ImageLoader instance;

    private final Context mContext;
    /**
     * Lets runOnMain queue work from other threads onto the main looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The load each view waits for; touched on the main thread only. */
    private final Map<ImageView, Target<Bitmap>> mViewTargets = new WeakHashMap<ImageView, Target<Bitmap>>();

    /**
     * Because request calls Glide.with(mContext), loads follow the application's lifecycle rather
     * than that of any screen.
     */
    private ImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * No size is given, so load falls back to defaultSize; the url takes the non-isFs branch of
     * resolveUrl.
     */
    public void DisplayImage(String url, ImageView imageView) {
        load(false, url, imageView, 0, true, null, null);
    }

    /** useCache false always fetches again (e.g. a picture verification code). */
    public void DisplayImage(String url, ImageView imageView, boolean useCache) {
        load(false, url, imageView, 0, useCache, null, null);
    }

    public void DisplayImage(boolean isFs, String url, ImageView imageView) {
        load(isFs, url, imageView, 0, true, null, null);
    }

    /** size: the picture is decoded to about this many pixels on its shorter side. */
    public void DisplayImage(boolean isFs, String url, ImageView imageView, int size) {
        load(isFs, url, imageView, size, true, null, null);
    }

    public void DisplayImage(boolean isFs, String url, ImageView imageView, int size, boolean useCache,
                             ImageLoadCallBack callBack) {
        load(isFs, url, imageView, size, useCache, null, callBack);
    }

    /**
     * isRound cuts the corners with the given radius in pixels; a radius of 0 cuts a circle.
     */
    public void DisplayImage(boolean isFs, boolean isRound, String url, ImageView imageView, int round,
                             boolean useCache, ImageLoadCallBack callBack) {
        // RoundTransformation.getId includes the radius, so Glide caches results with different
        // radii separately.
        load(isFs, url, imageView, 0, useCache, isRound ? new RoundTransformation(mContext, round) : null,
                callBack);
    }

    /** A head picture, decoded at the head icon size of the app. */
    public void DisplayHeadImage(boolean isFs, String url, ImageView imageView) {
        load(isFs, url, imageView, GlobalCache.getInstance().getHeadIconHeight(), true, null, null);
    }

    /** Fetches the picture, at its own size, without caching (e.g. a verification code). */
    public void downLoadBitmap(String url, ImageLoadCallBack callBack) {
        // fetch always resolves with isFs true, so a relative path goes through Util.dealFsUrl,
        // never through the image host prefix.
        fetch(url, callBack, false, Target.SIZE_ORIGINAL);
    }

    public void downLoadBitmap(String url, ImageLoadCallBack callBack, boolean useCache) {
        fetch(url, callBack, useCache, Target.SIZE_ORIGINAL);
    }

    /** width: the picture is decoded to about this many pixels wide. */
    public void downLoadBitmap(String url, ImageLoadCallBack callBack, boolean useCache, int width) {
        fetch(url, callBack, useCache, width > 0 ? width : Target.SIZE_ORIGINAL);
    }

    /** Empties the memory cache at once and the disk cache in the background. */
    public void clearCache() {
        // Glide's clearMemory must run on the main thread and clearDiskCache must not, hence
        // runOnMain here and a separate daemon thread below, which does not keep the process
        // alive.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearMemory();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(mContext).clearDiskCache();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }, "ImageLoader-clear");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes; neither stream is closed
     * here, so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }

    /**
     * A null or empty url gives null, which load and fetch report through onFail. Otherwise
     * absolute http(s), file: and content: URLs are kept, an isFs path goes through
     * Util.dealFsUrl, and anything else gets HttpUtils_2.URL_IMAGELOAD in front, e.g. "a/b.jpg"
     * becomes that host followed by a/b.jpg.
     */
    private String resolveUrl(boolean isFs, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String u = url.trim();
        if (u.startsWith("http://") || u.startsWith("https://") || u.startsWith("file:")
                || u.startsWith("content:")) {
            return u;
        }
        // A leading slash alone is not enough: a path missing on disk falls through and is joined
        // to a host.
        if (u.startsWith("/") && new File(u).exists()) {
            return u;
        }
        if (isFs) {
            return Util.dealFsUrl(u);
        }
        String host = HttpUtils_2.URL_IMAGELOAD;
        return TextUtils.isEmpty(host) ? u : host + u;
    }

    private void load(final boolean isFs, final String url, final ImageView imageView, final int size,
                      final boolean useCache, final BitmapTransformation transformation,
                      final ImageLoadCallBack callBack) {
        if (imageView == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The previous load is cancelled before anything else. Even if its result arrives
                // later, the identity check in onResourceReady no longer matches.
                Target<Bitmap> old = mViewTargets.remove(imageView);
                if (old != null) {
                    Glide.clear(old);
                }
                final String fullUrl = resolveUrl(isFs, url);
                // The earlier load is already cancelled at this point, so an empty url leaves the
                // view showing whatever it had.
                if (fullUrl == null) {
                    if (callBack != null) {
                        callBack.onFail(url);
                    }
                    return;
                }
                // Both sides get the same value, either the explicit size or defaultSize's larger
                // view dimension; e.g. a 300x120 view gives a 300x300 target.
                int side = size > 0 ? size : defaultSize(imageView);
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(side, side) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // Only the target still registered for this view sets the bitmap; a
                        // superseded target still reports to its own callback.
                        if (mViewTargets.get(imageView) == this) {
                            mViewTargets.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callBack != null) {
                            callBack.onComplete(bitmap, url);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (mViewTargets.get(imageView) == this) {
                            mViewTargets.remove(imageView);
                        }
                        LogUtil.d("ImageLoader", "load failed: " + fullUrl);
                        if (callBack != null) {
                            callBack.onFail(url);
                        }
                    }
                };
                // The target is registered before into() because a memory-cache hit can call
                // onResourceReady right inside into(), and the identity check needs the entry in
                // place.
                mViewTargets.put(imageView, target);
                request(fullUrl, useCache, transformation).into(target);
            }
        });
    }

    private void fetch(final String url, final ImageLoadCallBack callBack, final boolean useCache,
                       final int width) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String fullUrl = resolveUrl(true, url);
                if (fullUrl == null) {
                    if (callBack != null) {
                        callBack.onFail(url);
                    }
                    return;
                }
                // SIZE_ORIGINAL passes through on both axes; otherwise the height equals the
                // width, so a width of 200 gives Glide a 200x200 target.
                int height = width == Target.SIZE_ORIGINAL ? Target.SIZE_ORIGINAL : width;
                request(fullUrl, useCache, null).into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (callBack != null) {
                            callBack.onComplete(bitmap, url);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (callBack != null) {
                            callBack.onFail(url);
                        }
                    }
                });
            }
        });
    }

    private BitmapRequestBuilder<String, Bitmap> request(String url, boolean useCache,
                                                         BitmapTransformation transformation) {
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(mContext).load(url).asBitmap();
        // Caching keeps both source and transformed results on disk. Without caching, memory and
        // disk are both skipped, so each load downloads again.
        if (useCache) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (transformation != null) {
            builder = builder.transform(transformation);
        }
        return builder;
    }

    /** The view's size once laid out, otherwise half the screen width. */
    private int defaultSize(ImageView imageView) {
        // Before layout both dimensions are 0, so half the screen width is used, with a minimum of
        // 1 pixel.
        int side = Math.max(imageView.getWidth(), imageView.getHeight());
        if (side <= 0) {
            side = Math.max(1, GlobalCache.getInstance().getScreenWidth() / 2);
        }
        return side;
    }

    private void runOnMain(Runnable runnable) {
        // Runs at once on the main thread, so a caller there sees the view's target swapped before
        // the call returns; otherwise the work is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /** Rounded corners of the given radius, or a centred circle for radius 0. */
    private static class RoundTransformation extends BitmapTransformation {
        /**
         * Zero or less selects the centred circle.
         */
        private final int radius;

        RoundTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth();
            int h = source.getHeight();
            int left = 0;
            int top = 0;
            // For the circle, the shorter side is cropped from the centre: a 400x300 source gives
            // left 50, top 0 and a 300x300 result.
            if (radius <= 0) {
                int side = Math.min(w, h);
                left = (w - side) / 2;
                top = (h - side) / 2;
                w = side;
                h = side;
            }
            // A bitmap of this size is reused from Glide's pool when one is available, otherwise a
            // new one is created.
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The shader samples the source from its own origin, so the crop offset is applied by
            // shifting it; without the shift the circle would show the top-left square.
            if (left != 0 || top != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setTranslate(-left, -top);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            if (radius <= 0) {
                float r = w / 2f;
                canvas.drawCircle(r, r, r, paint);
            } else {
                // The radius is meant for the view; the decoded picture may be larger.
                float r = radius;
                int out = Math.min(outWidth, outHeight);
                if (out > 0) {
                    // Scales the radius to the decoded size: a radius of 10 for a 100-pixel
                    // target, drawn on a bitmap whose shorter side is 300, becomes 30.
                    r = radius * Math.min(w, h) / (float) out;
                }
                canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it must change with anything that changes
            // the output; here only the radius does.
            return "com.bu54.teacher.util.ImageLoader.RoundTransformation(" + radius + ")";
        }
    }
}
