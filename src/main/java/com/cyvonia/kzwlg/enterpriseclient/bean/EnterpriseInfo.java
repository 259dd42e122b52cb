package com.cyvonia.kzwlg.enterpriseclient.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An enterprise (货主企业): the logged-in account's own profile and certification states, or another
 * shipper as shown on goods and quotes.
 */
public class EnterpriseInfo implements Serializable {

	private static final long serialVersionUID = 1298487499481129104L;

	private String recid; // 企业id
	private String name; // 企业名称
	private String sName; // 简称
	private String telephone; // 电话
	private String email; // 邮箱
	private String enType; // 企业类型
	private String enTypeCode; // 企业类型编码
	private String corporation; // 法人
	private String address; // 地址
	private String location; // 位置
	private String locationCode; // 所在地代码
	private String locationName; // 所在地名称
	private String gardenId; // 园区id
	private String gardenName; // 园区名称
	private String contactway; // 联系方式
	private String hxpwd;
	private String currentCompanyId; // 当前所在公司id
	private int certificateState; // 认证状态
	private int bizlicState; // 营业执照认证状态
	private int orgcodeState; // 组织机构代码证认证状态
	private int transpermitState; // 道路运输许可证认证状态
	private int finishBillCount; // 已完成订单数量
	private boolean hasClaim; // 是否有理赔
	private boolean haspmp;
	private boolean certificated; // 是否已认证
	private boolean cooperated; // 是否合作过
	private double credit; // 信誉
	private double attitude; // 服务态度
	private double lat;
	private double lng;
	private FileBean avatar; // 头像
	private ArrayList<CompanyInfo> companyInfos; // 所属公司

	/**
	 * 综合评分：守信与态度的平均值
	 */
	public double getAverageRate() {
		return (credit + attitude) / 2;
	}

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEnType() {
		return enType;
	}

	public void setEnType(String enType) {
		this.enType = enType;
	}

	public String getEnTypeCode() {
		return enTypeCode;
	}

	public void setEnTypeCode(String enTypeCode) {
		this.enTypeCode = enTypeCode;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getContactway() {
		return contactway;
	}

	public void setContactway(String contactway) {
		this.contactway = contactway;
	}

	public void setHxpwd(String hxpwd) {
		this.hxpwd = hxpwd;
	}

	public String getCurrentCompanyId() {
		return currentCompanyId;
	}

	public void setCurrentCompanyId(String currentCompanyId) {
		this.currentCompanyId = currentCompanyId;
	}

	public int getCertificateState() {
		return certificateState;
	}

	public void setCertificateState(int certificateState) {
		this.certificateState = certificateState;
	}

	public int getBizlicState() {
		return bizlicState;
	}

	public void setBizlicState(int bizlicState) {
		this.bizlicState = bizlicState;
	}

	public int getOrgcodeState() {
		return orgcodeState;
	}

	public void setOrgcodeState(int orgcodeState) {
		this.orgcodeState = orgcodeState;
	}

	public int getTranspermitState() {
		return transpermitState;
	}

	public void setTranspermitState(int transpermitState) {
		this.transpermitState = transpermitState;
	}

	public int getFinishBillCount() {
		return finishBillCount;
	}

	public void setFinishBillCount(int finishBillCount) {
		this.finishBillCount = finishBillCount;
	}

	public boolean isHasClaim() {
		return hasClaim;
	}

	public void setHasClaim(boolean hasClaim) {
		this.hasClaim = hasClaim;
	}

	public void setHaspmp(boolean haspmp) {
		this.haspmp = haspmp;
	}

	public boolean isCertificated() {
		return certificated;
	}

	public void setCertificated(boolean certificated) {
		this.certificated = certificated;
	}

	public boolean isCooperated() {
		return cooperated;
	}

	public void setCooperated(boolean cooperated) {
		this.cooperated = cooperated;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public void setAttitude(double attitude) {
		this.attitude = attitude;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public FileBean getAvatar() {
		return avatar;
	}

	public void setAvatar(FileBean avatar) {
		this.avatar = avatar;
	}

	public ArrayList<CompanyInfo> getCompanyInfos() {
		return companyInfos;
	}

	public void setCompanyInfos(ArrayList<CompanyInfo> companyInfos) {
		this.companyInfos = companyInfos;
	}
}
