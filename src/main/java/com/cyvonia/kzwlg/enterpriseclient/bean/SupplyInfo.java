package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A supply (货源) this enterprise published: route, goods, price, car wanted, state and parties.
 */
public class SupplyInfo implements Serializable {

	private static final long serialVersionUID = 2285170600875921981L;

	private String recId; // 货源id
	private long version;
	private String startcity;
	private String startcitycode;
	private String endcity;
	private String endcitycode;
	private LocationInfo startPlace;
	private LocationInfo endPlace;
	private String goodsDes; // 货物描述
	private int goodsType; // 货物类型
	private double weight1; // 重量（吨）
	private double weight2;
	private double volume1; // 体积（方）
	private double volume2;
	private String totalQuantity; // 总量
	private int unit; // 单位 1吨 2方
	private double price; // 单价
	private int priceType; // 价格类型
	private boolean fixedPrice; // 是否一口价
	private long loadingTime; // 装货时间
	private String carTypeCode;
	private String carType;
	private double carLength;
	private boolean onlyVehicle;
	private String source; // 来源
	private String ordernumber; // 订单号
	private double quote; // 报价
	private int bidState; // 竞价状态
	private String memo; // 备注
	private int state; // 货源状态
	private long publishTime; // 发布时间
	private int offerCount; // 报价数
	private String inquirySheetCode; // 询价单号
	private String projectId;
	private String projectName;
	private ContactsInfo consignor; // 发货方
	private ContactsInfo consignee; // 收货方

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getStartcity() {
		return startcity;
	}

	public void setStartcity(String startcity) {
		this.startcity = startcity;
	}

	public String getStartcitycode() {
		return startcitycode;
	}

	public void setStartcitycode(String startcitycode) {
		this.startcitycode = startcitycode;
	}

	public String getEndcity() {
		return endcity;
	}

	public void setEndcity(String endcity) {
		this.endcity = endcity;
	}

	public String getEndcitycode() {
		return endcitycode;
	}

	public void setEndcitycode(String endcitycode) {
		this.endcitycode = endcitycode;
	}

	public LocationInfo getStartPlace() {
		return startPlace;
	}

	public LocationInfo getEndPlace() {
		return endPlace;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public double getWeight1() {
		return weight1;
	}

	public void setWeight1(double weight1) {
		this.weight1 = weight1;
	}

	public double getWeight2() {
		return weight2;
	}

	public void setWeight2(double weight2) {
		this.weight2 = weight2;
	}

	public double getVolume1() {
		return volume1;
	}

	public void setVolume1(double volume1) {
		this.volume1 = volume1;
	}

	public double getVolume2() {
		return volume2;
	}

	public void setVolume2(double volume2) {
		this.volume2 = volume2;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public boolean isFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(boolean fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	public long getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}

	public String getCarTypeCode() {
		return carTypeCode;
	}

	public void setCarTypeCode(String carTypeCode) {
		this.carTypeCode = carTypeCode;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public double getCarLength() {
		return carLength;
	}

	public void setCarLength(double carLength) {
		this.carLength = carLength;
	}

	public boolean isOnlyVehicle() {
		return onlyVehicle;
	}

	public void setOnlyVehicle(boolean onlyVehicle) {
		this.onlyVehicle = onlyVehicle;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public double getQuote() {
		return quote;
	}

	public void setQuote(double quote) {
		this.quote = quote;
	}

	public int getBidState() {
		return bidState;
	}

	public void setBidState(int bidState) {
		this.bidState = bidState;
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

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public int getOfferCount() {
		return offerCount;
	}

	public void setOfferCount(int offerCount) {
		this.offerCount = offerCount;
	}

	public String getInquirySheetCode() {
		return inquirySheetCode;
	}

	public void setInquirySheetCode(String inquirySheetCode) {
		this.inquirySheetCode = inquirySheetCode;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public ContactsInfo getConsignor() {
		return consignor;
	}

	public void setConsignor(ContactsInfo consignor) {
		this.consignor = consignor;
	}

	public ContactsInfo getConsignee() {
		return consignee;
	}

	public void setConsignee(ContactsInfo consignee) {
		this.consignee = consignee;
	}
}
