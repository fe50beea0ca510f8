/*
 * Serializable bean for one invoice request, holding heading, content, address, city, province,
 * postal code, type, creator, order, heading-type and pid values, all as public Strings with
 * matching accessors. No value is checked, so a blank or null address is accepted as is.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class InvoicesVO implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6667935867395009296L;
	/**
	 * 发票抬头
	 */
	public String invoices_head;
	/**
	 * 发票内容
	 */
	public String invoices_content;
	/**
	 * 开发票地址
	 */
	public String address;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 省份
	 */
	public String provice;
	/**
	 * 邮编
	 */
	public String code;
	/**
	 * 发票类型
	 */
	public String invoices_type;
	/**
	 * 创建人id
	 */
	public String create_user_id;
	/**
	 * 订单id
	 */
	public String order_id;
	/**
	 * 发票单位类型
	 */
	public String invoices_head_type;
	public String pid;
	
	/**
	 * Each getter and setter below reads or writes the public field of the same name with no
	 * conversion. Setting through the field and setting through the setter are therefore
	 * equivalent, and code may bypass the setters entirely.
	 */
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getInvoices_head_type() {
		return invoices_head_type;
	}
	public void setInvoices_head_type(String invoices_head_type) {
		this.invoices_head_type = invoices_head_type;
	}
	public String getInvoices_type() {
		return invoices_type;
	}
	public void setInvoices_type(String invoices_type) {
		this.invoices_type = invoices_type;
	}
	public String getInvoices_head() {
		return invoices_head;
	}
	public void setInvoices_head(String invoices_head) {
		this.invoices_head = invoices_head;
	}
	public String getInvoices_content() {
		return invoices_content;
	}
	public void setInvoices_content(String invoices_content) {
		this.invoices_content = invoices_content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvice() {
		return provice;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}


}
