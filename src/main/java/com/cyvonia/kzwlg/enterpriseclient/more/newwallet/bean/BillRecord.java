/*
 * Holds one bill or flow entry of the wallet, either a transaction row or a month header row, as
 * plain get/set fields with Serializable support. The int fields type, state, rewardType and
 * itemType are meant to hold the matching groups of constants declared at the top, but the setters
 * store any int without checking. Most string fields carry display text such as descriptions,
 * state text, payment name and waybill details.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

public class BillRecord implements Serializable
{
    /**
     * A fixed serialVersionUID keeps streams written before a compatible field change readable;
     * changing it makes such streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1634239012486489686L;

    /**
     * Values for the state field; success is zero, which is also the default of an unset int, so a
     * fresh BillRecord reads as STATE_SUCCESS.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILIED = -1;
    public static final int STATE_TRADING = 1;

    // 账单交易类型
    public static final int TYPE_CASH_RECHARGE = 1;
    /**
     * Codes run one by one from TYPE_CASH_RECHARGE up to 9, and TYPE_PAY_FREIGHT adds 10; they are
     * compared against the type field.
     */
    public static final int TYPE_CASH_WITHDRAW = 2;
    public static final int TYPE_BAIL_RECHARGE = 3;
    public static final int TYPE_BAIL_WITHDRAW = 4;
    public static final int TYPE_BAIL_REPARATION = 5;
    public static final int TYPE_BAIL_DONATION = 6;
    public static final int TYPE_PHONE_RECHARGE = 7;
    public static final int TYPE_REWARD = 8;
    public static final int TYPE_ACCOUNT_TRANSFER = 9;

    public static final int TYPE_PAY_FREIGHT = 10;

    /**
     * Values for rewardType; an unset rewardType is 0, which matches none of them.
     */
    public static final int REWARD_TYPE_CASH = 1;
    public static final int REWARD_TYPE_SCORE = 2;
    public static final int REWARD_TYPE_COUPON = 3;

    /**
     * Values for itemType; since 0 is ITEMTYPE_BILL_MIDDLE, a record whose itemType is never set
     * counts as a middle row.
     */
    public static final int ITEMTYPE_BILL_MIDDLE = 0;
    public static final int ITEMTYPE_BILL_BOTTOM = 1;
    public static final int ITEMTYPE_MONTH = 2;

    private String recid;

    private int itemType; // 用来区分活动流水的三种类型（item，bottom,各自背景样式,加一个月份显示类型）月份显示

    private long time; // 交易时间
    private int type; // 账单类型
    private int state; // 账单状态
    private double amount; // 金额

    private String typeDes; // 类型说明
    private String stateDes; // 状态说明
    private String des; // 账单详情中的说明
    private String failReason; // 交易失败原因
    private String payment; // 支付方式

    private String monthStr; // 月份流水说明

    private String waybillCode; // 运输单号
    private String waybillDes; // 运输单说明

    private String rechargeNo; // 充值卡卡号

    private int rewardType; // 奖励类型（1为现金；2为积分；3为优惠券）
    private String collAccount; // 收款人账号

    private int couponLimit; // 优惠券额度
    private long couponExpiredTime; // 优惠券到期时间

    public int getItemType()
    {
        return itemType;
    }

    /**
     * Decides which of the three row kinds a list shows for this record; there is no range check.
     */
    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    public String getRecid()
    {
        return recid;
    }

    public void setRecid(String recid)
    {
        this.recid = recid;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Any int is kept; a value outside 1 to 10 matches none of the TYPE_ constants.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    public String getTypeDes()
    {
        return typeDes;
    }

    public void setTypeDes(String typeDes)
    {
        this.typeDes = typeDes;
    }

    public int getRewardType()
    {
        return rewardType;
    }

    public void setRewardType(int rewardType)
    {
        this.rewardType = rewardType;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public String getMonthStr()
    {
        return monthStr;
    }

    public void setMonthStr(String monthStr)
    {
        this.monthStr = monthStr;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Accepts any int; comparisons with STATE_TRADING and the other state constants match only
     * those exact values.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public String getStateDes()
    {
        return stateDes;
    }

    public void setStateDes(String stateDes)
    {
        this.stateDes = stateDes;
    }

    public String getPayment()
    {
        return payment;
    }

    public void setPayment(String payment)
    {
        this.payment = payment;
    }

    public String getFailReason()
    {
        return failReason;
    }

    public void setFailReason(String failReason)
    {
        this.failReason = failReason;
    }

    public String getDes()
    {
        return des;
    }

    public void setDes(String des)
    {
        this.des = des;
    }

    public String getWaybillCode()
    {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode)
    {
        this.waybillCode = waybillCode;
    }

    public String getWaybillDes()
    {
        return waybillDes;
    }

    public void setWaybillDes(String waybillDes)
    {
        this.waybillDes = waybillDes;
    }

    public String getRechargeNo()
    {
        return rechargeNo;
    }

    public void setRechargeNo(String rechargeNo)
    {
        this.rechargeNo = rechargeNo;
    }

    public String getCollAccount()
    {
        return collAccount;
    }

    public void setCollAccount(String collAccount)
    {
        this.collAccount = collAccount;
    }

    public int getCouponLimit()
    {
        return couponLimit;
    }

    public void setCouponLimit(int couponLimit)
    {
        this.couponLimit = couponLimit;
    }

    public long getCouponExpiredTime()
    {
        return couponExpiredTime;
    }

    public void setCouponExpiredTime(long couponExpiredTime)
    {
        this.couponExpiredTime = couponExpiredTime;
    }
}
