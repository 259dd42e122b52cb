/*
 * Turns relative server paths into full request URLs by prefixing them with the server address
 * held by the application object. The nested Path class keeps the relative paths the client calls,
 * many of them aliases of RequestSubURL constants. A RequestURL is built from any Context whose
 * application is SJYZApp. Each req call then reads the current address, so a changed address
 * applies to the next URL built.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.io.Serializable;

public class RequestURL implements Serializable {

	private static final long serialVersionUID = 1L;
	private Context mContext;
	private SJYZApp mApp;
	
	/**
	 * The application context is cast to SJYZApp, so a context whose application class is anything
	 * else throws ClassCastException here rather than at the first req call.
	 */
	public RequestURL(Context context) {
		super();
		mContext = context;
		mApp = (SJYZApp) mContext.getApplicationContext();
	}

	public String req(String req) {
    	String serverIP = mApp.getServerIP();
		
		SJYZLog.v("homeurl", serverIP + req);
		return serverIP + req;
	}

	/**
	 * 服务器接口路径（相对服务器地址，以"/"开头）；与util/RequestSubURL同一接口者取其值
	 */
	public static class Path {
		/* 按method分派的接口 */
		public static final String Auth = "/servlets/en/auth";
		public static final String Wallet = "/servlets/en/wallet";
		public static final String Waybill = "/servlets/en/waybill";
		public static final String Goods = "/servlets/en/goods";

		/* 用户 */
		public static final String GetDeviceID = RequestSubURL.User.VerifyCaptcha;

		/* 货源 */
		public static final String GetSupplyList = RequestSubURL.Goods.GetRecords;
		public static final String DeleteGoods = RequestSubURL.Goods.Delete;
		public static final String PublishGoods = RequestSubURL.Goods.Send;
		public static final String ModifyGoods = RequestSubURL.Goods.UpdateInfo;
		public static final String DoTradebyEn = RequestSubURL.Goods.Trade;
		/**
		 * A literal rather than an alias: the get counterpart of
		 * RequestSubURL.Goods.DeleteHistoryAddr under the same "historyaddrs/" segment, with no
		 * constant in RequestSubURL.
		 */
		public static final String QueryAddress = "/servlets/en/goods/historyaddrs/get";
		public static final String DeleteAddress = RequestSubURL.Goods.DeleteHistoryAddr;

		/* 司机 */
		public static final String GetDriverCount = "/servlets/en/driver/finishcount";
		public static final String GetDriverFlow = "/servlets/en/driver/flow";

		/* 运单 */
		public static final String GetUnfinishedWaybillList = "/servlets/en/waybill/unfinished/getrecords";
		public static final String GetFinishedWaybillList = "/servlets/en/waybill/finished/getrecords";
		public static final String GetCanceledWaybillList = "/servlets/en/waybill/canceled/getrecords";
		public static final String CancelWaybill = RequestSubURL.Waybill.Cancel;
		public static final String ConfirmCancelWaybill = "/servlets/en/waybill/confirmcancel";
		public static final String DeleteWaybill = "/servlets/en/waybill/delete";
		public static final String ComplainWaybill = RequestSubURL.Waybill.Complain;
		public static final String FinishWaybill = "/servlets/en/waybill/finish";

		/* 车队 */
		public static final String AddDriver = RequestSubURL.Cooperation.AddDriver;
		public static final String RemoveDriver = RequestSubURL.Cooperation.RemoveDriver;

		/* 钱包 */
		public static final String MyWallet = RequestSubURL.Wallet.MyWallet;
		public static final String BankCardList = RequestSubURL.Wallet.BankCardList;
		/**
		 * Taken from RequestSubURL.Basedata, so unlike its wallet neighbours it resolves under
		 * "/servlets/basedata/" rather than "/servlets/en/".
		 */
		public static final String BankList = RequestSubURL.Basedata.BankList;
		public static final String AddBankCard = RequestSubURL.Wallet.AddBankCard;
		public static final String ModifyBankCard = "/servlets/en/wallet/bankcard/modify";
		public static final String DeleteBankCard = RequestSubURL.Wallet.DeleteBankCard;
		public static final String CheckIdentity = RequestSubURL.Wallet.CheckIdentity;
		public static final String SendWalletCaptcha = RequestSubURL.Wallet.SendCaptcha;
		public static final String ValidateWalletCaptcha = RequestSubURL.Wallet.ValidateCaptcha;
		public static final String SetWalletPwd = RequestSubURL.Wallet.SetPayPwd;
		public static final String WithDraw = RequestSubURL.Wallet.Withdraw;
		public static final String AmountPhone = RequestSubURL.Wallet.PhoneRecharge;
		public static final String DealsList = RequestSubURL.Wallet.MyBills;
		public static final String DealsDetails = RequestSubURL.Wallet.BillDetail;

		/* 认证 */
		public static final String EnterpriseCerApply = RequestSubURL.Auth.ApplyEnAuthInfo;
		public static final String GetEnterpriseCerInfo = RequestSubURL.Auth.GetEnAuthInfo;
		public static final String IdentityApply = RequestSubURL.Auth.ApplyIdentityPic;
		public static final String GetIdentityInfo = RequestSubURL.Auth.GetInfo;
		public static final String GetEnclosure = RequestSubURL.Enclosure.ReqFileUrl;

		/* 推荐 */
		public static final String GetMyRecommend = RequestSubURL.Recommend.Sum;
		public static final String GetRecommendRewardContent = "/servlets/en/recommend/rewardcontent";
	}
}
