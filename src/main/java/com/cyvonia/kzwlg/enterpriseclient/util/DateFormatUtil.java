/*
 * Ready-made date patterns shared by the whole app, all built in the default locale when the class
 * loads. Each is a single static instance that every caller uses for formatting or parsing.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtil
{

	/**
	 * Uses a 24-hour clock with a two-digit hour, so five past nine in the morning prints as
	 * 09:05.
	 */
	public static final SimpleDateFormat HOUR_MINUTE = new SimpleDateFormat(
			"HH:mm",Locale.getDefault());


	/**
	 * 年月日.
	 */
	public static final SimpleDateFormat YEAR_MONTH_DAY = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

	/**
	 * 
	 * 年月日时分.
	 */
	public static final SimpleDateFormat YEAR_MONTH_DAY_HOUR_MINUTE = new SimpleDateFormat(
			"yyyy-MM-ddHH:mm",Locale.getDefault());

	/**
	 * 年月日时分.
	 */
	public static final SimpleDateFormat YEAR_MONTH_DAY_HOUR_MINUTE_WITH_SPACE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm",Locale.getDefault());

	/**
	 * 完整格式：包含年月日时分秒.
	 */
	public static final SimpleDateFormat FULL_TIME_FORMAT_WITH_SPACE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	/**
	 * The hour is not padded, so five past nine prints as 9:05, not 09:05.
	 */
	public static final SimpleDateFormat SHORT_TIME = new SimpleDateFormat(
			"H:mm",Locale.getDefault());

	/**
	 * The day is padded to two digits but the month is not.
	 */
	public static final SimpleDateFormat SHORT_DATE = new SimpleDateFormat(
			"M月dd日",Locale.getDefault());

	/**
	 * Neither the month nor the day is padded here.
	 */
	public static final SimpleDateFormat SHORT_DATE_WITH_YEAR = new SimpleDateFormat(
			"yyyy年M月d日",Locale.getDefault());

	public static final SimpleDateFormat HOUR_MINUTE_SECOND = new SimpleDateFormat(
			"H:mm:ss",Locale.getDefault());
	/**
	 * 月日.
	 */
	public static final SimpleDateFormat MONTH_DAY = new SimpleDateFormat(
			"MM-dd",Locale.getDefault());

	/**
	 * 月日时分.
	 */
	public static final SimpleDateFormat WITHOUT_YEAR = new SimpleDateFormat(
			"MM-dd HH:mm",Locale.getDefault());
	
}
