/*
 * Static helpers that turn payment ids, scene codes and payment ways into PayConst values and
 * display strings for the pay screens.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.text.TextUtils;

public class PayUtil {

	/**
	 * 转换支付id为支付类型
	 *
	 * @see PayConst
	 */
	public static int changePaymentId2PaymentType(String recid) {
		// 其他id均视为银行卡支付
		return "9700".equals(recid) ? PayConst.ALIPAY_PAY_WAY :
			"9702".equals(recid) ? PayConst.WALLET_PAY_WAY :
			"9701".equals(recid) ? PayConst.WECHAT_PAY_WAY : PayConst.BANK_PAY_WAY;
	}
	
	/**
	 * 组装支付成功后的文字显示(此文字会在充值成功页面中显示出来)；根据支付场景来组装
	 *
	 * @see PayConst
	 */
	public static String buildSuccessTip(int payscene) {
		// Any scene other than the first three, DEBTS_PAY_SCENE included, gets the generic success
		// text.
		return payscene == PayConst.WALLET_INPOUR_SCENE ? "充值成功，请在钱包余额查看" :
			payscene == PayConst.BENEFIT_INPOUR_SCENE ? "充值成功，请在保证金余额查看" :
			payscene == PayConst.WAYBILL_PAY_SCENE ? "支付成功，请在运单列表查看" : "支付成功";
	}
	
	/**
	 * 将支付方式转换为显示文字，银行卡支付时优先显示银行名称
	 */
	public static String changePayType2String(int payment, String bank) {
		// Way 3 shows the bank name when one is given: (3, null) gives the generic bank-card text;
		// any value outside 0 to 3 gives an empty string.
		return payment == 0 ? "钱包余额付款" : payment == 1 ? "支付宝付款" : payment == 2 ? "微信付款" 
			: payment == 3 ? (TextUtils.isEmpty(bank) ? "银行卡付款" : bank + "付款") : "";
	}
}
