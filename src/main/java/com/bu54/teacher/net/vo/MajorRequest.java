/*
 * Pairs a top-level and a lower-level major id for a request; both are primitive ints, so an id
 * never set reads as 0.
 */
package com.bu54.teacher.net.vo;

public class MajorRequest {

	private int majorLowId;// 下级 end_subject 子节点
	private int majorTopId;// 顶级节点
	
	public int getMajorTopId() {
		return majorTopId;
	}

	public void setMajorTopId(int majorTopId) {
		this.majorTopId = majorTopId;
	}

	
	public int getMajorLowId() {
		return majorLowId;
	}

	public void setMajorLowId(int majorLowId) {
		this.majorLowId = majorLowId;
	}	
}
