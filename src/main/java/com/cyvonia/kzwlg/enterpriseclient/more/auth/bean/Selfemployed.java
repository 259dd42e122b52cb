package com.cyvonia.kzwlg.enterpriseclient.more.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * A self-employed (个体户) certification: the business and its owner's ID card.
 */
public class Selfemployed implements Serializable {

	private static final long serialVersionUID = 2003975263202370573L;

	private String enName; // 企业名称（调用方以setEnname写入、getEnName读取）
	private String enaddress;
	private String director;
	private String locationCode;
	private String locationName;
	private String gardenId;
	private String gardenName;
	private String sex;
	private String nation;
	private long birthday;
	private String address;
	private String idNum;
	private String authority;
	private long startDate;
	private long expirationDate;
	private FileBean avatar;
	private FileBean idPicFront;
	private FileBean idPicBack;

	public String getEnName() {
		return enName;
	}

	public void setEnname(String enName) {
		this.enName = enName;
	}

	public String getEnaddress() {
		return enaddress;
	}

	public void setEnaddress(String enaddress) {
		this.enaddress = enaddress;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getGardenId() {
		return gardenId;
	}

	public void setGardenId(String gardenId) {
		this.gardenId = gardenId;
	}

	public String getGardenName() {
		return gardenName;
	}

	public void setGardenName(String gardenName) {
		this.gardenName = gardenName;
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

	public long getBirthday() {
		return birthday;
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

	public FileBean getAvatar() {
		return avatar;
	}

	public void setAvatar(FileBean avatar) {
		this.avatar = avatar;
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
