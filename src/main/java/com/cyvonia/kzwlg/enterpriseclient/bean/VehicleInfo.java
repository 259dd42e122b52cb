package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A driver's car: plate number, type, length and load.
 */
public class VehicleInfo implements Serializable {

	private static final long serialVersionUID = 4575139524067705568L;

	private String plateNo;
	private String carType;
	private double carlength;
	private double load;

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public double getCarlength() {
		return carlength;
	}

	public void setCarlength(double carlength) {
		this.carlength = carlength;
	}

	public double getLoad() {
		return load;
	}

	public void setLoad(double load) {
		this.load = load;
	}
}
