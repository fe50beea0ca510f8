/*
 * Serializable ad entry whose public string fields are read and written directly; it has no
 * methods.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class AdVo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String image_new;
	public String id;
	public String title;
	public String remark;
	public String thumbnail_img;
	public String image;
}
