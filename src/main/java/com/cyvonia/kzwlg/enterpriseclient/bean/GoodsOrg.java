package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * An organization (单位) that sends or receives goods, with its address, contact and bank details.
 */
public class GoodsOrg implements Serializable {

	private static final long serialVersionUID = 4040557171831723471L;

	private int type; // 单位类型
	private String recid;
	private String enname; // 单位名称
	private String city; // 城市名称
	private String cityCode; // 城市代码
	private String address;
	private double lat;
	private double lng;
	private String contact; // 联系人
	private String telephone;
	private String bank; // 开户行
	private String publicAccount; // 对公账号
	private String taxIdentifier; // 纳税人识别号

	public void setType(int type) {
		this.type = type;
	}

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getPublicAccount() {
		return publicAccount;
	}

	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}

	public String getTaxIdentifier() {
		return taxIdentifier;
	}

	public void setTaxIdentifier(String taxIdentifier) {
		this.taxIdentifier = taxIdentifier;
	}
}
