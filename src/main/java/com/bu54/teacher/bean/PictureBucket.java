package com.bu54.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One gallery folder (bucket): its name, how many images it holds and the images.
 */
public class PictureBucket implements Serializable {
	private static final long serialVersionUID = 1L;

	public int count = 0;
	public String bucketName;
	public List<PictureItem> imageList = new ArrayList<PictureItem>();
}
