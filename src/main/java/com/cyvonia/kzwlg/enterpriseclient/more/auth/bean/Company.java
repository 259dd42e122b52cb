package com.cyvonia.kzwlg.enterpriseclient.more.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * The company part of an enterprise certification (企业认证).
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 3530280088801202739L;

	private String enName;
	private String bizLicRegNo; // 营业执照注册号
	private String orgCode; // 组织机构代码
	private String locationCode;
	private String locationName;
	private String gardenId;
	private String gardenName;
	private String enAddress;
	private FileBean avatar;
	private FileBean bizLic; // 营业执照
	private FileBean cerOfOrgCode; // 组织机构代码证

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getBizLicRegNo() {
		return bizLicRegNo;
	}

	public void setBizLicRegNo(String bizLicRegNo) {
		this.bizLicRegNo = bizLicRegNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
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

	public FileBean getAvatar() {
		return avatar;
	}

	public void setAvatar(FileBean avatar) {
		this.avatar = avatar;
	}

	public FileBean getBizLic() {
		return bizLic;
	}

	public void setBizLic(FileBean bizLic) {
		this.bizLic = bizLic;
	}

	public FileBean getCerOfOrgCode() {
		return cerOfOrgCode;
	}

	public void setCerOfOrgCode(FileBean cerOfOrgCode) {
		this.cerOfOrgCode = cerOfOrgCode;
	}
}
