package com.cyvonia.kzwlg.enterpriseclient.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A complaint on a waybill: its state, reason, amounts, result and attached photos.
 */
public class ComplainBean implements Serializable {

	private static final long serialVersionUID = 1213882737656475478L;

	private String id; // 运单id
	private int state; // 投诉状态
	private String reason; // 投诉原因
	private boolean appeal; // 是否申诉
	private double amount; // 投诉金额
	private double otherAmount; // 其他金额
	private double dealAmout; // 处理金额
	private String result; // 处理结果
	private ArrayList<FileBean> fileBeans; // 投诉图片

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isAppeal() {
		return appeal;
	}

	public void setAppeal(boolean appeal) {
		this.appeal = appeal;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(double otherAmount) {
		this.otherAmount = otherAmount;
	}

	public double getDealAmout() {
		return dealAmout;
	}

	public void setDealAmout(double dealAmout) {
		this.dealAmout = dealAmout;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<FileBean> getFileBeans() {
		return fileBeans;
	}

	public void setFileBeans(ArrayList<FileBean> fileBeans) {
		this.fileBeans = fileBeans;
	}
}
