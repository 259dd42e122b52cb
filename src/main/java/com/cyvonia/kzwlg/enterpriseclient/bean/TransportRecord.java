package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One finished transport of a driver with this enterprise, and the two sides' ratings of it.
 */
public class TransportRecord implements Serializable {

	private static final long serialVersionUID = 4554602597875620655L;

	private String waybillId;
	private String startCity;
	private String endCity;
	private String goodsName;
	private double amount; // 数量
	private int unit; // 单位 1吨 2方
	private double freight; // 运费
	private long createTime;
	private String mark; // 货物说明
	private String weight;
	private double price;
	private long transportTime; // 起运时间
	private long finishTime; // 完成时间
	private double driverCredit;
	private double driverAttitude;
	private double enterpriseCredit;
	private double enterpriseAttitude;
	private String driverRemark;
	private String enterpriseRemark;

	public String getWaybillId() {
		return waybillId;
	}

	public void setWaybillId(String waybillId) {
		this.waybillId = waybillId;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getMark() {
		return mark;
	}

	public String getWeight() {
		return weight;
	}

	public double getPrice() {
		return price;
	}

	public long getTransportTime() {
		return transportTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public double getDriverCredit() {
		return driverCredit;
	}

	public double getDriverAttitude() {
		return driverAttitude;
	}

	public double getEnterpriseCredit() {
		return enterpriseCredit;
	}

	public double getEnterpriseAttitude() {
		return enterpriseAttitude;
	}

	public String getDriverRemark() {
		return driverRemark;
	}

	public String getEnterpriseRemark() {
		return enterpriseRemark;
	}
}
