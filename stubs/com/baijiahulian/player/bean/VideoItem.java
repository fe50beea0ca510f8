// Stand-in for the Baijiayun video player SDK's VideoItem (a video's play information from the vendor's video service,
// which can't be had here). Data bean; nested type names are not known and invented.
package com.baijiahulian.player.bean;

public class VideoItem {
    public long videoId;
    public String guid;
    public VideoInfo videoInfo;
    public PlayInfo playInfo;

    public static class VideoInfo {
        public long partnerId;
    }

    /** The addresses per definition; null where the video has none. */
    public static class PlayInfo {
        public Object low;
        public Object high;
        public Object superHD;
    }
}
