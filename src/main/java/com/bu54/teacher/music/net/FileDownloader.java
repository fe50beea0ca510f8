/*
 * The constructor probes the URL once, keeping the content length and whether Accept-Ranges is
 * "bytes"; download() then sets the target file to its full size, cuts it into equal byte blocks
 * and starts one PartThread per block. Each PartThread writes its own region of the shared file
 * through its own RandomAccessFile and adds to the shared downloaded counter, while download()
 * polls the threads' liveness and error fields. The exit flag is shared in both directions: exit()
 * or a failing part sets it, and every part checks it before each read.
 */
package com.bu54.teacher.music.net;

import android.content.Context;

import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one file into saveDir (named by MusicUtils.crateFileName). The constructor asks the
 * server for the size; download() then fetches it, split over threadNum threads when the server
 * serves byte ranges, and reports the bytes downloaded about twice a second. It blocks until the
 * file is complete, exit() was called, or a part failed (then it throws).
 */
public class FileDownloader {

    /**
     * Connect and read timeout in milliseconds for every connection open() makes, the probe and
     * the parts alike.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Sleep between progress reports in download(), in milliseconds; it is also how long a part's
     * error can go unnoticed.
     */
    private static final int REPORT_INTERVAL = 500;

    private final String downloadUrl;
    private final File saveFile;
    private final int threadNum;
    /**
     * Content length from the constructor's probe; always above zero once the constructor returns,
     * since zero or -1 throws.
     */
    private int fileSize;
    private boolean acceptRanges;
    /**
     * Volatile because part threads read it while download() or exit() sets it from other threads.
     */
    private volatile boolean exit;
    /**
     * Bytes written by all parts together; atomic because every PartThread adds to it
     * concurrently.
     */
    private final AtomicInteger downloaded = new AtomicInteger();

    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
        this.downloadUrl = downloadUrl;
        // A thread count of zero or below becomes one.
        this.threadNum = Math.max(1, threadNum);
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            throw new IOException("can not create " + saveDir);
        }
        this.saveFile = new File(saveDir, MusicUtils.crateFileName(downloadUrl));

        HttpURLConnection conn = open();
        try {
            conn.connect();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("server response " + code);
            }
            fileSize = conn.getContentLength();
            // Only an exact "bytes" value (in any case) allows splitting; a missing header gives
            // false and a single part.
            acceptRanges = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
        } finally {
            conn.disconnect();
        }
        // getContentLength gives -1 when the server sends no length, and such a file can neither
        // be sized up front nor split, so it is refused.
        if (fileSize <= 0) {
            throw new IOException("unknown file size");
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        return conn;
    }

    public void download(DownloadSizeListener listener) throws Exception {
        // The file gets its full length first, so that each part can seek to its own start and
        // write out of order.
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        file.setLength(fileSize);
        file.close();

        int parts = acceptRanges ? threadNum : 1;
        // Ceiling division, so the blocks cover the whole file: fileSize 10 with 3 parts gives
        // block 4 and the ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + parts - 1) / parts;
        PartThread[] threads = new PartThread[parts];
        for (int i = 0; i < parts; i++) {
            int start = i * block;
            int end = Math.min(fileSize, start + block) - 1;
            // With a single part no Range header is sent, and that part reads the whole body.
            threads[i] = new PartThread(start, end, parts > 1);
            threads[i].start();
        }

        boolean running = true;
        // The loop ends once no part is alive or exit is set; a report is sent on every pass, the
        // last one included.
        while (running && !exit) {
            Thread.sleep(REPORT_INTERVAL);
            running = false;
            for (PartThread t : threads) {
                if (t.error != null) {
                    // Setting exit first makes the other parts stop at their next read before this
                    // error is thrown.
                    exit = true;
                    throw t.error;
                }
                if (t.isAlive()) {
                    running = true;
                }
            }
            if (listener != null) {
                listener.onDownloadSize(downloaded.get());
            }
        }
        // Catches an error set after the last poll, or one present when exit() ended the loop.
        for (PartThread t : threads) {
            if (t.error != null) {
                throw t.error;
            }
        }
    }

    /** Stops the running download; the partial file stays. */
    public void exit() {
        exit = true;
    }

    private class PartThread extends Thread {
        private final int start;
        private final int end;
        private final boolean ranged;
        /**
         * Set by run() on any failure; volatile because download() reads it from its own thread.
         */
        volatile Exception error;

        PartThread(int start, int end, boolean ranged) {
            this.start = start;
            this.end = end;
            this.ranged = ranged;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                conn = open();
                if (ranged) {
                    // The Range header is inclusive at both ends, matching end = start + block -
                    // 1.
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                }
                in = conn.getInputStream();
                out = new RandomAccessFile(saveFile, "rw");
                out.seek(start);
                byte[] buffer = new byte[8 * 1024];
                // Bytes this part still owes; each read is capped by it, so extra bytes from the
                // server can't spill into the next part's region.
                int remaining = end - start + 1;
                int len;
                while (!exit && remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    out.write(buffer, 0, len);
                    remaining -= len;
                    downloaded.addAndGet(len);
                }
                // A body that ends before the range is filled is an error; a stop through exit
                // leaves the part unfinished without one.
                if (!exit && remaining > 0) {
                    throw new IOException("connection closed early");
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                error = e;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
