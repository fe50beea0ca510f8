/*
 * Coordinate request with lon and lat as doubles; both stay 0.0 until set, and no range check
 * applies.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SearchMapRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private double lon;
	private double lat;

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
