package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * A bank; recid holds its code.
 */
public class BankItem implements Serializable
{

    private static final long serialVersionUID = 4316669859616570343L;

    private String recid;
    private String name;

    public String getRecid()
    {
        return recid;
    }

    public void setRecid(String recid)
    {
        this.recid = recid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
