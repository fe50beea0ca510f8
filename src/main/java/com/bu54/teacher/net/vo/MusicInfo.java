/*
 * Mutable holder that pairs a search result with its download progress; every field has a plain
 * getter and setter with no checks, so callers keep status and sizes consistent.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.music.net.BaseCallBack;

import java.io.Serializable;

/**
 * A song from the music search, and its download state: downloadStatus is 0 while downloading,
 * 1 when done and -1 on failure; filesize and loadsize are in bytes, duration in seconds. The
 * callback is not serialized.
 */
public class MusicInfo implements Serializable {
	/**
	 * A fixed version ID lets saved instances load after fields change; dropped fields are ignored
	 * and new ones take defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String filename;
	private String singername;
	private String hash;
	private String url;
	/**
	 * As ints, filesize, duration and loadsize top out at Integer.MAX_VALUE, about 2 GB for the
	 * byte counts.
	 */
	private int filesize;
	private int duration;
	private int loadsize;
	/**
	 * Starts at 0 on a new instance, which the class comment reads as downloading.
	 */
	private int downloadStatus;
	/**
	 * Being transient, it is null after deserialization and has to be set again.
	 */
	private transient BaseCallBack callback;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSingername() {
		return singername;
	}

	public void setSingername(String singername) {
		this.singername = singername;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLoadsize() {
		return loadsize;
	}

	public void setLoadsize(int loadsize) {
		this.loadsize = loadsize;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public BaseCallBack getCallback() {
		return callback;
	}

	public void setCallback(BaseCallBack callback) {
		this.callback = callback;
	}
}
