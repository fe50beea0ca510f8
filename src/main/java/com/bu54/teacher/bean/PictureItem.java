package com.bu54.teacher.bean;

import java.io.Serializable;

/**
 * One image of the device gallery: its file path and the path of its thumbnail, if any.
 */
public class PictureItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String thumbnailPath;
	public String imagePath;
}
