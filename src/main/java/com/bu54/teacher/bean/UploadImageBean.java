package com.bu54.teacher.bean;

import android.graphics.Bitmap;

/**
 * An image picked for upload: the scaled bitmap and the path of the file it was saved to.
 */
public class UploadImageBean {
	private Bitmap bitmap;
	private String path;

	public UploadImageBean() {
	}

	public UploadImageBean(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
