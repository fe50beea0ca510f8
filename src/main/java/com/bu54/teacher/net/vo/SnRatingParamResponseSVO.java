/*
 * Pairs a list of SnRatingSVO entries with an Integer total; both are stored and returned as
 * given, so total is not computed from the list here.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class SnRatingParamResponseSVO implements Serializable {
	
	private static final long serialVersionUID = -6981616690475352464L;
	/**
	 * 题目选项总分列表
	 */
	private List<SnRatingSVO> snRatingList;
	/**
	 * 总分
	 */
	private Integer total;

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show here.
	 */
	public List<SnRatingSVO> getSnRatingList() {
		return snRatingList;
	}
	public void setSnRatingList(List<SnRatingSVO> snRatingList) {
		this.snRatingList = snRatingList;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	
}
