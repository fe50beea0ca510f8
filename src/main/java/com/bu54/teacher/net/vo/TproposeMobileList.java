/*
 * Wraps an ArrayList of TproposeMobileVO entries; setList keeps the given list itself, not a copy,
 * and getList may return null.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TproposeMobileList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<TproposeMobileVO> list;

	public ArrayList<TproposeMobileVO> getList() {
		return list;
	}

	public void setList(ArrayList<TproposeMobileVO> list) {
		this.list = list;
	}
}
