/*
 * Serializable subtype of TContact that adds no fields or methods of its own.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class UserVO extends TContact implements Serializable {
	private static final long serialVersionUID = 1L;


}
