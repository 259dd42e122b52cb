package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A logistics park (园区) an enterprise can belong to.
 */
public class GardenInfo implements Serializable {

	private static final long serialVersionUID = 4355887695838614488L;

	private String recid;
	private String name;
	private String address;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
