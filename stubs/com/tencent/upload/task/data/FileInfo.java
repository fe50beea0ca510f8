// Stand-in for the Tencent Cloud upload SDK's FileInfo (what the cloud service answers for an uploaded file; the service can't be had here).
package com.tencent.upload.task.data;

public class FileInfo {
    /** Where the uploaded file can be read: here a file:// URL of the local upload folder. */
    public String url;
}
