/*
 * Carries one coupon: its id, face amount, minimum spend, start and expiry times, and a status
 * code. Fields are plain get/set values with no checks, and the object is Serializable with a
 * fixed serialVersionUID.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * 优惠券
 *
 */
public class CouponInfo implements Serializable
{
    private static final long serialVersionUID = -5783462182803992064L;

    /**
     * 优惠券__状态值：正常
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 优惠券__状态值：失效
     */
    public static final int STATUS_INVALID = 1;
    /**
     * 优惠券__状态值：已使用
     */
    public static final int STATUS_USED = 2;
    /**
     * 优惠券__状态值：过期
     */
    public static final int STATUS_EXPIRED = 3;
    /**
     * 优惠券__状态值：放弃
     */
    public static final int STATUS_ABANDONED = 4;

    private String recid;// 优惠券的id
    private int amount; // 优惠券的金额
    private int limit; // 优惠券的使用条件，满多少可用
    private long begintime; // 优惠券的启用时间
    private long expiredTime; // 优惠券的过期时间
    private int state; // 优惠券的状态值

    public String getRecid()
    {
        return recid;
    }

    public void setRecid(String recid)
    {
        this.recid = recid;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public long getBeginTime()
    {
        return begintime;
    }

    /**
     * The accessor pair uses BeginTime while the field is begintime; serialized data is keyed by
     * the field name.
     */
    public void setBeginTime(long beginTime)
    {
        this.begintime = beginTime;
    }

    public long getExpiredTime()
    {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime)
    {
        this.expiredTime = expiredTime;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Any int is stored; values outside 0 to 4 match none of the STATUS_ constants.
     */
    public void setState(int state)
    {
        this.state = state;
    }
}
