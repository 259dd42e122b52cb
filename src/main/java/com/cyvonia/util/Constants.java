/*
 * Shared constants for the app: number formats for amounts, activity request codes, role codes,
 * the page size, button and title text, and the string parameters named per feature. All fields
 * are static, so every caller reads the same values and the same formatter and layout objects.
 */
package com.cyvonia.util;

import android.view.ViewGroup;

import java.text.DecimalFormat;

public class Constants {
	
	public static final String RMB  = "￥";//显示的形式 
	/**
	 * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, with no
	 * grouping: 1234.5 becomes "1234.50" and 0.3 becomes "0.30".
	 */
	public static DecimalFormat doubleFormat = new DecimalFormat("#0.00");
	/**
	 * The pattern "###,##0.00" groups by thousands with two decimals: 1234.5 becomes "1,234.50".
	 */
	public static DecimalFormat doubleFormatThousands = new DecimalFormat("###,##0.00");
	/**
	 * The pattern "0" has no decimals, so values are rounded to a whole number: 3.7 becomes "4".
	 */
	public static DecimalFormat intFormat = new DecimalFormat("0");
	public static final int TEXT_INPUT_MAX_LENGTH = 100;
	/**
	 * Width matches the parent but height wraps the content. This is one shared instance, so any
	 * change to its fields is seen wherever this reference is used.
	 */
	public static ViewGroup.LayoutParams MATCH_PARENT = 
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public final static String SELECTED_XZQH_CODE="selectedXzqh";
	/**
	 * Kept distinct from REQUEST_MAP_LOCATE_CODE so that results coming back to the same screen
	 * can be told apart.
	 */
	public final static int REQUEST_XZQH_CODE=1;
	
	//地图定位用
	public final static int REQUEST_MAP_LOCATE_CODE=0;
	public final static long XZQH_ROOT_CODE=0;
	
	public static final int ROLE_COOPER = 4;//合作社
	public static final int ROLE_SUPPLIER = 7;//种植户／牲畜养殖户
	/**
	 * Has the same value 7 as ROLE_SUPPLIER, so a role code of 7 matches both constants.
	 */
	public static final int ROLE_PLANT = 7;//种植户／牲畜养殖户
	public static final int ROLE_DRIVER_OWER = 8;//驾驶员／机车主
	public static final int ROLE_DRIVER = 9;//驾驶员／机车主
	public static final int ROLE_GASSTATION = 10;//加油站
	public static final int ROLE_REPAIR= 11;//修理站
	public static final int ROLE_DEALER = 12;//配件经销商
	public static final int ROLE_DRIVERSUPPLIER = 13;
	public static final int ROLE_FARMER = 14;
	public static final int PAGE_SIZE = 15;//分页条数
	/////////////////////////////////////////////////////////////////////////////
	
	public static final String BTN_BACK_TEXT = "返回";
	public static final String CANCEL_TEXT = "取消";
	public static final String MAINPAGE_TITLE_TEXT = "首页";	
	public static final String param_news_policy = "newsPolicy";
	public static final String param_news_repair = "newsRepair";
	public static final String param_news_notice = "newsNotice";
	public static final String param_news_dynamic = "newsDynamic";
	//新闻通知后台传的参数
	public static final String param_newest_news = "newestNews";
	//电话及网址后台传的参数
	public static final String param_phone_website = "phoneWebsite";
	public static final String param_service_website = "serviceWebsite";
	//发供求
	public static final String param_post_supply = "postSupply";
	public static final String param_query_supply = "querySupply";
	
	public static final String param_post_job = "postJob";
	public static final String param_query_job = "queryJob";
	
	public static final String param_post_machine = "postMachine";
	public static final String param_query_machine = "queryMachine";
	
	//合作信息
	public static final String param_query_cooperation = "queryCooperation";
	
	//机械救援
	public static final String param_machine_pay = "machinePay";
	
	//周边查询
	public static final String param_query_around = "queryAround";
	
	//地图查看
	public static final String param_query_map = "queryMap";
	
	////////////////////////////////////////////////////////////////////////////////
	
	public static final int ENDDATE_MORE_THAN_STARTDATE = 7;//时间错误
	
}
