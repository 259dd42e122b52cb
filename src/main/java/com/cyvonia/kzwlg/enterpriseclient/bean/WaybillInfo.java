/*
 * Holds one waybill as a serializable bag of values: route and distance, cargo, quoted and
 * adjusted freight, deposit and down-payment terms, a run of stage times, flags that allow or
 * block actions, the parties and their evaluations, and uploaded proof files. Nothing here
 * computes, validates or keeps fields consistent with each other. Instance fields are reached
 * through plain accessors that store and return values unchanged. The meaning of each number
 * therefore rests entirely on whoever filled the object.
 */
package com.cyvonia.kzwlg.enterpriseclient.bean;

import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so any non-null object placed in a
 * reference field here must itself be serializable or writing the waybill throws
 * NotSerializableException.
 */
public class WaybillInfo implements Serializable {

    /**
     * Fixing the id keeps older serialized streams loadable after the class changes; on read Java
     * matches fields by name, so a removed field is dropped and a newly added one comes back with
     * its default value.
     */
    private static final long serialVersionUID = -7819821147653428647L;
    // 运单recid；
    private String recid;
    // 司机信息
    private DriverInfo driverInfo;
    // 货主信息
    private EnterpriseInfo enInfo;
    // 运单状态
    private int state;
    // 出发地；
    private String startCity;
    // 出发地城市代码
    private String startCityCode;
    // 到达地；
    private String endCity;
    // 到达城市代码
    private String endCityCode;
    // 公里；
    private double distance;
    // 货物描述；
    private String goodsDes;
    // 单位；0 吨； 1 方； 2 车
    private int unit;
    // 运费报价。如果unit是车则显示为整车报价，如果unit是吨或方则显示为单价报价(元/吨、元/方)
    private double price;
    // 1-总价，0-单价,
    // 如果为总价的货主端不需要乘以数量显示
    private int priceType;
    // 装货时间；
    private long loadingTime;
    // 车长；
    private double carLength;
    // 车型；
    private String carType;
    // 备注；
    private String memo;
    // 竞标确认时长
    private long billconfirmtime;
    // 交易时长；
    private long tradedtime;
    // 付款时长；
    private long payedtime;
    // 到达确认时长；
    private long arrivetime;
    // 确认时长；
    private long confirmtime;
    // 货到付款的完成订单时间
    private long finishTime;
    // 取消时间
    private long cancelTime;

    /**
     * Like the other stage times this is a long that stays 0 until set, so 0 cannot be told apart
     * from a stage that has not happened.
     */
    private long settleTime;
    // 司机评价；
    private EvaluateInfo driverEvaluate;
    // 货主评价；
    private EvaluateInfo enterpriseEvaluate;
    // 是否需要手动取消
    private boolean needCancel;
    // 是否可以投诉
    private boolean canComplaint;
    // 司机端是否完成运单
    private boolean driverFinished;
    // 是否允许评价
    private boolean canEvaluate;
    // 是否允许线下付款
    private boolean payOffline;
    // 判断是否有延时
    private boolean hasDelay;
    // 是否可以投保
    private boolean canInsure;

    // 投诉状态
    private ComplainBean complainBean;

    // 运费
    private double freight;

    // 发货单位
    private ContactsInfo consignor;
    // 收货单位
    private ContactsInfo consignee;
    // 定金
    private double deposit;
    /**
     * The field keeps the "is" prefix while its accessors are isDepositPaid and setDepositPaid, so
     * the bean property seen by accessor-based tools is depositPaid; renaming either side changes
     * what those tools read.
     */
    private boolean isDepositPaid;
    // 预付款
    private double downpayment;
    // 油卡加油数量
    private int oilcardnum;
    // 尾款
    private double finalpayment;
    // 预付款备注
    private String dpmemo;
    // 预付款方式: 0-比例付， 1-固定金额付
    private int dppaymentway;
    // 预付比例
    private double dppercent;

    // 调整原因
    private String adjustReason;

    // 转运凭证
    private ArrayList<FileBean> transportfiles;

    // 货到凭证
    private ArrayList<FileBean> arrivalfiles;

    /**
     * Weight and volume here are the loaded figures, kept apart from arrivedWeight and
     * arrivedVolume below; all four default to 0 when the source gave nothing.
     */
    private double weight;// 重量

    private double volume;// 体积

    /**
     * Setting this does not touch freight; the adjusted amount and its reason in adjustReason live
     * beside the original figure and any combination is left to the caller.
     */
    private double adjustFreight;// 调整费用

