package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A located place: province, city, district, full address, coordinates and when it was located.
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 2035991586346767523L;

	private String province;
	private String city;
	private String cityCode;
	private String distric;
	private String fullAddr; // 详细地址
	private double lat;
	private double lng;
	private long locTime; // 定位时间

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistric() {
		return distric;
	}

	public void setDistric(String distric) {
		this.distric = distric;
	}

	public String getFullAddr() {
		return fullAddr;
	}

	public void setFullAddr(String fullAddr) {
		this.fullAddr = fullAddr;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public long getLocTime() {
		return locTime;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}
}
