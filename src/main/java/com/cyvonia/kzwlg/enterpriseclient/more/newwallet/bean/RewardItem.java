/*
 * Holds one reward entry for a list that mixes deal rows and month header rows, chosen by
 * itemType, along with the reward's id, time, type and state text, amount, a bank card,
 * descriptions and free content and tag strings. All fields are plain get/set values except
 * extraDes, whose setter turns null into an empty string. The object is Serializable, so a
 * non-null BankCardItem it refers to must be serializable too for the record to be written.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

public class RewardItem implements Serializable
{
    private static final long serialVersionUID = 303559604563446265L;

    /**
     * Values for itemType; an unset itemType is 0 and so counts as TYPE_DEAL_MIDDLE.
     */
    public static final int TYPE_DEAL_MIDDLE = 0;
    public static final int TYPE_DEAL_BOTTOM = 1;
    public static final int TYPE_MONTH = 2;

    private int itemType;
    private String recid; // 奖励id
    private long time;
    private String typeDes; // 奖励类型
    private double amount; // 奖励金额
    private String stateDes; // 奖励状态
    private BankCardItem bankcard;

    private String description; // 描述
    private String extraDes; // 额外描述

    private String monthStr; // 月份说明

    private String content;

    private String tag;

    public int getItemType()
    {
        return itemType;
    }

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

    public String getStateDes()
    {
        return stateDes;
    }

    public void setStateDes(String stateDes)
    {
        this.stateDes = stateDes;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getExtraDes()
    {
        return extraDes;
    }

    public void setExtraDes(String extraDes)
    {
        // A null argument is stored as "", so getExtraDes returns "" after any setExtraDes call;
        // it can still return null if the setter was never called.
        if (extraDes != null)
        {
            this.extraDes = extraDes;
        }
        else
        {
            this.extraDes = "";
        }
    }

    public String getMonthStr()
    {
        return monthStr;
    }

    public void setMonthStr(String monthStr)
    {
        this.monthStr = monthStr;
    }

    public BankCardItem getBankcard()
    {
        return bankcard;
    }

    public void setBankcard(BankCardItem bankcard)
    {
        this.bankcard = bankcard;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }
}
