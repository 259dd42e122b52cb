package com.cyvonia.kzwlg.enterpriseclient.more.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * The legal person (法人) of an enterprise certification, as read from the ID card.
 */
public class Corporation implements Serializable {

	private static final long serialVersionUID = 1834987713748402009L;

	private String name;
	private String sex;
	private String nation;
	private long birthday;
	private String address;
	private String idNum;
	private String authority; // 签发机关
	private long startDate;
	private long expirationDate;
	private FileBean idPicFront;
	private FileBean idPicBack;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public FileBean getIdPicFront() {
		return idPicFront;
	}

	public void setIdPicFront(FileBean idPicFront) {
		this.idPicFront = idPicFront;
	}

	public FileBean getIdPicBack() {
		return idPicBack;
	}

	public void setIdPicBack(FileBean idPicBack) {
		this.idPicBack = idPicBack;
	}
}
