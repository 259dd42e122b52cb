/*
 * Holds one insurance application tied to a waybill: policy data, route and vehicle, goods,
 * transport mode and up to two drivers, all as plain fields behind getters and setters. A few
 * methods translate between stored codes and the Chinese labels shown on screen: goods type codes
 * 1 to 4 through getGoodsTypeStr and getGoodsTypeFromStr, the airtight flag through getAirtightStr
 * and getAirtightFromStr, and the goods unit through getGoodsUnitStr. clone gives a field-by-field
 * copy, so a screen can edit a working copy while the original stays untouched until values are
 * written back to it.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.bean;

import java.io.Serializable;

/**
 * 保险信息
 * 
 */

public class InsuranceInfo implements Serializable, Cloneable{

	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 3630546653073865077L;
	/**
	 * Codes for the state field; nothing here checks that state holds one of them, and a new
	 * instance starts at 0, which matches none.
	 */
	public static final int STATUS_NORMAL = 1; // 普通
	public static final int STATUS_INSURE = 2; // 投保中
	public static final int STATUS_FAILURE = 3; // 已失效

	/**
	 * Codes for goodsUnit; getGoodsUnitStr turns only GOODS_UNIT_BOX into the box label and every
	 * other value, including 0, into the piece label.
	 */
	public static final int GOODS_UNIT_PIECE = 1; // 货物单位-件
	public static final int GOODS_UNIT_BOX = 2; // 货物单位-箱

	// 保险信息
	private String recid;
	private String goodsPolicyNo;
	private String waybillId; // 所属运单ID
	private int state; // 保险状态
	private double goodsCoverage; // 货物保险保额
	private double accidentCoverage; // 意外保险保额
	private int accidentNum;// 意外保险份数
	private String goodsInsuranceDes;// 货物保险情况描述
	private long startTime; // 保险单开始时间
	private long expirationTime; // 保险单过期时间
	private double premium;// 保险费
	private boolean buyAccident; // 是否购买意外险
	// 车辆和路线信息
	private String startCityCode;
	private String startCity;
	private String endCityCode;
	private String endCity;
	private String plateNo; // 车牌号码
	private String carInfo;// 车辆信息
	private String carOwner;// 车主
	// 货物信息
	private String goodsName; // 货物名称
	/**
	 * Code 1 to 4 as listed in getGoodsTypeStr; 0 is what an unset field or an unrecognised label
	 * leaves here.
	 */
	private int goodsType; // 货物类型
	private String packingType; // 包装类型
	/**
	 * A count of 0 is what the fill-in form treats as "not entered", and the piece default makes a
	 * fresh object show the piece label.
	 */
	private int goodsNum = 0; // 货物件数或箱数
	private int goodsUnit = GOODS_UNIT_PIECE; // 货物单位
	private double goodsPrice; // 货物价格
	private boolean isInvoicePrice; // 是否为发票价格
	private boolean containTax; // 税价是否为含税价
	// 运输信息
	private boolean isAirtight; // 是否为密闭车厢运输
	private String transportType;

