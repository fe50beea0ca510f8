/*
 * Serializable area record of city name, city code, id, parent id and price rate. Only city and
 * city_code have setters; id, parent_id and price_rate are only read here, and the Integer and
 * BigDecimal fields stay null until filled.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AreaResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String city;
	private Integer city_code;
	private Integer id;
	private Integer parent_id;
	/**
	 * BigDecimal keeps the rate's decimal digits exact.
	 */
	private BigDecimal price_rate;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getCity_code() {
		return city_code;
	}

	public void setCity_code(Integer city_code) {
		this.city_code = city_code;
	}

	public Integer getId() {
		return id;
	}

	public Integer getParent_id() {
		return parent_id;
	}

	public BigDecimal getPrice_rate() {
		return price_rate;
	}
}
