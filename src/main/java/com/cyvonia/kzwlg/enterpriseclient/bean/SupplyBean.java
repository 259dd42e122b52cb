/*
 * Holds one cargo listing as a plain serializable record: route codes and names, addresses,
 * loading and release times, freight, paired weight and volume figures, vehicle needs, a status
 * code, a record version and the party holding the listing. Every field is private and reached
 * only through its getter and setter. These pass values straight through with no checks, so
 * callers carry all validation. The static constants name the values expected in status.
 */
package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

public class SupplyBean implements Serializable {
	/**
	 * These four constants are the only status values named here, but setStatus accepts any int,
	 * so a value outside -1..2 is stored unchanged.
	 */
	public static final int STATUS_FAILURE = -1; // 失败状态
	public static final int STATUS_NORMAL = 0;// 正常状态
	public static final int STATUS_LOCKED = 1;// 下货源时的状态
	public static final int STATUS_TRADE = 2;// 成交状态
	
	/**
	 * Declared explicitly so that adding fields keeps older serialized instances readable, with
	 * the new fields taking their default values.
	 */
	private static final long serialVersionUID = -26905066487145537L;
	private boolean toMyVehicle; // 是否要加到"我的车源中去，false不加，true加入到我的车源中去"
	private int status; // 货源状态 -1失败 0正常 1锁定 2成交

	private String id; // 业务ID

	private String src_code; // 始发地编码
	private String src_name; // 始发地名称

	private String dest_code; // 目的地编码
	private String dest_name; // 目的地名称

	/**
	 * Both times are raw long values whose unit comes from whoever fills the bean; 0 is the
	 * default when unset.
	 */
	private long ship_time; // 装货时间

	private String description; // 货物描述“工业盐”
	private double freight;// 运输金额

	private String shipAddress;// 装货地
	private String unloadAddress;// 卸货地
	/**
	 * Weight and volume each come as an _L and _H pair; nothing here orders or compares the two,
	 * so either may be the larger.
	 */
	private double weight_L; // 重量 L 单位：吨
	private double weight_H; // 重量 H 单位：吨

	private double volume_L; // 体积 L 单位：立方米
	private double volume_H; // 体积 H 单位：立方米

	private String carTypeCode; // 车型编号
	private String carTypeName; // 车型名称

	private double carLength; // 车长

	private long release_time; // 发布时间
	private String remarks;// 备注

	/**
	 * Exposed through getRecordVersion and setRecordVersion rather than getRecver, so bean
	 * introspection sees it as the property recordVersion.
	 */
	private long recver; // 记录版本

	/**
	 * Written out with the bean when non-null, so its class must also be serializable or
	 * serializing this bean throws NotSerializableException.
	 */
	private SupplyLockerInfo locker; // 锁定（下货源）者信息

	/**
	 * weight_L 货物重量
	 * 
	 * @return
	 */
	public double getWeight_L() {
		return weight_L;
	}

	public void setWeight_L(double weight_L) {
		this.weight_L = weight_L;
	}

	public double getWeight_H() {
		return weight_H;
	}

	public void setWeight_H(double weight_H) {
		this.weight_H = weight_H;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public boolean isToMyVehicle() {
		return toMyVehicle;
	}

	public void setToMyVehicle(boolean toMyVehicle) {
		this.toMyVehicle = toMyVehicle;
	}

	public String getSrc_name() {
		return src_name;
	}

	public void setSrc_name(String src_name) {
		this.src_name = src_name;
	}

	public String getDest_name() {
		return dest_name;
	}

	public void setDest_name(String dest_name) {
		this.dest_name = dest_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrc_code() {
		return src_code;
	}

	public void setSrc_code(String src_code) {
		this.src_code = src_code;
	}

	public String getDest_code() {
		return dest_code;
	}

	public void setDest_code(String dest_code) {
		this.dest_code = dest_code;
	}

	public long getShip_time() {
		return ship_time;
	}

	public void setShip_time(long ship_time) {
		this.ship_time = ship_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getVolume_L() {
		return volume_L;
	}

	public void setVolume_L(double volume_L) {
		this.volume_L = volume_L;
	}

	public double getVolume_H() {
		return volume_H;
	}

	public void setVolume_H(double volume_H) {
		this.volume_H = volume_H;
	}

	public String getCarTypeCode() {
		return carTypeCode;
	}

	public void setCarTypeCode(String carTypeCode) {
		this.carTypeCode = carTypeCode;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public double getCarLength() {
		return carLength;
	}

	public void setCarLength(double carLength) {
		this.carLength = carLength;
	}

	public long getRelease_time() {
		return release_time;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public long getRecordVersion() {
		return recver;
	}

	public void setRecordVersion(long recver) {
		this.recver = recver;
	}

	/**
	 * @return the locker
	 */
	public SupplyLockerInfo getLocker() {
		// Returns the stored reference itself, so changes made through it show up in this bean.
		return locker;
	}

	/**
	 * @param locker
	 *            the locker to set
	 */
	public void setLocker(SupplyLockerInfo locker) {
		this.locker = locker;
	}

	public String getShipAddress() {
		return shipAddress;
	}

	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}

	public String getUnloadAddress() {
		return unloadAddress;
	}

	public void setUnloadAddress(String unloadAddress) {
		this.unloadAddress = unloadAddress;
	}

}
