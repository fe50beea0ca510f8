/*
 * Response carrying one playback URL, read through its only getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class MusicPlayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
