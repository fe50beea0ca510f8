/*
 * Decodes a chat image thumbnail off the main thread, then shows it in the given ImageView and
 * caches it under the thumbnail path. It also makes the view open ShowBigImage when clicked. The
 * execute arguments arrive by position and are kept in fields, so onPostExecute and the click
 * listener can reuse them after decoding. When no bitmap can be decoded, the task hands the
 * message to asyncFetchMessage instead of showing anything.
 */
package com.bu54.teacher.chat.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bu54.teacher.chat.activity.ShowBigImage;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.utils.ImageCache;
import com.easemob.util.ImageUtils;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    private ImageView iv = null;
    String localFullSizePath = null;
    String thumbnailPath = null;
    String remotePath = null;
    Activity activity;
    Bu54Message message = null;

    @Override
    protected Bitmap doInBackground(Object... args) {
        // execute must pass six objects in this order: thumbnail path, local full-size path,
        // remote path, ImageView, Activity, message. A wrong type gives a ClassCastException and
        // too few gives an ArrayIndexOutOfBoundsException.
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];

        iv = (ImageView) args[3];
        activity = (Activity) args[4];
        message = (Bu54Message) args[5];

        File file = new File(thumbnailPath);

        Bitmap bitmap = null;
        // The thumbnail file is preferred; only when it is absent is the full-size local file
        // decoded, and both are scaled to about 160 by 160.
        if (file.exists()) {
            bitmap = ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
        } else {
            bitmap = ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            iv.setImageBitmap(result);
            // The cache key is the thumbnail path even when the bitmap came from the full-size
            // file.
            ImageCache.getInstance().put(thumbnailPath, result);
            // tag the view with the thumbnail path it shows
            iv.setClickable(true);
            iv.setTag(thumbnailPath);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (thumbnailPath != null) {
                        Intent intent = new Intent(activity, ShowBigImage.class);
                        // The existence check happens at click time, so a full-size file that
                        // appears after decoding is opened by Uri; otherwise the viewer gets only
                        // the remote path.
                        File file = new File(localFullSizePath);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            intent.putExtra("uri", uri);
                        } else {
                            intent.putExtra("remotepath", remotePath);
                        }
                        activity.startActivity(intent);
                    }

                }
            });
        } else {
            // A null result means neither local file could be decoded, so the view is left without
            // an image or click handler.
            message.asyncFetchMessage(activity, null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
