package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One saved detailed address (装卸货详细地址): its id, the address text and its location text.
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 3772089017314532760L;

	private String id; // 地址id
	private String address; // 详细地址
	private String location; // 位置

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
