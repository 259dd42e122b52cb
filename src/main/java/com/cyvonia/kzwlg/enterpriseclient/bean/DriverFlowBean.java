package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One flow (常跑路线) of a driver: the two places, or the start and end city of a run.
 */
public class DriverFlowBean implements Serializable {

	private static final long serialVersionUID = 2767464000805643051L;

	private String place1;
	private String place2;
	private String startCity;
	private String endcity;
	private long createTime;

	public String getPlace1() {
		return place1;
	}

	public void setPlace1(String place1) {
		this.place1 = place1;
	}

	public String getPlace2() {
		return place2;
	}

	public void setPlace2(String place2) {
		this.place2 = place2;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setEndcity(String endcity) {
		this.endcity = endcity;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
