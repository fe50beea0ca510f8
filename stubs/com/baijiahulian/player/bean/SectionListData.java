// Stand-in for the Baijiayun video player SDK's SectionListData (the video service's answer for a section list; the
// service can't be had here). Data bean.
package com.baijiahulian.player.bean;

public class SectionListData {
    public int code;
    public String msg;
    public SectionList data;

    public static class SectionList {
    }
}
