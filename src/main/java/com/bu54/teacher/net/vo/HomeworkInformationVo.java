/*
 * Exposes one string, the school time, through a getter; there is no setter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class HomeworkInformationVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schooltime;

	public String getSchooltime() {
		return schooltime;
	}
}
