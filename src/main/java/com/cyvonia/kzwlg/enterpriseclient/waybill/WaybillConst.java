/*
 * Shared integer and string constants for the waybill screens: list-tab kinds, server request and
 * status codes, result request codes, complaint and payment kinds, usage states, handler message
 * codes and display strings. Some groups reuse the same numbers, so a value has meaning only
 * together with its group.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

public class WaybillConst {
    /**
     * Tab kinds run 0-3, while the matching request codes below run 1-3 with -1 for cancelled, so
     * a value taken from one group has to be mapped before it is used as the other.
     */
    public static final int FRAGMENT_TYPE_UNTRANSPORT=0;
    public static final int FRAGMENT_TYPE_INTRANSPORT=1;
    public static final int FRAGMENT_TYPE_COMPLETE=2;
    public static final int FRAGMENT_TYPE_CANCEL=3;

    public static final int STATUS_CANCELED =-1;
    public static final int REQUEST_CANCELED=-1;
    public static final int REQUEST_UNTRANSPORT=1;
    public static final int REQUEST_INTRANSPORT=2;
    public static final int REQUEST_COMPLETE=3;
    
    /**
     * Request codes for started screens, 1001-1013; 1010 is not defined here.
     */
    public static final int FORRESULT_CANCEL=1001;
    public static final int FORRESULT_SETTLE=1002;
    public static final int FORRESULT_DELAY_FINISH=1003;      //退货 延迟交付
    public static final int FORRESULT_PAY=1004;
    public static final int FORRESULT_EVALUATE=1005;
    public static final int FORRESULT_DETAIL=1006;
    public static final int FORRESULT_COMPLAINT=1007;
    public static final int FORRESULT_CLAIM=1008;             //索赔
    public static final int FORRESULT_CONFIRM=1009;           //确认运单信息
    public static final int FORRESULT_CONFIRM_ARRIVED =1011;  //确认到货
    public static final int FORRESULT_INSURANCE=1012;         //保险
    public static final int FORRESULT_APPOINT=1013;           //退货 上门领取

    /**
     * Waybill status codes from 9 to 20 with gaps; 17 and 19 have no constant.
     */
    public static final int STATUS_UNAPPOINT =9;                       //退货待领取
    public static final int STATUS_UNCONFIRM_INFO =10;                 //待确认运单信息
    public static final int STATUS_UNSHIPMENT =11;                     //待承运
    public static final int STATUS_INSHIPMENT =12;                     //运输中
    public static final int STATUS_UNCONFIRM_ARRIVE =13;               //待确认到达

    public static final int STATUS_COMPLETE =14;                       //交付完成（已交付，确认收货）
    public static final int STATUS_UNPAY =15;                          //待支付
    public static final int STATUS_UNSETTLE =16;                       //待结算
    public static final int STATUS_PAYING =18;                         //支付中
    public static final int STATUS_SETTLEING =20;                      //结算中


    /**
     * Complaint state of a waybill: 0 means none, 1 and 2 mean this user's complaint without and
     * with a result, and 3 means someone else complained.
     */
    public static final int NO_COMPLAINT=0;                            //未进入投诉
    public static final int COMPLAINT_NORESULT=1;                      //投诉无结果
    public static final int COMPLAINT_HASRESULT=2;                     //已得到投诉结果
    public static final int OTHER_COMPLAINT=3;                         //是别人投诉了运单
    
    /**
     * Payment kinds 1-4; they overlap the usage states below, which also use 1 and 2.
     */
    public static final int DPPAY_ONLINE=1;          //在线支付
    public static final int DPPAY_CASH=2;            //现金支付
    public static final int DPPAY_OILCARD =3;        //油卡支付
    public static final int DPPAY_OTHER=4;           //其他支付

    public static final int STATE_UNUSED =1;         //未使用
    public static final int STATE_USED=   2;         //已使用
    
    
    
	/**
	 * Prefixes added to string keys to tell complaint entries from transport entries.
	 */
	public static final String PREFIX_COMPLAINT="complaint_";
	public static final String PREFIX_TRANSPORT="transport_";

	public static final String INTENT_ACTION="intent_action";
	
	/**
	 * Message what codes 110-120, used to tell apart the results and progress events sent between
	 * threads.
	 */
	public static final int MSG_REFRESH_DATA =110;
	public static final int MSG_STOP_PROGRESS=111;
	public static final int MSG_SHOW_PROGRESS=112;
	public static final int MSG_CANCEL_SUCCESS =113;
	public static final int MSG_CONFIRM_ARRIVED_SUCCESS=114;
	public static final int MSG_SETTLE_SUCCESS=115;
	public static final int MSG_GETWAYBILLBYID_SUCCESS=116;
	public static final int MSG_COMPLANT_SUCCESS=117;
	public static final int MSG_PAY_SUCCESS=118;
	public static final int MSG_CLAIM_SUCCESS=119;
	public static final int MSG_SUCCESS=120;
	
	/**
	 * Texts shown when a lookup fails or returns nothing.
	 */
	public final static String TVMSG_ERROR="对不起，没有查到相关信息";
    public final static String TVMSG_NORECORD="无相关信息";


}
