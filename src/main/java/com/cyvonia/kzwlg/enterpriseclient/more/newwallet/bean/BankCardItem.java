package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * A bank card of this enterprise.
 */
public class BankCardItem implements Serializable
{

    private static final long serialVersionUID = 1120194084879397721L;

    private String recid;
    private String cardNo; // 卡号
    private String name; // 持卡人
    private String telephone; // 预留手机号
    private BankItem bank;

    public String getRecid()
    {
        return recid;
    }

    public void setRecid(String recid)
    {
        this.recid = recid;
    }

    public String getCardNo()
    {
        return cardNo;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }

    public BankItem getBank()
    {
        return bank;
    }

    public void setBank(BankItem bank)
    {
        this.bank = bank;
    }
}
