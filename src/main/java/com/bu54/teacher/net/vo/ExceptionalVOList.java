/*
 * Wraps a list of ExceptionalVO entries behind a single getter; the list is null unless filled.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class ExceptionalVOList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ExceptionalVO> list;

	public List<ExceptionalVO> getList() {
		return list;
	}
}
