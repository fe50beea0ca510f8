// Stand-in for the Tencent Cloud upload SDK's UploadManager (client of a cloud upload service that can't be had here):
// runs each task on a worker thread; the task copies the file into a local folder and reports that path
// (see VideoUploadTask).
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.impl.VideoUploadTask;

public class UploadManager {
    private final String appId;
    private final Const.FileType fileType;
    private final String persistenceId;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.appId = appId;
        this.fileType = fileType;
        this.persistenceId = persistenceId;
    }

    public void upload(VideoUploadTask task) {
        if (task != null) {
            new Thread(task, "upload-" + appId).start();
        }
    }
}