    private double arrivedWeight;// 到货重量

    private double arrivedVolume;// 到货体积

    /**
     * These permission flags only carry a decision made elsewhere; setting one does not check
     * deposit, downpayment or finalpayment.
     */
    private boolean permitPay;// 是否允许支付预付款

    private boolean permitSettle;// 是否允许结算运单

    // 油卡 idList
    private ArrayList<String> oilcardidList;
    // 保价
    private InsuranceInfo insurance;
    // 询价单编号
    private String inquirySheetCode;

    /**
     * Null when the waybill is not tied to a project; it is serialized with the waybill, so it
     * must be serializable too.
     */
    private BrokerProject project;

    /**
     * 是否可以申请支付
     */
    private boolean canApplyPay;

    /**
     * No values for this int are defined in this class, and the default 0 cannot be told apart
     * from an unset type.
     */
    private int goodsType;

    /**
     * Returns null until setRecid has been called, so code that uses the id as a key must handle a
     * missing one.
     */
    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public EnterpriseInfo getEnInfo() {
        return enInfo;
    }

    public void setEnInfo(EnterpriseInfo enInfo) {
        this.enInfo = enInfo;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public void setGoodsDes(String goodsDes) {
        this.goodsDes = goodsDes;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Any int is stored, with no check against the 0, 1 and 2 listed on the field; an unknown unit
     * reaches whoever formats price.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Stored as given. Read it together with priceType: under the field comment, priceType 0 with
     * price 200 per tonne and a quantity of 30 shows as 6000, while priceType 1 shows 200 as the
     * whole figure.
     */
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

    public long getBillconfirmtime() {
        return billconfirmtime;
    }

    public void setBillconfirmtime(long billconfirmtime) {
        this.billconfirmtime = billconfirmtime;
    }

    public long getTradedtime() {
        return tradedtime;
    }

    public void setTradedtime(long tradedtime) {
        this.tradedtime = tradedtime;
    }

    public long getPayedtime() {
        return payedtime;
    }

    public void setPayedtime(long payedtime) {
        this.payedtime = payedtime;
    }

    /**
     * The transporttime field is declared just below this getter; field order in a Java class does
     * not affect access, and the value is 0 until setTransporttime runs.
     */
    public long getTransporttime() {
        return transporttime;
    }

    // 转运时长
    private long transporttime;

    public void setTransporttime(long time) {
        this.transporttime = time;
    }

    public long getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(long arrivetime) {
        this.arrivetime = arrivetime;
    }

    public long getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(long confirmtime) {
        this.confirmtime = confirmtime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public long getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(long settleTime) {
        this.settleTime = settleTime;
    }

    public EvaluateInfo getDriverEvaluate() {
        return driverEvaluate;
    }

    public void setDriverEvaluate(EvaluateInfo driverEvaluate) {
        this.driverEvaluate = driverEvaluate;
    }

    public EvaluateInfo getEnterpriseEvaluate() {
        return enterpriseEvaluate;
    }

    public void setEnterpriseEvaluate(EvaluateInfo enterpriseEvaluate) {
        this.enterpriseEvaluate = enterpriseEvaluate;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }

    public boolean isCanComplaint() {
        return canComplaint;
    }

    public void setCanComplaint(boolean canComplaint) {
        this.canComplaint = canComplaint;
    }

    public boolean isDriverFinished() {
        return driverFinished;
    }

    public void setDriverFinished(boolean driverFinished) {
        this.driverFinished = driverFinished;
    }

    public boolean isCanEvaluate() {
        return canEvaluate;
    }

    public void setCanEvaluate(boolean canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

    public boolean isPayOffline() {
        return payOffline;
    }

    public void setPayOffline(boolean payOffline) {
        this.payOffline = payOffline;
    }

    /**
     * The state is a bare int with no constants or transitions defined here; the setter accepts
     * any value, so the callers' codes decide what each number means.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ComplainBean getComplainBean() {
        return complainBean;
    }

    public void setComplainBean(ComplainBean complainBean) {
        this.complainBean = complainBean;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public boolean isHasDelay() {
        return hasDelay;
    }

    public void setHasDelay(boolean hasDelay) {
        this.hasDelay = hasDelay;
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

    public double getDownpayment() {
        return downpayment;
    }

    public void setDownpayment(double downpayment) {
        this.downpayment = downpayment;
    }

    public int getOilcardnum() {
        return oilcardnum;
    }

    public void setOilcardnum(int oilcardnum) {
        this.oilcardnum = oilcardnum;
    }

    public double getFinalpayment() {
        return finalpayment;
    }

    public void setFinalpayment(double finalpayment) {
        this.finalpayment = finalpayment;
    }

    public String getDpmemo() {
        return dpmemo;
    }

    public void setDpmemo(String dpmemo) {
        this.dpmemo = dpmemo;
    }

    public int getDppaymentway() {
        return dppaymentway;
    }

    public void setDppaymentway(int dppaymentway) {
        this.dppaymentway = dppaymentway;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing files through it
     * changes this waybill; it is null until a list has been set.
     */
    public ArrayList<FileBean> getArrivalfiles() {
        return arrivalfiles;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setArrivalfiles(ArrayList<FileBean> arrivalfiles) {
        this.arrivalfiles = arrivalfiles;
    }

    /**
     * Same sharing as the arrival files: the returned list is the field itself and may be null.
     */
    public ArrayList<FileBean> getTransportfiles() {
        return transportfiles;
    }

    public void setTransportfiles(ArrayList<FileBean> transportfiles) {
        this.transportfiles = transportfiles;
    }

    public double getArrivedWeight() {
        return arrivedWeight;
    }

    public void setArrivedWeight(double arrivedWeight) {
        this.arrivedWeight = arrivedWeight;
    }

    public double getArrivedVolume() {
        return arrivedVolume;
    }

    public void setArrivedVolume(double arrivedVolume) {
        this.arrivedVolume = arrivedVolume;
    }

    public double getAdjustFreight() {
        return adjustFreight;
    }

    public void setAdjustFreight(double adjustFreight) {
        this.adjustFreight = adjustFreight;
    }

    public String getAdjustReason() {
        return adjustReason;
    }

    public void setAdjustReason(String adjustReason) {
        this.adjustReason = adjustReason;
    }

    public boolean isPermitPay() {
        return permitPay;
    }

    public void setPermitPay(boolean permitPay) {
        this.permitPay = permitPay;
    }

    public boolean isPermitSettle() {
        return permitSettle;
    }

    public void setPermitSettle(boolean permitSettle) {
        this.permitSettle = permitSettle;
    }

    public boolean isCanInsure() {
        return canInsure;
    }

    public void setCanInsure(boolean canInsure) {
        this.canInsure = canInsure;
    }

    public InsuranceInfo getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceInfo insurance) {
        this.insurance = insurance;
    }

    public String getInquirySheetCode() {
        return inquirySheetCode;
    }

    public void setInquirySheetCode(String inquirySheetCode) {
        this.inquirySheetCode = inquirySheetCode;
    }

    public BrokerProject getProject() {
        return project;
    }

    public void setProject(BrokerProject project) {
        this.project = project;
    }

    public boolean isCanApplyPay() {
        return canApplyPay;
    }

    public void setCanApplyPay(boolean canApplyPay) {
        this.canApplyPay = canApplyPay;
    }

    public double getDppercent() {
        return dppercent;
    }

    /**
     * The field comment ties the percentage to dppaymentway 0; nothing here checks the mode, the
     * scale of the value or its range.
     */
    public void setDppercent(double dppercent) {
        this.dppercent = dppercent;
    }

    /**
     * The returned list is the stored one, and its size is not kept in step with oilcardnum, which
     * is set on its own.
     */
    public ArrayList<String> getOilcardidList() {
        return oilcardidList;
    }

    /**
     * Stores the reference given, so the caller and this bean share one list afterwards.
     */
    public void setOilcardidList(ArrayList<String> oilcardidList) {
        this.oilcardidList = oilcardidList;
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

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    /**
     * Reads the isDepositPaid field; false by default, which is the same as a deposit not yet
     * paid.
     */
    public boolean isDepositPaid() {
        return isDepositPaid;
    }

    /**
     * The unqualified name works because the parameter is called depositPaid and does not shadow
     * the field.
     */
    public void setDepositPaid(boolean depositPaid) {
        isDepositPaid = depositPaid;
    }

    /** 货源信息（旧版运单列表） */
    private SupplyBean goodsInfo;
    /** 创建时间（旧版运单列表） */
    private long createTime;
    /**
     * Sits beside the goodsInfo and createTime pair; both supply objects are serialized with the
     * waybill, so each type must be serializable.
     */
    private SupplyInfo supplyInfo;

    public SupplyBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(SupplyBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Returns 0 when no creation time was set.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public SupplyInfo getSupplyInfo() {
        return supplyInfo;
    }
}
