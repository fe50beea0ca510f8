/*
 * Plan item made of teachName, teachId, a CourseVO list and an int position, all public fields
 * with no accessors.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String teachName;
	public ArrayList<CourseVO> courses;
	public String teachId;
	public int position;
}
