package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A car type (车型) by its code and name. Two car types are equal when their codes are equal, so a
 * selection made from another list still matches its entry here.
 */
public class CarType implements Serializable {

	private static final long serialVersionUID = 783987796125899729L;

	private String code; // 车型编码
	private String name; // 车型名称
	private String recid; // 记录id

	public CarType() {
	}

	public CarType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CarType)) {
			return false;
		}
		String other = ((CarType) o).code;
		return code == null ? other == null : code.equals(other);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}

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

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}
}
