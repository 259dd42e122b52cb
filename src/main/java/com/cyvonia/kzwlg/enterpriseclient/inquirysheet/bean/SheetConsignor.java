package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean;

import java.io.Serializable;

/**
 * The consignor of an inquiry sheet.
 */
public class SheetConsignor implements Serializable {

	private static final long serialVersionUID = 1217452863504204604L;

	private String recid;
	private String name;
	private String telephone;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
