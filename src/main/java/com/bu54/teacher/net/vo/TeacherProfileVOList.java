/*
 * One page of teacher profiles with a total count; list may be null and total reads 0 when never
 * set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class TeacherProfileVOList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TeacherProfileVO> list;
	private int total;

	public List<TeacherProfileVO> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
