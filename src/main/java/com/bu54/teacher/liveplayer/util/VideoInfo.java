package com.bu54.teacher.liveplayer.util;

/**
 * 播放器要播的一路视频：地址、格式与显示的清晰度名称
 */
public class VideoInfo {

    public enum VideoType {
        MP4, HLS
    }

    /**
     * 清晰度等说明，显示在切换按钮上
     */
    public String description;
    public VideoType type;
    public String url;
}
