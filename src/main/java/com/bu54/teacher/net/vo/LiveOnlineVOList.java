/*
 * Wraps a list of LiveOnlineVO entries behind a single getter; the list is null unless filled.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveOnlineVOList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<LiveOnlineVO> list;

	public List<LiveOnlineVO> getList() {
		return list;
	}
}
