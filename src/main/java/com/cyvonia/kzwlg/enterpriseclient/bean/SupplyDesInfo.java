package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * One goods description (货物描述) offered for reuse, with its version.
 */
public class SupplyDesInfo implements Serializable {

	private static final long serialVersionUID = 1856195596188553782L;

	private String des;
	private long version;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
