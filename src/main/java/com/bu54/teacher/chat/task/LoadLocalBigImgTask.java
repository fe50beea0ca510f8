/*
 * Decodes a local image at the requested width and height for a PhotoView, and caches the bitmap
 * under its path when decoding succeeds. The progress bar is shown while decoding only when the
 * file reports a non-zero rotation. In all other cases the photo view stays visible throughout. If
 * decoding fails, a bundled drawable is shown instead. All view changes happen in onPreExecute and
 * onPostExecute, which AsyncTask runs on the UI thread.
 */
package com.bu54.teacher.chat.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.utils.ImageCache;
import com.bu54.teacher.photoview.PhotoView;
import com.easemob.util.ImageUtils;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private String path;
    private PhotoView photoView;
    private ProgressBar pb;
    private int width, height;
    private Context context;

    public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar pb, int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.pb = pb;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A degree of 0 keeps the photo view visible while decoding; any other degree hides it
        // behind the progress bar until onPostExecute.
        if (ImageUtils.readPictureDegree(path) != 0) {
            pb.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The progress bar is hidden and the photo shown whether or not decoding succeeded.
        pb.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            ImageCache.getInstance().put(path, bitmap);
        } else {
            // The fallback drawable is not cached, so a later load of the same path decodes the
            // file again.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }
}
