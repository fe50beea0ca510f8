/*
 * Describes a course and its place in a textbook: grade, version, volume and unit, each as an int
 * id plus a name. courseId, courseName and url are public fields with no accessors, while the rest
 * go through getters and setters.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class CourseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public fields are read and written directly; the int ids here read 0 when unset, so a 0
	 * cannot be told apart from a missing id.
	 */
	public int courseId;
	public String courseName;
	private int gradeId;
	private int versionId;
	private int volumeId;
	private String gradeName;
	private String versionName;
	private String volumeName;
	private int unitId;
	private String unitName;
	public String url;

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
