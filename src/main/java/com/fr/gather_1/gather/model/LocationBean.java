/*
 * Holds one position as longitude and latitude doubles plus the name of its coordinate system;
 * fields are public, with setters but no getters.
 */
package com.fr.gather_1.gather.model;

/**
 * 定位信息实体（以JSON保存）<br>
 */
public class LocationBean {

	/**
	 * 经度
	 */
	public double lng;

	/**
	 * 纬度
	 */
	public double lat;

	/**
	 * 坐标系
	 */
	public String coordtype;

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setCoordtype(String coordtype) {
		this.coordtype = coordtype;
	}
}
