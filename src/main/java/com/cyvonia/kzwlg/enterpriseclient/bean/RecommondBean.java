package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * Counts of recommended users (all and certified) for the day, month, year and in total.
 */
public class RecommondBean implements Serializable {

	private static final long serialVersionUID = 4306637326582249620L;

	private int daySum;
	private int dayCertificated;
	private int monthSum;
	private int monthCertificated;
	private int yearSum;
	private int yearCertificated;
	private int totalSum;
	private int totalCertificated;

	public int getDaySum() {
		return daySum;
	}

	public void setDaySum(int daySum) {
		this.daySum = daySum;
	}

	public int getDayCertificated() {
		return dayCertificated;
	}

	public void setDayCertificated(int dayCertificated) {
		this.dayCertificated = dayCertificated;
	}

	public int getMonthSum() {
		return monthSum;
	}

	public void setMonthSum(int monthSum) {
		this.monthSum = monthSum;
	}

	public int getMonthCertificated() {
		return monthCertificated;
	}

	public void setMonthCertificated(int monthCertificated) {
		this.monthCertificated = monthCertificated;
	}

	public int getYearSum() {
		return yearSum;
	}

	public void setYearSum(int yearSum) {
		this.yearSum = yearSum;
	}

	public int getYearCertificated() {
		return yearCertificated;
	}

	public void setYearCertificated(int yearCertificated) {
		this.yearCertificated = yearCertificated;
	}

	public int getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(int totalSum) {
		this.totalSum = totalSum;
	}

	public int getTotalCertificated() {
		return totalCertificated;
	}

	public void setTotalCertificated(int totalCertificated) {
		this.totalCertificated = totalCertificated;
	}
}
