package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * An enterprise type (企业类型) to choose when registering: code, name and description.
 */
public class EnTypeItem implements Serializable {

	private static final long serialVersionUID = 544923402545866155L;

	private String code;
	private String name;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
