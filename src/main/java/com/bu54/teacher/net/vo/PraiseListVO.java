/*
 * One batch of PraiseVO entries plus the total count, which is kept as a String rather than a
 * number.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class PraiseListVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PraiseVO> list;
	private String total;

	public List<PraiseVO> getList() {
		return list;
	}

	public String getTotal() {
		return total;
	}
}
