/*
 * Describes one payment method row: its icon resource, display name, id, and the enabled and
 * selected flags that ChoosePayTypeAdapter reads and writes directly through the public fields.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import java.io.Serializable;

/**
 * 支付方式
 *
 */
public class PaymentItem implements Serializable
{
    private static final long serialVersionUID = 1972117030999566918L;

    /**
     * Compare these with recid by equals, since recid is a String.
     */
    public static final String NONE_USABLE_RECID = "-1";    // 无可用支付方式
    public static final String ALIPAY_RECID = "9700";       // 支付宝
    public static final String WECHAT_RECID = "9701";       // 微信
    public static final String WALLET_RECID = "9702";       // 钱包

    public int logoresid;                   // 图标id
    public String paymentname;              // 显示名称
    public String recid;                    // recid
    public boolean isEnable = true;        // 可用标记
    public boolean isSelected ;            // 选中标记
    /**
     * Starts at -1 until something assigns it.
     */
    public double cash = -1;

    public PaymentItem(int logoresid, String paymentname, String recid)
    {
        this.logoresid = logoresid;
        this.paymentname = paymentname;
        this.recid = recid;
    }
}