	// 常驻驾驶员动态信息
	private String driverName1;
	private int drivingYears1;
	private String driverPhone1;
	private String driverIdNo1;
	private String driverName2;
	private int drivingYears2;
	private String driverPhone2;
	private String driverIdNo2;

	
	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}
	
	public String getGoodsPolicyNo() {
		return goodsPolicyNo;
	}

	public void setGoodsPolicyNo(String goodsPolicyNo) {
		this.goodsPolicyNo = goodsPolicyNo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public double getGoodsCoverage() {
		return goodsCoverage;
	}

	public void setGoodsCoverage(double goodsCoverage) {
		this.goodsCoverage = goodsCoverage;
	}

	public double getAccidentCoverage() {
		return accidentCoverage;
	}

	public void setAccidentCoverage(double accidentCoverage) {
		this.accidentCoverage = accidentCoverage;
	}

	public int getAccidentNum() {
		return accidentNum;
	}

	public void setAccidentNum(int accidentNum) {
		this.accidentNum = accidentNum;
	}

	public String getGoodsInsuranceDes() {
		return goodsInsuranceDes;
	}

	public void setGoodsInsuranceDes(String goodsInsuranceDes) {
		this.goodsInsuranceDes = goodsInsuranceDes;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public double getPremium() {
		return premium;
	}

	public void setPremium(double premium) {
		this.premium = premium;
	}

	public boolean isBuyAccident() {
		return buyAccident;
	}

	public void setBuyAccident(boolean buyAccident) {
		this.buyAccident = buyAccident;
	}

	public String getWaybillId() {
		return waybillId;
	}

	public void setWaybillId(String waybillId) {
		this.waybillId = waybillId;
	}

	public String getStartCityCode() {
		return startCityCode;
	}

	public void setStartCityCode(String startCityCode) {
		this.startCityCode = startCityCode;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getEndCityCode() {
		return endCityCode;
	}

	public void setEndCityCode(String endCityCode) {
		this.endCityCode = endCityCode;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * Stores the code for a screen label, e.g. the second label gives 2; an unknown label stores
	 * 0, and null throws NullPointerException because getGoodsTypeFromStr calls equals on it.
	 */
	public void setGoodsTypeByStr(String goodsTypestr) {
		this.goodsType = getGoodsTypeFromStr(goodsTypestr);
	}

	public String getPackingType() {
		return packingType;
	}

	public void setPackingType(String packingType) {
		this.packingType = packingType;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsUnit(int goodsUnit) {
		this.goodsUnit = goodsUnit;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public boolean isInvoicePrice() {
		return isInvoicePrice;
	}

	public void setInvoicePrice(boolean isInvoicePrice) {
		this.isInvoicePrice = isInvoicePrice;
	}

	public boolean isContainTax() {
		return containTax;
	}

	public void setContainTax(boolean containTax) {
		this.containTax = containTax;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(String carInfo) {
		this.carInfo = carInfo;
	}

	public String getCarOwner() {
		return carOwner;
	}

	public void setCarOwner(String carOwner) {
		this.carOwner = carOwner;
	}

	public boolean isAirtight() {
		return isAirtight;
	}

	public void setAirtight(boolean isAirtight) {
		this.isAirtight = isAirtight;
	}

	/**
	 * Only the exact airtight label sets true; the non-airtight label, any other text or an empty
	 * string gives false, and null throws.
	 */
	public void setAirtightByStr(String airtightStr) {
		this.isAirtight = getAirtightFromStr(airtightStr);
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getDriverName1() {
		return driverName1;
	}

	public void setDriverName1(String driverName1) {
		this.driverName1 = driverName1;
	}

	public int getDrivingYears1() {
		return drivingYears1;
	}

	public void setDrivingYears1(int drivingYears1) {
		this.drivingYears1 = drivingYears1;
	}

	public String getDriverPhone1() {
		return driverPhone1;
	}

	public void setDriverPhone1(String driverPhone1) {
		this.driverPhone1 = driverPhone1;
	}

	public String getDriverIdNo1() {
		return driverIdNo1;
	}

	public void setDriverIdNo1(String driverIdNo1) {
		this.driverIdNo1 = driverIdNo1;
	}

	public String getDriverName2() {
		return driverName2;
	}

	public void setDriverName2(String driverName2) {
		this.driverName2 = driverName2;
	}

	public int getDrivingYears2() {
		return drivingYears2;
	}

	public void setDrivingYears2(int drivingYears2) {
		this.drivingYears2 = drivingYears2;
	}

	public String getDriverPhone2() {
		return driverPhone2;
	}

	public void setDriverPhone2(String driverPhone2) {
		this.driverPhone2 = driverPhone2;
	}

	public String getDriverIdNo2() {
		return driverIdNo2;
	}

	public void setDriverIdNo2(String driverIdNo2) {
		this.driverIdNo2 = driverIdNo2;
	}

	/**
	 * Any code outside 1 to 4 returns an empty string, so an unset type (0) shows as blank text,
	 * which the form reads as "not chosen".
	 */
	public String getGoodsTypeStr() {
		String strGoodsType = "";
		switch (goodsType) {
		case 1:
			strGoodsType = "普通货物";
			break;
		case 2:
			strGoodsType = "易碎品";
			break;
		case 3:
			strGoodsType = "旧货及二手货";
			break;
		case 4:
			strGoodsType = "果蔬及非散装粮食类货物";
			break;
		default:
			break;
		} 
		return strGoodsType;
	}

	/**
	 * Inverse of getGoodsTypeStr: each of the four labels maps back to the code that produced it,
	 * e.g. 3 to its label and back to 3. Matching is exact, so a label with extra spaces gives 0.
	 */
	public int getGoodsTypeFromStr(String goodsStr) {
		int _goodsType = 0;
		if(goodsStr.equals("普通货物")){
			_goodsType = 1;
		}else if(goodsStr.equals("易碎品")){
			_goodsType = 2;
		}else if(goodsStr.equals("旧货及二手货")){
			_goodsType = 3;
		}else if(goodsStr.equals("果蔬及非散装粮食类货物")){
			_goodsType = 4;
		}
		
		return _goodsType;
	}

	/**
	 * equals is called on the argument, so a null string throws instead of returning false.
	 */
	public boolean  getAirtightFromStr(String airtightStr){
		return airtightStr.equals("密闭车厢运输");
	}

	/**
	 * Feeding this result to getAirtightFromStr returns the current flag, so the pair round-trips.
	 */
	public String getAirtightStr() {
		return isAirtight ? "密闭车厢运输" : "非密闭车厢运输";
	}

	public String getGoodsUnitStr() {
		return goodsUnit == GOODS_UNIT_BOX ? "箱" : "件";
	}

	/**
	 * Object.clone copies every field, and all fields here are primitives or immutable Strings, so
	 * setters on the copy never change the original. The class implements Cloneable, so the catch
	 * only matters if clone fails, in which case null is returned.
	 */
	@Override
	public InsuranceInfo clone() {
		InsuranceInfo obj = null;
		try {
			obj = (InsuranceInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
