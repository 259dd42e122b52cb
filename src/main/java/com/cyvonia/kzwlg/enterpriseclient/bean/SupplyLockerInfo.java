package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * Who locked (下货源) a supply: their phone and description.
 */
public class SupplyLockerInfo implements Serializable {

	private static final long serialVersionUID = 1214515018945874156L;

	private String telephone;
	private String lockerDes;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setLockerDes(String lockerDes) {
		this.lockerDes = lockerDes;
	}
}
