/*
 * Holds one project record as plain mutable fields, each with a getter and setter, with no
 * validation or derived values. It implements Serializable with a fixed serialVersionUID, so
 * instances can go through Java serialization. The project list task fills only recid and name.
 * The list adapter reads name, goods description, consignor, director, creation time and state.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean;

import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;

import java.io.Serializable;
import java.util.ArrayList;

public class BrokerProject implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances be read back after compatible changes to
     * the class. Changing it makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5272432016226123485L;

    private String recid;//"recid"
    private String projectName;//"name"
    private String projectNo;
    private String goodsdes;
    private SheetConsignor consignor;
    /**
     * The adapter gives -1, 0 and 1 their own text and colors. When no parser sets this field it
     * stays 0.
     */
    private int state;
    /**
     * May be null. The adapter hides the director line when this is null or its name is empty.
     */
    private Staff director;
    private ArrayList<Staff> staff;
    /**
     * The adapter passes this long to DateUtil.getTimeStamp with pattern yyyy-MM-dd, and it stays
     * 0 when no parser sets it.
     */
    private long createTime;
    private Staff broker;
    private double leaseHoldTax;
    private double valueAddedTax;
    private double brokerDividends;
    private int loanAmount;
    private double loanApr;
    
    public String getRecid() {
        return recid;
    }
    public void setRecid(String recid) {
        this.recid = recid;
    }
    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public String getProjectNo() {
        return projectNo;
    }
    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }
    public String getGoodsdes() {
        return goodsdes;
    }
    public void setGoodsdes(String goodsdes) {
        this.goodsdes = goodsdes;
    }
    public SheetConsignor getConsignor() {
        return consignor;
    }
    public void setConsignor(SheetConsignor consignor) {
        this.consignor = consignor;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public Staff getDirector() {
        return director;
    }
    public void setDirector(Staff director) {
        this.director = director;
    }
    public ArrayList<Staff> getStaff() {
        return staff;
    }
    public void setStaff(ArrayList<Staff> staff) {
        this.staff = staff;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public Staff getBroker() {
        return broker;
    }
    public void setBroker(Staff broker) {
        this.broker = broker;
    }
    public double getLeaseHoldTax() {
        return leaseHoldTax;
    }
    public void setLeaseHoldTax(double leaseHoldTax) {
        this.leaseHoldTax = leaseHoldTax;
    }
    public double getValueAddedTax() {
        return valueAddedTax;
    }
    public void setValueAddedTax(double valueAddedTax) {
        this.valueAddedTax = valueAddedTax;
    }
    public double getBrokerDividends() {
        return brokerDividends;
    }
    public void setBrokerDividends(double brokerDividends) {
        this.brokerDividends = brokerDividends;
    }
    public int getLoanAmount() {
        return loanAmount;
    }
    public void setLoanAmount(int loanAmount) {
        this.loanAmount = loanAmount;
    }
    public double getLoanApr() {
        return loanApr;
    }
    public void setLoanApr(double loanApr) {
        this.loanApr = loanApr;
    }

}
