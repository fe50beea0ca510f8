/*
 * Holds one image URL with an empty title and description, built from a plain URL or from a
 * certification's getAnnex_new value, and renders the three values through toString.
 */
package com.bu54.teacher.net.vo;

//{"Url","Title","Desc"}
public class BigPhotoViewVo {
	public BigPhotoViewVo(String url) {
		super();
		Url = url;
		Title="";
		Desc="";
	}
	
	public String Url;
	public String Title;
	public String Desc;
	
	public BigPhotoViewVo(TeachCertificationVO mTeachCertificationVO) {
		super();
		Url = mTeachCertificationVO.getAnnex_new();
		Title="";
		Desc="";
	}
	
	@Override
	public String toString() {
		
		return "{\"image\"=\""+Url+"\",\"title\"=\""+Title+"\",\"desc\"=\""+Desc+"\"}";
	}
	
	
}
