/*
 * Holds one freight listing as mutable fields with getters and setters, plus int code tables for
 * status, load unit, price type, goods type and quote mode, and a few display labels. Nothing
 * checks the codes, so any int can be stored. An untouched instance reads 0 for every int field,
 * which equals STATUS_NORMAL, PRICE_TYPE_ALL, GOODS_TYPE_DEFAULT and PRICE_QUOTE_CAR, while unit
 * starts at UNIT_TON. DoSearchGoodsTask builds these objects from search results. Because it
 * implements Serializable, every non-null field object must be serializable too for an instance to
 * be written out.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean;

import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;

import java.io.Serializable;

public class Goods implements Serializable {
	/**
	 * Kept fixed so serialized instances still load after compatible class changes; changing it
	 * makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -2349999804007848279L;

	/**
	 * Values for state. DoSearchGoodsTask never sets state, so its results keep 0 and read as
	 * STATUS_NORMAL.
	 */
	public static final int STATUS_FAILURE = -1;// 货源失效
	public static final int STATUS_NORMAL = 0;// 正常
	public static final int STATUS_QUOTE = 1;// 已报价
	public static final int STATUS_TRADE = 2;// 交易中

	/**
	 * Values for unit. UNIT_TON_STR and UNIT_CUBE_STR below are the display labels for UNIT_TON
	 * and UNIT_CUBE; UNIT_DOUBLE has no label here.
	 */
	public static final int UNIT_DOUBLE = 0;// 双向
	public static final int UNIT_TON = 1;// 吨
	public static final int UNIT_CUBE = 2;// 方

	public static final String UNIT_TON_STR = "重货";
	public static final String UNIT_CUBE_STR = "抛货";

	/**
	 * Values for priceType. DoSearchGoodsTask copies each item's pricetype, which becomes 0,
	 * PRICE_TYPE_ALL, when the key is absent.
	 */
	public static final int PRICE_TYPE_ALL = 0;// 整车
	public static final int PRICE_TYPE_SINGLE = 1;// 单箱
	public static final int PRICE_TYPE_WEIGHT = 2;// 重货
	public static final int PRICE_TYPE_VOLUME = 3;// 轻货

	/**
	 * Values for goodsType. DoSearchGoodsTask sends a goodstype filter and also reads goodstype
	 * back for each item, which becomes 0, GOODS_TYPE_DEFAULT, when absent.
	 */
	public static final int GOODS_TYPE_DEFAULT = 0;// 默认方式，整车or零担
	public static final int GOODS_TYPE_WHOLE = 1;// 整车
	public static final int GOODS_TYPE_BULK = 2;// 零担

	/**
	 * Values for quoteType; a quoteType that is never set stays 0, PRICE_QUOTE_CAR.
	 */
	public static final int PRICE_QUOTE_CAR = 0;// 按车价格报价
	public static final int PRICE_QUOTE_UNIT = 1;// 按吨价报价
	
	public static final String GOODS_WHOLE_STR = "整车";
	public static final String GOODS_BULK_STR = "大宗";

	private String recId;// 货单号
	private LocationInfo startPlace;// 起始地
	private LocationInfo endPlace;// 目的地
	private String goodsDes;// 货物描述
	private double weight1;// 货物重量1
	private double weight2;// 货物重量2
	private double volume1;// 方数1
	private double volume2;// 方数2
	/**
	 * Starts at UNIT_TON, and DoSearchGoodsTask also falls back to 1 when a result has no unit, so
	 * both paths give the same default.
	 */
	private int unit = UNIT_TON;// 默认重货
	private double price;// 用户填写的价格
									// 整车->element.columns.price，车型/零担->element.columns.price/element.columns.carlength
	private int priceType;// 用户输入的车价格类型
	private long loadingTime;// 装车时间
	private String carType;// 车型
	private String carTypeCode;
	private double carLength;// 车长
	private String memo;// 货物描述
	private boolean onlyVehicle;// 配货模式是否只配车辆，不配货物
	private boolean payOffline;// 是否线下现金交易

	private int state;// 货源状态

	private EnterpriseInfo enterprise;
	private int distance;// 距离起点距离
	private long recver;// 新版本标识，单日
	private long publishTime;// 发布时间，用于比较新旧
	private double myQuote;// 竞价平台，自己最低报价
	private int quoteType;// 竞价平台，是否按车报价，否则按吨报价
	private double quantity;// 竞价平台，产品数量,*价格->非整车价格
	private int goodsType;// 货源类型
	/**
	 * Exposed as bean property fixedPrice through isFixedPrice() and setFixedPrice(boolean).
	 */
	private boolean isFixedPrice;// 是否为一口价
	private double weight;// 重量(吨)
	private double volume;// 体积（方）

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public LocationInfo getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(LocationInfo startPlace) {
		this.startPlace = startPlace;
	}

	public LocationInfo getEndPlace() {
		return endPlace;
	}

	public void setEndPlace(LocationInfo endPlace) {
		this.endPlace = endPlace;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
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

	public long getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarTypeCode() {
		return carTypeCode;
	}

	public void setCarTypeCode(String carTypeCode) {
		this.carTypeCode = carTypeCode;
	}

	public double getCarLength() {
		return carLength;
	}

	public void setCarLength(double carLength) {
		this.carLength = carLength;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isOnlyVehicle() {
		return onlyVehicle;
	}

	public void setOnlyVehicle(boolean onlyVehicle) {
		this.onlyVehicle = onlyVehicle;
	}

	public boolean isPayOffline() {
		return payOffline;
	}

	public void setPayOffline(boolean payOffline) {
		this.payOffline = payOffline;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public EnterpriseInfo getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(EnterpriseInfo enterprise) {
		this.enterprise = enterprise;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getRecver() {
		return recver;
	}

	public void setRecver(long recver) {
		this.recver = recver;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public double getMyQuote() {
		return myQuote;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(int quoteType) {
		this.quoteType = quoteType;
	}

	public void setMyQuote(double myQuote) {
		this.myQuote = myQuote;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public boolean isFixedPrice() {
		return isFixedPrice;
	}

	public void setFixedPrice(boolean isFixedPrice) {
		this.isFixedPrice = isFixedPrice;
	}
}
