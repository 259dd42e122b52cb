package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A consignor or consignee: person, phone, organization and address with its city and position.
 */
public class ContactsInfo implements Serializable {

	private static final long serialVersionUID = 2027849017053519910L;

	private String recid; // 地址id
	private String name; // 联系人
	private String phoneNum; // 联系电话
	private String organization; // 单位名称
	private String organizationId; // 单位id
	private String address; // 详细地址
	private String city; // 城市名称
	private String cityCode; // 城市代码
	private double lat;
	private double lng;
	private boolean historyAddr; // 是否历史地址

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

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isHistoryAddr() {
		return historyAddr;
	}

	public void setHistoryAddr(boolean historyAddr) {
		this.historyAddr = historyAddr;
	}
}
