/*
 * Plan record with public mutable fields and no accessors. teaches holds PlanItemVO entries,
 * coursecardHour is an int, and every other field is a String.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<PlanItemVO> teaches;
	public int coursecardHour;
	public String orderId;
	public String planStatus;
	public String studentId;
	public String teacherId;
	public String planTitle;
	public String planId;
	public String startUnitId;
	public String studentLevelId;
	public String planType;
	public String subjectCode;
}
