package com.bu54.teacher.music.net;

/**
 * Progress of a FileDownloader: the file's total size once known, then the bytes downloaded so
 * far (the total when done; NetManager reports -1 for a failure).
 */
public interface DownloadSizeListener {
    void fileSize(int size);

    void onDownloadSize(int size);
}
