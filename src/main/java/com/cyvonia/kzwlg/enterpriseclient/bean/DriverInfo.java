package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * A driver (车主) with the car, ratings, certification states and position the app shows.
 */
public class DriverInfo implements Serializable {

	private static final long serialVersionUID = 162753187838779414L;

	private String recid; // 车主id
	private String name; // 姓名
	private String telephone; // 电话
	private String identity; // 身份证号
	private String registerLocation; // 注册地
	private String plateNo; // 车牌号
	private String carType; // 车型
	private String carOwner; // 车辆所有人
	private double sizeLength; // 车长
	private double sizeWidth; // 车宽
	private double sizeHeight; // 车高
	private double load; // 载重
	private long photoVersion; // 头像版本
	private String avatarFid; // 头像fid
	private int certificateState; // 认证状态
	private int identityState; // 身份证认证状态
	private int vehiclelicState; // 行驶证认证状态
	private int driverlicState; // 驾驶证认证状态
	private int drivingYears; // 驾龄
	private int finishBillCount; // 已完成订单数量
	private int cooperationTime; // 合作次数
	private double credit; // 信誉
	private double attitude; // 服务态度
	private double distance; // 距离（公里）
	private boolean hasClaim; // 是否有理赔
	private boolean cooperated; // 是否合作过
	private boolean invehicle; // 是否在我的车队中
	private boolean hasphoto; // 是否有头像
	private String remark; // 备注（货主标记车主）
	private String flow1; // 常跑路线1
	private String flow2; // 常跑路线2
	private String flowsStr; // 常跑路线
	private LocationInfo position; // 位置
	private VehicleInfo vehicle; // 车辆信息
	private String sortLetters; // 拼音首字母（分组用）
	private String sortLetters_4_search; // 拼音首字母串（搜索用）
	private String fullChar; // 全拼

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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setRegisterLocation(String registerLocation) {
		this.registerLocation = registerLocation;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarOwner() {
		return carOwner;
	}

	public void setCarOwner(String carOwner) {
		this.carOwner = carOwner;
	}

	public double getSizeLength() {
		return sizeLength;
	}

	public void setSizeLength(double sizeLength) {
		this.sizeLength = sizeLength;
	}

	public void setSizeWidth(double sizeWidth) {
		this.sizeWidth = sizeWidth;
	}

	public void setSizeHeight(double sizeHeight) {
		this.sizeHeight = sizeHeight;
	}

	public double getLoad() {
		return load;
	}

	public void setLoad(double load) {
		this.load = load;
	}

	public void setPhotoVersion(long photoVersion) {
		this.photoVersion = photoVersion;
	}

	public String getAvatarFid() {
		return avatarFid;
	}

	public void setAvatarFid(String avatarFid) {
		this.avatarFid = avatarFid;
	}

	public int getCertificateState() {
		return certificateState;
	}

	public void setCertificateState(int certificateState) {
		this.certificateState = certificateState;
	}

	public int getIdentityState() {
		return identityState;
	}

	public void setIdentityState(int identityState) {
		this.identityState = identityState;
	}

	public int getVehiclelicState() {
		return vehiclelicState;
	}

	public void setVehiclelicState(int vehiclelicState) {
		this.vehiclelicState = vehiclelicState;
	}

	public int getDriverlicState() {
		return driverlicState;
	}

	public int getDrivingYears() {
		return drivingYears;
	}

	public void setDrivingYears(int drivingYears) {
		this.drivingYears = drivingYears;
	}

	public int getFinishBillCount() {
		return finishBillCount;
	}

	public void setFinishBillCount(int finishBillCount) {
		this.finishBillCount = finishBillCount;
	}

	public int getCooperationTime() {
		return cooperationTime;
	}

	public void setCooperationTime(int cooperationTime) {
		this.cooperationTime = cooperationTime;
	}

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public double getAttitude() {
		return attitude;
	}

	public void setAttitude(double attitude) {
		this.attitude = attitude;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean hasClaim() {
		return hasClaim;
	}

	public void setHasClaim(boolean hasClaim) {
		this.hasClaim = hasClaim;
	}

	public boolean isCooperated() {
		return cooperated;
	}

	public void setCooperated(boolean cooperated) {
		this.cooperated = cooperated;
	}

	public boolean isInvehicle() {
		return invehicle;
	}

	public void setInvehicle(boolean invehicle) {
		this.invehicle = invehicle;
	}

	public boolean isHasphoto() {
		return hasphoto;
	}

	public void setHasphoto(boolean hasphoto) {
		this.hasphoto = hasphoto;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFlow1(String flow1) {
		this.flow1 = flow1;
	}

	public void setFlow2(String flow2) {
		this.flow2 = flow2;
	}

	public String getFlowsStr() {
		return flowsStr;
	}

	public void setFlowsStr(String flowsStr) {
		this.flowsStr = flowsStr;
	}

	public LocationInfo getPosition() {
		return position;
	}

	public void setPosition(LocationInfo position) {
		this.position = position;
	}

	public VehicleInfo getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleInfo vehicle) {
		this.vehicle = vehicle;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters_4_search() {
		return sortLetters_4_search;
	}

	public void setSortLetters_4_search(String sortLetters_4_search) {
		this.sortLetters_4_search = sortLetters_4_search;
	}

	public String getFullChar() {
		return fullChar;
	}

	public void setFullChar(String fullChar) {
		this.fullChar = fullChar;
	}
}
