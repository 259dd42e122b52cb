package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A city picked from the region list (XzqhActivity returns it as "city_data"), with the letters used to
 * sort and search it by pinyin.
 */
public class CityData implements Serializable {

	private static final long serialVersionUID = 2344574738870380549L;

	private String code; // 行政区划代码
	private String name; // 名称
	private String sortLetters; // 拼音首字母（分组用）
	private String sortLetters_4_search; // 拼音首字母串（搜索用）
	private String fullChar; // 全拼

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters_4_search() {
		return sortLetters_4_search;
	}

	public void setSortLetters_4_search(String sortLetters_4_search) {
		this.sortLetters_4_search = sortLetters_4_search;
	}

	public String getFullChar() {
		return fullChar;
	}

	public void setFullChar(String fullChar) {
		this.fullChar = fullChar;
	}
}
