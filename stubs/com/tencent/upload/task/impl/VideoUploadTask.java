// Stand-in for the Tencent Cloud upload SDK's VideoUploadTask (a video upload to cloud storage that can't be had here):
// run by UploadManager, it copies the local file into the upload folder (Java system property bu54.upload.dir,
// default java.io.tmpdir + "/bu54-upload") under the remote file name and reports the copy's file:// URL as the
// uploaded file's URL; a missing file reports failure. Listener calls are posted on the main looper.
package com.tencent.upload.task.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUploadTask implements Runnable {
    private final String bucket;
    private final String srcFilePath;
    private final String destFilePath;
    private final String bizAttr;
    private final VideoAttr videoAttr;
    private final boolean transcode;
    private final IUploadTaskListener listener;
    /**
     * The bucket, business attribute, video attributes, transcode flag and auth are stored but
     * never read by run(), so they change nothing here; the real SDK sends them with the upload to
     * the cloud service.
     */
    private String auth;

    public VideoUploadTask(String bucket, String srcFilePath, String destFilePath, String bizAttr,
                           VideoAttr videoAttr, boolean transcode, IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
        this.bizAttr = bizAttr;
        this.videoAttr = videoAttr;
        this.transcode = transcode;
        this.listener = listener;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /** The upload itself: blocking, so UploadManager runs it on a worker thread. */
    @Override
    public void run() {
        // This stub never calls onUploadStateChange, unlike the real task, so listeners get only
        // progress calls and then one success or failure.
        File src = srcFilePath == null ? null : new File(srcFilePath);
        if (src == null || !src.isFile()) {
            failed(-1, "file not found: " + srcFilePath);
            return;
        }
        String name = destFilePath == null ? "" : destFilePath.replaceAll("^/+", "");
        if (name.isEmpty()) {
            name = src.getName();
        }
        File dir = new File(System.getProperty("bu54.upload.dir",
                System.getProperty("java.io.tmpdir") + "/bu54-upload"));
        File dest = new File(dir, name);
        final long total = src.length();
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[64 * 1024];
                    long sent = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sent += n;
                        progress(total, sent);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            failed(-2, String.valueOf(e.getMessage()));
            return;
        }
        final FileInfo info = new FileInfo();
        info.url = "file://" + dest.getAbsolutePath();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadSucceed(info);
                }
            }
        });
    }

    private void progress(final long total, final long sent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadProgress(total, sent);
                }
            }
        });
    }

    private void failed(final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadFailed(code, msg);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
