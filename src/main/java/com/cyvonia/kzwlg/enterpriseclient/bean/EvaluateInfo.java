package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * An evaluation of a waybill: the credit and attitude scores, the remark, who gave it and when.
 */
public class EvaluateInfo implements Serializable {

	private static final long serialVersionUID = 2558130713521552310L;

	private double credit; // 守信
	private double attitude; // 态度
	private String name;
	private String remark; // 评语
	private long time;

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public double getAttitude() {
		return attitude;
	}

	public void setAttitude(double attitude) {
		this.attitude = attitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
