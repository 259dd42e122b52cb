package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean;

import java.io.Serializable;

/**
 * An inquiry sheet (询价单): route, goods, times, its consignor and this enterprise's quote on it.
 */
public class InquirySheetInfo implements Serializable {

	private static final long serialVersionUID = 915471117184699176L;

	private String recid;
	private String sheetCode; // 询价单号
	private String startCity;
	private String startCityCode;
	private String endCity;
	private String endCityCode;
	private double startLat;
	private double startLng;
	private double endLat;
	private double endLng;
	private String goodsDes;
	private double quantity;
	private int unit; // 单位 1吨 2方
	private String loadingAddr; // 装货地址
	private String unloadingAddr; // 卸货地址
	private long loadingTime;
	private String memo;
	private int state;
	private long createTime;
	private long expirationTime; // 截止时间
	private SheetConsignor consignor;
	private double myQuote; // 我的报价
	private String myMemo; // 我的报价备注
	private boolean canQuote;
	private boolean canSendGoods;
	private String sendOrg; // 发货单位
	private String sendOrgId;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getSheetCode() {
		return sheetCode;
	}

	public void setSheetCode(String sheetCode) {
		this.sheetCode = sheetCode;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getStartCityCode() {
		return startCityCode;
	}

	public void setStartCityCode(String startCityCode) {
		this.startCityCode = startCityCode;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getEndCityCode() {
		return endCityCode;
	}

	public void setEndCityCode(String endCityCode) {
		this.endCityCode = endCityCode;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}

	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}

	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getLoadingAddr() {
		return loadingAddr;
	}

	public void setLoadingAddr(String loadingAddr) {
		this.loadingAddr = loadingAddr;
	}

	public String getUnloadingAddr() {
		return unloadingAddr;
	}

	public void setUnloadingAddr(String unloadingAddr) {
		this.unloadingAddr = unloadingAddr;
	}

	public long getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public SheetConsignor getConsignor() {
		return consignor;
	}

	public void setConsignor(SheetConsignor consignor) {
		this.consignor = consignor;
	}

	public double getMyQuote() {
		return myQuote;
	}

	public void setMyQuote(double myQuote) {
		this.myQuote = myQuote;
	}

	public String getMyMemo() {
		return myMemo;
	}

	public void setMyMemo(String myMemo) {
		this.myMemo = myMemo;
	}

	public boolean isCanQuote() {
		return canQuote;
	}

	public void setCanQuote(boolean canQuote) {
		this.canQuote = canQuote;
	}

	public boolean isCanSendGoods() {
		return canSendGoods;
	}

	public void setCanSendGoods(boolean canSendGoods) {
		this.canSendGoods = canSendGoods;
	}

	public void setSendOrg(String sendOrg) {
		this.sendOrg = sendOrg;
	}

	public void setSendOrgId(String sendOrgId) {
		this.sendOrgId = sendOrgId;
	}
}
