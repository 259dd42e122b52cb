package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One user recommended by this account: name, phone, when, and whether certified.
 */
public class RecommendDetailBean implements Serializable {

	private static final long serialVersionUID = 1801109362485619889L;

	private String id;
	private String name;
	private String telephone;
	private long date;
	private boolean certificated;

	public String getId() {
		return id;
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

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isCertificated() {
		return certificated;
	}

	public void setCertificated(boolean certificated) {
		this.certificated = certificated;
	}
}
