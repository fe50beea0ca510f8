// Stand-in for the Baijiayun video player SDK's CDNInfo (a CDN address of a video; the SDK can't be had here). Type only.
package com.baijiahulian.player.bean;

public class CDNInfo {
}
