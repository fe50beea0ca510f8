// Stand-in for the Baijiayun video player SDK's VideoData (the video service's answer for a video; the service can't be
// had here). Data bean.
package com.baijiahulian.player.bean;

public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
