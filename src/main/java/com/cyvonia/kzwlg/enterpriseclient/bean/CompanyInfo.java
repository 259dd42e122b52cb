package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One company a staff member works for (id and name).
 */
public class CompanyInfo implements Serializable {

	private static final long serialVersionUID = 1826042777710303470L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
