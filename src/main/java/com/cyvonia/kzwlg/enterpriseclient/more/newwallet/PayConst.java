package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

/**
 * 支付常量（支付相关、其他模块涉及到的支付相关常量通过此类值获取）
 * <p>
 * 支付方式：钱包、微信、支付宝、银行卡
 * </p>
 *
 */
public class PayConst {
	
	/** 支付方式：钱包支付(余额支付) */
	public static final int WALLET_PAY_WAY 		= 0;
	/** 支付方式：支付宝支付 */
	public static final int ALIPAY_PAY_WAY 		= 1;
	/** 支付方式：微信支付 */
	public static final int WECHAT_PAY_WAY 		= 2;
	/** 支付方式：银行卡支付 */
	public static final int BANK_PAY_WAY 		= 3;
	
	/** 支付场景：充值 -> 钱包 */
	public static final int WALLET_INPOUR_SCENE = 0;
	/** 支付场景：充值 -> 保证金、押金 */
	public static final int BENEFIT_INPOUR_SCENE = 1;
	/** 支付场景：运费支付 */
	public static final int WAYBILL_PAY_SCENE	= 2;
	/** 支付场景：债务支付 */
	public static final int DEBTS_PAY_SCENE		= 3;
	
	
	/** intent extra: pay status */
	public static final String EXTRA_PAY_STATUS	= "extra_pay_status";
	/** pay success code */
	public static final int PAY_STATUS_SUCCESS	= 0x00;
	/** pay user cancel */
	public static final int PAY_STATUS_CANCEL	= 0x01;
}
