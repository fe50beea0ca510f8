/*
 * Serializable type with no fields; an instance carries only its class.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class TeacherMostGoodVO implements Serializable {
	private static final long serialVersionUID = 1L;


}
