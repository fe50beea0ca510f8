/*
 * Holds a list of pay orders together with counts by payment state, each a boxed Integer that is
 * null when left unset. Nothing here checks that the counts agree with one another or with the
 * size of payOrderList.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class PayOrderResponseParam implements Serializable{
	
	private List<PayOrderResponseVO> payOrderList;
	/**订单总数 */
	private Integer totalCount;
	/**未支付数目 */
	private Integer unPayCount;
	/**已支付数目 */
	private Integer payedCount;
	/**全额退款数目 */
	private Integer failCountCount;
	
	

	private static final long serialVersionUID = -8578069288233683400L;
	public List<PayOrderResponseVO> getPayOrderList() {
		return payOrderList;
	}
	public void setPayOrderList(List<PayOrderResponseVO> payOrderList) {
		this.payOrderList = payOrderList;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public Integer getUnPayCount() {
		return unPayCount;
	}
	public void setUnPayCount(Integer unPayCount) {
		this.unPayCount = unPayCount;
	}
	public Integer getPayedCount() {
		return payedCount;
	}
	public void setPayedCount(Integer payedCount) {
		this.payedCount = payedCount;
	}
	/**
	 * Getter and setter keep the doubled name failCountCount, which is the property name that
	 * bean-based mappers see.
	 */
	public Integer getFailCountCount() {
		return failCountCount;
	}
	public void setFailCountCount(Integer failCountCount) {
		this.failCountCount = failCountCount;
	}
}
