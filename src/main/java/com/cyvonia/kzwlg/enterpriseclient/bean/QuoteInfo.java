package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A quote on a supply, by a driver or an enterprise.
 */
public class QuoteInfo implements Serializable {

	private static final long serialVersionUID = 2535127935786738054L;

	private DriverInfo driver; // 报价车主
	private EnterpriseInfo enterprise; // 报价企业
	private double price; // 单价
	private double quantity; // 数量
	private double freight; // 运费
	private long time; // 报价时间
	private long version;

	public DriverInfo getDriver() {
		return driver;
	}

	public void setDriver(DriverInfo driver) {
		this.driver = driver;
	}

	public EnterpriseInfo getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(EnterpriseInfo enterprise) {
		this.enterprise = enterprise;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getFreight() {
		return freight;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
