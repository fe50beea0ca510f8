// Stand-in for the Tencent Cloud upload SDK's VideoAttr (attributes of an uploaded video; the cloud service can't be had here).
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;

    public VideoAttr() {
    }
}
