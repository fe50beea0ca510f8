/*
 * Reply holding one style string, exposed only through its getter.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SendSMSMsgVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String style;

	public String getStyle() {
		return style;
	}
}
