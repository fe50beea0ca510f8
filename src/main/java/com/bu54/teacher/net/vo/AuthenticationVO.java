/*
 * Collects the settings of an authentication request: type, price, agency, major, title, a list of
 * GoodVO entries and a name, each written through a setter only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class AuthenticationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int authTypeId;
	private String price;
	/**
	 * An Integer rather than an int, so the agency can stay null when unset, while majorId and
	 * titleId read 0 when never set.
	 */
	private Integer agencyId;
	private int majorId;
	private int titleId;
	private List<GoodVO> goods;
	private String name;

	public void setAuthTypeId(int authTypeId) {
		this.authTypeId = authTypeId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAgencyId(Integer agencyId) {
		this.agencyId = agencyId;
	}

	public void setMajorId(int majorId) {
		this.majorId = majorId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public void setGoods(List<GoodVO> goods) {
		this.goods = goods;
	}

	public void setName(String name) {
		this.name = name;
	}
}
