/*
 * Holds a course id as an Integer, which is null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherCourseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;

	public Integer getId() {
		return id;
	}
}
