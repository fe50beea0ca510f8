/*
 * Pairs one user's account summary with a list of account entries, both stored and returned as the
 * same references, without copying or checks.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class XuedouAccountListVO implements Serializable {
	private UserAccountInfoResponse info;

	public UserAccountInfoResponse getInfo() {
		return info;
	}

	public void setInfo(UserAccountInfoResponse info) {
		this.info = info;
	}

	private List<XuedouAccountVO> list;

	public List<XuedouAccountVO> getList() {
		return list;
	}

	public void setList(List<XuedouAccountVO> list) {
		this.list = list;
	}
}
