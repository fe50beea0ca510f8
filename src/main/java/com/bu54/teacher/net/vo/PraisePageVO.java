/*
 * Bundles a teacher's details with a list of PraiseLevelVO entries; both references are stored and
 * returned as given and are null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class PraisePageVO implements Serializable{
	
	private List<PraiseLevelVO> praiseLevelList;
	private TeacherVO teacherInfo;
	public TeacherVO getTeacherInfo() {
		return teacherInfo;
	}
	public void setTeacherInfo(TeacherVO teacherInfo) {
		this.teacherInfo = teacherInfo;
	}
	public List<PraiseLevelVO> getPraiseLevelList() {
		return praiseLevelList;
	}
	public void setPraiseLevelList(List<PraiseLevelVO> praiseLevelList) {
		this.praiseLevelList = praiseLevelList;
	}
	
}
