package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * One entry of a bail, cash or score list.
 */
public class DetailRecord implements Serializable
{

    private static final long serialVersionUID = 529054702459299653L;

    private long time;
    private String typeDes; // 类型说明
    private double amount;
    private String payment; // 支付方式
    private String memo; // 备注

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getTypeDes()
    {
        return typeDes;
    }

    public void setTypeDes(String typeDes)
    {
        this.typeDes = typeDes;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public String getPayment()
    {
        return payment;
    }

    public void setPayment(String payment)
    {
        this.payment = payment;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }
}
