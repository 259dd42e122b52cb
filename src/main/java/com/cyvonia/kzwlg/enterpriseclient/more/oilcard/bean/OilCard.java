/*
 * Serializable data holder for one fuel card. Its server fields (id, card number, face value,
 * status code, fuel company, amount awaiting payment, linked waybill) sit beside client-only
 * fields for an edited amount, a selection flag and an available amount. It has no logic of its
 * own. The list task fills only id, number, face value, state and company, while the detail task
 * also fills the pending amount and the waybill.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean;

import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;

import java.io.Serializable;

/**
 * 油卡
 */
public class OilCard implements Serializable {
	private static final long serialVersionUID = 3690705296816741091L;
	/**
	 * These codes are the values stored in state. Both tasks read state with optInt, so a missing
	 * "state" becomes 0, which equals STATUS_NORMAL.
	 */
	public static final int STATUS_NORMAL = 0;//状态 - 卡片状态正常
	public static final int STATUS_UNUSED = 1;//状态 - 未使用
	public static final int STATUS_USED = 2;//状态 - 已使用
	public static final int STATUS_USED_TOPAY = 3;//状态 - 已使用待支付

	private String recid;//主键
	private String code;//卡号
	private double denomination;//面值
	private int state;//卡状态，0：卡片正常可以使用，1：未生成卡片
	private String company;//加油公司
	private double toPayAmount;//待支付金额

	/**
	 * Neither task sets edtDenomination, isSelected or maxAmount, so they stay 0.0 and false until
	 * other code sets them.
	 */
	private double edtDenomination;//编辑的金额
	private boolean isSelected;//是否被选中
	private double maxAmount;//可用金额
	private WaybillInfo waybillInfo;//油卡使用的运单信息

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getDenomination() {
		return denomination;
	}

	public void setDenomination(double denomination) {
		this.denomination = denomination;
	}

	/**
	 * @return 卡状态，0：卡片正常可以使用，1：未生成卡片，2：已使用
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state 卡状态，0：卡片正常可以使用，1：未生成卡片，2：已使用，3：已使用待支付
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public double getToPayAmount() {
		return toPayAmount;
	}

	public void setToPayAmount(double toPayAmount) {
		this.toPayAmount = toPayAmount;
	}

	public WaybillInfo getWaybillInfo() {
		return waybillInfo;
	}

	public void setWaybillInfo(WaybillInfo waybillInfo) {
		this.waybillInfo = waybillInfo;
	}

	/**
	 * 编辑的金额
	 */
	public double getEdtDenomination() {
		return edtDenomination;
	}

	/**
	 * 编辑的金额
	 */
	public void setEdtDenomination(double edtDenomination) {
		this.edtDenomination = edtDenomination;
	}

	/**
	 * 是否选中
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * 是否选中
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 可用余额
	 */
	public double getMaxAmount() {
		return maxAmount;
	}

	/**
	 * 可用余额
	 */
	public void setMaxAmount(double maxAmount) {
		this.maxAmount = maxAmount;
	}

}
