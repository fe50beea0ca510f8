/*
 * Shows a chat picture full screen in a zoomable PhotoView that closes on a tap. onCreate picks
 * the source: an existing local file from "uri"; otherwise the local path that ImageUtils maps the
 * remote URL to, shown at once if that file exists or fetched first by DownloadTask; otherwise the
 * default drawable. showLocal shows a bitmap from ImageCache if it has one, or else hands the
 * path, the views and the screen size to LoadLocalBigImgTask. DownloadTask writes to a ".tmp"
 * sibling and renames it only when the copy is complete, then calls showLocal on the UI thread.
 */
package com.bu54.teacher.chat.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.chat.task.LoadLocalBigImgTask;
import com.bu54.teacher.chat.utils.ImageCache;
import com.bu54.teacher.chat.utils.ImageUtils;
import com.bu54.teacher.photoview.PhotoView;
import com.bu54.teacher.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A chat picture at full size, zoomable; a tap closes it. Extras: "uri" (a local file), or
 * "remotepath" (its URL; fetched into the chat picture folder first) and "secret".
 */
public class ShowBigImage extends BaseActivity {

    private PhotoView image;
    /**
     * Spinner shown while DownloadTask runs, hidden on a cache hit or a failed download, and
     * otherwise handed to LoadLocalBigImgTask.
     */
    private ProgressBar loadLocalPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        image = (PhotoView) findViewById(R.id.image);
        loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getStringExtra("remotepath");
        // A "uri" whose file no longer exists falls through to the remote path rather than
        // failing.
        if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
            showLocal(uri.getPath());
        } else if (!TextUtils.isEmpty(remotePath) && remotePath.startsWith("http")) {
            // The local path is derived from the URL, so opening the same URL a second time finds
            // the file and skips the download.
            String localPath = ImageUtils.getImagePath(remotePath);
            if (new File(localPath).exists()) {
                showLocal(localPath);
            } else {
                new DownloadTask(localPath).execute(remotePath);
            }
        } else {
            image.setImageResource(R.drawable.default_image);
        }
    }

    private void showLocal(String path) {
        // A cache hit skips LoadLocalBigImgTask entirely, so the spinner is hidden here.
        Bitmap bitmap = ImageCache.getInstance().get(path);
        if (bitmap != null) {
            loadLocalPb.setVisibility(View.INVISIBLE);
            image.setImageBitmap(bitmap);
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen size in pixels (for example 1080 by 1920) goes to the task with the path and
        // both views.
        new LoadLocalBigImgTask(this, path, image, loadLocalPb, metrics.widthPixels, metrics.heightPixels)
                .execute();
    }

    /** Fetches the picture into the local file; shows it, or the default picture on failure. */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final String localPath;

        DownloadTask(String localPath) {
            this.localPath = localPath;
        }

        @Override
        protected void onPreExecute() {
            loadLocalPb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            File target = new File(localPath);
            // For a target ".../a.jpg" the bytes go to ".../a.jpg.tmp", so an interrupted download
            // never leaves a partial file at localPath for onCreate's exists() check to show.
            File tmp = new File(localPath + ".tmp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // The connect timeout is 15 s; the 30 s read timeout applies to each blocking
                // read, not to the whole download.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // The secret comes from the activity's intent and is sent as the "share-secret"
                // header only when it is non-empty.
                String secret = getIntent().getStringExtra("secret");
                if (!TextUtils.isEmpty(secret)) {
                    connection.setRequestProperty("share-secret", secret);
                }
                // Any status other than 200 fails the download before any file is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even when a write throws; the exception then reaches
                    // the catch, which deletes the partial temp file.
                    out.close();
                    in.close();
                }
                // The result is the rename's result, so a failed rename also ends in the default
                // picture.
                return tmp.renameTo(target);
            } catch (Exception e) {
                e.printStackTrace();
                tmp.delete();
                return false;
            } finally {
                if (connection != null) {
                    // Runs on every path, including the early return for a non-200 status.
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // If a tap closed the activity during the download, the views are left untouched.
            if (isFinishing()) {
                return;
            }
            if (ok) {
                // showLocal checks the cache first, then loads the freshly written file.
                showLocal(localPath);
            } else {
                loadLocalPb.setVisibility(View.INVISIBLE);
                image.setImageResource(R.drawable.default_image);
            }
        }
    }
}
