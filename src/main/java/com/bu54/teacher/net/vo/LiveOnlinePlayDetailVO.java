/*
 * Describes one playable stream of a recording: its address, a definition code, bitrate and size.
 * The two derived getters read only the definition code. getDes turns it into a display label, and
 * getVideoType picks the stream type for VideoInfo. Both fall back to a default when the code is
 * null or unknown.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.liveplayer.util.VideoInfo;

import java.io.Serializable;

public class LiveOnlinePlayDetailVO implements Serializable{
	private static final long serialVersionUID = 8943148122070054280L;

	// 视频地址
	private String url;
	private String definition;
	// 视频码率
	private String vbitrate;
	// 视频高、宽
	private String vheight;
	private String vwidth;

	/**
	 * Each test puts the literal first, so a null definition cannot throw and simply reaches the
	 * default. "0" and "1" share one label, "220" gives the label of "20", and "230" gives that of
	 * "30". Anything unlisted, e.g. "40", gets the same label as "20".
	 */
	public String getDes(){
		if("0".equals(definition))
			return "原始";
		else if("1".equals(definition))
			return  "原始";
		else if("10".equals(definition))
			return  "流畅";	
		else if("20".equals(definition))
			return  "标清";	
		else if("30".equals(definition))
			return  "高清";		
		else if("210".equals(definition))
			return  "手机";	
		else if("220".equals(definition))
			return  "标清";	
		else if("230".equals(definition))
			return  "高清";		

		return "标清";
	}
	
	/**
	 * Only "220" and "230" give HLS; every other code, listed or not, and null give MP4, so "210"
	 * and "abc" both return MP4.
	 */
	public VideoInfo.VideoType getVideoType() {
		if("0".equals(definition))
			return VideoInfo.VideoType.MP4;
		else if("1".equals(definition))
			return  VideoInfo.VideoType.MP4;
		else if("10".equals(definition))
			return  VideoInfo.VideoType.MP4;	
		else if("20".equals(definition))
			return  VideoInfo.VideoType.MP4;	
		else if("30".equals(definition))
			return  VideoInfo.VideoType.MP4;		
		else if("210".equals(definition))
			return  VideoInfo.VideoType.MP4;	
		else if("220".equals(definition))
			return  VideoInfo.VideoType.HLS;	
		else if("230".equals(definition))
			return  VideoInfo.VideoType.HLS;		
		return VideoInfo.VideoType.MP4;
	}
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getVbitrate() {
		return vbitrate;
	}

	public void setVbitrate(String vbitrate) {
		this.vbitrate = vbitrate;
	}

	public String getVheight() {
		return vheight;
	}

	public void setVheight(String vheight) {
		this.vheight = vheight;
	}

	public String getVwidth() {
		return vwidth;
	}

	public void setVwidth(String vwidth) {
		this.vwidth = vwidth;
	}

}
