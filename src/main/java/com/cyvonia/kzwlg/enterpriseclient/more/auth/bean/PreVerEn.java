package com.cyvonia.kzwlg.enterpriseclient.more.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * An enterprise certified before (已认证企业) as the server returns it.
 */
public class PreVerEn implements Serializable {

	private static final long serialVersionUID = 4524928249065858700L;

	private String enName;
	private String locationCode;
	private String locationName;
	private String gardenId;
	private String gardenName;
	private String enAddress;
	private String bizLicRegNo;
	private String director;
	private String idNum;
	private FileBean avatar;
	private FileBean bizLic;
	private FileBean idPicFront;
	private FileBean idPicBack;

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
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

	public String getEnAddress() {
		return enAddress;
	}

	public void setEnAddress(String enAddress) {
		this.enAddress = enAddress;
	}

	public String getBizLicRegNo() {
		return bizLicRegNo;
	}

	public void setBizLicRegNo(String bizLicRegNo) {
		this.bizLicRegNo = bizLicRegNo;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public FileBean getAvatar() {
		return avatar;
	}

	public void setAvatar(FileBean avatar) {
		this.avatar = avatar;
	}

	public void setBizLic(FileBean bizLic) {
		this.bizLic = bizLic;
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
