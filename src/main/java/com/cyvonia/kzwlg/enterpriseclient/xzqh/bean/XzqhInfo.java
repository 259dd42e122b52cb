package com.cyvonia.kzwlg.enterpriseclient.xzqh.bean;

import java.io.Serializable;

/**
 * One administrative division (行政区划): its 6-digit code, full and short name, the province group
 * (type) it is listed under, and whether it can be picked.
 */
public class XzqhInfo implements Serializable {

	private static final long serialVersionUID = 2270881502251641771L;

	private String code; // 行政区划代码
	private String name; // 全称
	private String sname; // 简称
	private int type; // 分组类型，见ProvinceType
	private boolean unselectable; // 是否不可选
	private boolean isReturn; // 是否为选中即返回的“全市/全省/全区”项

	/**
	 * The province groups of the region picker (type of a province row), and their titles.
	 */
	public static class ProvinceType {

		/**
		 * The title of a group, or null for an unknown type.
		 */
		public static String getName(int type) {
			switch (type) {
			case 0:
				return "全国";
			case 1:
				return "直辖市";
			case 2:
				return "省";
			case 3:
				return "自治区";
			case 4:
				return "特别行政区";
			default:
				return null;
			}
		}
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

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUnselectable() {
		return unselectable;
	}

	public void setUnselectable(boolean unselectable) {
		this.unselectable = unselectable;
	}

	public boolean isReturn() {
		return isReturn;
	}

	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}
}
